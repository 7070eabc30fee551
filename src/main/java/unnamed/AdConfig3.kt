package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * Holds ad unit keys and fill flags per network, each value paired with its setter.
 */
interface AdConfig3 {

    fun setAdMobAdaptiveKey(value: String)
    val adMobAdaptiveKey: String
    fun setGamAdaptiveShouldFill(shouldFill: Boolean)
    val isGamAdaptiveFillEnabled: Boolean



    val gamAdaptiveKey:String
    fun setGamAdaptiveKey(value: String)


    fun setAdMobNativeKey(value: String)
    val adMobNativeKey : String
    fun setGamNativeKey(value: String)
    val gamNativeKey : String

   fun setApplovinNativeKey (value: String)
    val applovinNativeKey : String
    fun  setAppOpenKey(value: String)
    val appOpenKey  : String

    fun setApplovinInterstitialKey(value: String)
    val applovinInterstitialKey : String
    fun setGamInterstitialKey(value: String)
    val gamInterstitialKey : String

    fun setAdMobBannerKey(value: String)
    val adMobBannerKey : String

    fun setAdMobAdaptiveShouldFill(shouldFill: Boolean)
    val isAdMobAdaptiveFillEnabled: Boolean



    val isAdMobNativeFillEnabled: Boolean
    val isGamNativeFillEnabled: Boolean
    val isAdMobBannerFillEnabled: Boolean
    val isAppOpenFillEnabled:Boolean



    fun setGamNativeShouldFill(shouldFill: Boolean)


    fun setAdMobNativeShouldFill(shouldFill: Boolean)
    fun setAdMobBannerShouldFill(shouldFill: Boolean)
    fun setAppOpenShouldFill(shouldFill: Boolean)
    fun setAdMobInterstitialShouldFill(shouldFill: Boolean)
    fun setGamInterstitialShouldFill(shouldFill: Boolean)
    fun setApplovinInterstitialShouldFill(shouldFill: Boolean)






    val adTypes: List<AdType>
    val adFormats: List<AdLoadingType>
    val networkConfigs:List<AdNetwork>
    /**
     * The default and the selected AdType are set separately.
     */
    fun setDefaultAdType(typeValue: AdType)
    fun setSelectedAdType(typeValue: AdType)
    /**
     * Gives the AdType to use for the given SimSlot variant.
     */
    fun getAdTypeForVariant(variant: SimSlot):AdType
    fun setZone(value: String)
    fun getZone(): String

    fun setAdSize(value: String)
    fun getAdSize(): String

    fun getAdUnitId(): String
    fun getProvider(): String

    fun setAdUnitId(value: String)
    fun setProvider(value: String)
    fun setPreloadEnabled(isPreloadEnabled: Boolean)

    val isPreloadEnabled:Boolean

    val isAdMobInterstitialFillEnabled: Boolean
    val isGamInterstitialFillEnabled: Boolean
    val isApplovinInterstitialFillEnabled: Boolean
    /**
     * Sets isPreloadActive, a flag separate from isPreloadEnabled despite the parameter name.
     */
    fun setPreloadActive(isPreloadEnabled: Boolean)

    val isPreloadActive:Boolean
    /**
     * Holds the single current format; adFormats lists the available ones.
     */
    fun getAdFormat(): AdLoadingType
    fun setAdFormat(type: AdLoadingType)
    fun clearAdCache()
    /**
     * Status updates arrive as strings through this Flow; collect it to receive them.
     */
    fun observeStatus(): Flow<String>


}
