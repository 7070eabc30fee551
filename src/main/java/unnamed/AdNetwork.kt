/*
 * Enumerates ad options, each carrying a label string for display.
 */
package unnamed

enum class AdNetwork(val displayedName: String) {
    APPLOVIN("Applovin"),
    GAM("Gam"),
    ADMOB("AdMob"),
    APP_OPEN("AppOpen"),
    INTERSTITIAL("Interstitial");

    companion object {

    }
}
