package unnamed

/**
 * The Portuguese (Portugal) set, key "pt-rPT".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class PortuguesePortugalStrings : LocaleStringsProvider.LocaleStrings()
