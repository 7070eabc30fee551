package unnamed

/**
 * The Russian set, key "ru".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class RussianStrings : LocaleStringsProvider.LocaleStrings()
