/*
 * Enumerates ad formats with display labels and can look one up by its exact label.
 */
package unnamed

enum class AdType(val displayName: String) {
    APPLOVIN_NATIVE("Applovin Native"),
    GAM_NATIVE("Gam Native"),
    GAM_ADAPTIVE("Gam Adaptive"),
    ADMOB_NATIVE("AdMob Native"),
    ADMOB_ADAPTIVE("AdMob Adaptive"),
    Null("Null");


    companion object {
        /**
         * Returns null when no label matches exactly, so "admob native" finds nothing.
         */
        @JvmStatic
        fun fromDisplayName(name: String): AdType? =
            entries.firstOrNull { it.displayName == name }
    }
}
