package unnamed

/**
 * The Vietnamese set, key "vi".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class VietnameseStrings : LocaleStringsProvider.LocaleStrings()
