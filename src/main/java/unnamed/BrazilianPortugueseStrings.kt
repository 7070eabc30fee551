package unnamed

/**
 * The Portuguese (Brazil) set, key "pt-rBR".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class BrazilianPortugueseStrings : LocaleStringsProvider.LocaleStrings()
