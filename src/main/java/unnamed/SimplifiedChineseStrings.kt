package unnamed

/**
 * The Simplified Chinese set, key "zh-rCN".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class SimplifiedChineseStrings : LocaleStringsProvider.LocaleStrings()
