package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * Ad settings for the after-call ads: unit keys per network and format, per-format fill flags,
 * the ads SDK numbers (preload amount, fail threshold, back-fill delays, adaptive height %), the
 * loading type, the primary/secondary provider, and observeDebugLog as a stream of the ad log.
 * Each getter and its setter name the same stored setting.
 */
interface AdConfig2 {

    fun observeDebugLog(): Flow<String>

    fun getLoadingType(): AdLoadingType
    fun setLoadingType(type: AdLoadingType)

    fun getTypes(): List<AdType2>

    fun getLoadingTypes(): List<AdLoadingType>

    /** Sets the primary provider. */
    fun setPrimaryProviderType(typeValue: AdType2)

    /** Sets the secondary provider. */
    fun setSecondaryProviderType(typeValue: AdType2)

    fun getTypeForVariant(variant: SimSlot): AdType2

    /** Preload amount. */
    fun getPreloadAmount(): String
    fun setPreloadAmount(value: String)

    /** Fail threshold. */
    fun getFailThreshold(): String
    fun setFailThreshold(value: String)

    /** Back-fill delay. */
    fun getBackFillDelay(): String
    fun setBackFillDelay(value: String)

    /** Initial back-fill delay. */
    fun getInitialBackFillDelay(): String
    fun setInitialBackFillDelay(value: String)

    /** Adaptive ad height, in percent of the screen height. */
    fun getAdaptiveAdHeightPercentage(): String
    fun setAdaptiveAdHeightPercentage(value: String)

    fun isPreloadEnabled(): Boolean
    fun setPreloadEnabled(isPreloadEnabled: Boolean)

    fun getApplovinNativeKey(): String
    fun setApplovinNativeKey(applovinNativeKey: String)
    fun getApplovinMrecKey(): String
    fun setApplovinMrecKey(applovinMrecKey: String)
    fun getGamNativeKey(): String
    fun setGamNativeKey(gamKey: String)
    fun getGamMrecKey(): String
    fun setGamMrecKey(gamMrecKey: String)
    fun getGamAdaptiveKey(): String
    fun setGamAdaptiveKey(gamAdaptiveKey: String)
    fun getAdMobNativeKey(): String
    fun setAdMobNativeKey(adMobNativeKey: String)
    fun getAdMobAdaptiveKey(): String
    fun setAdMobAdaptiveKey(adMobAdaptiveKey: String)
    fun getAdMobMrecKey(): String
    fun setAdMobMrecKey(adMobMrecKey: String)

    fun isApplovinNativeFill(): Boolean
    fun setApplovinNativeFill(shouldFill: Boolean)
    fun isApplovinMrecFill(): Boolean
    fun setApplovinMrecFill(shouldFill: Boolean)
    fun isGamNativeFill(): Boolean
    fun setGamNativeFill(shouldFill: Boolean)
    fun isGamMrecFill(): Boolean
    fun setGamMrecFill(shouldFill: Boolean)
    fun isGamAdaptiveFill(): Boolean
    fun setGamAdaptiveFill(shouldFill: Boolean)
    fun isAdMobNativeFill(): Boolean
    fun setAdMobNativeFill(shouldFill: Boolean)
    fun isAdMobAdaptiveFill(): Boolean
    fun setAdMobAdaptiveFill(shouldFill: Boolean)
    fun isAdMobMrecFill(): Boolean
    fun setAdMobMrecFill(shouldFill: Boolean)

    fun reset()
}
