/*
 * Keeps developer-only settings for ad loading, stats and logging as fields of one object, and
 * mirrors each one in preferences. The constructor opens the "cdo_config_debug" file and calls
 * loadDebugValues, which fills most fields from that file or from the secure preferences. For most
 * keys the field's initializer is the fallback when the key is absent. Each setter updates its
 * field and then writes through storeValue, which picks the file from its secure flag. Most
 * getters return the field, but getQwcbEnabled and getDebugConfig read the secure file on every
 * call. Enum settings are kept as display-name strings, and the two ad SDK logs are kept as
 * separated lists whose saved copy holds at most 25 entries.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calldorado.CalldoradoApplication;

import unnamed.AdLoadingType;
import unnamed.AdType;
import unnamed.AdType2;
import unnamed.CdoLogger;
import unnamed.EnabledState;

/**
 * Holds debug settings. Most of them are stored in the shared preferences named
 * "cdo_config_debug"; the QWCB flag and the time zone debug flags are stored in the
 * secured preferences.
 */

public class DebugConfig extends BaseConfig {

    /**
     * Read from the secure preferences under "cfgQWCB". When it is true at load, loadDebugValues
     * switches logging on in CdoLogger.
     */
    private boolean qwcbEnabled = false;
    /**
     * The USA and four time zone flags live in the secure preferences, and their setters write
     * them with async false, unlike the settings kept in debugPrefs.
     */
    private boolean usaDebug = false;
    private boolean pstDebug = false;
    private boolean estDebug = false;
    private boolean cstDebug = false;
    private boolean mstDebug = false;
    /**
     * When true at load, file logging is switched on in CdoLogger; the flag is read from the
     * "cfgIIFB" key of debugPrefs.
     */
    private boolean cfgIifb = false;
    private boolean demoMode = false;
    /**
     * Fill flags start as true. That default survives an absent key because loadDebugValues passes
     * the field itself as the fallback value.
     */
    private boolean applovinFill = true;
    private boolean applovinMrecFill = true;
    /**
     * Has no initializer, so it starts false until loadDebugValues reads "isAdsDebugModeEnabled".
     */
    private boolean adsDebugModeEnabled;
    private boolean gamFill = true;
    private boolean gamMrecFill = true;
    private boolean gamAdaptiveFill = true;
    private boolean adMobNativeFill = true;
    private boolean adMobAdaptiveFill = true;
    private boolean adMobMrecFill = true;
    private boolean delayedResponseMode = false;

    /**
     * Loaded from "debugAdTimeout" with a literal 0 as fallback rather than the field value.
     */
    private long debugAdTimeout;

    /**
     * Kept as text. loadDebugValues falls back to "0" here, where the other text fields fall back
     * to the empty string.
     */
    private String callerIdCreatedTime;
    private String activeSubs;
    private String ownedItems;
    private String skuId;

    /**
     * Debug keys default to the empty string, both here and when the key is missing from
     * debugPrefs.
     */
    private String applovinDebugKey = "";
    private String applovinMrecDebugKey = "";

    private String gamNativeDebugKey = "";
    private String gamMrecDebugKey = "";
    private String gamAdaptiveDebugKey = "";

    private String adMobNativeDebugKey = "";
    private String adMobAdaptiveDebugKey = "";
    private String adMobMrecDebugKey = "";
    /**
     * In memory, entries are separated by '\0' with the newest first; on disk the separator is
     * '\n'. loadDebugValues converts on read and the append methods convert on write.
     */
    private String adSdkDebugLog = "";
    private String inAppAdSdkDebugLog = "";
    /**
     * Holds the display name of an AdType2, or the empty string when the setter was given null.
     */
    private String primaryAdProviderType = "";
    private String secondaryAdProviderType = "";
    /**
     * Counters loaded from the "total..." keys of debugPrefs, with the field's current value (0 at
     * construction) as the fallback.
     */
    private int interstitialControllerRequestCount;
    private int interstitialDfpRequestCount;
    private int interstitialFailedCount;
    private int timeoutCount;
    private int interstitialsShownCount = 0;

    /**
     * Serves only as the fallback for getDebugConfig, which reads the "debugConfig" key from the
     * secure preferences on each call.
     */
    private boolean debugConfig;
    private String serverConfigForDebug = "";
    private String followUpReplyForDebug = "";

    /**
     * Persisted under the key spelled "lastCallCommited". startTimer and loadDebugValues must keep
     * that exact spelling, or a stored value is no longer found.
     */
    private long lastCallCommitted = 0;
    private boolean debugHaltStats = false;

    /**
     * Persisted under "debugAdRequestDelayInMs", a key that differs from the field name.
     */
    private long debugAdRequestDelayMs = 0;

    private boolean bypassStatTime = false;

    private boolean statsNotifications = false;

    private String countryCode = "";
    private String languageCode = "";

    /**
     * Starts true and is persisted under "isTestCardAds".
     */
    private boolean testCardAds = true;

    /**
     * These numeric settings are kept as strings exactly as given, and the empty string means
     * unset. Nothing in this class parses them, so readers must cope with empty or non-numeric
     * text.
     */
    private String debugPreloadAmount = "";
    private String debugFailThreshold = "";
    private String debugBackFillDelay = "";
    private String debugInitialBackFillDelay = "";

    /**
     * Display names of an AdLoadingType and an EnabledState; the empty string stands for a null
     * choice.
     */
    private String debugSelectedAdLoadingType = "";
    private String debugIsPreloadEnabled = "";
    private String debugAdaptiveAdHeightPercentage = "";

    /**
     * The in-app block mirrors the call-screen ad settings above, but with its own keys prefixed
     * "inApp" or "shouldInApp", so the two sets never overwrite each other.
     */
    private boolean inAppAdsDebugModeEnabled = false;

    private boolean inAppApplovinNativeFill = true;
    private boolean inAppGamNativeFill = true;
    private boolean inAppGamAdaptiveFill = true;
    private boolean inAppAdMobNativeFill = true;
    private boolean inAppAdMobBannerFill = true;
    private boolean inAppAdMobAdaptiveFill = true;
    private boolean inAppAppOpenFill = true;
    private boolean inAppApplovinInterstitialFill = true;
    private boolean inAppGamInterstitialFill = true;

    private String inAppApplovinNativeDebugKey = "";
    private String inAppGamNativeDebugKey = "";
    private String inAppGamAdaptiveDebugKey = "";
    private String inAppAdMobNativeDebugKey = "";
    private String inAppAdMobBannerDebugKey = "";
    private String inAppAdMobAdaptiveDebugKey = "";
    private String inAppAppOpenDebugKey = "";
    private String inAppApplovinInterstitialDebugKey = "";
    private String inAppGamInterstitialDebugKey = "";

    private String inAppDebugPreloadAmount = "";
    private String inAppDebugFailThreshold = "";
    private String inAppDebugBackFillDelay = "";
    private String inAppDebugInitialBackFillDelay = "";

    /**
     * In-app provider types hold AdType display names, while the call-screen ones hold AdType2
     * display names.
     */
    private String inAppPrimaryAdProviderType = "";
    private String inAppSecondaryAdProviderType = "";
    private String inAppDebugSelectedAdLoadingType = "";
    private String inAppDebugIsPreloadEnabledState = "";
    /**
     * The interstitial preload state is kept apart from inAppDebugIsPreloadEnabledState under its
     * own key.
     */
    private String inAppInterstitialPreloadEnabledState = "";

    /**
     * debugPrefs must be assigned before loadDebugValues runs, because that method reads it.
     * securePrefs and context are not assigned in this class, so loadDebugValues relies on
     * super(context) having set them.
     */
    public DebugConfig(Context context) {
        super(context);
        debugPrefs = context.getSharedPreferences("cdo_config_debug", Context.MODE_PRIVATE);

        loadDebugValues();
    }

    /**
     * Static so it can run before any DebugConfig exists. It reads "cfgQWCB" from the secure
     * store that setQwcbEnabled writes, and it sets logging both on and off.
     */
    public static void applyQwcbFromPrefs(final Context context) {
        // Opens the file named by SECURE_PREFS directly, because a static method has no instance
        // and so no inherited securePrefs field.
        SharedPreferences unsecPrefs = context.getSharedPreferences(SECURE_PREFS, Context.MODE_PRIVATE);
        boolean cfgQwcb = unsecPrefs.getBoolean("cfgQWCB", false);
        // A missing key yields false, which switches logging off. This differs from
        // loadDebugValues, which only ever switches logging on.
        CdoLogger.getInstance(context).setLoggingEnabled(cfgQwcb);
    }

    /**
     * Left empty: this class fills its fields in loadDebugValues, called from the constructor, and
     * does not use the preferences passed here.
     */
    @Override
    void applyPreferences(SharedPreferences prefs, SharedPreferences debugPrefs) {

    }

    /**
     * When secure is true the value goes to securePrefs; otherwise it goes to debugPrefs. The key,
     * value and async flag are passed unchanged to BaseConfig.saveValue. In this class, only the
     * QWCB and time zone setters pass secure true, and they pair it with async false; every other
     * setter passes async true and secure false.
     */
    void storeValue(String key, Object value, boolean async, boolean secure) {
        SharedPreferences prefs;
        if (secure) {
            prefs = securePrefs;
        } else {
            prefs = debugPrefs;
        }
        BaseConfig.saveValue(key, value, async, prefs);
    }

    /**
     * Most reads pass the field's current value as the default, so calling this again keeps
     * in-memory values for absent keys. The reads with literal defaults reset those fields
     * instead: debugAdTimeout, callerIdCreatedTime, activeSubs, ownedItems, skuId,
     * serverConfigForDebug, followUpReplyForDebug and lastCallCommitted.
     */
    void loadDebugValues() {
        debugAdTimeout = debugPrefs.getLong("debugAdTimeout", 0);
        callerIdCreatedTime = debugPrefs.getString("callerIdCreatedTime", "0");
        activeSubs = debugPrefs.getString("activeSubs", "");
        ownedItems = debugPrefs.getString("ownedItems", "");
        // The key is "skuID" with a capital ID, unlike the field name.
        skuId = debugPrefs.getString("skuID", "");

        demoMode = debugPrefs.getBoolean("demoMode", demoMode);
        delayedResponseMode = debugPrefs.getBoolean("delayedResponseMode", delayedResponseMode);
        interstitialControllerRequestCount = debugPrefs.getInt("totalInterstitialControllerRequestCounter", interstitialControllerRequestCount);
        interstitialDfpRequestCount = debugPrefs.getInt("totalInterstitialDFPRequestCounter", interstitialDfpRequestCount);
        interstitialFailedCount = debugPrefs.getInt("totalInterstitialFailed", interstitialFailedCount);
        timeoutCount = debugPrefs.getInt("totalTimeouts", timeoutCount);
        interstitialsShownCount = debugPrefs.getInt("totalInterstitialsShown", interstitialsShownCount);

        // These six keys are read from securePrefs, matching the secure flag that their setters
        // pass to storeValue. Reading them from debugPrefs would always return the fallback.
        qwcbEnabled = securePrefs.getBoolean("cfgQWCB", qwcbEnabled);
        usaDebug = securePrefs.getBoolean("isUSADebug", usaDebug);
        pstDebug = securePrefs.getBoolean("isPSTDebug", pstDebug);
        estDebug = securePrefs.getBoolean("isESTDebug", estDebug);
        cstDebug = securePrefs.getBoolean("isCSTDebug", cstDebug);
        mstDebug = securePrefs.getBoolean("isMSTDebug", mstDebug);

        cfgIifb = debugPrefs.getBoolean("cfgIIFB", cfgIifb);
        applovinFill = debugPrefs.getBoolean("shouldApplovinFill", applovinFill);
        applovinMrecFill = debugPrefs.getBoolean("shouldApplovinMrecFill", applovinMrecFill);
        adsDebugModeEnabled = debugPrefs.getBoolean("isAdsDebugModeEnabled", adsDebugModeEnabled);
        gamFill = debugPrefs.getBoolean("shouldGamFill", gamFill);

        debugPreloadAmount = debugPrefs.getString("debugPreloadAmount", debugPreloadAmount);
        debugFailThreshold = debugPrefs.getString("debugFailThreshold", debugFailThreshold);
        debugBackFillDelay = debugPrefs.getString("debugBackFillDelay", debugBackFillDelay);
        debugInitialBackFillDelay = debugPrefs.getString("debugInitialBackFillDelay", debugInitialBackFillDelay);
        debugIsPreloadEnabled = debugPrefs.getString("debugIsPreloadEnabled", debugIsPreloadEnabled);
        debugAdaptiveAdHeightPercentage = debugPrefs.getString("debugAdaptiveAdHeightPercentage", debugAdaptiveAdHeightPercentage);
        debugSelectedAdLoadingType = debugPrefs.getString("debugSelectedAdLoadingType", debugSelectedAdLoadingType);

        gamMrecFill = debugPrefs.getBoolean("shouldGamMrecFill", gamMrecFill);

        gamAdaptiveFill = debugPrefs.getBoolean("shouldGamAdaptiveFill", gamAdaptiveFill);
        adMobNativeFill = debugPrefs.getBoolean("shouldAdMobNativeFill", adMobNativeFill);
        adMobAdaptiveFill = debugPrefs.getBoolean("shouldAdMobAdaptiveFill", adMobAdaptiveFill);
        adMobMrecFill = debugPrefs.getBoolean("shouldAdMobMrecFill", adMobMrecFill);

        applovinDebugKey = debugPrefs.getString("applovinDebugKey", applovinDebugKey);
        applovinMrecDebugKey = debugPrefs.getString("applovinMrecDebugKey", applovinMrecDebugKey);

        gamNativeDebugKey = debugPrefs.getString("gamNativeDebugKey", gamNativeDebugKey);
        gamMrecDebugKey = debugPrefs.getString("gamMrecDebugKey", gamMrecDebugKey);
        gamAdaptiveDebugKey = debugPrefs.getString("gamAdaptiveDebugKey", gamAdaptiveDebugKey);

        adMobNativeDebugKey = debugPrefs.getString("adMobNativeDebugKey",
                adMobNativeDebugKey);
        adMobAdaptiveDebugKey = debugPrefs.getString("adMobAdaptiveDebugKey",
                adMobAdaptiveDebugKey);
        adMobMrecDebugKey = debugPrefs.getString("adMobMrecDebugKey",
                adMobMrecDebugKey);
        // Stored logs use '\n' between entries, and replacing it with '\0' restores the separator
        // the append methods split on. For example, stored "b\na\n" becomes "b\0a\0". A newline
        // inside one entry is converted too, so after a reload that entry counts as two.
        adSdkDebugLog = debugPrefs.getString("adSdkDebugLog", adSdkDebugLog).replace('\n', '\0');
        inAppAdSdkDebugLog = debugPrefs.getString("inAppAdSdkDebugLog", inAppAdSdkDebugLog).replace('\n', '\0');

        primaryAdProviderType = debugPrefs.getString("primaryAdProviderType", primaryAdProviderType);
        secondaryAdProviderType = debugPrefs.getString("secondaryAdProviderType", secondaryAdProviderType);
        // These two checks only switch logging on; a false value leaves CdoLogger unchanged.
        // applyQwcbFromPrefs and setQwcbEnabled, by contrast, pass false through and switch it
        // off.
        if (cfgIifb) {
            CdoLogger.getInstance(context).setFileLogEnabled(cfgIifb);
        }

        if (qwcbEnabled) {
            CdoLogger.getInstance(context).setLoggingEnabled(qwcbEnabled);
        }

        // Both replies fall back to a literal empty string, so reloading clears any in-memory
        // value whose key is absent.
        serverConfigForDebug = debugPrefs.getString("serverConfigForDebug", "");
        followUpReplyForDebug = debugPrefs.getString("followUpReplyForDebug", "");

        lastCallCommitted = debugPrefs.getLong("lastCallCommited", 0);

        debugHaltStats = debugPrefs.getBoolean("debugHaltStats", debugHaltStats);
        bypassStatTime = debugPrefs.getBoolean("bypassStatTime", bypassStatTime);

        debugAdRequestDelayMs = debugPrefs.getLong("debugAdRequestDelayInMs", debugAdRequestDelayMs);
        statsNotifications = debugPrefs.getBoolean("statsNotifications", statsNotifications);

        countryCode = debugPrefs.getString("countryCode", countryCode);
        languageCode = debugPrefs.getString("languageCode", languageCode);

        testCardAds = debugPrefs.getBoolean("isTestCardAds", testCardAds);

        inAppAdsDebugModeEnabled = debugPrefs.getBoolean("isInAppAdsDebugModeEnabled", inAppAdsDebugModeEnabled);

        inAppApplovinNativeFill = debugPrefs.getBoolean("shouldInAppApplovinNativeFill", inAppApplovinNativeFill);
        inAppGamNativeFill = debugPrefs.getBoolean("shouldInAppGamNativeFill", inAppGamNativeFill);
        inAppGamAdaptiveFill = debugPrefs.getBoolean("shouldInAppGamAdaptiveFill", inAppGamAdaptiveFill);
        inAppAdMobNativeFill = debugPrefs.getBoolean("shouldInAppAdMobNativeFill", inAppAdMobNativeFill);
        inAppAdMobBannerFill = debugPrefs.getBoolean("shouldInAppAdMobBannerFill", inAppAdMobBannerFill);
        inAppAdMobAdaptiveFill = debugPrefs.getBoolean("shouldInAppAdMobAdaptiveFill", inAppAdMobAdaptiveFill);
        inAppAppOpenFill = debugPrefs.getBoolean("shouldInAppAppOpenFill", inAppAppOpenFill);
        inAppApplovinInterstitialFill = debugPrefs.getBoolean("shouldInAppApplovinInterstitialFill", inAppApplovinInterstitialFill);
        inAppGamInterstitialFill = debugPrefs.getBoolean("shouldInAppGamInterstitialFill", inAppGamInterstitialFill);

        inAppApplovinNativeDebugKey = debugPrefs.getString("inAppApplovinNativeDebugKey", inAppApplovinNativeDebugKey);
        inAppGamNativeDebugKey = debugPrefs.getString("inAppGamNativeDebugKey", inAppGamNativeDebugKey);
        inAppGamAdaptiveDebugKey = debugPrefs.getString("inAppGamAdaptiveDebugKey", inAppGamAdaptiveDebugKey);
        inAppAdMobNativeDebugKey = debugPrefs.getString("inAppAdMobNativeDebugKey", inAppAdMobNativeDebugKey);
        inAppAdMobBannerDebugKey = debugPrefs.getString("inAppAdMobBannerDebugKey", inAppAdMobBannerDebugKey);
        inAppAdMobAdaptiveDebugKey = debugPrefs.getString("inAppAdMobAdaptiveDebugKey", inAppAdMobAdaptiveDebugKey);
        inAppAppOpenDebugKey = debugPrefs.getString("inAppAppOpenDebugKey", inAppAppOpenDebugKey);
        inAppApplovinInterstitialDebugKey = debugPrefs.getString("inAppApplovinInterstitialDebugKey", inAppApplovinInterstitialDebugKey);
        inAppGamInterstitialDebugKey = debugPrefs.getString("inAppGamInterstitialDebugKey", inAppGamInterstitialDebugKey);

        inAppDebugPreloadAmount = debugPrefs.getString("inAppDebugPreloadAmount", inAppDebugPreloadAmount);
        inAppDebugFailThreshold = debugPrefs.getString("inAppDebugFailThreshold", inAppDebugFailThreshold);
        inAppDebugBackFillDelay = debugPrefs.getString("inAppDebugBackFillDelay", inAppDebugBackFillDelay);
        inAppDebugInitialBackFillDelay = debugPrefs.getString("inAppDebugInitialBackFillDelay", inAppDebugInitialBackFillDelay);

        inAppPrimaryAdProviderType = debugPrefs.getString("inAppPrimaryAdProviderType", inAppPrimaryAdProviderType);
        inAppSecondaryAdProviderType = debugPrefs.getString("inAppSecondaryAdProviderType", inAppSecondaryAdProviderType);
        inAppDebugSelectedAdLoadingType = debugPrefs.getString("inAppDebugSelectedAdLoadingType", inAppDebugSelectedAdLoadingType);
        inAppDebugIsPreloadEnabledState = debugPrefs.getString("inAppDebugIsPreloadEnabledState", inAppDebugIsPreloadEnabledState);
        inAppInterstitialPreloadEnabledState = debugPrefs.getString("inAppInterstitialPreloadEnabledState", inAppInterstitialPreloadEnabledState);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        storeValue("countryCode", countryCode, true, false);
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        storeValue("languageCode", languageCode, true, false);
    }

    public long getLastCallCommitted() {
        return lastCallCommitted;
    }

    /**
     * Records the caller's value as lastCallCommitted and persists it under "lastCallCommited".
     * Nothing here reads the clock; the caller supplies the time.
     */
    public void startTimer(long value) {
        lastCallCommitted = value;
        storeValue("lastCallCommited", lastCallCommitted, true, false);
    }

    /**
     * Reads the secure file on each call, using the field only as the fallback. It therefore
     * reflects a value written by another instance since this one loaded.
     */
    public boolean getQwcbEnabled() {
        return securePrefs.getBoolean("cfgQWCB", qwcbEnabled);
    }

    /**
     * A null context skips the logger update, but the flag is still kept and stored. It is written
     * with async false to the secure file, under the key that applyQwcbFromPrefs and
     * loadDebugValues read.
     */
    public void setQwcbEnabled(Context context, boolean qwcb) {
        qwcbEnabled = qwcb;
        if (context != null) {
            CdoLogger.getInstance(context).setLoggingEnabled(qwcbEnabled);
        }
        storeValue("cfgQWCB", qwcb, false, true);
    }

    /**
     * Each time zone setter stores only its own flag. None of them clears the others, so several
     * of these flags can be true at once.
     */
    public void setPstDebug(boolean pstDebug) {
        this.pstDebug = pstDebug;
        storeValue("isPSTDebug", pstDebug, false, true);
    }

    public boolean getPstDebug() {
        return pstDebug;
    }

    public void setUsaDebug(boolean usaDebug) {
        this.usaDebug = usaDebug;
        storeValue("isUSADebug", usaDebug, false, true);
    }

    public boolean getUsaDebug() {
        return usaDebug;
    }

    public void setCstDebug(boolean cstDebug) {
        this.cstDebug = cstDebug;
        storeValue("isCSTDebug", cstDebug, false, true);
    }

    public boolean getCstDebug() {
        return cstDebug;
    }

    public void setEstDebug(boolean estDebug) {
        this.estDebug = estDebug;
        storeValue("isESTDebug", estDebug, false, true);
    }

    public boolean getEstDebug() {
        return estDebug;
    }

    public void setMstDebug(boolean mstDebug) {
        this.mstDebug = mstDebug;
        storeValue("isMSTDebug", mstDebug, false, true);
    }

    public boolean getMstDebug() {
        return mstDebug;
    }

    /**
     * Holds the string exactly as stored, "0" when nothing was stored at load.
     */
    public String getCallerIdCreatedTime() {
        return callerIdCreatedTime;
    }

    public void setCallerIdCreatedTime(String callerIdCreatedTime) {
        this.callerIdCreatedTime = callerIdCreatedTime;
        storeValue("callerIdCreatedTime", callerIdCreatedTime, true, false);
    }

    public String getActiveSubs() {
        return activeSubs;
    }

    public void setActiveSubs(String activeSubs) {
        this.activeSubs = activeSubs;
        storeValue("activeSubs", activeSubs, true, false);
    }

    public String getOwnedItems() {
        return ownedItems;
    }

    public void setOwnedItems(String ownedItems) {
        this.ownedItems = ownedItems;
        storeValue("ownedItems", ownedItems, true, false);
    }

    public String getSkuId() {
        return skuId;
    }

    /**
     * Like getQwcbEnabled, this reads the secure file on each call, so a stored value overrides
     * the field.
     */
    public boolean getDebugConfig() {
        return securePrefs.getBoolean("debugConfig", debugConfig);
    }

    /**
     * Stored as given under "serverConfigForDebug"; loadDebugValues reads it back with an empty
     * string as the fallback.
     */
    public void setServerConfigForDebug(String serverConfig) {
        serverConfigForDebug = serverConfig;
        storeValue("serverConfigForDebug", serverConfig, true, false);
    }

    /**
     * Stored under "followUpReplyForDebug" and returned by getFollowUpReplyForDebug.
     */
    public void setFollowUpReplyForDebug(String ftu) {
        followUpReplyForDebug = ftu;
        storeValue("followUpReplyForDebug", ftu, true, false);
    }

    public boolean getDebugHaltStats() {
        return debugHaltStats;
    }

    public void setDebugHaltStats(boolean debugHaltStats) {
        this.debugHaltStats = debugHaltStats;
        storeValue("debugHaltStats", debugHaltStats, true, false);
    }

    /**
     * Enabling resets the communication config's last log dispatch time to 0 before the flag is
     * stored. Disabling only stores the flag and leaves that time as it was.
     */
    public void setBypassStatTime(boolean enable) {
        this.bypassStatTime = enable;
        if (enable) {
            CalldoradoApplication.getInstance(context).getConfigs()
                    .getCommunicationConfig().setLastLogDispatch(0);
        }
        storeValue("bypassStatTime", enable, true, false);
    }

    public boolean getBypassStatTime() {
        return bypassStatTime;
    }

    public boolean getStatsNotifications() {
        return statsNotifications;
    }

    public void setStatsNotifications(boolean enabled) {
        this.statsNotifications = enabled;
        storeValue("statsNotifications", enabled, true, false);
    }

    /**
     * Read from the app's default shared preferences on every call, not from debugPrefs. It has no
     * field, loadDebugValues never touches it, and a missing key gives false.
     */
    public boolean getDispatchEvery15Min() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("dispatchEvery15Min", false);
    }

    /**
     * SharedPreferences.apply updates the in-memory preferences at once and writes to disk in the
     * background, so getDispatchEvery15Min sees the new value right away.
     */
    public void setDispatchEvery15Min(boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("dispatchEvery15Min", value).apply();
    }

    /**
     * Each fill setter changes its field at once and persists it under a "should..." key that
     * loadDebugValues reads back with the field as fallback.
     */
    public void setApplovinFill(boolean applovinFill) {
        this.applovinFill = applovinFill;
        storeValue("shouldApplovinFill", applovinFill, true, false);
    }

    public boolean getApplovinFill() {
        return applovinFill;
    }

    public void setApplovinMrecFill(boolean applovinMrecFill) {
        this.applovinMrecFill = applovinMrecFill;
        storeValue("shouldApplovinMrecFill", applovinMrecFill, true, false);
    }

    public boolean getApplovinMrecFill() {
        return applovinMrecFill;
    }

    public void setGamFill(boolean gamFill) {
        this.gamFill = gamFill;
        storeValue("shouldGamFill", gamFill, true, false);
    }

    public boolean getGamFill() {
        return gamFill;
    }

    public void setGamMrecFill(boolean gamMrecFill) {
        this.gamMrecFill = gamMrecFill;
        storeValue("shouldGamMrecFill", gamMrecFill, true, false);
    }

    public boolean getGamMrecFill() {
        return gamMrecFill;
    }

    public void setGamAdaptiveFill(boolean gamAdaptiveFill) {
        this.gamAdaptiveFill = gamAdaptiveFill;
        storeValue("shouldGamAdaptiveFill", gamAdaptiveFill, true, false);
    }

    public boolean getGamAdaptiveFill() {
        return gamAdaptiveFill;
    }

    /**
     * The parameter names start with capitals, but each parameter is simply the new value for the
     * matching lower-case field.
     */
    public void setAdMobNativeFill(boolean AdMobNativeFill) {
        this.adMobNativeFill = AdMobNativeFill;
        storeValue("shouldAdMobNativeFill", AdMobNativeFill, true, false);
    }

    public void setAdMobAdaptiveFill(boolean AdMobAdaptiveFill) {
        this.adMobAdaptiveFill = AdMobAdaptiveFill;
        storeValue("shouldAdMobAdaptiveFill", AdMobAdaptiveFill, true, false);
    }

    public void setAdMobMrecFill(boolean AdMobMrecFill) {
        this.adMobMrecFill = AdMobMrecFill;
        storeValue("shouldAdMobMrecFill", AdMobMrecFill, true, false);
    }

    public boolean getAdMobNativeFill() {
        return adMobNativeFill;
    }

    public boolean getAdMobAdaptiveFill() {
        return adMobAdaptiveFill;
    }

    public boolean getAdMobMrecFill() {
        return adMobMrecFill;
    }

    public void setAdsDebugModeEnabled(boolean adsDebugModeEnabled) {
        this.adsDebugModeEnabled = adsDebugModeEnabled;
        storeValue("isAdsDebugModeEnabled", adsDebugModeEnabled, true, false);
    }

    public boolean getAdsDebugModeEnabled() {
        return adsDebugModeEnabled;
    }

    /**
     * Debug keys are stored as given; when a key is absent, loadDebugValues keeps the field's
     * current value, which is the empty string at construction.
     */
    public void setApplovinDebugKey(String debugKey) {
        applovinDebugKey = debugKey;
        storeValue("applovinDebugKey", applovinDebugKey, true, false);
    }

    public String getApplovinDebugKey() {
        return applovinDebugKey;
    }

    public void setApplovinMrecDebugKey(String applovinMrecDebugKey) {
        this.applovinMrecDebugKey = applovinMrecDebugKey;
        storeValue("applovinMrecDebugKey", this.applovinMrecDebugKey, true, false);
    }

    public String getApplovinMrecDebugKey() {
        return applovinMrecDebugKey;
    }

    public void setGamNativeDebugKey(String gamNativeDebugKey) {
        this.gamNativeDebugKey = gamNativeDebugKey;
        storeValue("gamNativeDebugKey", gamNativeDebugKey, true, false);
    }

    public String getGamNativeDebugKey() {
        return gamNativeDebugKey;
    }

    public void setGamMrecDebugKey(String gamMrecDebugKey) {
        this.gamMrecDebugKey = gamMrecDebugKey;
        storeValue("gamMrecDebugKey", this.gamMrecDebugKey, true, false);
    }

    public String getGamMrecDebugKey() {
        return gamMrecDebugKey;
    }

    public void setGamAdaptiveDebugKey(String gamAdaptiveDebugKey) {
        this.gamAdaptiveDebugKey = gamAdaptiveDebugKey;
        storeValue("gamAdaptiveDebugKey", this.gamAdaptiveDebugKey, true, false);
    }

    public String getGamAdaptiveDebugKey() {
        return gamAdaptiveDebugKey;
    }

    public void setAdMobNativeDebugKey(String value) {
        this.adMobNativeDebugKey = value;
        storeValue("adMobNativeDebugKey", this.adMobNativeDebugKey, true, false);
    }

    public void setAdMobAdaptiveDebugKey(String value) {
        this.adMobAdaptiveDebugKey = value;
        storeValue("adMobAdaptiveDebugKey", this.adMobAdaptiveDebugKey, true, false);
    }

    public void setAdMobMrecDebugKey(String value) {
        this.adMobMrecDebugKey = value;
        storeValue("adMobMrecDebugKey", this.adMobMrecDebugKey, true, false);
    }

    /**
     * A null type is stored as the empty string and any other type as its display name, so the
     * stored text stays readable by fromDisplayName.
     */
    public void setDebugSelectedAdLoadingType(final AdLoadingType type) {
        if (type == null) {
            debugSelectedAdLoadingType = "";
        } else {
            debugSelectedAdLoadingType = type.getDisplayName();
        }
        storeValue("debugSelectedAdLoadingType", debugSelectedAdLoadingType, true, false);
    }

    /**
     * Maps the stored display name back through AdLoadingType.fromDisplayName. What comes back for
     * the empty string or an unknown name is decided by that method.
     */
    public AdLoadingType getDebugSelectedAdLoadingType() {
        return AdLoadingType.fromDisplayName(debugSelectedAdLoadingType);
    }

    /**
     * Converts the stored display name through EnabledState.fromDisplayName; the setter stores the
     * empty string for null.
     */
    public EnabledState getDebugIsPreloadEnabled() {
        return EnabledState.fromDisplayName(debugIsPreloadEnabled);
    }

    public void setDebugIsPreloadEnabled(final EnabledState state) {
        if (state == null) {
            debugIsPreloadEnabled = "";
        } else {
            debugIsPreloadEnabled = state.getDisplayName();
        }
        storeValue("debugIsPreloadEnabled", debugIsPreloadEnabled, true, false);
    }

    /**
     * Returns the raw text, which is empty when unset; no range or number check is made.
     */
    public String getDebugPreloadAmount() {
        return debugPreloadAmount;
    }

    public void setDebugPreloadAmount(String value) {
        this.debugPreloadAmount = value;
        storeValue("debugPreloadAmount", this.debugPreloadAmount, true, false);
    }

    public String getDebugFailThreshold() {
        return debugFailThreshold;
    }

    public void setDebugFailThreshold(String value) {
        this.debugFailThreshold = value;
        storeValue("debugFailThreshold", this.debugFailThreshold, true, false);
    }

    public String getDebugBackFillDelay() {
        return debugBackFillDelay;
    }

    public void setDebugBackFillDelay(String value) {
        this.debugBackFillDelay = value;
        storeValue("debugBackFillDelay", this.debugBackFillDelay, true, false);
    }

    public String getDebugInitialBackFillDelay() {
        return debugInitialBackFillDelay;
    }

    public void setDebugInitialBackFillDelay(String value) {
        this.debugInitialBackFillDelay = value;
        storeValue("debugInitialBackFillDelay", this.debugInitialBackFillDelay, true, false);
    }

    /**
     * Kept as text like the other numeric debug settings; the empty string means no override was
     * set.
     */
    public String getDebugAdaptiveAdHeightPercentage() { return debugAdaptiveAdHeightPercentage; }

    public void setDebugAdaptiveAdHeightPercentage(String value) {
        debugAdaptiveAdHeightPercentage = value;
        storeValue("debugAdaptiveAdHeightPercentage", this.debugAdaptiveAdHeightPercentage, true, false);
    }

    public String getAdMobNativeDebugKey() {
        return adMobNativeDebugKey;
    }

    public String getAdMobAdaptiveDebugKey() {
        return adMobAdaptiveDebugKey;
    }

    public String getFollowUpReplyForDebug() {
        return followUpReplyForDebug;
    }

    public String getAdMobMrecDebugKey() {
        return adMobMrecDebugKey;
    }

    /**
     * Null clears the choice to the empty string; otherwise the AdType2 display name is stored,
     * and getPrimaryAdProviderType looks it up again.
     */
    public void setPrimaryAdProviderType(AdType2 primaryAdProviderType) {
        if (primaryAdProviderType == null) {
            this.primaryAdProviderType = "";
        } else {
            this.primaryAdProviderType = primaryAdProviderType.getDisplayName();
        }
        storeValue("primaryAdProviderType", this.primaryAdProviderType, true, false);
    }

    /**
     * Looks the stored name up with AdType2.findByDisplayName. The result for the empty string
     * depends on that method.
     */
    public AdType2 getPrimaryAdProviderType() {
        return AdType2.findByDisplayName(primaryAdProviderType);
    }

    /**
     * Mirrors setPrimaryAdProviderType with its own field and key.
     */
    public void setSecondaryAdProviderType(AdType2 secondaryAdProviderType) {
        if (secondaryAdProviderType == null) {
            this.secondaryAdProviderType = "";
        } else {
            this.secondaryAdProviderType = secondaryAdProviderType.getDisplayName();
        }
        storeValue("secondaryAdProviderType", this.secondaryAdProviderType, true, false);
    }

    public AdType2 getSecondaryAdProviderType() {
        return AdType2.findByDisplayName(secondaryAdProviderType);
    }

    // Prepends the entry and stores only the newest 25 entries
    public void appendAdSdkLog(String log) {
        // The field keeps every entry added since the last load; only the stored copy is cut to 25
        // entries, and the next load restores those with '\0' separators.
        adSdkDebugLog = log + "\0" + adSdkDebugLog;
        // For example, field "b\0a\0" plus log "c" gives "c\0b\0a\0", which splits to [c, b, a]
        // because split drops trailing empty strings. '\0' has no regex meaning, so it is matched
        // literally.
        String[] logs = adSdkDebugLog.split("\0");
        final StringBuilder builder = new StringBuilder();
        // min bounds the loop by both the entry count and 25. With 3 entries all 3 are kept; with
        // 30, entries 26 to 30 are left out of the stored text, "c\nb\na\n" in the example.
        for (int i = 0, min = Math.min(logs.length, 25); i < min; i++) {
            builder.append(logs[i]).append("\n");
        }
        storeValue("adSdkDebugLog", builder.toString(), true, false);
    }

    /**
     * Same steps as appendAdSdkLog, applied to the in-app log under its own key and with the same
     * cap of 25 entries.
     */
    public void appendInAppAdSdkLog(String log) {
        inAppAdSdkDebugLog = log + "\0" + inAppAdSdkDebugLog;
        String[] logs = inAppAdSdkDebugLog.split("\0");
        final StringBuilder builder = new StringBuilder();
        for (int i = 0, min = Math.min(logs.length, 25); i < min; i++) {
            builder.append(logs[i]).append("\n");
        }
        storeValue("inAppAdSdkDebugLog", builder.toString(), true, false);
    }

    /**
     * Starts false and is persisted under "isInAppAdsDebugModeEnabled", separate from the
     * call-screen debug mode flag.
     */
    public boolean getInAppAdsDebugModeEnabled() { return inAppAdsDebugModeEnabled; }

    public void setInAppAdsDebugModeEnabled(boolean isEnabled) {
        this.inAppAdsDebugModeEnabled = isEnabled;
        storeValue("isInAppAdsDebugModeEnabled", isEnabled, true, false);
    }

    /**
     * The in-app fill flags start true, and each setter writes its own "shouldInApp..." key with
     * async true to debugPrefs.
     */
    public boolean getInAppApplovinNativeFill() { return inAppApplovinNativeFill; }

    public void setInAppApplovinNativeFill(boolean isEnabled) {
        this.inAppApplovinNativeFill = isEnabled;
        storeValue("shouldInAppApplovinNativeFill", isEnabled, true, false);
    }

    public boolean getInAppGamNativeFill() { return inAppGamNativeFill; }

    public void setInAppGamNativeFill(boolean isEnabled) {
        this.inAppGamNativeFill = isEnabled;
        storeValue("shouldInAppGamNativeFill", isEnabled, true, false);
    }

    public boolean getInAppGamAdaptiveFill() { return inAppGamAdaptiveFill; }

    public void setInAppGamAdaptiveFill(boolean isEnabled) {
        this.inAppGamAdaptiveFill = isEnabled;
        storeValue("shouldInAppGamAdaptiveFill", isEnabled, true, false);
    }

    public boolean getInAppAdMobNativeFill() { return inAppAdMobNativeFill; }

    public void setInAppAdMobNativeFill(boolean isEnabled) {
        this.inAppAdMobNativeFill = isEnabled;
        storeValue("shouldInAppAdMobNativeFill", isEnabled, true, false);
    }

    public boolean getInAppAdMobBannerFill() { return inAppAdMobBannerFill; }

    public void setInAppAdMobBannerFill(boolean isEnabled) {
        this.inAppAdMobBannerFill = isEnabled;
        storeValue("shouldInAppAdMobBannerFill", isEnabled, true, false);
    }

    public boolean getInAppAdMobAdaptiveFill() { return inAppAdMobAdaptiveFill; }

    public void setInAppAdMobAdaptiveFill(boolean isEnabled) {
        this.inAppAdMobAdaptiveFill = isEnabled;
        storeValue("shouldInAppAdMobAdaptiveFill", isEnabled, true, false);
    }

    public boolean getInAppAppOpenFill() { return inAppAppOpenFill; }

    public void setInAppAppOpenFill(boolean isEnabled) {
        this.inAppAppOpenFill = isEnabled;
        storeValue("shouldInAppAppOpenFill", isEnabled, true, false);
    }

    public boolean getInAppApplovinInterstitialFill() { return inAppApplovinInterstitialFill; }

    public void setInAppApplovinInterstitialFill(boolean isEnabled) {
        this.inAppApplovinInterstitialFill = isEnabled;
        storeValue("shouldInAppApplovinInterstitialFill", isEnabled, true, false);
    }

    public boolean getInAppGamInterstitialFill() { return inAppGamInterstitialFill; }

    public void setInAppGamInterstitialFill(boolean isEnabled) {
        this.inAppGamInterstitialFill = isEnabled;
        storeValue("shouldInAppGamInterstitialFill", isEnabled, true, false);
    }

    /**
     * In-app debug keys default to the empty string and are stored as given under keys named like
     * their fields.
     */
    public String getInAppApplovinNativeDebugKey() { return inAppApplovinNativeDebugKey; }

    public void setInAppApplovinNativeDebugKey(String value) {
        this.inAppApplovinNativeDebugKey = value;
        storeValue("inAppApplovinNativeDebugKey", this.inAppApplovinNativeDebugKey, true, false);
    }

    public String getInAppGamNativeDebugKey() { return inAppGamNativeDebugKey; }

    public void setInAppGamNativeDebugKey(String value) {
        this.inAppGamNativeDebugKey = value;
        storeValue("inAppGamNativeDebugKey", this.inAppGamNativeDebugKey, true, false);
    }

    public String getInAppGamAdaptiveDebugKey() { return inAppGamAdaptiveDebugKey; }

    public void setInAppGamAdaptiveDebugKey(String value) {
        this.inAppGamAdaptiveDebugKey = value;
        storeValue("inAppGamAdaptiveDebugKey", this.inAppGamAdaptiveDebugKey, true, false);
    }

    public String getInAppAdMobNativeDebugKey() { return inAppAdMobNativeDebugKey; }

    public void setInAppAdMobNativeDebugKey(String value) {
        this.inAppAdMobNativeDebugKey = value;
        storeValue("inAppAdMobNativeDebugKey", this.inAppAdMobNativeDebugKey, true, false);
    }

    public String getInAppAdMobBannerDebugKey() { return inAppAdMobBannerDebugKey; }

    public void setInAppAdMobBannerDebugKey(String value) {
        this.inAppAdMobBannerDebugKey = value;
        storeValue("inAppAdMobBannerDebugKey", this.inAppAdMobBannerDebugKey, true, false);
    }

    public String getInAppAdMobAdaptiveDebugKey() { return inAppAdMobAdaptiveDebugKey; }

    public void setInAppAdMobAdaptiveDebugKey(String value) {
        this.inAppAdMobAdaptiveDebugKey = value;
        storeValue("inAppAdMobAdaptiveDebugKey", this.inAppAdMobAdaptiveDebugKey, true, false);
    }

    public String getInAppAppOpenDebugKey() {return inAppAppOpenDebugKey; }

    public void setInAppAppOpenDebugKey(String value) {
        this.inAppAppOpenDebugKey = value;
        storeValue("inAppAppOpenDebugKey", this.inAppAppOpenDebugKey, true, false);
    }

    public String getInAppApplovinInterstitialDebugKey() { return inAppApplovinInterstitialDebugKey; }

    public void setInAppApplovinInterstitialDebugKey(String value) {
        this.inAppApplovinInterstitialDebugKey = value;
        storeValue("inAppApplovinInterstitialDebugKey", this.inAppApplovinInterstitialDebugKey, true, false);
    }

    public String getInAppGamInterstitialDebugKey() { return inAppGamInterstitialDebugKey; }

    public void setInAppGamInterstitialDebugKey(String value) {
        this.inAppGamInterstitialDebugKey = value;
        storeValue("inAppGamInterstitialDebugKey", this.inAppGamInterstitialDebugKey, true, false);
    }

    /**
     * In-app numeric settings are raw strings like their call-screen counterparts; the empty
     * string means unset.
     */
    public String getInAppDebugPreloadAmount() {
        return inAppDebugPreloadAmount;
    }

    public void setInAppDebugPreloadAmount(String value) {
        this.inAppDebugPreloadAmount = value;
        storeValue("inAppDebugPreloadAmount", this.inAppDebugPreloadAmount, true, false);
    }

    public String getInAppDebugFailThreshold() {
        return inAppDebugFailThreshold;
    }

    public void setInAppDebugFailThreshold(String value) {
        this.inAppDebugFailThreshold = value;
        storeValue("inAppDebugFailThreshold", this.inAppDebugFailThreshold, true, false);
    }

    public String getInAppDebugBackFillDelay() {
        return inAppDebugBackFillDelay;
    }

    public void setInAppDebugBackFillDelay(String value) {
        this.inAppDebugBackFillDelay = value;
        storeValue("inAppDebugBackFillDelay", this.inAppDebugBackFillDelay, true, false);
    }

    public String getInAppDebugInitialBackFillDelay() {
        return inAppDebugInitialBackFillDelay;
    }

    public void setInAppDebugInitialBackFillDelay(String value) {
        this.inAppDebugInitialBackFillDelay = value;
        storeValue("inAppDebugInitialBackFillDelay", this.inAppDebugInitialBackFillDelay, true, false);
    }

    /**
     * Uses AdType.fromDisplayName, not the AdType2 lookup used by the call-screen provider
     * getters.
     */
    public AdType getInAppPrimaryAdProviderType() {
        return AdType.fromDisplayName(inAppPrimaryAdProviderType);
    }

    /**
     * Null is stored as the empty string; otherwise the AdType display name is stored under
     * "inAppPrimaryAdProviderType".
     */
    public void setInAppPrimaryAdProviderType(AdType primaryAdProviderType) {
        if (primaryAdProviderType == null) {
            this.inAppPrimaryAdProviderType = "";
        } else {
            this.inAppPrimaryAdProviderType = primaryAdProviderType.getDisplayName();
        }
        storeValue("inAppPrimaryAdProviderType", this.inAppPrimaryAdProviderType, true, false);
    }

    public AdType getInAppSecondaryAdProviderType() {
        return AdType.fromDisplayName(inAppSecondaryAdProviderType);
    }

    /**
     * Same pattern as setInAppPrimaryAdProviderType, with its own field and key.
     */
    public void setInAppSecondaryAdProviderType(AdType secondaryAdProviderType) {
        if (secondaryAdProviderType == null) {
            this.inAppSecondaryAdProviderType = "";
        } else {
            this.inAppSecondaryAdProviderType = secondaryAdProviderType.getDisplayName();
        }
        storeValue("inAppSecondaryAdProviderType", this.inAppSecondaryAdProviderType, true, false);
    }

    /**
     * Reads back the display name stored by setInAppDebugSelectedAdLoadingType through
     * AdLoadingType.fromDisplayName.
     */
    public AdLoadingType getInAppDebugSelectedAdLoadingType() {
        return AdLoadingType.fromDisplayName(inAppDebugSelectedAdLoadingType);
    }

    /**
     * Null becomes the empty string; otherwise the display name is stored, separately from the
     * call-screen loading type.
     */
    public void setInAppDebugSelectedAdLoadingType(final AdLoadingType type) {
        if (type == null) {
            inAppDebugSelectedAdLoadingType = "";
        } else {
            inAppDebugSelectedAdLoadingType = type.getDisplayName();
        }
        storeValue("inAppDebugSelectedAdLoadingType", inAppDebugSelectedAdLoadingType, true, false);
    }

    /**
     * Converts the stored text through EnabledState.fromDisplayName; the empty string means the
     * setter was given null.
     */
    public EnabledState getInAppDebugIsPreloadEnabledState() {
        return EnabledState.fromDisplayName(inAppDebugIsPreloadEnabledState);
    }

    public void setInAppDebugIsPreloadEnabledState(final EnabledState state) {
        if (state == null) {
            inAppDebugIsPreloadEnabledState = "";
        } else {
            inAppDebugIsPreloadEnabledState = state.getDisplayName();
        }
        storeValue("inAppDebugIsPreloadEnabledState", inAppDebugIsPreloadEnabledState, true, false);
    }

    /**
     * Tracks interstitial preloading for in-app ads on its own, independent of
     * inAppDebugIsPreloadEnabledState.
     */
    public EnabledState getInAppInterstitialPreloadEnabledState() {
        return EnabledState.fromDisplayName(inAppInterstitialPreloadEnabledState);
    }

    /**
     * Null is stored as the empty string, and any other state as its display name under
     * "inAppInterstitialPreloadEnabledState".
     */
    public void setInAppInterstitialPreloadEnabledState(final EnabledState state) {
        if (state == null) {
            inAppInterstitialPreloadEnabledState = "";
        } else {
            inAppInterstitialPreloadEnabledState = state.getDisplayName();
        }
        storeValue("inAppInterstitialPreloadEnabledState", inAppInterstitialPreloadEnabledState, true, false);
    }
}
