package unnamed

/**
 * The Swedish set, key "sv".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class SwedishStrings : LocaleStringsProvider.LocaleStrings()
