package unnamed

/**
 * The Norwegian set, key "nb".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class NorwegianStrings : LocaleStringsProvider.LocaleStrings()
