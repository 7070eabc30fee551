package unnamed

/**
 * The Polish set, key "pl".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class PolishStrings : LocaleStringsProvider.LocaleStrings()
