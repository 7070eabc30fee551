package unnamed

/**
 * The Dutch set, key "nl".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class DutchStrings : LocaleStringsProvider.LocaleStrings()
