package unnamed

/**
 * The Italian set, key "it".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class ItalianStrings : LocaleStringsProvider.LocaleStrings()
