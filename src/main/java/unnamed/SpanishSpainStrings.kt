package unnamed

/**
 * The Spanish (Spain) set, key "es-rES".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class SpanishSpainStrings : LocaleStringsProvider.LocaleStrings()
