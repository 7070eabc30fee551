package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * Ad settings: unit keys per network and format, per-format fill flags, locale and country code,
 * and keyUpdates as a stream of String values.
 */
interface AdConfig2 {

    val keyUpdates: Flow<String>

    var size: AdLoadingType

    val types: List<AdType2>

    val sizes: List<AdLoadingType>

    fun setType(type: AdType2)

    fun setTypeValue(type: AdType2)

    var locale: String

    var primaryKey: String

    fun getTypeForVariant(variant: SimSlot): AdType2

    var isPreloadEnabled: Boolean

    var fallbackKey: String

    var gamAdaptiveKey: String

    var gamBannerKey: String

    var gamMrecKey: String

    var adMobNativeKey: String

    var adMobAdaptiveKey: String

    var adMobMrecKey: String

    var applovinNativeKey: String

    var applovinMrecKey: String

    var countryCode: String

    var isBannerFill: Boolean

    var isMrecFill: Boolean

    var isAdMobFill: Boolean

    var isInterstitialFill: Boolean

    var isAdaptiveFill: Boolean

    var isNativeFill: Boolean

    var isApplovinFill: Boolean

    var isGamFill: Boolean

    fun reset()

    var sourceName: String
}
