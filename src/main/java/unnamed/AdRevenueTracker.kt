package unnamed

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.applovin.mediation.MaxAd
import com.appvestor.adssdk.ads.model.logs.adshown.AdMobAdLog
import com.appvestor.adssdk.ads.model.logs.adshown.AdRevenuePaidLog
import com.appvestor.adssdk.ads.model.logs.adshown.ApplovinAdLog
import com.appvestor.adssdk.ads.model.logs.adshown.GamAdLog
import com.calldorado.stats.StatsReceiver
import com.calldorado.util.IntentUtil
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Tracks paid impressions from AppLovin MAX and Google Mobile Ads (AdMob / Ad Manager)
 * and broadcasts `av_ad_impression` stats with normalized ad fields.
 */
internal abstract class AdRevenueTracker {
    companion object {

        /**
         * Sends a Firebase `ad_impression` event for an AppLovin MAX ad.
         */
        @JvmStatic
        fun logMaxAdImpression(context: Context, ad: MaxAd) {
            // Negative revenue is reported as 0. Unlike trackMaxAdImpression, this checks neither
            // precision nor sign.
            val revenueValue = ad.revenue.coerceAtLeast(0.0)

            val adNetwork = if (
                ad.networkName.contains("admob", ignoreCase = true)
            ) "admob" else ad.networkName


            IntentUtil.sendFirebaseEventIfPossibleExtended(
                context,
                "ad_impression",
                IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase,
                null,
                bundleOf(
                    "ad_platform" to "appLovin",
                    "ad_source" to adNetwork,
                    "ad_format" to ad.format.label,
                    // Ad unit ID / Ad unit name.
                    "ad_unit_name" to ad.adUnitId,
                    "value" to revenueValue,
                    "currency" to "USD",
                )
            )
        }

        /**
         * Tracks an AppLovin MAX impression.
         *
         *  - `av_ad_impression` (plus the Firebase impression events) when the revenue precision
         *    is set and the revenue is non-negative
         *  - `av_ad_impression_error` if the precision is missing, blank or "undefined", or the revenue is negative
         */
        @JvmStatic
        fun trackMaxAdImpression(context: Context, ad: MaxAd) {

            val revenue = ad.revenue
            val revenuePrecision: String? = ad.revenuePrecision

            val adPlatform = "appLovin"
            // Any network name containing "admob" in any case collapses to "admob", e.g. "Google
            // AdMob" becomes "admob".
            val adSource = if (
                ad.networkName.contains("admob", ignoreCase = true)
            ) "admob" else ad.networkName

            val eventBundle = buildAdBundle(
                adPlatform = adPlatform,
                adSource = adSource,
                adFormat = ad.format.label,
                adUnit = ad.adUnitId,
                value = revenue,
                precision = ad.revenuePrecision,
                currency = "USD"
            )

            when {
                // Precision is checked before revenue, so an impression with bad precision and
                // negative revenue still sends only one error stat.
                revenuePrecision.isNullOrBlank() || revenuePrecision == "undefined" -> {
                    StatsReceiver.broadcastStatWithBundle(
                        context,
                        "av_ad_impression_error",
                        eventBundle.stripVersionKey()
                    )
                }
                revenue < 0 -> {
                    StatsReceiver.broadcastStatWithBundle(
                        context,
                        "av_ad_impression_error",
                        eventBundle.stripVersionKey()
                    )
                }
                else -> {
                    // The Firebase events receive the bundle with "appvestor_version" still
                    // present; only the stats broadcasts drop it.
                    sendImpressionEvents(context, eventBundle)

                    // Send av_ad_impression
                    StatsReceiver.broadcastStatWithBundle(
                        context,
                        "av_ad_impression",
                        eventBundle.stripVersionKey()
                    )
                }
            }
        }

        /**
         * Returns a stripped copy, so eventBundle keeps the version key for later sends.
         */
        private fun Bundle.stripVersionKey(): Bundle {
            return Bundle(this).apply { remove("appvestor_version") }
        }

        /**
         * Sends five Firebase impression events: `av_ad_impression` and `av_ad_impression_2` .. `av_ad_impression_5`.
         *
         * @param context Android context
         * @param eventBundle bundle showing ad impression info
         */
        private fun sendImpressionEvents(
            context: Context,
            eventBundle: Bundle
        ) {
            val totalImpressions = 5
            // i runs from 0 to 4, so one impression produces five Firebase events.
            repeat(totalImpressions) { i ->

                // The first event has no suffix `av_ad_impression`, all others `av_ad_impression_[2-5]`
                val statType = if (i == 0) {
                    "av_ad_impression"
                } else {
                    "av_ad_impression_${i + 1}"
                }
                // Broadcast each
                IntentUtil.sendFirebaseEventIfPossibleExtended(
                    context,
                    statType,
                    IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase,
                    null,
                    eventBundle
                )
            }
        }

        /**
         * Builds a bundle containing the standardized ad impression fields.
         *
         * @param adSource the network that served the ad
         */
        @JvmStatic
        fun buildAdBundle(
            adPlatform: String,
            adSource: String,
            adFormat: String,
            adUnit: String,
            value: Double,
            precision: String,
            currency: String
        ): Bundle = bundleOf(
            "ad_platform" to adPlatform,
            "ad_source" to adSource,
            "ad_format" to adFormat,
            "ad_unit_name" to adUnit,
            "value" to value,
            "av_revenue" to value,
            "precision" to precision,
            "currency" to currency,
            "av_currency" to currency,
            "appvestor_source" to "caller_sdk",
            "appvestor_version" to "8.9.7.4127"
        )

        /**
         * Tracks a Google Mobile Ads paid impression from an [AdValue] and broadcasts
         * `av_ad_impression`, or `av_ad_impression_error` when the precision is unknown.
         *
         * @param googleAdType the Google ad source type (Ad Manager or AdMob)
         * @param adValue impression revenue payload; `null` results in no-op
         * @param googleNativeAd native ad used to read the ad source name, if available
         */
        @JvmStatic
        fun trackGoogleAdImpression(
            context: Context,
            googleAdType: GoogleAdType,
            adValue: AdValue?,
            googleNativeAd: NativeAd?,
            filledAdUnitId: String?,
            type: String?
        ) {
            // A null AdValue sends no events and no error stat.
            if (adValue == null) return

            // The adapter name from the native ad wins. Without a native ad or adapter info, a
            // fixed label per ad type is used.
            val adSource = googleNativeAd
                ?.responseInfo
                ?.loadedAdapterResponseInfo
                ?.adSourceName
                ?: when (googleAdType) {
                    GoogleAdType.ADMOB -> "AdMob Network"
                    GoogleAdType.GAM -> "Gam Network"
                }

            val precisionType = precisionTypeName(adValue.precisionType)
            val adPlatform = googleAdType.value

            // valueMicros is divided by 1,000,000, e.g. 1,500,000 micros gives 1.5. Currency comes
            // from the AdValue rather than a fixed "USD".
            val eventBundle = buildAdBundle(
                adPlatform = adPlatform,
                adSource = adSource,
                adFormat = type.orEmpty(),
                adUnit = filledAdUnitId.orEmpty(),
                value = adValue.valueMicros.toDouble() / 1000000,
                precision = precisionType,
                currency = adValue.currencyCode
            )

            // only "UNKNOWN" precision is considered invalid
            when {
                // Negative values are not checked on this path; only UNKNOWN precision leads to an
                // error stat.
                precisionType == "UNKNOWN" -> {
                    StatsReceiver.broadcastStatWithBundle(
                        context,
                        "av_ad_impression_error",
                        eventBundle.stripVersionKey()
                    )
                }
                else -> {
                    sendImpressionEvents(context, eventBundle)

                    StatsReceiver.broadcastStatWithBundle(
                        context,
                        "av_ad_impression",
                        eventBundle.stripVersionKey()
                    )
                }
            }
        }

        /**
         * Maps [AdValue.precisionType] to a readable label.
         */
        @JvmStatic
        fun precisionTypeName(@AdValue.PrecisionType value: Int): String = when (value) {
            // Any code outside 0 to 3 also maps to "UNKNOWN", so the impression is reported as an
            // error.
            AdValue.PrecisionType.UNKNOWN -> "UNKNOWN"
            AdValue.PrecisionType.ESTIMATED -> "ESTIMATED"
            AdValue.PrecisionType.PUBLISHER_PROVIDED -> "PUBLISHER_PROVIDED"
            AdValue.PrecisionType.PRECISE -> "PRECISE"
            else -> "UNKNOWN"
        }

        /**
         * Dispatcher that routes the [AdRevenuePaidLog] to the concrete `track*` helpers.
         * Extra source-specific fields are extracted here when needed.
         */
        @JvmStatic
        fun trackAdRevenue(context: Context, adRevenuePaidLog: AdRevenuePaidLog?) {
            when (adRevenuePaidLog) {
                is ApplovinAdLog -> trackMaxAdImpression(context, adRevenuePaidLog.data)
                is GamAdLog -> trackGoogleAdImpression(
                    context,
                    GoogleAdType.GAM,
                    adRevenuePaidLog.adValue,
                    adRevenuePaidLog.ad,
                    adRevenuePaidLog.adUnit,
                    adRevenuePaidLog.format
                )
                is AdMobAdLog -> trackGoogleAdImpression(
                    context,
                    GoogleAdType.ADMOB,
                    adRevenuePaidLog.adValue,
                    adRevenuePaidLog.ad,
                    adRevenuePaidLog.adUnit,
                    adRevenuePaidLog.format
                )
                // A null log is ignored, and nothing is broadcast.
                null -> Unit
            }
        }
    }
}
