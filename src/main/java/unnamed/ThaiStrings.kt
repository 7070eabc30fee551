package unnamed

/**
 * The Thai set, key "th".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class ThaiStrings : LocaleStringsProvider.LocaleStrings()
