package unnamed

/**
 * The Spanish (Latin America) set, key "es-rLA".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class SpanishLatinAmericaStrings : LocaleStringsProvider.LocaleStrings()
