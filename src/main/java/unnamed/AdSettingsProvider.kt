/*
 * Reads and writes ad debug settings. Each setter stores an override in the debug config and turns
 * ads debug mode on. Each getter returns that override when one is present. Otherwise it derives a
 * value from the incoming zone's ad profiles or from the aftercall config. Unit ids and provider
 * types come from the zone's profile list, matched by provider prefix and ad size. reset turns
 * debug mode off and clears the overrides, so later reads fall back again, and observeDebugLog
 * streams a log string kept in a separate preferences file.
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

class AdSettingsProvider(private val appContext: Context) : AdConfig2 {
    /**
     * Exposes the constructor context read-only, and observeDebugLog opens its preferences file
     * through it.
     */
    val context: Context get() = appContext

    /**
     * The application instance and the three configs below are fetched once at construction, and
     * every later call reuses these same objects.
     */
    private val calldoradoApplication = CalldoradoApplication.getInstance(appContext)
    private val hostAppConfig = calldoradoApplication.getConfigs().getHostAppConfig()
    private val debugConfig = calldoradoApplication.getConfigs().getDebugConfig()
    private val aftercallConfig = calldoradoApplication.getConfigs().getAftercallConfig()
    /**
     * A private preferences file handed to AdConfigManager. It is a different file from the one
     * observeDebugLog watches.
     */
    private val adSharedPreferences: SharedPreferences =
        appContext.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE)
    /**
     * The zone name that every key and provider-type fallback searches for in adConfigs.adZones.
     */
    private val incomingPlacementKey: String = AdUtils.PlacementType.INCOMING.zoneValue
    /**
     * Supplies adZones, built once from the same application, preferences and configs held above.
     */
    private val adConfigs = AdConfigManager(
        calldoradoApplication,
        adSharedPreferences,
        hostAppConfig,
        debugConfig,
        aftercallConfig
    )

    /**
     * Every setter in this class turns ads debug mode on in addition to storing its value, and
     * only reset turns it off.
     */
    override fun setApplovinNativeKey(applovinNativeKey: String) {
        debugConfig.setAdsDebugModeEnabled(true)
        debugConfig.setApplovinDebugKey(applovinNativeKey)
    }

    override fun getApplovinNativeKey(): String {
        // A blank debug key, including one emptied by reset, triggers the fallback. Example:
        // incoming zone profiles [applovin NATIVE id A, dfp NATIVE id B] give A. A zone holding
        // only the applovin profile gives an empty string, because the list is shorter than two.
        return debugConfig.getApplovinDebugKey().ifBlank {
            // Fall back to the incoming zone's configured profiles, only when it has at least two
            val listAdProfile = adConfigs.adZones.find {
                it.name == incomingPlacementKey
            }?.adProfileList?.takeIf { list -> list.size >= 2 }
            listAdProfile?.find {
                // The provider is matched by prefix, so any name beginning with applovin
                // qualifies, and the first matching profile in list order wins.
                it.provider.startsWith("applovin") && it.adSize == "NATIVE"
            }?.adUnitId ?: ""
        }
    }

    override fun setApplovinMrecKey(applovinMrecKey: String) {
        debugConfig.setAdsDebugModeEnabled(true)
        debugConfig.setApplovinMrecDebugKey(applovinMrecKey)
    }

    override fun getApplovinMrecKey(): String {
        // Same lookup as getApplovinNativeKey but for MEDIUM_RECTANGLE. A missing zone, a short
        // list or no match all give an empty string.
        return debugConfig.getApplovinMrecDebugKey().ifBlank {
            val listAdProfile = adConfigs.adZones.find {
                it.name == incomingPlacementKey
            }?.adProfileList?.takeIf { list -> list.size >= 2 }
            listAdProfile?.find {
                it.provider.startsWith("applovin") && it.adSize == "MEDIUM_RECTANGLE"
            }?.adUnitId ?: ""
        }
    }

    override fun setGamNativeKey(gamKey: String) {
        debugConfig.setAdsDebugModeEnabled(true)
        debugConfig.setGamNativeDebugKey(gamKey)
    }

    override fun getGamNativeKey(): String {
        // The Gam getters read dfp-prefixed profiles, with the same two-profile minimum and
        // empty-string result as the applovin getters.
        return debugConfig.getGamNativeDebugKey().ifBlank {
            val listAdProfile = adConfigs.adZones.find {
                it.name == incomingPlacementKey
            }?.adProfileList?.takeIf { list -> list.size >= 2 }
            listAdProfile?.find {
                it.provider.startsWith("dfp") && it.adSize == "NATIVE"
            }?.adUnitId ?: ""
        }
    }

    override fun setGamMrecKey(gamMrecKey: String) {
        debugConfig.setAdsDebugModeEnabled(true)
        debugConfig.setGamMrecDebugKey(gamMrecKey)
    }

    override fun getGamMrecKey(): String {
        return debugConfig.getGamMrecDebugKey().ifBlank {
            val listAdProfile = adConfigs.adZones.find {
                it.name == incomingPlacementKey
            }?.adProfileList?.takeIf { list -> list.size >= 2 }
            listAdProfile?.find {
                it.provider.startsWith("dfp") && it.adSize == "MEDIUM_RECTANGLE"
            }?.adUnitId ?: ""
        }
    }

    override fun setGamAdaptiveKey(gamAdaptiveKey: String) {
        debugConfig.setAdsDebugModeEnabled(true)
        debugConfig.setGamAdaptiveDebugKey(gamAdaptiveKey)
    }

    override fun getGamAdaptiveKey(): String {
        // ADAPTIVE is looked up only under the dfp and admob prefixes, and no applovin getter asks
        // for it.
        return debugConfig.getGamAdaptiveDebugKey().ifBlank {
            val listAdProfile = adConfigs.adZones.find {
                it.name == incomingPlacementKey
            }?.adProfileList?.takeIf { list -> list.size >= 2 }
            listAdProfile?.find {
                it.provider.startsWith("dfp") && it.adSize == "ADAPTIVE"
            }?.adUnitId ?: ""
        }
    }

    override fun setAdMobNativeKey(adMobNativeKey: String) {
        debugConfig.setAdsDebugModeEnabled(true)
        debugConfig.setAdMobNativeDebugKey(adMobNativeKey)
    }

    override fun getAdMobNativeKey(): String {
        // The AdMob getters read admob-prefixed profiles under the same rules.
        return debugConfig.getAdMobNativeDebugKey().ifBlank {
            val listAdProfile = adConfigs.adZones.find {
                it.name == incomingPlacementKey
            }?.adProfileList?.takeIf { list -> list.size >= 2 }
            listAdProfile?.find {
                it.provider.startsWith("admob") && it.adSize == "NATIVE"
            }?.adUnitId ?: ""
        }
    }

    override fun setAdMobAdaptiveKey(adMobAdaptiveKey: String) {
        debugConfig.setAdsDebugModeEnabled(true)
        debugConfig.setAdMobAdaptiveDebugKey(adMobAdaptiveKey)
    }

    override fun getAdMobAdaptiveKey(): String {
        return debugConfig.adMobAdaptiveDebugKey.ifBlank {
            val listAdProfile = adConfigs.adZones.find {
                it.name == incomingPlacementKey
            }?.adProfileList?.takeIf { list -> list.size >= 2 }
            listAdProfile?.find {
                it.provider.startsWith("admob") && it.adSize == "ADAPTIVE"
            }?.adUnitId ?: ""
        }
    }

    override fun setAdMobMrecKey(adMobMrecKey: String) {
        debugConfig.setAdsDebugModeEnabled(true)
        debugConfig.setAdMobMrecDebugKey(adMobMrecKey)
    }

    override fun getAdMobMrecKey(): String {
        return debugConfig.getAdMobMrecDebugKey().ifBlank {
            val listAdProfile = adConfigs.adZones.find {
                it.name == incomingPlacementKey
            }?.adProfileList?.takeIf { list -> list.size >= 2 }
            listAdProfile?.find {
                it.provider.startsWith("admob") && it.adSize == "MEDIUM_RECTANGLE"
            }?.adUnitId ?: ""
        }
    }

    /**
     * Fill setters store the flag before enabling debug mode. The matching getter returns the
     * stored flag with no zone fallback, and reset puts it back to true.
     */
    override fun setApplovinNativeFill(shouldFill: Boolean) {
        debugConfig.setApplovinFill(shouldFill)
        debugConfig.setAdsDebugModeEnabled(true)
    }

    override fun isApplovinNativeFill() = debugConfig.getApplovinFill()

    override fun setApplovinMrecFill(shouldFill: Boolean) {
        debugConfig.setApplovinMrecFill(shouldFill)
        debugConfig.setAdsDebugModeEnabled(true)
    }

    override fun isApplovinMrecFill() = debugConfig.getApplovinMrecFill()

    override fun setGamNativeFill(shouldFill: Boolean) {
        debugConfig.setGamFill(shouldFill)
        debugConfig.setAdsDebugModeEnabled(true)
    }

    override fun isGamNativeFill() = debugConfig.getGamFill()

    override fun setGamMrecFill(shouldFill: Boolean) {
        debugConfig.setGamMrecFill(shouldFill)
        debugConfig.setAdsDebugModeEnabled(true)
    }

    override fun isGamMrecFill() = debugConfig.getGamMrecFill()

    override fun setGamAdaptiveFill(shouldFill: Boolean) {
        debugConfig.setGamAdaptiveFill(shouldFill)
        debugConfig.setAdsDebugModeEnabled(true)
    }

    override fun isGamAdaptiveFill() = debugConfig.getGamAdaptiveFill()

    override fun setAdMobNativeFill(shouldFill: Boolean) {
        debugConfig.setAdMobNativeFill(shouldFill)
        debugConfig.setAdsDebugModeEnabled(true)
    }

    override fun isAdMobNativeFill() = debugConfig.getAdMobNativeFill()

    override fun setAdMobAdaptiveFill(shouldFill: Boolean) {
        debugConfig.setAdMobAdaptiveFill(shouldFill)
        debugConfig.setAdsDebugModeEnabled(true)
    }

    override fun isAdMobAdaptiveFill() = debugConfig.getAdMobAdaptiveFill()

    override fun setAdMobMrecFill(shouldFill: Boolean) {
        debugConfig.setAdMobMrecFill(shouldFill)
        debugConfig.setAdsDebugModeEnabled(true)
    }

    override fun isAdMobMrecFill() = debugConfig.getAdMobMrecFill()

    /**
     * Returns every AdType2 constant, including Null.
     */
    override fun getTypes(): List<AdType2> {
        return AdType2.entries
    }

    override fun getLoadingTypes(): List<AdLoadingType> {
        return AdLoadingType.entries
    }

    /**
     * Stores the override that getTypeForVariant returns for SimSlot.PRIMARY; reset sets it back
     * to null.
     */
    override fun setPrimaryProviderType(typeValue: AdType2) {
        debugConfig.setPrimaryAdProviderType(typeValue)
        debugConfig.setAdsDebugModeEnabled(true)
    }

    override fun setSecondaryProviderType(typeValue: AdType2) {
        debugConfig.setSecondaryAdProviderType(typeValue)
        debugConfig.setAdsDebugModeEnabled(true)
    }

    override fun getTypeForVariant(variant: SimSlot): AdType2 {
        // A non-null debug override is returned at once, while a null one falls through to the
        // zone lookup below.
        when (variant) {
            SimSlot.PRIMARY -> {
                val value = debugConfig.getPrimaryAdProviderType()
                if (value != null) return value
            }
            SimSlot.SECONDARY -> {
                val value = debugConfig.getSecondaryAdProviderType()
                if (value != null) return value
            }
        }

        // Without a debug override, derive the type from the incoming zone's profile at this slot
        val index = when (variant) {
            // PRIMARY reads the first profile of the incoming zone and SECONDARY the second.
            SimSlot.PRIMARY -> 0
            SimSlot.SECONDARY -> 1
        }

        // getOrNull gives null for a missing zone or a list too short for the index, and Null is
        // then returned. Unlike the key getters, no two-profile minimum applies here. Example: a
        // zone holding one dfp ADAPTIVE profile yields GAM_ADAPTIVE for PRIMARY and Null for
        // SECONDARY.
        val adProfile = adConfigs.adZones.find {
            it.name == incomingPlacementKey
        }?.adProfileList?.getOrNull(index)

        if (adProfile != null) {
            val adSize = adProfile.adSize
            // Prefixes are tested in the order applovin, dfp, admob. A provider matching none, or
            // a size not listed under its prefix (such as ADAPTIVE for applovin), gives Null.
            return if (adProfile.provider.startsWith("applovin")) {
                when (adSize) {
                    "NATIVE" -> AdType2.APPLOVIN_NATIVE
                    "MEDIUM_RECTANGLE" -> AdType2.APPLOVIN_MREC
                    else -> AdType2.Null
                }
            } else if (adProfile.provider.startsWith("dfp")) {
                when (adSize) {
                    "NATIVE" -> AdType2.GAM_NATIVE
                    "MEDIUM_RECTANGLE" -> AdType2.GAM_MREC
                    "ADAPTIVE" -> AdType2.GAM_ADAPTIVE
                    else -> AdType2.Null
                }
            } else if (adProfile.provider.startsWith("admob")) {
                when (adSize) {
                    "NATIVE" -> AdType2.ADMOB_NATIVE
                    "MEDIUM_RECTANGLE" -> AdType2.ADMOB_MREC
                    "ADAPTIVE" -> AdType2.ADMOB_ADAPTIVE
                    else -> AdType2.Null
                }
            } else {
                AdType2.Null
            }
        }
        // Reached when there is no profile at the slot's index.
        return AdType2.Null
    }

    /**
     * Numeric settings are kept as strings; the text given is stored unchanged and returned by the
     * getter while it is not blank.
     */
    override fun setPreloadAmount(value: String) {
        debugConfig.setDebugPreloadAmount(value)
        debugConfig.setAdsDebugModeEnabled(true)
    }

    override fun getPreloadAmount(): String {
        // A blank or whitespace-only override falls back to the aftercall value converted to text,
        // so a configured amount of 3 is returned as "3".
        return debugConfig.getDebugPreloadAmount().ifBlank {
            aftercallConfig.getPreloadAmount().toString()
        }
    }

    override fun setFailThreshold(value: String) {
        debugConfig.setDebugFailThreshold(value)
        debugConfig.setAdsDebugModeEnabled(true)
    }

    override fun getFailThreshold(): String {
        // Same blank-means-fallback rule as getPreloadAmount, here using the aftercall fail
        // threshold.
        return debugConfig.getDebugFailThreshold().ifBlank {
            aftercallConfig.getFailThreshold().toString()
        }
    }

    override fun setBackFillDelay(value: String) {
        debugConfig.setDebugBackFillDelay(value)
        debugConfig.setAdsDebugModeEnabled(true)
    }

    override fun getBackFillDelay(): String {
        // The delay getters follow the same rule, so an empty override set by reset shows the
        // aftercall value.
        return debugConfig.getDebugBackFillDelay().ifBlank {
            aftercallConfig.getBackFillDelay().toString()
        }
    }

    override fun setInitialBackFillDelay(value: String) {
        debugConfig.setDebugInitialBackFillDelay(value)
        debugConfig.setAdsDebugModeEnabled(true)
    }

    override fun getInitialBackFillDelay(): String {
        return debugConfig.getDebugInitialBackFillDelay().ifBlank {
            aftercallConfig.getInitialBackFillDelay().toString()
        }
    }

    override fun setAdaptiveAdHeightPercentage(value: String) {
        debugConfig.setDebugAdaptiveAdHeightPercentage(value)
        debugConfig.setAdsDebugModeEnabled(true)
    }

    override fun getAdaptiveAdHeightPercentage(): String {
        // The aftercall percentage is returned as its toString text whenever the override is
        // blank.
        return debugConfig.getDebugAdaptiveAdHeightPercentage().ifBlank {
            aftercallConfig.getAdaptiveAdHeightPercentage().toString()
        }
    }

    override fun setPreloadEnabled(isPreloadEnabled: Boolean) {
        // The flag is stored as EnabledState so that null can stand for no override.
        val enumState = if (isPreloadEnabled) EnabledState.ENABLED else EnabledState.DISABLED
        debugConfig.setDebugIsPreloadEnabled(enumState)
        debugConfig.setAdsDebugModeEnabled(true)
    }

    override fun isPreloadEnabled(): Boolean {
        // Three-way read: ENABLED and DISABLED take precedence over config, while null, as left by
        // reset, defers to the aftercall config's reload setting.
        return when (debugConfig.getDebugIsPreloadEnabled()) {
            EnabledState.ENABLED -> true
            EnabledState.DISABLED -> false
            null -> aftercallConfig.isAdsSdkReloadEnabled()
        }
    }

    override fun setLoadingType(type: AdLoadingType) {
        debugConfig.setDebugSelectedAdLoadingType(type)
        debugConfig.setAdsDebugModeEnabled(true)
    }

    override fun getLoadingType(): AdLoadingType {
        // A null debug selection falls back to SEQUENTIAL when the aftercall config reports
        // sequential loading, otherwise to PARALLEL.
        return debugConfig.getDebugSelectedAdLoadingType()
            ?: if (aftercallConfig.isAdsSdkLoadSequential()) AdLoadingType.SEQUENTIAL
            else AdLoadingType.PARALLEL
    }

    /**
     * Restores defaults: debug mode off, every fill flag true, every key and numeric override
     * empty, and every type, loading-type and preload override null. After this, each getter falls
     * back to zone or aftercall values.
     */
    override fun reset() {
        debugConfig.setAdsDebugModeEnabled(false)
        debugConfig.setApplovinFill(true)
        debugConfig.setApplovinMrecFill(true)
        debugConfig.setGamFill(true)
        debugConfig.setGamMrecFill(true)
        debugConfig.setGamAdaptiveFill(true)
        debugConfig.setAdMobNativeFill(true)
        debugConfig.setAdMobAdaptiveFill(true)
        debugConfig.setAdMobMrecFill(true)
        debugConfig.setApplovinDebugKey("")
        debugConfig.setApplovinMrecDebugKey("")
        debugConfig.setGamNativeDebugKey("")
        debugConfig.setGamMrecDebugKey("")
        debugConfig.setGamAdaptiveDebugKey("")
        debugConfig.setAdMobNativeDebugKey("")
        debugConfig.setAdMobAdaptiveDebugKey("")
        debugConfig.setAdMobMrecDebugKey("")
        debugConfig.setPrimaryAdProviderType(null)
        debugConfig.setSecondaryAdProviderType(null)
        debugConfig.setDebugSelectedAdLoadingType(null)
        debugConfig.setDebugPreloadAmount("")
        debugConfig.setDebugFailThreshold("")
        debugConfig.setDebugBackFillDelay("")
        debugConfig.setDebugInitialBackFillDelay("")
        debugConfig.setDebugAdaptiveAdHeightPercentage("")
        debugConfig.setDebugIsPreloadEnabled(null)
    }

    // Emits the current ad SDK debug log, then each later change to it
    override fun observeDebugLog(): Flow<String> = callbackFlow {
        // Opens a different preferences file from adSharedPreferences and reads the key
        // adSdkDebugLog; an absent value is sent as an empty string.
        val prefs = context.getSharedPreferences("cdo_config_debug", Context.MODE_PRIVATE)

        val initialValue = prefs.getString("adSdkDebugLog", "") ?: ""
        // The current value is sent first, so a collector starts with the existing log before any
        // change arrives. trySend does not suspend, and the unlimited buffer on the flow leaves
        // room for every value sent.
        trySend(initialValue)

        // Only changes to adSdkDebugLog are forwarded; changes to other keys in the same file are
        // ignored.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            if (key == "adSdkDebugLog") {
                val newValue = sharedPreferences.getString(key, "") ?: ""
                trySend(newValue)
            }
        }

        // The listener is registered after the initial send. awaitClose then suspends until
        // collection ends, and its block, which also keeps the listener referenced until then,
        // unregisters it so no callback outlives the collector.
        prefs.registerOnSharedPreferenceChangeListener(listener)
        awaitClose {
            prefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }.buffer(Channel.UNLIMITED)
}
