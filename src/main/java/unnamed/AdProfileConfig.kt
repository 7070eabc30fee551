/*
 * Declares an empty subclass of LocaleStringsProvider.LocaleStrings with no added members.
 */
package unnamed

class AdProfileConfig : LocaleStringsProvider.LocaleStrings()
