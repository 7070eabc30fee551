/*
 * Defines a closed set of option values where each variant wraps a single payload (a string, a
 * Boolean flag, an AdLoadingType or an AdType), and three objects carry none. Because the
 * interface is sealed, a when over ConfigOption inside this module can be checked as exhaustive,
 * so a new variant must be handled wherever such a when has no else branch.
 */
package unnamed

sealed interface ConfigOption {

    class TypeRef(val type: AdLoadingType) : ConfigOption

    class LabelOption(val keyValue: String) : ConfigOption

    class KeyOption(val keyValue: String) : ConfigOption

    class TagOption(val keyValue: String) : ConfigOption

    class NameOption(val keyValue: String) : ConfigOption

    /**
     * Payload-free variants are singleton objects, so they are matched by identity and hold no
     * value.
     */
    object EmptyOptionA : ConfigOption

    object EmptyOptionB : ConfigOption

    class IdOption(val keyValue: String) : ConfigOption

    class CodeOption(val keyValue: String) : ConfigOption

    class ValueOption(val value: String) : ConfigOption

    class TextOption(val value: String) : ConfigOption

    class PathOption(val keyValue: String) : ConfigOption

    class UrlOption(val keyValue: String) : ConfigOption

    class ScopeOption(val keyValue: String) : ConfigOption

    class TokenOption(val value: String) : ConfigOption

    /**
     * Both preload variants wrap the same Boolean, so only the variant's type tells them apart
     * when matched.
     */
    class PreloadOptionA(val shouldPreload: Boolean) : ConfigOption

    class PreloadOptionB(val shouldPreload: Boolean) : ConfigOption

    class ModeOption(val value: String) : ConfigOption

    class TypeOptionA(val typeValue: AdType) : ConfigOption

    object EmptyOptionC : ConfigOption

    class TypeOptionB(val typeValue: AdType) : ConfigOption

    class LogOption(val logs: String) : ConfigOption

    /**
     * FillOptionA through FillOptionI each wrap one Boolean and differ only by their type.
     */
    class FillOptionA(val shouldFill: Boolean) : ConfigOption

    class FillOptionB(val shouldFill: Boolean) : ConfigOption

    class FillOptionC(val shouldFill: Boolean) : ConfigOption

    class FillOptionD(val shouldFill: Boolean) : ConfigOption

    class FillOptionE(val shouldFill: Boolean) : ConfigOption

    class FillOptionF(val shouldFill: Boolean) : ConfigOption

    class FillOptionG(val shouldFill: Boolean) : ConfigOption

    class FillOptionH(val shouldFill: Boolean) : ConfigOption

    class FillOptionI(val shouldFill: Boolean) : ConfigOption

}
