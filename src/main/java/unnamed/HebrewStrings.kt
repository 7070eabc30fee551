package unnamed

/**
 * The Hebrew set, key "iw".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class HebrewStrings : LocaleStringsProvider.LocaleStrings()
