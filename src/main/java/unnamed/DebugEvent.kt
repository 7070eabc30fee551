/*
 * Defines the closed set of events a debug screen can emit, so a `when` over DebugEvent can be
 * exhaustive without an else branch. Refresh, ClearAll and ResetAll are singletons. Each other
 * case wraps a Boolean flag, a string, an AdType2 or an AdLoadingType value, or nothing at all.
 * None are data classes, so two events with equal payloads are still unequal.
 */
package unnamed

sealed interface DebugEvent {
    object Refresh : DebugEvent
    object ClearAll : DebugEvent
    object ResetAll : DebugEvent
    class AutoFill(val shouldFill: Boolean) : DebugEvent
    class ClearFill(val shouldFill: Boolean) : DebugEvent
    class CacheFill(val shouldFill: Boolean) : DebugEvent
    class SyncFill(val shouldFill: Boolean) : DebugEvent
    class ShowFill(val shouldFill: Boolean) : DebugEvent
    class HideFill(val shouldFill: Boolean) : DebugEvent
    class Autoreload(val shouldFill: Boolean) : DebugEvent
    class ResetFill(val shouldFill: Boolean) : DebugEvent
    class ValueText(val value: String) : DebugEvent
    class ShowText(val value: String) : DebugEvent
    class FilterText(val value: String) : DebugEvent
    class AdType(val value: String) : DebugEvent
    class ToggleKey(val keyValue: String) : DebugEvent
    class LocalKey(val keyValue: String) : DebugEvent
    class RemoteKey(val keyValue: String) : DebugEvent
    class TypedKey(val typeValue : AdType2) : DebugEvent
    class TypeKey(val keyValue: String) : DebugEvent
    class TypedKeyB(val typeValue : AdType2) : DebugEvent
    class KeyValue(val keyValue: String) : DebugEvent
    class ShareLogs(val logs: String) : DebugEvent
    /**
     * EmptyEvent is a class, not an object, so each EmptyEvent() is a distinct value and two of
     * them never compare equal.
     */
    class EmptyEvent() : DebugEvent
    class TextValue(val value: String) : DebugEvent
    class PreloadFlag(val shouldPreload: Boolean) : DebugEvent
    class SharedKey(val keyValue: String) : DebugEvent
    class ServerKey(val keyValue: String) : DebugEvent
    class ApplovinKey(val keyValue: String) : DebugEvent
    class TypeEvent(val type: AdLoadingType) : DebugEvent
}
