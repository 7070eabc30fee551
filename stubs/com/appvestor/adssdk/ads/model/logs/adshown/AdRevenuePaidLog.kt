// Stand-in for the outside ads library's paid-impression reports (that library is not served by any registry).
package com.appvestor.adssdk.ads.model.logs.adshown

import com.applovin.mediation.MaxAd
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.nativead.NativeAd

sealed class AdRevenuePaidLog {
    abstract val provider: String
    abstract val format: String
    abstract val adUnit: String?
}

class ApplovinAdLog(
    override val provider: String,
    override val format: String,
    override val adUnit: String?,
    val data: MaxAd
) : AdRevenuePaidLog()

class GamAdLog(
    override val provider: String,
    override val format: String,
    override val adUnit: String?,
    val adValue: AdValue?,
    val ad: NativeAd?
) : AdRevenuePaidLog()

class AdMobAdLog(
    override val provider: String,
    override val format: String,
    override val adUnit: String?,
    val adValue: AdValue?,
    val ad: NativeAd?
) : AdRevenuePaidLog()
