package unnamed

/**
 * The Korean set, key "ko".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class KoreanStrings : LocaleStringsProvider.LocaleStrings()
