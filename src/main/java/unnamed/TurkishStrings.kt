package unnamed

/**
 * The Turkish set, key "tr".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class TurkishStrings : LocaleStringsProvider.LocaleStrings()
