package unnamed

/**
 * The Hindi set, key "hi".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class HindiStrings : LocaleStringsProvider.LocaleStrings()
