/*
 * Holds one immutable snapshot of ad debug settings: numeric tuning values kept as text, a unit
 * key and a fill switch per provider and format, the loading mode, and the primary and secondary
 * provider choices. As a data class, it is changed by creating new instances with copy().
 */
package unnamed

/**
 * Every field has a default, so CdoAdsSdkDebugState() is a complete starting state. Numbers such
 * as backFillDelay = "1000" are strings, so any text can be stored unparsed, and a separate flag
 * says whether the height input is valid.
 */
data class CdoAdsSdkDebugState(
    val preloadAmount: String = "1",
    val failThreshold: String = "2",
    val backFillDelay: String = "1000",
    val initialBackFillDelay: String = "3000",
    val adaptiveAdHeightPercentage: String = "60",
    val isAdaptiveAdHeightInputValid: Boolean = true,
    val logText: String = "",
    val applovinNativeKey: String = "null",
    val applovinMrecKey: String = "null",
    val gamNativeKey: String = "null",
    val gamMrecKey: String = "null",
    val gamAdaptiveKey: String = "null",
    val adMobNativeKey: String = "null",
    val adMobAdaptiveKey: String = "null",
    val adMobMrecKey: String = "null",
    val isPreloadEnabled: Boolean = true,
    val shouldApplovinNativeFill: Boolean = true,
    val shouldApplovinMrecFill: Boolean = true,
    val shouldGamNativeFill: Boolean = true,
    val shouldGamMrecFill: Boolean = true,
    val shouldGamAdaptiveFill: Boolean = true,
    val shouldAdMobNativeFill: Boolean = true,
    val shouldAdMobAdaptiveFill: Boolean = true,
    val shouldAdMobMrecFill: Boolean = true,
    val selectedAdLoadingType: AdLoadingType = AdLoadingType.PARALLEL,
    val primaryAdProviderType: AdType2 = AdType2.APPLOVIN_NATIVE,
    val secondaryAdProviderType: AdType2 = AdType2.GAM_NATIVE,
)
