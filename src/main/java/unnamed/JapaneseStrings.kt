package unnamed

/**
 * The Japanese set, key "ja".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class JapaneseStrings : LocaleStringsProvider.LocaleStrings()
