// Stand-in for the outside ads library's ad manager settings (that library is not served by any registry).
package com.appvestor.adssdk.ads.model.config

import com.appvestor.adssdk.ads.model.ads.AdLoadingMode
import com.appvestor.adssdk.ads.model.ads.AdProvider
import com.appvestor.adssdk.ads.model.config.providers.AdMobConfig
import com.appvestor.adssdk.ads.model.config.providers.ApplovinConfig
import com.appvestor.adssdk.ads.model.config.providers.GamConfig
import com.appvestor.adssdk.ads.model.config.providers.interconfigs.InterConfig

class AdManagerConfig(
    val preloadAmount: Int,
    val failThreshold: Int,
    val backFillDelayConfig: BackFillDelayConfig,
    val applovinConfig: ApplovinConfig,
    val gamConfig: GamConfig,
    val adMobConfig: AdMobConfig,
    val appOpenAdUnitId: String?,
    val interConfig: InterConfig?,
    val isStartedMuted: Boolean,
    val isDebugModeEnabled: Boolean,
    val isReloadEnabled: Boolean,
    val primaryAdProvider: AdProvider?,
    val secondaryAdProvider: AdProvider?,
    val adLoadingMode: AdLoadingMode,
    val adaptiveBannerHeightDp: Int?,
    val configName: String
)
