// Stand-in for the outside ads library's interstitial unit settings (that library is not served by any registry).
package com.appvestor.adssdk.ads.model.config.providers.interconfigs

class InterConfig(
    val applovinInterstitialAdUnitId: String,
    val gamInterstitialAdUnitId: String,
    val isReloadEnabled: Boolean
)
