package unnamed

/**
 * The German set, key "de".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class GermanStrings : LocaleStringsProvider.LocaleStrings()
