package unnamed

/**
 * The Czech set, key "cs".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class CzechStrings : LocaleStringsProvider.LocaleStrings()
