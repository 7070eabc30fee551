package unnamed

/**
 * The Romanian set, key "ro".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class RomanianStrings : LocaleStringsProvider.LocaleStrings()
