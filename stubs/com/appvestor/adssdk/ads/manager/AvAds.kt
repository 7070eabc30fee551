// Stand-in for the outside ads library's ad manager (that library is not served by any registry): it loads no ads and answers every request with "no ad available".
package com.appvestor.adssdk.ads.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.appvestor.adssdk.ads.model.AdManagerCallbacks
import com.appvestor.adssdk.ads.model.ads.ADMOB_ADAPTIVE
import com.appvestor.adssdk.ads.model.ads.ADMOB_MREC
import com.appvestor.adssdk.ads.model.ads.ADMOB_NATIVE
import com.appvestor.adssdk.ads.model.ads.APPLOVIN_MREC
import com.appvestor.adssdk.ads.model.ads.APPLOVIN_NATIVE
import com.appvestor.adssdk.ads.model.ads.AdModel
import com.appvestor.adssdk.ads.model.ads.AdProvider
import com.appvestor.adssdk.ads.model.ads.GAM_ADAPTIVE
import com.appvestor.adssdk.ads.model.ads.GAM_MREC
import com.appvestor.adssdk.ads.model.ads.GAM_NATIVE
import com.appvestor.adssdk.ads.model.ads.NoAdAvailable
import com.appvestor.adssdk.ads.model.config.AdManagerConfig
import com.appvestor.adssdk.ads.model.logs.adfailed.AdFailedLoadLog

class AvAds(private val config: AdManagerConfig, private val callbacks: AdManagerCallbacks?) {

    private val ads = MutableLiveData<List<AdModel>>(emptyList())

    /** The loaded ads that wait to be taken; no ad is ever loaded, so it stays empty. */
    val adList: LiveData<List<AdModel>>
        get() = ads

    /**
     * Asks the configured primary provider for an ad: the load is reported as started and then
     * as failed with "no ad available", and the ad list is published again, still empty.
     */
    fun loadNativeAd() {
        val provider = config.primaryAdProvider
        val providerName = providerName(provider)
        val format = formatName(provider)
        callbacks?.onAdLoadStarted(providerName, format)
        callbacks?.onAdFailedToLoad(AdFailedLoadLog(providerName, format, adUnitId(provider), NO_AD))
        ads.postValue(emptyList())
    }

    /** Takes the next loaded ad; there never is one. */
    fun getNativeAd(): AdModel = NoAdAvailable

    /** Releases an ad taken from the list; no ad is ever handed out, so nothing is held. */
    fun destroyAd(ad: AdModel) {
    }

    /** Binds a loaded AppLovin native ad to its view; no such ad is ever loaded. */
    fun renderCustomTemplate(view: MaxNativeAdView, ad: MaxAd) {
    }

    /** No ad network runs, so there is no mediation debugger to show. */
    fun showApplovinMediationDebugger() {
    }

    /** No ad network runs, so there is no creative debugger to show. */
    fun showApplovinCreativeDebugger() {
    }

    private fun providerName(provider: AdProvider?): String = when (provider) {
        APPLOVIN_NATIVE, APPLOVIN_MREC -> "applovin"
        GAM_NATIVE, GAM_MREC, GAM_ADAPTIVE -> "gam"
        ADMOB_NATIVE, ADMOB_MREC, ADMOB_ADAPTIVE -> "admob"
        null -> "none"
    }

    private fun formatName(provider: AdProvider?): String = when (provider) {
        APPLOVIN_MREC, GAM_MREC, ADMOB_MREC -> "mrec"
        GAM_ADAPTIVE, ADMOB_ADAPTIVE -> "adaptive"
        else -> "native"
    }

    private fun adUnitId(provider: AdProvider?): String? = when (provider) {
        APPLOVIN_NATIVE -> config.applovinConfig.nativeAdUnitId
        APPLOVIN_MREC -> config.applovinConfig.mrecAdUnitId
        GAM_NATIVE -> config.gamConfig.nativeAdUnitId
        GAM_MREC -> config.gamConfig.mrecAdUnitId
        GAM_ADAPTIVE -> config.gamConfig.adaptiveAdUnitId
        ADMOB_NATIVE -> config.adMobConfig.nativeAdUnitId
        ADMOB_MREC -> config.adMobConfig.mrecAdUnitId
        ADMOB_ADAPTIVE -> config.adMobConfig.adaptiveAdUnitId
        null -> null
    }

    private companion object {
        const val NO_AD = "no ad available"
    }
}
