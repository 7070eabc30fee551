package unnamed

/**
 * The Greek set, key "el".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class GreekStrings : LocaleStringsProvider.LocaleStrings()
