package unnamed

/**
 * The Ukrainian set, key "uk".
 * Declares no members of its own, so it shows the English texts of LocaleStrings.
 */
class UkrainianStrings : LocaleStringsProvider.LocaleStrings()
