package unnamed

/**
 * The Indonesian set, key "in".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class IndonesianStrings : LocaleStringsProvider.LocaleStrings()
