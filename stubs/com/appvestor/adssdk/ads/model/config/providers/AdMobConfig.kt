// Stand-in for the outside ads library's AdMob unit settings (that library is not served by any registry).
package com.appvestor.adssdk.ads.model.config.providers

class AdMobConfig(
    val nativeAdUnitId: String,
    val mrecAdUnitId: String?,
    val adaptiveAdUnitId: String,
    val bannerAdUnitId: String?
)
