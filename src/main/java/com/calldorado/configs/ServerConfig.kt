/*
 * Turns one JSON object into a fixed set of read-only values, each computed once, in declaration
 * order, while the constructor runs; the JSON object itself is not kept as a property. Instances
 * come only from fromJson, since the constructor is private. Numbers and switches go through
 * org.json's opt getters, which fall back to the default beside them when a key is absent or its
 * value cannot be converted. Texts read with str come back null when absent, while texts read with
 * optString get their default instead, so a caller can tell "not sent" apart from "sent empty"
 * only for the former.
 */
package com.calldorado.configs

import org.json.JSONArray
import org.json.JSONObject

/**
 * The "config" object of a server reply ({"command":{"config":{...}}}). Each value is read from
 * its key; a key the reply leaves out gives the default beside it, which is the default of the
 * config that stores the value. processConfig (NetworkWorkManagerUtils) applies the values.
 */
class ServerConfig private constructor(json: JSONObject) {

    /** The reply's return code; 0 is success. A reply without one reads as -1, a failure. */
    val ret: Int = json.optInt("ret", -1)
    /** The server's message, shown for return code 99. */
    val errorString: String? = json.str("error-string")
    /** Set by the server on a config meant to replace a debug config. */
    val reserved: Boolean = json.optBoolean("reserved", false)

    // Ids
    val clientId: String? = json.str("clid")
    /**
     * Absent or JSON-null keys give null here rather than an empty text, so a missing id stays
     * distinguishable from one sent blank.
     */
    val appId: String? = json.str("apid")
    /**
     * optLong takes a number or a numeric text: {"cstid": "42"} gives 42, while a value that
     * cannot be read as a number gives the default 0.
     */
    val cstid: Long = json.optLong("cstid", 0L)
    val secondaryClientId: Int = json.optInt("sclid", 0)

    // Communication
    val killSwitch: Boolean = json.optBoolean("kill-switch", false)
    /**
     * 34000 ms is 34 seconds; a fractional value such as 34500.7 is cut to 34500 by optLong.
     */
    val completedCallTimeConstantMs: Long = json.optLong("completed-call-time-ms", 34000L)
    val callContext: String? = json.str("call-context")
    val callTime: Int = json.optInt("call-time", 0)
    val commRetryCount: Int = json.optInt("comm-retry-count", 0)
    /**
     * The int readers truncate rather than round: 4.9 gives 4, and the text "6" gives 6.
     */
    val searchThrottle: Int = json.optInt("search-throttle", 4)
    /**
     * Unlike str, optString with a default turns an explicit JSON null into the text "null", so a
     * null sent here is not read as the empty default.
     */
    val logLevel: String = json.optString("log-level", "")
    /**
     * optBoolean accepts a JSON boolean or the text "true" or "false" in any letter case; anything
     * else, such as the number 1, gives the default, true here.
     */
    val logAsync: Boolean = json.optBoolean("log-async", true)
    val commAsync: Boolean = json.optBoolean("comm-async", true)
    val sendStatsLimit: Int = json.optInt("send-stats-limit", 150)
    val statsDns: String? = json.str("stats-dns")
    /** -1 keeps the stored setting, 0 turns stats off, any other value turns them on. */
    val statsEnabled: Int = json.optInt("stats-enabled", -1)
    val addEnabled: Boolean = json.optBoolean("add-enabled", false)
    /**
     * The three intervals each default to 4 and are read independently, so a reply can set one
     * without the others.
     */
    val statSendInterval: Int = json.optInt("stat-send-interval", 4)
    val workManagerInterval: Int = json.optInt("work-manager-interval", 4)
    val alarmManagerInterval: Int = json.optInt("alarm-manager-interval", 4)
    val forceDefaultUi: Boolean = json.optBoolean("force-default-ui", false)
    val statBundleSize: Int = json.optInt("stat-bundle-size", 0)
    val newsFetchInterval: Int = json.optInt("news-fetch-interval", 60)

    // Third-party measurement switches
    val umlautEnabled: Boolean = json.optBoolean("umlaut-enabled", false)
    /**
     * Every switch in this group defaults to false, so a reply without the key reads as off.
     */
    val connectivityTest: Boolean = json.optBoolean("connectivity-test", false)
    val coverageMapper: Boolean = json.optBoolean("coverage-mapper", false)
    val umlautVoice: Boolean = json.optBoolean("umlaut-voice", false)
    val appUsage: Boolean = json.optBoolean("app-usage", false)
    val trafficAnalyzer: Boolean = json.optBoolean("traffic-analyzer", false)
    val wifiScan: Boolean = json.optBoolean("wifi-scan", false)
    val traceroute: Boolean = json.optBoolean("traceroute", false)
    val backgroundTest: Boolean = json.optBoolean("background-test", false)

    // Features
    val featureSet: String = json.optString("feature-set", "")
    /**
     * Kept as one text; an absent key gives an empty text rather than null.
     */
    val historyFactCountryList: String = json.optString("history-fact-countries", "")
    /**
     * optJSONArray gives null when the key is absent or holds anything other than an array, such
     * as a single string; there is no empty-array default.
     */
    val quotes: JSONArray? = json.optJSONArray("quotes")
    /**
     * The page list stays one comma-separated text and is not split here; with the default, the
     * first entry is "calendarlauncher" and the last "muteringtone".
     */
    val wicPagerItems: String =
        json.optString("wic-pager-items", "calendarlauncher,sms,native,reminder,mutemic,muteringtone")
    val aftercallPagerItems: String =
        json.optString("aftercall-pager-items", "native,cards,sms,native,reminder,more")
    val weatherCacheTime: Long = json.optLong("weather-cache-time", 0L)
    val cachedNewsLimit: Int = json.optInt("cached-news-limit", 0)
    /**
     * Defaults to true, so a reply that omits the key reads as the overlay being enabled.
     */
    val wicEnabled: Boolean = json.optBoolean("wic-enabled", true)
    val weatherUnit: String = json.optString("weather-unit", "C")
    val newsSettings: String = json.optString("news-settings", "")

    // In-call overlay
    val startAnimationCounter: Int = json.optInt("start-animation-counter", 0)
    val wicType: String = json.optString("wic-type", "")
    val hasShare: Boolean = json.optBoolean("has-share", true)
    val contactImage: Boolean = json.optBoolean("contact-image", false)
    val tooltipCounter: Int = json.optInt("tooltip-counter", 4)
    /**
     * Both overlay styles default to true and are read separately, so a reply can switch either
     * off on its own.
     */
    val useOverlayWic: Boolean = json.optBoolean("use-overlay-wic", true)
    val useActivityWic: Boolean = json.optBoolean("use-activity-wic", true)
    val wicSearchEnabled: Boolean = json.optBoolean("wic-search-enabled", true)
    /** "default=<ms>;locked=<ms>" */
    val wicDelay: String? = json.str("wic-delay")

    // After-call screen
    val shouldExitAfterInterstitial: Boolean = json.optBoolean("exit-after-interstitial", false)
    val frequencyRange: Int = json.optInt("frequency-range", 0)
    val nativeAction: String = json.optString("native-action", "")
    val carouselItems: String = json.optString("carousel-items", "")
    val aftercallDelayThreshold: Int = json.optInt("aftercall-delay-threshold", 0)
    val featureCardviewTimes: String = json.optString("feature-cardview-times", "")
    val featureGamezopCardUrl: String = json.optString("feature-gamezop-card-url", "")
    val systemKeysEnabled: Boolean = json.optBoolean("system-keys-enabled", false)
    val swipingEnabled: Boolean = json.optBoolean("swiping-enabled", false)
    val weatherApiKey: String = json.optString("weather-api-key", "")
    val weatherFetchInterval: Int = json.optInt("weather-fetch-interval", 0)
    val showFullArticle: Boolean = json.optBoolean("show-full-article", false)
    val adsSdkLoadSequential: Boolean = json.optBoolean("ads-sdk-load-sequential", true)
    val adsSdkReload: Boolean = json.optBoolean("ads-sdk-reload", false)
    val adsSdkPreloadAmount: Int = json.optInt("ads-sdk-preload-amount", 1)
    val adsSdkFailThreshold: Int = json.optInt("ads-sdk-fail-threshold", 2)
    val adsSdkBackFillDelay: Int = json.optInt("ads-sdk-back-fill-delay", 1000)
    val adsSdkInitialBackFillDelay: Int = json.optInt("ads-sdk-initial-back-fill-delay", 3000)
    val adsSdkAdaptiveHeightPercent: Int = json.optInt("ads-sdk-adaptive-height-percent", 0)
    val inListAds: Boolean = json.optBoolean("in-list-ads", false)
    val amountOfArticles: Int = json.optInt("amount-of-articles", 0)
    val brandingEnabled: Boolean = json.optBoolean("branding-enabled", false)
    val aftercallNotificationsSetup: String = json.optString("aftercall-notifications-setup", "")
    /**
     * Off unless the reply sends true or the text "true".
     */
    val newAftercallLayout: Boolean = json.optBoolean("new-aftercall-layout", false)

    // Ads
    val facebookLayoutType: Int = json.optInt("facebook-layout-type", 0)
    val blockTime: Int = json.optInt("block-time", 0)
    val interstitialMinDelay: Long = json.optLong("interstitial-min-delay", 2000L)
    val accidentalAdClickTime: Int = json.optInt("accidental-ad-click-time", 2000)
    val accidentalAdClickTimeOne: Int = json.optInt("accidental-ad-click-time-one", 2000)
    val accidentalAdClickTimeTwo: Int = json.optInt("accidental-ad-click-time-two", 1000)
    val loadType: Int = json.optInt("load-type", 0)
    val enableCache: Int = json.optInt("enable-cache", 0)
    val interstitialInApp: Boolean = json.optBoolean("interstitial-in-app", true)
    val bannerOverlay: Boolean = json.optBoolean("banner-overlay", false)
    val adClickBehaviour: Int = json.optInt("ad-click-behaviour", 0)
    val maxClicksPer24h: Int = json.optInt("max-clicks-per-24h", 0)
    val newsAdKey: String = json.optString("news-ad-key", "")
    val weatherAdKey: String = json.optString("weather-ad-key", "")
    val wfSprintEnabled: Boolean = json.optBoolean("wf-sprint-enabled", false)
    val timeoutDfp: Int = json.optInt("timeout-dfp", 3500)
    val timeoutFacebook: Int = json.optInt("timeout-facebook", 2500)
    val fbClick: Int = json.optInt("fb-click", 0)

    // Permissions and re-opt-in
    val reviewDialog: Boolean = json.optBoolean("review-dialog", false)
    /**
     * Condition texts are kept unparsed; an absent key gives an empty text, not null as the
     * str-read fields do.
     */
    val p3Conditions: String = json.optString("p3-conditions", "")
    val reoptinEnable: Boolean = json.optBoolean("reoptin-enable", false)
    val reoptinDialogConditions: String = json.optString("reoptin-dialog-conditions", "")
    val reoptinNotificationConditions: String = json.optString("reoptin-notification-conditions", "")
    val reactivateDialogConditions: String = json.optString("reactivate-dialog-conditions", "")
    val reactivateNotificationConditions: String = json.optString("reactivate-notification-conditions", "")

    // Host app
    val badgeEnabled: Boolean = json.optBoolean("badge-enabled", true)
    val supportEmailEnabled: Boolean = json.optBoolean("support-email-enabled", false)
    val supportEmailAddress: String = json.optString("support-email-address", "support@sdk-vendor.example")
    val dataDeletionVisibility: Boolean = json.optBoolean("data-deletion-visibility", true)
    /**
     * This group mirrors the ads-sdk keys above under an "in-app-" prefix with the same defaults,
     * except reload, which defaults to true here and false above.
     */
    val inAppAdsSdkPreloadAmount: Int = json.optInt("in-app-ads-sdk-preload-amount", 1)
    val inAppAdsSdkBackFillDelay: Int = json.optInt("in-app-ads-sdk-back-fill-delay", 1000)
    val inAppAdsSdkInitialBackFillDelay: Int = json.optInt("in-app-ads-sdk-initial-back-fill-delay", 3000)
    val inAppAdsSdkFailThreshold: Int = json.optInt("in-app-ads-sdk-fail-threshold", 2)
    val inAppAdsSdkLoadSequential: Boolean = json.optBoolean("in-app-ads-sdk-load-sequential", true)
    val inAppAdsSdkReload: Boolean = json.optBoolean("in-app-ads-sdk-reload", true)
    val inAppAdsSdkStartMuted: Boolean = json.optBoolean("in-app-ads-sdk-start-muted", true)
    /**
     * Defaults to false, unlike the in-app reload switch just above it.
     */
    val inAppAdsSdkInterstitialReload: Boolean = json.optBoolean("in-app-ads-sdk-interstitial-reload", false)
    val inAppAdsSdkPresent: Boolean = json.optBoolean("in-app-ads-sdk-present", false)

    // Update opt-in, terms, test ads
    val updateOptinEnabled: Boolean = json.optBoolean("update-optin-enabled", false)
    val updateOptinTarget: String = json.optString("update-optin-target", "")
    val updateOptinTypes: String = json.optString("update-optin-types", "")
    val updateOptinDays: String = json.optString("update-optin-days", "")
    val eulaAccepted: Boolean = json.optBoolean("eula-accepted", false)
    val useTestAdOnly: Boolean = json.optBoolean("use-test-ad-only", false)

    /**
     * The constructor is private, so fromJson is the only way to build an instance; each call
     * reads the given object afresh into a new one.
     */
    companion object {
        // @JvmStatic lets Java call ServerConfig.fromJson(json) directly instead of going through
        // Companion.
        @JvmStatic
        fun fromJson(json: JSONObject): ServerConfig = ServerConfig(json)

        // optString turns a JSON null into "null"; absent or null keys read as null here.
        private fun JSONObject.str(key: String): String? =
            if (has(key) && !isNull(key)) optString(key) else null
    }
}
