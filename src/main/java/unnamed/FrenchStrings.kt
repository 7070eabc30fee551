package unnamed

/**
 * The French set, key "fr".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class FrenchStrings : LocaleStringsProvider.LocaleStrings()
