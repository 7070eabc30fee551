/*
 * Keeps the ad zone list in SharedPreferences as a JSON array and turns it into the
 * AdManagerConfig for the ads SDK. Every assignment to adZones also derives four in-app zones.
 * These are written to hostAppConfig and completes application.inAppZonesReady.
 * buildAdManagerConfig reads adZones, lazily reloaded from prefs while empty, and picks the first
 * and second providers and one ad unit id per provider and format from the zone named by INCOMING.
 * When AdUtils.isDebugEnabled is true, debugConfig values win over the zone data. All three
 * properties synchronize on this instance, so their reads and writes don't interleave.
 */
package unnamed

import android.content.SharedPreferences
import androidx.core.content.edit
import com.appvestor.adssdk.ads.model.ads.AdProvider
import com.appvestor.adssdk.ads.model.ads.Parallel
import com.appvestor.adssdk.ads.model.ads.Sequential
import com.appvestor.adssdk.ads.model.config.AdManagerConfig
import com.appvestor.adssdk.ads.model.config.BackFillDelayConfig
import com.appvestor.adssdk.ads.model.config.providers.AdMobConfig
import com.appvestor.adssdk.ads.model.config.providers.ApplovinConfig
import com.appvestor.adssdk.ads.model.config.providers.GamConfig
import com.calldorado.CalldoradoApplication
import com.calldorado.configs.AftercallConfig
import com.calldorado.configs.DebugConfig
import com.calldorado.configs.HostAppConfig
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the stored ad zones and builds the [AdManagerConfig] used by the
 * ads SDK. Also keeps the in-app ad zones in sync with the host app config.
 */
internal class AdConfigManager(
    private val application: CalldoradoApplication,
    private val prefs: SharedPreferences,
    private val hostAppConfig: HostAppConfig,
    private val debugConfig: DebugConfig,
    private val aftercallConfig: AftercallConfig,
) {
    /**
     * Each constant pairs a provider with an ad format; getAdUnitId uses it to pick a debug key
     * and fill flag, and to match a profile's provider prefix and adSize.
     */
    private enum class AdProviderKeyType {
        APPLOVIN_NATIVE, APPLOVIN_MREC, GAM_NATIVE, GAM_MREC,
        GAM_ADAPTIVE, ADMOB_NATIVE, ADMOB_ADAPTIVE, ADMOB_MREC
    }

    var adZones: List<AdZone> = emptyList()
        @Synchronized
        get() {
            // While the in-memory list is empty, every read tries prefs again, so a list saved
            // elsewhere is picked up on a later read.
            if (field.isEmpty()) {
                prefs.getString("adZones", "")
                    ?.takeIf { it.isNotBlank() }
                    ?.let { field = AdUtils.zonesFromJson(JSONArray(it)) }
            }
            return field
        }
        @Synchronized
        set(value) {
            field = value
            // The list is persisted before publishing, so the in-app zones are always derived from
            // what was just saved.
            prefs.edit { putString("adZones", AdUtils.zonesToJson(value).toString()) }
            publishInAppZones(value)
        }

    var inAppAdZones: List<AdZone> = emptyList()
        @Synchronized get() {
            // Only parsed while empty, so once loaded the host config string is not read again.
            if (field.isEmpty()) {
                hostAppConfig.inAppAdsSdkAdZone.takeIf { it.isNotBlank() }?.let { _ ->
                    runCatching { JSONObject(hostAppConfig.inAppAdsSdkAdZone) }
                        .onSuccess { json ->
                            field = json.keys().asSequence()
                                .map { AdUtils.zoneFromJson(json.optJSONObject(it)) }
                                .toList()
                        }.onFailure {
                            // On a parse failure the field stays empty, so the next read tries the
                            // parse again.
                            it.printStackTrace()
                        }
                }
            }
            return field
        }
        /**
         * Only publishInAppZones assigns this, keeping it in step with
         * hostAppConfig.inAppAdsSdkAdZone.
         */
        private set

    var bpid: String = "0"
        /**
         * The getter always returns the prefs value, with "0" when the key is absent, not the
         * backing field.
         */
        @Synchronized
        get() = prefs.getString("bpid", "0") ?: "0"
        @Synchronized
        set(value) {
            field = value
            prefs.edit { putString("bpid", value) }
        }

    private fun getFirstProvider(): AdProvider? {
        if (AdUtils.isDebugEnabled(debugConfig)) {
            // A debug primary type replaces the zone lookup entirely; when it is null the zone's
            // profiles are used.
            debugConfig.primaryAdProviderType?.let { return AdUtils.mapAdFormat(it) }
        }
        val zone = AdUtils.findZoneByName(adZones, AdUtils.PlacementType.INCOMING.zoneValue)
        // Returns null when the INCOMING zone has no profiles.
        return zone.adProfileList.firstOrNull()?.let { AdUtils.mapProfileToProvider(it) }
    }

    private fun getSecondProvider(): AdProvider? {
        if (AdUtils.isDebugEnabled(debugConfig)) {
            debugConfig.secondaryAdProviderType?.let { return AdUtils.mapAdFormat(it) }
        }
        val zone = AdUtils.findZoneByName(adZones, AdUtils.PlacementType.INCOMING.zoneValue)
        // The second profile, if any; a zone with one profile gives null here, so only one
        // provider is configured.
        return zone.adProfileList.getOrNull(1)?.let { AdUtils.mapProfileToProvider(it) }
    }

    private fun publishInAppZones(adZoneList: List<AdZone?>?) {
        val zones = adZoneList?.filterNotNull()
        // Null entries are dropped first; a null or all-null list publishes nothing and leaves
        // inAppZonesReady untouched.
        if (zones.isNullOrEmpty()) return

        val placements = listOf(
            "in_app_one", "in_app_interstitial",
            "in_app_open_app", "in_app_splash"
        )
        val processedZones = mutableListOf<AdZone>()
        val jsonZones = JSONObject()

        // Each of the four placements gets whatever findZoneByName returns for it, and the JSON
        // keys use the placement names that the inAppAdZones getter later reads back.
        placements.forEach { placement ->
            AdUtils.findZoneByName(zones, placement).also { zone ->
                processedZones.add(zone)
                jsonZones.putSafely(placement, AdUtils.zoneToJson(zone))
            }
        }

        // A put that failed inside putSafely is skipped, so this is zero only if every put failed.
        if (jsonZones.length() != 0) {
            // Host config is written before the in-memory list and the ready signal, so a waiter
            // woken by the signal can already read both.
            hostAppConfig.inAppAdsSdkAdZone = jsonZones.toString()
            inAppAdZones = processedZones
            application.inAppZonesReady.complete(null)
        }
    }

    private fun getAdUnitId(providerKeyType: AdProviderKeyType): String {
        // A debug key is used when set; an empty one falls back to the ad zone lookup below
        if (AdUtils.isDebugEnabled(debugConfig)) {
            when (providerKeyType) {
                AdProviderKeyType.APPLOVIN_NATIVE -> {
                    val debugKey = debugConfig.applovinDebugKey
                    // The fill flag is checked before the key, so a disabled fill returns
                    // "nofilll" even when a debug key is set.
                    if (!debugConfig.applovinFill) return "nofilll"
                    if (debugKey!!.isNotEmpty()) return debugKey
                }

                AdProviderKeyType.APPLOVIN_MREC -> {
                    val debugKey = debugConfig.applovinMrecDebugKey
                    if (!debugConfig.applovinMrecFill) return "nofilll"
                    if (debugKey!!.isNotEmpty()) return debugKey
                }

                AdProviderKeyType.GAM_NATIVE -> {
                    val debugKey = debugConfig.gamNativeDebugKey
                    if (!debugConfig.gamFill) return "nofilll"
                    if (debugKey!!.isNotEmpty()) return debugKey
                }

                AdProviderKeyType.GAM_MREC -> {
                    val debugKey = debugConfig.gamMrecDebugKey
                    if (!debugConfig.gamMrecFill) return "nofilll"
                    if (debugKey!!.isNotEmpty()) return debugKey
                }

                AdProviderKeyType.GAM_ADAPTIVE -> {
                    val debugKey = debugConfig.gamAdaptiveDebugKey
                    if (!debugConfig.gamAdaptiveFill) return "nofilll"
                    if (debugKey!!.isNotEmpty()) return debugKey
                }

                AdProviderKeyType.ADMOB_NATIVE -> {
                    val debugKey = debugConfig.adMobNativeDebugKey
                    if (!debugConfig.adMobNativeFill) return "nofilll"
                    if (debugKey!!.isNotEmpty()) return debugKey
                }

                AdProviderKeyType.ADMOB_ADAPTIVE -> {
                    val debugKey = debugConfig.adMobAdaptiveDebugKey
                    if (!debugConfig.adMobAdaptiveFill) return "nofilll"
                    if (debugKey!!.isNotEmpty()) return debugKey
                }

                AdProviderKeyType.ADMOB_MREC -> {
                    val debugKey = debugConfig.adMobMrecDebugKey
                    if (!debugConfig.adMobMrecFill) return "nofilll"
                    if (debugKey!!.isNotEmpty()) return debugKey
                }
            }
        }

        val adProfile = AdUtils.findZoneByName(adZones, AdUtils.PlacementType.INCOMING.zoneValue).adProfileList
        // A missing or empty INCOMING zone yields an empty unit id for every type.
        if (adProfile.isEmpty()) return ""

        // GAM types match profiles whose provider starts with "dfp".
        val providerPrefix = when (providerKeyType) {
            AdProviderKeyType.APPLOVIN_NATIVE, AdProviderKeyType.APPLOVIN_MREC -> "applovin"
            AdProviderKeyType.GAM_NATIVE, AdProviderKeyType.GAM_MREC, AdProviderKeyType.GAM_ADAPTIVE -> "dfp"
            AdProviderKeyType.ADMOB_NATIVE, AdProviderKeyType.ADMOB_ADAPTIVE, AdProviderKeyType.ADMOB_MREC -> "admob"
        }

        // Only the first two profiles are searched, and the first one whose prefix and adSize both
        // match wins. Example: with profiles [admob NATIVE "a", dfp ADAPTIVE "b", applovin NATIVE
        // "c"], GAM_ADAPTIVE gives "b". APPLOVIN_NATIVE gives "" because "c" is third.
        return adProfile.take(minOf(2, adProfile.size)).firstNotNullOfOrNull { profile ->
            if (profile.provider.startsWith(providerPrefix)) {
                val adSize = profile.adSize
                // The prefix alone is not enough; the adSize must fit the requested type, so an
                // applovin profile with adSize "ADAPTIVE" matches neither applovin type.
                val matches = when (providerPrefix) {
                    "applovin" -> (providerKeyType == AdProviderKeyType.APPLOVIN_NATIVE && adSize == "NATIVE") ||
                            (providerKeyType == AdProviderKeyType.APPLOVIN_MREC && adSize == "MEDIUM_RECTANGLE")

                    "admob" -> (providerKeyType == AdProviderKeyType.ADMOB_NATIVE && adSize == "NATIVE") ||
                            (providerKeyType == AdProviderKeyType.ADMOB_MREC && adSize == "MEDIUM_RECTANGLE") ||
                            (providerKeyType == AdProviderKeyType.ADMOB_ADAPTIVE && adSize == "ADAPTIVE")

                    "dfp" -> (providerKeyType == AdProviderKeyType.GAM_NATIVE && adSize == "NATIVE") ||
                            (providerKeyType == AdProviderKeyType.GAM_MREC && adSize == "MEDIUM_RECTANGLE") ||
                            (providerKeyType == AdProviderKeyType.GAM_ADAPTIVE && adSize == "ADAPTIVE")

                    else -> true
                }

                if (matches) profile.adUnitId else null
            } else null
        } ?: ""
    }

    private fun JSONObject.putSafely(key: String, value: Any) {
        // A failed put is logged and skipped rather than thrown, so one bad zone does not stop the
        // other placements.
        runCatching { put(key, value) }.onFailure { it.printStackTrace() }
    }

    fun buildAdManagerConfig(): AdManagerConfig {
        // Arguments are positional. GamConfig takes native, adaptive, mrec, but AdMobConfig takes
        // native, mrec, adaptive, so reordering these calls swaps unit ids. The resolve calls and
        // getAdUnitId calls each read adZones separately, and the last line but one picks
        // Sequential or Parallel loading from a single flag.
        return AdManagerConfig(
            AdUtils.resolvePreloadAmount(debugConfig, aftercallConfig),
            AdUtils.resolveLoadAttempts(debugConfig, aftercallConfig),
            BackFillDelayConfig(
                AdUtils.resolveBackFillDelay(debugConfig, aftercallConfig),
                AdUtils.resolveInitialBackFillDelay(debugConfig, aftercallConfig)
            ),
            ApplovinConfig(
                "YOUR_APPLOVIN_SDK_KEY",
                getAdUnitId(AdProviderKeyType.APPLOVIN_NATIVE),
                getAdUnitId(AdProviderKeyType.APPLOVIN_MREC),
            ),
            GamConfig(
                getAdUnitId(AdProviderKeyType.GAM_NATIVE),
                getAdUnitId(AdProviderKeyType.GAM_ADAPTIVE),
                getAdUnitId(AdProviderKeyType.GAM_MREC)
            ),
            AdMobConfig(
                getAdUnitId(AdProviderKeyType.ADMOB_NATIVE),
                getAdUnitId(AdProviderKeyType.ADMOB_MREC),
                getAdUnitId(AdProviderKeyType.ADMOB_ADAPTIVE),
                null
            ),
            null,
            null,
            true,
            debugConfig.qwcbEnabled,
            AdUtils.resolveFlagToggle(debugConfig, aftercallConfig),
            getFirstProvider(),
            getSecondProvider(),
            if (AdUtils.resolveSequentialLoading(debugConfig, aftercallConfig)) Sequential else Parallel,
            AdUtils.computeAdHeightDp(debugConfig, aftercallConfig),
            "cdo config"
        )
    }
}
