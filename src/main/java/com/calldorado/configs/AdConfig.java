/*
 * Keeps the ad-related settings in memory and persists them to two SharedPreferences stores: the
 * private "cdo_pref_ads" store opened by the constructor, and the inherited securePrefs. The
 * constructor assigns prefs and then calls loadSettings, which copies stored values into the
 * fields, falling back to the field initialisers. Most setters update a field and write the same
 * key through saveToPrefs. Show ads, block time, advertising on, total ads loaded and the external
 * ad unit id live only in securePrefs, and their getters read that store on every call.
 * applyPreferences carries values over from separate SDK preferences.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.CdoLogger;

public class AdConfig extends BaseConfig {

    public static final String TAG = "AdConfig";
    /**
     * enableCache and loadType have no initialisers; loadSettings gives them their defaults of 0
     * and 1 when nothing is stored.
     */
    private int enableCache;
    private int loadType;
    private int fbClickZone = 0;
    private boolean noNetwork = false;
    /**
     * Loaded from the ad prefs, but isShowAds only uses it as the fallback when securePrefs holds
     * no "showAds" entry.
     */
    private boolean showAds = true;
    private String adOverlayConfig;
    private int adClickBehaviour = 0;
    private int maxAdClicksPerDay = 0;
    private long waterfallLastStartInMillis = 0L;
    private long lastAdLoadedTimeStamp = 0L;
    private String advertisingId = null;
    /**
     * Never assigned after initialisation, so it is only the false fallback for isAdvertisingOn
     * and the value toString prints.
     */
    private boolean advertisingOn = false;
    private String externalAdUnitId;
    private boolean interstitialLoadSuccess = false;
    private long interstitialMinimumDelay = 2000L;
    private boolean interstitialInApp = true;
    private int fanNumber = 0;
    /**
     * No setter writes this; it stays 5 unless the ad prefs already hold "interstitialMaxTries".
     */
    private int interstitialMaxTries = 5;
    private int timeForAccidentalAdClick = 2000;
    private int timeForAccidentalAdClickOne = 2000;
    private int timeForAccidentalAdClickTwo = 1000;
    private boolean adTimestampUpdate = false;
    private boolean waterfallSprintEnabled = false;
    private int waterfallSprintTimeoutFacebook = 2500;
    private int waterfallSprintTimeoutDfp = 3500;
    private boolean waterfallSprintSwitchedOn = false;
    /**
     * These three default to empty strings rather than null, so a missing stored value yields ""
     * from the getters.
     */
    private String adNetwork = "";
    private String newsAdKey = "";
    private String weatherAdKey = "";

    // Secure values go to the secure preferences, the rest to the ad preferences
    void saveToPrefs(String key, Object value, boolean async, boolean secure) {
        SharedPreferences preferences = secure ? securePrefs : prefs;
        BaseConfig.saveValue(key, value, async, preferences);
    }

    /**
     * Reads most fields from the ad prefs and the two content ad keys from securePrefs, so both
     * stores must be open before it runs. Each default is the current field value, so on a first
     * run with empty stores the initialisers stand: for example interstitialMaxTries stays 5 and
     * waterfallSprintTimeoutDfp stays 3500.
     */
    void loadSettings() {
        // These four use literal defaults instead of field values; for enableCache and loadType
        // that literal is the only default they get.
        enableCache = prefs.getInt("enableCache", 0);
        loadType = prefs.getInt("loadType", 1);
        noNetwork = prefs.getBoolean("noNetwork", noNetwork);

        showAds = prefs.getBoolean("showAds", showAds);
        fbClickZone = prefs.getInt("fbClickZone", fbClickZone);
        adOverlayConfig = prefs.getString("adOverlayConfig", adOverlayConfig);
        adClickBehaviour = prefs.getInt("adClickBehaviour", adClickBehaviour);
        maxAdClicksPerDay = prefs.getInt("maxAdClicksPerDay", maxAdClicksPerDay);
        waterfallLastStartInMillis = prefs.getLong("waterfallLastStartInMillis", 0L);
        lastAdLoadedTimeStamp = prefs.getLong("lastAdLoadedTimeStamp", 0L);

        // The key here is "advertisingID", which is not the "advertising_id" key that
        // applyPreferences reads from the SDK preferences.
        advertisingId = prefs.getString("advertisingID", advertisingId);
        interstitialMinimumDelay = prefs.getLong("interstitialMinimumDelay", interstitialMinimumDelay);
        interstitialLoadSuccess = prefs.getBoolean("interstitialLoadSuccess", interstitialLoadSuccess);
        interstitialInApp = prefs.getBoolean("interstitialInApp", interstitialInApp);
        fanNumber = prefs.getInt("fanNumber", fanNumber);
        interstitialMaxTries = prefs.getInt("interstitialMaxTries", interstitialMaxTries);
        adTimestampUpdate = prefs.getBoolean("isAdTimestampUpdate", adTimestampUpdate);
        timeForAccidentalAdClick = prefs.getInt("timeForAccidentalAdClick", timeForAccidentalAdClick);
        timeForAccidentalAdClickTwo = prefs.getInt("timeForAccidentalAdClickTwo", timeForAccidentalAdClickTwo);
        timeForAccidentalAdClickOne = prefs.getInt("timeForAccidentalAdClickOne", timeForAccidentalAdClickOne);
        waterfallSprintTimeoutFacebook = prefs.getInt("waterfallSprintTimeoutFacebook", waterfallSprintTimeoutFacebook);
        waterfallSprintTimeoutDfp = prefs.getInt("waterfallSprintTimeoutDfp", waterfallSprintTimeoutDfp);
        waterfallSprintEnabled = prefs.getBoolean("waterfallSprintEnabled", waterfallSprintEnabled);
        waterfallSprintSwitchedOn = prefs.getBoolean("waterfallSprintSwitchedOn", waterfallSprintSwitchedOn);

        adNetwork = prefs.getString("adNetwork", adNetwork);
        // Read from securePrefs to match setNewsAdKey and setWeatherAdKey, which write with secure
        // set to true.
        newsAdKey = securePrefs.getString("newsAdKey", newsAdKey);
        weatherAdKey = securePrefs.getString("weatherAdKey", weatherAdKey);
    }

    /**
     * Migrates values from the SDK preferences. The stored "advertising_id" goes through
     * setAdvertisingId, which also rewrites it under "advertisingID" in the ad prefs; when it is
     * missing, the current advertisingId is kept and written again. A premium user has showAds
     * written false to securePrefs. A non-premium flag leaves the stored show-ads value untouched
     * rather than setting it true.
     */
    @Override
    void applyPreferences(SharedPreferences sdkPreferences, SharedPreferences callHistoryPreferences) {
        setAdvertisingId(sdkPreferences.getString("advertising_id", advertisingId));
        boolean isPremium = sdkPreferences.getBoolean("isCdoUserPremium", false);
        CdoLogger.debug(TAG, "migrate: isCdoUserPremium = " + isPremium);
        if (isPremium) {
            setShowAds(false);
        }
    }


    /**
     * prefs must be assigned before loadSettings, because loadSettings reads from it;
     * super(context) supplies this.context, which opens the store.
     */
    public AdConfig(Context context) {
        super(context);
        prefs = this.context.getSharedPreferences("cdo_pref_ads", Context.MODE_PRIVATE);
        loadSettings();
    }

    public void setNewsAdKey(String newsAdKey) {
        this.newsAdKey = newsAdKey;
        saveToPrefs("newsAdKey", newsAdKey, true, true);
    }

    public void setWeatherAdKey(String weatherAdKey) {
        this.weatherAdKey = weatherAdKey;
        saveToPrefs("weatherAdKey", weatherAdKey, true, true);
    }

    /**
     * Reading securePrefs on each call means a value written by setShowAds or applyPreferences is
     * seen at once. The in-memory field, true unless the ad prefs say otherwise, is used only when
     * the secure key is absent.
     */
    public boolean isShowAds() {
        return securePrefs.getBoolean("showAds", showAds);
    }

    /**
     * Writes only securePrefs; the showAds field, and so toString, keep the value loaded at
     * construction.
     */
    public void setShowAds(boolean showAds) {
        saveToPrefs("showAds", showAds, true, true);
    }

    public void setFbClickZone(int fbClickZone) {
        this.fbClickZone = fbClickZone;
        saveToPrefs("fbClickZone", fbClickZone, true, false);
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
        saveToPrefs("loadType", loadType, true, false);
    }

    /**
     * Returns 1000 until setBlockTime has stored a value under the same secure key.
     */
    public int getBlockTime() {
        return securePrefs.getInt("blockTimeString", 1000);
    }

    public void setBlockTime(int blockTime) {
        saveToPrefs("blockTimeString", blockTime, true, true);
    }

    public void setEnableCache(int enableCache) {
        this.enableCache = enableCache;
        saveToPrefs("enableCache", enableCache, true, false);
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * Stored in the plain ad prefs, not securePrefs, under the key that loadSettings reads back on
     * the next construction.
     */
    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
        saveToPrefs("advertisingID", advertisingId, true, false);
    }

    /**
     * Same pattern as isShowAds: the secure store wins, and the field is only the fallback.
     */
    public boolean isAdvertisingOn() {
        return securePrefs.getBoolean("advertisingON", advertisingOn);
    }

    public void setAdvertisingOn(boolean advertisingOn) {
        saveToPrefs("advertisingON", advertisingOn, true, true);
    }

    public long getLastAdLoadedTimeStamp() {
        return lastAdLoadedTimeStamp;
    }

    public void setLastAdLoadedTimeStamp(long lastAdLoadedTimeStamp) {
        this.lastAdLoadedTimeStamp = lastAdLoadedTimeStamp;
        saveToPrefs("lastAdLoadedTimeStamp", lastAdLoadedTimeStamp, true, false);
    }

    /**
     * Kept only in securePrefs with no backing field; it reads 0 before the first
     * setTotalAdsLoaded.
     */
    public int getTotalAdsLoaded() {
        return securePrefs.getInt("totalAdsLoaded", 0);
    }

    public void setTotalAdsLoaded(int totalAdsLoaded) {
        saveToPrefs("totalAdsLoaded", totalAdsLoaded, true, true);
    }

    public void setAdOverlayConfig(String adOverlayConfig) {
        this.adOverlayConfig = adOverlayConfig;
        saveToPrefs("adOverlayConfig", adOverlayConfig, true, false);
    }

    public enum ClickBehaviour {
        DEFAULT, PERMANENT_FULL_OVERLAY, NO_AD_LOADING
    }

    /**
     * Maps the stored int onto the enum. The default label shares case 0, so an unknown value such
     * as 7, or a negative one, gives DEFAULT, while 2 gives NO_AD_LOADING.
     */
    public ClickBehaviour getAdClickBehaviour() {
        switch (adClickBehaviour) {
            default:
            case 0:
                return ClickBehaviour.DEFAULT;
            case 1:
                return ClickBehaviour.PERMANENT_FULL_OVERLAY;
            case 2:
                return ClickBehaviour.NO_AD_LOADING;
        }
    }

    /**
     * Stores the raw int unchecked; out-of-range values persist and are only mapped to DEFAULT
     * when read.
     */
    public void setAdClickBehaviour(int adClickBehaviour) {
        this.adClickBehaviour = adClickBehaviour;
        saveToPrefs("adClickBehaviour", adClickBehaviour, true, false);
    }

    public void setMaxAdClicksPerDay(int maxAdClicksPerDay) {
        this.maxAdClicksPerDay = maxAdClicksPerDay;
        saveToPrefs("maxAdClicksPerDay", maxAdClicksPerDay, true, false);
    }

    /**
     * externalAdUnitId is never assigned in this class, so the fallback when securePrefs has no
     * entry is null.
     */
    public String getExternalAdUnitId() {
        return securePrefs.getString("externalAdUnitId", externalAdUnitId);
    }

    public void setExternalAdUnitId(String externalAdUnitId) {
        saveToPrefs("externalAdUnitId", externalAdUnitId, true, true);
    }

    public void setInterstitialMinimumDelay(long interstitialMinimumDelay) {
        this.interstitialMinimumDelay = interstitialMinimumDelay;
    }

    public boolean isInterstitialInApp() {
        return interstitialInApp;
    }

    public void setInterstitialInApp(boolean interstitialInApp) {
        this.interstitialInApp = interstitialInApp;
        saveToPrefs("interstitialInApp", interstitialInApp, true, false);
    }

    public void setFanNumber(int fanNumber) {
        this.fanNumber = fanNumber;
        saveToPrefs("fanNumber", fanNumber, true, false);
    }

    public int getInterstitialMaxTries() {
        return interstitialMaxTries;
    }

    public boolean isAdTimestampUpdate() {
        return adTimestampUpdate;
    }

    public void setAdTimestampUpdate(boolean isAdTimestampUpdate) {
        this.adTimestampUpdate = isAdTimestampUpdate;
    }

    /**
     * The three accidental-click times default to 2000, 2000 and 1000 for the plain, One and Two
     * variants, and each persists under its own key.
     */
    public void setTimeForAccidentalAdClick(int timeForAccidentalAdClick) {
        this.timeForAccidentalAdClick = timeForAccidentalAdClick;
        saveToPrefs("timeForAccidentalAdClick", timeForAccidentalAdClick, true, false);
    }

    public void setTimeForAccidentalAdClickTwo(int timeForAccidentalAdClickTwo) {
        this.timeForAccidentalAdClickTwo = timeForAccidentalAdClickTwo;
        saveToPrefs("timeForAccidentalAdClickTwo", timeForAccidentalAdClickTwo, true, false);
    }

    public void setTimeForAccidentalAdClickOne(int timeForAccidentalAdClickOne) {
        this.timeForAccidentalAdClickOne = timeForAccidentalAdClickOne;
        saveToPrefs("timeForAccidentalAdClickOne", timeForAccidentalAdClickOne, true, false);
    }

    public int getTimeForAccidentalAdClick() {
        return timeForAccidentalAdClick;
    }

    public int getTimeForAccidentalAdClickOne() {
        return timeForAccidentalAdClickOne;
    }

    public int getTimeForAccidentalAdClickTwo() {
        return timeForAccidentalAdClickTwo;
    }

    public void setWaterfallSprintTimeoutFacebook(int waterfallSprintTimeoutFacebook) {
        this.waterfallSprintTimeoutFacebook = waterfallSprintTimeoutFacebook;
        saveToPrefs("waterfallSprintTimeoutFacebook", waterfallSprintTimeoutFacebook, true, false);
    }

    public void setWaterfallSprintTimeoutDfp(int waterfallSprintTimeoutDfp) {
        this.waterfallSprintTimeoutDfp = waterfallSprintTimeoutDfp;
        saveToPrefs("waterfallSprintTimeoutDfp", waterfallSprintTimeoutDfp, true, false);
    }

    /**
     * Unlike the other setters, the two waterfall sprint setters pass false for async to
     * saveToPrefs.
     */
    public void setWaterfallSprintEnabled(boolean waterfallSprintEnabled) {
        this.waterfallSprintEnabled = waterfallSprintEnabled;
        saveToPrefs("waterfallSprintEnabled", waterfallSprintEnabled, false, false);
    }

    public void setWaterfallSprintSwitchedOn(boolean waterfallSprintSwitchedOn) {
        this.waterfallSprintSwitchedOn = waterfallSprintSwitchedOn;
        saveToPrefs("waterfallSprintSwitchedOn", waterfallSprintSwitchedOn, false, false);
    }

    /**
     * Prints the in-memory fields one per line, not the values that exist only in securePrefs. So
     * advertisingON and showAds show the fields, which can differ from what isAdvertisingOn and
     * isShowAds return.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("enableCache = " + enableCache).append("\n");
        sb.append("advertisingON = " + advertisingOn).append("\n");
        sb.append("loadType = " + loadType).append("\n");
        sb.append("noNetwork = " + noNetwork).append("\n");
        sb.append("showAds = " + showAds).append("\n");
        sb.append("fbClickZone = " + fbClickZone).append("\n");
        sb.append("adOverlayConfig = " + adOverlayConfig).append("\n");
        sb.append("adClickBehaviour =" + adClickBehaviour).append("\n");
        sb.append("maxAdClicksPerDay =" + maxAdClicksPerDay).append("\n");
        sb.append("waterfallLastStartInMillis = " + waterfallLastStartInMillis).append("\n");
        sb.append("lastAdLoadedTimeStamp = " + lastAdLoadedTimeStamp).append("\n");
        sb.append("advertisingID = " + advertisingId).append("\n");
        sb.append("interstitialMinimumDelay = " + interstitialMinimumDelay).append("\n");
        sb.append("interstitialLoadSuccess = " + interstitialLoadSuccess).append("\n");
        sb.append("interstitialInApp = " + interstitialInApp).append("\n");
        sb.append("fanNumber = " + fanNumber).append("\n");
        sb.append("interstitialMaxTries = " + interstitialMaxTries).append("\n");
        sb.append("isAdTimestampUpdate = " + adTimestampUpdate).append("\n");
        sb.append("timeForAccidentalAdClick = " + timeForAccidentalAdClick).append("\n");
        sb.append("timeForAccidentalAdClickTwo = " + timeForAccidentalAdClickTwo).append("\n");
        sb.append("timeForAccidentalAdClickOne = " + timeForAccidentalAdClickOne).append("\n");
        sb.append("waterfallSprintSwitchedOn = " + waterfallSprintSwitchedOn).append("\n");
        sb.append("waterfallSprintEnabled = " + waterfallSprintEnabled).append("\n");
        sb.append("waterfallSprintTimeoutDfp = " + waterfallSprintTimeoutDfp).append("\n");
        sb.append("waterfallSprintTimeoutFacebook = " + waterfallSprintTimeoutFacebook).append("\n");
        sb.append("adNetwork = " + adNetwork).append("\n");
        sb.append("newsAdKey = " + newsAdKey).append("\n");
        sb.append("weatherAdKey = " + weatherAdKey).append("\n");
        return sb.toString();
    }

    public int getFanNumber() {
        return fanNumber;
    }

    public long getInterstitialMinimumDelay() {
        return interstitialMinimumDelay;
    }

    public int getEnableCache() {
        return enableCache;
    }

    public int getMaxAdClicksPerDay() {
        return maxAdClicksPerDay;
    }

    /**
     * Reflects securePrefs as loaded at construction plus any later setNewsAdKey call on this
     * instance.
     */
    public String getNewsAdKey() {
        return newsAdKey;
    }

    public String getWeatherAdKey() {
        return weatherAdKey;
    }

    public boolean isWaterfallSprintSwitchedOn() {
        return waterfallSprintSwitchedOn;
    }

    /**
     * Defaults to 3500, against 2500 for the Facebook timeout, unless a stored value or a setter
     * call replaces it.
     */
    public int getWaterfallSprintTimeoutDfp() {
        return waterfallSprintTimeoutDfp;
    }

    public int getWaterfallSprintTimeoutFacebook() {
        return waterfallSprintTimeoutFacebook;
    }

    public int getFbClickZone() {
        return fbClickZone;
    }
}
