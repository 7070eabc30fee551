package unnamed

/**
 * The Traditional Chinese set, key "zh-rTW".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class TraditionalChineseStrings : LocaleStringsProvider.LocaleStrings()
