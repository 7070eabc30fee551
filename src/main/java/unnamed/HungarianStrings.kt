package unnamed

/**
 * The Hungarian set, key "hu".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class HungarianStrings : LocaleStringsProvider.LocaleStrings()
