// Stand-in for the outside ads library's ad models (that library is not served by any registry); the stand-in never fills one.
package com.appvestor.adssdk.ads.model.ads

import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.google.android.gms.ads.nativead.NativeAd

abstract class AdModel(val adUnit: String)

/** What the ad manager hands out when it holds no ad. */
object NoAdAvailable : AdModel("")

class ApplovinNativeAdModel(adUnit: String, val view: MaxNativeAdView?, val ad: MaxAd?) : AdModel(adUnit)

class ApplovinMrecAdModel(adUnit: String, val adView: View?) : AdModel(adUnit)

class GamNativeAdModel(adUnit: String, val ad: NativeAd?) : AdModel(adUnit)

class GamMrecAdModel(adUnit: String, val adManagerAdView: View?) : AdModel(adUnit)

class GamAdaptiveAdModel(adUnit: String, val adManagerAdView: View?) : AdModel(adUnit)

class AdMobNativeAdModel(adUnit: String, val ad: NativeAd?) : AdModel(adUnit)

class AdMobMrecAdModel(adUnit: String, val adView: View?) : AdModel(adUnit)

class AdMobAdaptiveAdModel(adUnit: String, val adView: View?) : AdModel(adUnit)
