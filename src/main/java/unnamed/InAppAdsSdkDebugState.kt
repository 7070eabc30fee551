/*
 * Bundles the settings of an in-app ads debug state as an immutable data class, so changes are
 * made through copy() with named arguments. Counts and delays are kept as strings, and every ad
 * key defaults to the text "null" rather than a Kotlin null.
 */
package unnamed

/**
 * By default preloadAmount is "1", loading is PARALLEL with APPLOVIN_NATIVE as primary and
 * GAM_NATIVE as secondary, and every preload and fill flag is true.
 */
data class InAppAdsSdkDebugState(
    val preloadAmount: String = "1",
    val failThreshold: String = "2",
    val backFillDelay: String = "1000",
    val initialBackFillDelay: String = "3000",
    val logText: String = "",
    val applovinNativeKey: String = "null",
    val gamNativeKey: String = "null",
    val gamAdaptiveKey: String = "null",
    val adMobNativeKey: String = "null",
    val adMobBannerKey: String = "null",
    val adMobAdaptiveKey: String = "null",
    val appOpenKey: String = "null",
    val applovinInterstitialKey: String = "null",
    val gamInterstitialKey: String = "null",

    val isPreloadEnabled: Boolean = true,
    val isInterstitialPreloadEnabled: Boolean = true,

    val shouldApplovinNativeFill: Boolean = true,
    val shouldGamNativeFill: Boolean = true,
    val shouldGamAdaptiveFill: Boolean = true,
    val shouldAdMobNativeFill: Boolean = true,
    val shouldAdMobBannerFill: Boolean = true,
    val shouldAdMobAdaptiveFill: Boolean = true,
    val shouldAppOpenFill: Boolean = true,
    val shouldApplovinInterstitialFill: Boolean = true,
    val shouldGamInterstitialFill: Boolean = true,

    val selectedAdLoadingType: AdLoadingType = AdLoadingType.PARALLEL,
    val primaryAdProviderType: AdType = AdType.APPLOVIN_NATIVE,
    val secondaryAdProviderType: AdType = AdType.GAM_NATIVE,
)
