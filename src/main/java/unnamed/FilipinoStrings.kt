package unnamed

/**
 * The Filipino set, key "fil".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class FilipinoStrings : LocaleStringsProvider.LocaleStrings()
