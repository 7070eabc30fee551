package unnamed

/**
 * The Finnish set, key "fi".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class FinnishStrings : LocaleStringsProvider.LocaleStrings()
