package unnamed

/**
 * The Slovenian set, key "sl".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class SlovenianStrings : LocaleStringsProvider.LocaleStrings()
