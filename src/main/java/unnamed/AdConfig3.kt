package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * The in-app ads debug settings: ad unit keys and fill flags per network, the ads SDK numbers,
 * preloading, loading type and primary/secondary provider, each value paired with its setter.
 */
interface AdConfig3 {

    fun setApplovinNativeKey(value: String)
    fun getApplovinNativeKey(): String
    fun setGamNativeKey(value: String)
    fun getGamNativeKey(): String
    fun setGamAdaptiveKey(value: String)
    fun getGamAdaptiveKey(): String
    fun setAdMobNativeKey(value: String)
    fun getAdMobNativeKey(): String
    fun setAdMobBannerKey(value: String)
    fun getAdMobBannerKey(): String
    fun setAdMobAdaptiveKey(value: String)
    fun getAdMobAdaptiveKey(): String
    fun setAppOpenKey(value: String)
    fun getAppOpenKey(): String
    fun setApplovinInterstitialKey(value: String)
    fun getApplovinInterstitialKey(): String
    fun setGamInterstitialKey(value: String)
    fun getGamInterstitialKey(): String

    fun setApplovinNativeShouldFill(value: Boolean)
    fun isApplovinNativeFillEnabled(): Boolean
    fun setGamNativeShouldFill(value: Boolean)
    fun isGamNativeFillEnabled(): Boolean
    fun setGamAdaptiveShouldFill(value: Boolean)
    fun isGamAdaptiveFillEnabled(): Boolean
    fun setAdMobNativeShouldFill(value: Boolean)
    fun isAdMobNativeFillEnabled(): Boolean
    fun setAdMobBannerShouldFill(value: Boolean)
    fun isAdMobBannerFillEnabled(): Boolean
    fun setAdMobAdaptiveShouldFill(value: Boolean)
    fun isAdMobAdaptiveFillEnabled(): Boolean
    fun setAppOpenShouldFill(value: Boolean)
    fun isAppOpenFillEnabled(): Boolean
    fun setApplovinInterstitialShouldFill(value: Boolean)
    fun isApplovinInterstitialFillEnabled(): Boolean
    fun setGamInterstitialShouldFill(value: Boolean)
    fun isGamInterstitialFillEnabled(): Boolean

    fun getAdTypes(): List<AdType>
    fun getLoadingTypes(): List<AdLoadingType>
    fun getNetworkConfigs(): List<AdNetwork>

    /**
     * The primary and the secondary AdType are set separately.
     */
    fun setPrimaryAdType(value: AdType)
    fun setSecondaryAdType(value: AdType)

    /**
     * Gives the AdType to use for the given SimSlot variant.
     */
    fun getAdTypeForVariant(variant: SimSlot): AdType

    fun setPreloadAmount(value: String)
    fun getPreloadAmount(): String
    fun setFailThreshold(value: String)
    fun getFailThreshold(): String
    fun setBackFillDelay(value: String)
    fun getBackFillDelay(): String
    fun setInitialBackFillDelay(value: String)
    fun getInitialBackFillDelay(): String

    fun setPreloadEnabled(value: Boolean)
    fun isPreloadEnabled(): Boolean

    /**
     * Interstitial preloading, a flag separate from isPreloadEnabled.
     */
    fun setInterstitialPreloadEnabled(value: Boolean)
    fun isInterstitialPreloadEnabled(): Boolean

    /**
     * Holds the single current loading type; getLoadingTypes lists the available ones.
     */
    fun getLoadingType(): AdLoadingType
    fun setLoadingType(type: AdLoadingType)

    fun resetDebugSettings()

    /**
     * The in-app ad log arrives as strings through this Flow; collect it to receive them.
     */
    fun observeDebugLog(): Flow<String>
}
