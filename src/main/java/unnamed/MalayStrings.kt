package unnamed

/**
 * The Malay set, key "ms".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class MalayStrings : LocaleStringsProvider.LocaleStrings()
