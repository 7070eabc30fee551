package unnamed

/**
 * The Danish set, key "da".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class DanishStrings : LocaleStringsProvider.LocaleStrings()
