/*
 * Lists ad network and format pairs, each with a display label, and finds an entry by its label.
 */
package unnamed

enum class AdType2(val displayName: String) {
    APPLOVIN_NATIVE("Applovin Native"),
    APPLOVIN_MREC("Applovin Mrec"),
    GAM_NATIVE("Gam Native"),
    GAM_MREC("Gam Mrec"),
    GAM_ADAPTIVE("Gam Adaptive"),
    ADMOB_NATIVE("AdMob Native"),
    ADMOB_ADAPTIVE("AdMob Adaptive"),
    ADMOB_MREC("AdMob Mrec"),
    Null("Null");

    companion object {
        @JvmStatic
        fun findByDisplayName(name: String): AdType2? {
            // Matching is exact and case-sensitive; returns null when no label matches.
            return entries.firstOrNull { it.displayName == name }
        }
    }
}
