package unnamed

/**
 * The Arabic set, key "ar".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class ArabicStrings : LocaleStringsProvider.LocaleStrings()
