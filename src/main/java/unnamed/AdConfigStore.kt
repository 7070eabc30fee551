/*
 * Serves in-app ad settings, where most getters read a debug override first and, when it is blank
 * or null, fall back to the remote ad zones or the host app config. Each setter writes its
 * override into the debug config and also switches debug mode on. No getter checks the debug-mode
 * flag, so an override stays in force until resetDebugSettings blanks or nulls it. Key lookups
 * search the zones held by AdConfigManager by zone name, provider prefix and ad size.
 * observeDebugLog separately streams a log string kept in its own preferences file.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.calldorado.CalldoradoApplication
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow

/**
 * Implements AdConfig3; all collaborators are fetched once at construction, so the config objects
 * held here are the ones returned at that moment.
 */
class AdConfigStore(val context: Context) : AdConfig3 {
    private val app = CalldoradoApplication.getInstance(context)
    private val hostConfig = app.getConfigs().getHostAppConfig()
    private val debugConfig = app.getConfigs().getDebugConfig()
    private val aftercallConfig = app.getConfigs().getAftercallConfig()

    /**
     * Banner preferences file handed to AdConfigManager; this class never reads it directly, and
     * observeDebugLog opens a different file under a local of the same name.
     */
    private val prefs = context.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE)
    /**
     * Source of inAppAdZones, which every key getter and getAdTypeForVariant search by zone name.
     */
    private val adSettings: AdConfigManager = AdConfigManager(app, prefs, hostConfig, debugConfig, aftercallConfig)

    /**
     * Like every setter here, storing the override also enables debug mode; the getter returns the
     * stored key whenever it is non-blank, so passing an empty or blank string removes the
     * override.
     */
    override fun setApplovinNativeKey(value: String) {
        debugConfig.setInAppAdsDebugModeEnabled(true)
        debugConfig.setInAppApplovinNativeDebugKey(value)
    }

    // A non-blank debug key wins; otherwise the key of the matching profile in the zone is used.
    override fun getApplovinNativeKey(): String {
            val debug = debugConfig.getInAppApplovinNativeDebugKey()
            if (debug!!.isNotBlank()) return debug
            val configAdProfile = adSettings.inAppAdZones
                .find { x -> x.name == "in_app_one" }?.adProfileList
                ?.find { x -> x.provider.startsWith("applovin") && x.adSize == "NATIVE"}
            // When the zone or a matching profile is missing the result is an empty string rather
            // than null, so callers must treat empty as no key.
            return configAdProfile?.adUnitId ?: ""

    }

    override fun setGamNativeKey(value: String){
        debugConfig.setInAppAdsDebugModeEnabled(true)
        debugConfig.setInAppGamNativeDebugKey(value)
    }

    /**
     * Same lookup as the native keys, but the profile's provider must start with "dfp" and its
     * size must be NATIVE; the first matching profile in list order wins when several qualify.
     */
    override fun getGamNativeKey(): String {
            val debug = debugConfig.getInAppGamNativeDebugKey()
            if (debug!!.isNotBlank()) return debug
            val configAdProfile = adSettings.inAppAdZones
                .find { x -> x.name == "in_app_one" }?.adProfileList
                ?.find { x -> x.provider.startsWith("dfp") && x.adSize == "NATIVE"}
            return configAdProfile?.adUnitId ?: ""

    }

    override fun setGamAdaptiveKey(value: String) {
        debugConfig.setInAppAdsDebugModeEnabled(true)
        debugConfig.setInAppGamAdaptiveDebugKey(value)
    }

    /**
     * Differs from getGamNativeKey only in requiring size ADAPTIVE, so a zone holding both a dfp
     * NATIVE and a dfp ADAPTIVE profile yields a different unit for each.
     */
    override fun getGamAdaptiveKey(): String {
            val debug = debugConfig.getInAppGamAdaptiveDebugKey()
            if (debug!!.isNotBlank()) return debug
            val configAdProfile = adSettings.inAppAdZones
                .find { x -> x.name == "in_app_one" }?.adProfileList
                ?.find { x -> x.provider.startsWith("dfp") && x.adSize == "ADAPTIVE"}
            return configAdProfile?.adUnitId ?: ""

    }

    override fun setAdMobNativeKey(value: String) {
        debugConfig.setInAppAdsDebugModeEnabled(true)
        debugConfig.setInAppAdMobNativeDebugKey(value)
    }

    /**
     * Provider prefix "admob" with size NATIVE in the "in_app_one" zone.
     */
    override fun getAdMobNativeKey(): String {
            val debug = debugConfig.getInAppAdMobNativeDebugKey()
            if (debug!!.isNotBlank()) return debug
            val configAdProfile = adSettings.inAppAdZones
                .find { x -> x.name == "in_app_one" }?.adProfileList
                ?.find { x -> x.provider.startsWith("admob") && x.adSize == "NATIVE"}
            return configAdProfile?.adUnitId ?: ""

    }

    override fun setAdMobBannerKey(value: String) {
        debugConfig.setInAppAdsDebugModeEnabled(true)
        debugConfig.setInAppAdMobBannerDebugKey(value)
    }

    /**
     * Unlike the other admob keys this reads the "in_app_splash" zone and takes the first admob
     * profile of any size, so a NATIVE or ADAPTIVE profile there is also returned.
     */
    override fun getAdMobBannerKey(): String {
            val debug = debugConfig.getInAppAdMobBannerDebugKey()
            if (debug!!.isNotBlank()) return debug
            val configAdProfile = adSettings.inAppAdZones
                .find { x -> x.name == "in_app_splash" }?.adProfileList
                ?.find { x -> x.provider.startsWith("admob")}
            return configAdProfile?.adUnitId ?: ""

    }

    override fun setAdMobAdaptiveKey(value: String) {
        debugConfig.setInAppAdsDebugModeEnabled(true)
        debugConfig.setInAppAdMobAdaptiveDebugKey(value)
    }

    /**
     * Shares zone and provider with getAdMobNativeKey; only the size filter differs.
     */
    override fun getAdMobAdaptiveKey(): String {
            val debug = debugConfig.getInAppAdMobAdaptiveDebugKey()
            if (debug!!.isNotBlank()) return debug
            val configAdProfile = adSettings.inAppAdZones
                .find { x -> x.name == "in_app_one" }?.adProfileList
                ?.find { x -> x.provider.startsWith("admob") && x.adSize == "ADAPTIVE"}
            return configAdProfile?.adUnitId ?: ""

    }

    override fun setAppOpenKey(value: String) {
        debugConfig.setInAppAdsDebugModeEnabled(true)
        debugConfig.setInAppAppOpenDebugKey(value)
    }

    override fun getAppOpenKey(): String {
            val debug = debugConfig.getInAppAppOpenDebugKey()
            if (debug!!.isNotBlank()) return debug
            // The app-open key takes the first admob profile in its zone without checking the size,
            // the profile the in-app ads config takes its app-open unit from.
            val configAdProfile = adSettings.inAppAdZones
                .find { x -> x.name == "in_app_open_app" }?.adProfileList
                ?.find { x -> x.provider.startsWith("admob") }
            return configAdProfile?.adUnitId ?: ""
    }

    override fun setApplovinInterstitialKey(value: String) {
        debugConfig.setInAppAdsDebugModeEnabled(true)
        debugConfig.setInAppApplovinInterstitialDebugKey(value)
    }

    /**
     * Interstitial keys come from the "in_app_interstitial" zone with no size check; this one
     * takes the first provider starting with "applovin".
     */
    override fun getApplovinInterstitialKey(): String {
            val debug = debugConfig.getInAppApplovinInterstitialDebugKey()
            if (debug!!.isNotBlank()) return debug
            val configAdProfile = adSettings.inAppAdZones
                .find { x -> x.name == "in_app_interstitial" }?.adProfileList
                ?.find { x -> x.provider.startsWith("applovin") }
            return configAdProfile?.adUnitId ?: ""

    }

    override fun setGamInterstitialKey(value: String) {
        debugConfig.setInAppAdsDebugModeEnabled(true)
        debugConfig.setInAppGamInterstitialDebugKey(value)
    }

    /**
     * The dfp counterpart of the applovin interstitial lookup in the same zone.
     */
    override fun getGamInterstitialKey(): String {
            val debug = debugConfig.getInAppGamInterstitialDebugKey()
            if (debug!!.isNotBlank()) return debug
            val configAdProfile = adSettings.inAppAdZones
                .find { x -> x.name == "in_app_interstitial" }?.adProfileList
                ?.find { x -> x.provider.startsWith("dfp") }
            return configAdProfile?.adUnitId ?: ""

    }

    /**
     * Fill flags are pure overrides: this and the other fill setters store the value first and
     * then enable debug mode.
     */
    override fun setApplovinNativeShouldFill(value: Boolean) {
        debugConfig.setInAppApplovinNativeFill(value)
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    /**
     * Returns the stored flag with no fallback to zone or host config; resetDebugSettings sets it
     * back to true.
     */
    override fun isApplovinNativeFillEnabled(): Boolean {
        return debugConfig.getInAppApplovinNativeFill()
    }

    override fun setGamNativeShouldFill(value: Boolean) {
        debugConfig.setInAppGamNativeFill(value)
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    override fun isGamNativeFillEnabled(): Boolean {
        return debugConfig.getInAppGamNativeFill()
    }

    override fun setGamAdaptiveShouldFill(value: Boolean) {
        debugConfig.setInAppGamAdaptiveFill(value)
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    override fun isGamAdaptiveFillEnabled(): Boolean {
        return debugConfig.getInAppGamAdaptiveFill()
    }

    override fun setAdMobNativeShouldFill(value: Boolean) {
        debugConfig.setInAppAdMobNativeFill(value)
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    override fun isAdMobNativeFillEnabled(): Boolean {
        return debugConfig.getInAppAdMobNativeFill()
    }

    override fun setAdMobBannerShouldFill(value: Boolean) {
        debugConfig.setInAppAdMobBannerFill(value)
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    override fun isAdMobBannerFillEnabled(): Boolean {
        return debugConfig.getInAppAdMobBannerFill()
    }

    override fun setAdMobAdaptiveShouldFill(value: Boolean) {
        debugConfig.setInAppAdMobAdaptiveFill(value)
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    override fun isAdMobAdaptiveFillEnabled(): Boolean {
        return debugConfig.getInAppAdMobAdaptiveFill()
    }

    override fun setAppOpenShouldFill(value: Boolean) {
        debugConfig.setInAppAppOpenFill(value)
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    override fun isAppOpenFillEnabled(): Boolean {
        return debugConfig.getInAppAppOpenFill()
    }

    override fun setApplovinInterstitialShouldFill(value: Boolean) {
        debugConfig.setInAppApplovinInterstitialFill(value)
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    override fun isApplovinInterstitialFillEnabled(): Boolean {
        return debugConfig.getInAppApplovinInterstitialFill()
    }

    override fun setGamInterstitialShouldFill(value: Boolean) {
        debugConfig.setInAppGamInterstitialFill(value)
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    override fun isGamInterstitialFillEnabled(): Boolean {
        return debugConfig.getInAppGamInterstitialFill()
    }

    // Enum entries
    override fun getAdTypes() = AdType.entries

    override fun getLoadingTypes() = AdLoadingType.entries

    override fun getNetworkConfigs() = AdNetwork.entries

    /**
     * Stored override consulted first by getAdTypeForVariant for SimSlot.PRIMARY; null clears it,
     * as resetDebugSettings does.
     */
    override fun setPrimaryAdType(value: AdType) {
        debugConfig.setInAppPrimaryAdProviderType(value)
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    override fun setSecondaryAdType(value: AdType) {
        debugConfig.setInAppSecondaryAdProviderType(value)
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    /**
     * Maps a slot to an ad type: a stored override wins, otherwise the slot picks a position in
     * the "in_app_one" profile list and that profile's provider and size decide the type.
     */
    override fun getAdTypeForVariant(variant: SimSlot): AdType {
         when (variant) {
            // A non-null override returns from the whole function through the let; a null one
            // falls through to the zone lookup.
            SimSlot.PRIMARY -> debugConfig.getInAppPrimaryAdProviderType()?.let { return it }
            SimSlot.SECONDARY -> debugConfig.getInAppSecondaryAdProviderType()?.let { return it }
        }
        // PRIMARY reads the first profile and SECONDARY the second; with a one-element list
        // getOrNull gives null for SECONDARY and the result is AdType.Null.
        val index = when (variant) {
            SimSlot.PRIMARY -> 0
            SimSlot.SECONDARY -> 1
        }
        val network = adSettings.inAppAdZones
            .find { x -> x.name == "in_app_one" }?.adProfileList
            ?.getOrNull(index)

        // Example: profiles [dfp ADAPTIVE, admob NATIVE] give GAM_ADAPTIVE for PRIMARY and
        // ADMOB_NATIVE for SECONDARY, while an applovin profile of size ADAPTIVE gives
        // AdType.Null.
        return when {
            network == null -> AdType.Null
            network.provider.startsWith("applovin") -> {
                if (network.adSize == "NATIVE") {
                    AdType.APPLOVIN_NATIVE
                } else {
                    AdType.Null
                }
            }

            network.provider.startsWith("dfp") -> {
                when (network.adSize) {
                    "NATIVE" -> AdType.GAM_NATIVE
                    "ADAPTIVE" -> AdType.GAM_ADAPTIVE
                    else -> AdType.Null
                }
            }

            // Any admob profile maps to ADMOB_NATIVE whatever its size, unlike the applovin and
            // dfp branches.
            network.provider.startsWith("admob") -> AdType.ADMOB_NATIVE
            else -> AdType.Null
        }
    }

    /**
     * Numeric settings are stored as strings; a blank string means no override, and
     * resetDebugSettings writes an empty one.
     */
    override fun setPreloadAmount(value: String) {
        debugConfig.setInAppDebugPreloadAmount(value)
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    /**
     * Returns the override when non-blank, otherwise the host config value converted with
     * toString, so callers parse the text either way.
     */
    override fun getPreloadAmount(): String {
            val preloadAmount = debugConfig.getInAppDebugPreloadAmount()
            if (preloadAmount!!.isNotBlank()) return preloadAmount
            return hostConfig.getInAppPreloadAmount().toString()
    }

    override fun setFailThreshold(value: String) {
        debugConfig.setInAppDebugFailThreshold(value)
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    /**
     * Same override-then-host pattern as getPreloadAmount, reading the host fail threshold.
     */
    override fun getFailThreshold() : String {
            val debug = debugConfig.getInAppDebugFailThreshold()
            if (debug!!.isNotBlank()) return debug
            return hostConfig.getInAppFailThreshold().toString()

    }

    override fun setBackFillDelay(value: String) {
        debugConfig.setInAppDebugBackFillDelay(value)
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    /**
     * Backfill delay and initial backfill delay are separate overrides with separate host
     * fallbacks.
     */
    override fun getBackFillDelay(): String {
            val debug = debugConfig.getInAppDebugBackFillDelay()
            if (debug!!.isNotBlank()) return debug
            return hostConfig.getInAppBackFillDelay().toString()
    }

    override fun setInitialBackFillDelay(value: String) {
        debugConfig.setInAppDebugInitialBackFillDelay(value)
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    override fun getInitialBackFillDelay():String {
            val debug = debugConfig.getInAppDebugInitialBackFillDelay()
            if (debug!!.isNotBlank()) return debug
            return hostConfig.getInAppInitialBackFillDelay().toString()
    }

    /**
     * The Boolean is stored as an EnabledState so that null can mean no override; a plain false
     * could not be told apart from unset.
     */
    override fun setPreloadEnabled(value: Boolean) {
        debugConfig.setInAppDebugIsPreloadEnabledState(
            if (value) EnabledState.ENABLED else EnabledState.DISABLED
        )
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    /**
     * ENABLED or DISABLED decide directly; only a null state falls back to the host reload flag.
     */
    override fun isPreloadEnabled(): Boolean {
        return debugConfig.getInAppDebugIsPreloadEnabledState()?.run {
            when (this) {
                EnabledState.ENABLED -> true
                EnabledState.DISABLED -> false
            }
        } ?: hostConfig.isInAppAdsSdkReloadEnabled()
    }

    override fun setInterstitialPreloadEnabled(value: Boolean) {
        debugConfig.setInAppInterstitialPreloadEnabledState(
            if (value) EnabledState.ENABLED else EnabledState.DISABLED
        )
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    /**
     * Same tri-state scheme as isPreloadEnabled, falling back to the host interstitial reload
     * flag.
     */
    override fun isInterstitialPreloadEnabled(): Boolean {
        return debugConfig.getInAppInterstitialPreloadEnabledState()?.run {
            when (this) {
                EnabledState.ENABLED -> true
                EnabledState.DISABLED -> false
            }
        } ?: hostConfig.isInAppAdsSdkInterstitialReloadEnabled()
    }

    override fun setLoadingType(type: AdLoadingType) {
        debugConfig.setInAppDebugSelectedAdLoadingType(type)
        debugConfig.setInAppAdsDebugModeEnabled(true)
    }

    /**
     * A null override falls back to the host flag: true selects SEQUENTIAL, false PARALLEL.
     */
    override fun getLoadingType(): AdLoadingType {
        return debugConfig.getInAppDebugSelectedAdLoadingType() ?: run {
            if(hostConfig.isInAppAdsSdkLoadSequential()) AdLoadingType.SEQUENTIAL else AdLoadingType.PARALLEL
        }
    }

    // Turns debug mode off and restores every debug override to its default
    override fun resetDebugSettings() {
        // Fill flags return to true rather than false, so every fill getter reports true after a
        // reset.
        debugConfig.apply {
            setInAppAdsDebugModeEnabled(false)
            setInAppApplovinNativeFill(true)
            setInAppGamNativeFill(true)
            setInAppGamAdaptiveFill(true)
            setInAppAdMobNativeFill(true)
            setInAppAdMobBannerFill(true)
            setInAppAdMobAdaptiveFill(true)
            setInAppAppOpenFill(true)
            setInAppApplovinInterstitialFill(true)
            setInAppGamInterstitialFill(true)
            // Blank keys make the key getters fall back to the ad zones.
            setInAppApplovinNativeDebugKey("")
            setInAppGamNativeDebugKey("")
            setInAppGamAdaptiveDebugKey("")
            setInAppAdMobNativeDebugKey("")
            setInAppAdMobBannerDebugKey("")
            setInAppAdMobAdaptiveDebugKey("")
            setInAppAppOpenDebugKey("")
            setInAppApplovinInterstitialDebugKey("")
            setInAppGamInterstitialDebugKey("")
            // Blank numeric values make their getters fall back to the host config.
            setInAppDebugPreloadAmount("")
            setInAppDebugFailThreshold("")
            setInAppDebugBackFillDelay("")
            setInAppDebugInitialBackFillDelay("")
            // Null overrides make getAdTypeForVariant, isPreloadEnabled,
            // isInterstitialPreloadEnabled and getLoadingType use their zone or host fallbacks.
            setInAppPrimaryAdProviderType(null)
            setInAppSecondaryAdProviderType(null)
            setInAppDebugSelectedAdLoadingType(null)
            setInAppDebugIsPreloadEnabledState(null)
            setInAppInterstitialPreloadEnabledState(null)
        }
    }

    /**
     * Produces a cold flow: each collector opens the debug preferences file, receives the current
     * log first and then the value after each later write to it, and stops listening when
     * collection ends.
     */
    override fun observeDebugLog(): Flow<String> = callbackFlow {
        // Shadows the banner prefs field; the log lives in a different file.
        val prefs =
            context.getSharedPreferences("cdo_config_debug", Context.MODE_PRIVATE)

        // A missing key yields an empty string, so the first emission is never null.
        val initialValue = prefs.getString("inAppAdSdkDebugLog", "") ?: ""
        // trySend does not suspend, which the listener callback below needs; with the unlimited
        // buffer applied at the end it does not fail for lack of space.
        trySend(initialValue)

        // Writes to other keys in the same file are ignored; each change re-reads the whole stored
        // string rather than a delta.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPrefs, key ->
            if (key == "inAppAdSdkDebugLog") {
                val newValue = sharedPrefs.getString(key, "") ?: ""
                trySend(newValue)
            }
        }

        // The awaitClose block below keeps a reference to this listener, so it stays reachable for
        // as long as the flow is collected.
        prefs.registerOnSharedPreferenceChangeListener(listener)

        // Suspends until the collector cancels or the channel closes, then unregisters so the
        // preferences file stops calling into a closed channel.
        awaitClose {
            prefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }.buffer(Channel.UNLIMITED) // Ensures no log events are missed
}
