package unnamed

/**
 * The Slovak set, key "sk".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class SlovakStrings : LocaleStringsProvider.LocaleStrings()
