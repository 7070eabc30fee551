/*
 * Keeps feature switches, pager layouts, WIC state and cached weather, news, facts and quotes in a
 * private SharedPreferences file named "cdo_config_features". The constructor opens that file and
 * loadConfig copies each stored value into a field, falling back to a default for any key that is
 * missing. Each setter updates its field and then writes the same value back under its key through
 * saveValue. Quotes are the exception: they are parsed on a background thread, so getQuotes can
 * return null until that thread finishes or setQuotes is called. applyFeatures turns a compact
 * "key=1;key=0" string into calls to the display-flag setters.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.util.DeviceUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class FeatureConfig extends BaseConfig {

    /**
     * Null until the background parse in loadConfig or a call to setQuotes assigns it. It is
     * volatile so that readers on other threads see whichever array was assigned last.
     */
    private volatile JSONArray quotes;
    private String location;
    private String cacheAddress = "";
    private String cacheCountry = "";
    private String factsCache;
    private int ringerVolume = 0;
    private String historyFactCountries;
    private String aftercallPagerItems;
    private String wicPagerItems;
    private String defaultTab;

    /**
     * These three display flags are package-private and have no getters here. loadConfig
     * overwrites their initial values with the stored ones.
     */
    boolean showHeaderView = true;
    boolean showActionBar = false;
    boolean showNoResult = false;

    private String weatherUnit;
    private String weatherCache;
    private long weatherCacheLast;
    private long weatherCacheTime;

    private long newsTimestamp = 0;

    private int newsPointer = 0;

    private String newsSettings = "";
    private int cachedNewsLimit = 0;
    private boolean wicEnabled = true;

    public FeatureConfig(Context context) {
        super(context);
        // prefs must be assigned before loadConfig runs, because every read in loadConfig goes
        // through it.
        prefs = context.getSharedPreferences("cdo_config_features", Context.MODE_PRIVATE);
        loadConfig();
    }

    private void setShowHeaderView(boolean showHeaderView) {
        this.showHeaderView = showHeaderView;
        saveValue("showHeaderView", showHeaderView, true, false);
    }

    private void setShowActionBar(boolean showActionBar) {
        this.showActionBar = showActionBar;
        saveValue("showActionBar", showActionBar, true, false);
    }

    /**
     * Routes the write to securePrefs when isSecured is true and to prefs otherwise, then hands
     * off to the static BaseConfig.saveValue. Every call in this class passes false for isSecured,
     * so all feature values go to prefs.
     */
    void saveValue(String key, Object value, boolean isAsync, boolean isSecured) {
        SharedPreferences usePrefs;
        if (isSecured) {
            usePrefs = securePrefs;
        } else {
            usePrefs = prefs;
        }
        BaseConfig.saveValue(key, value, isAsync, usePrefs);
    }

    void loadConfig() {
        weatherUnit = prefs.getString("weatherUnit", "C");
        weatherCache = prefs.getString("weatherCache", "");
        weatherCacheLast = prefs.getLong("weatherCacheLast", 0);
        weatherCacheTime = prefs.getLong("weatherCacheTime", 0);
        newsTimestamp = prefs.getLong("newsTimestamp", 0);
        newsPointer = prefs.getInt("newsPointer", 0);
        newsSettings = prefs.getString("newsSettings", "");
        cachedNewsLimit = prefs.getInt("cachedNewsLimit", 0);
        // The fallback is the field's own initial value of 0, so a missing key leaves ringerVolume
        // at 0.
        ringerVolume = prefs.getInt("ringerVolume", ringerVolume);
        location = prefs.getString("weatherLocation", "");
        cacheAddress = prefs.getString("weatherCacheAddress", "");
        cacheCountry = prefs.getString("weatherCacheCountry", "");
        factsCache = prefs.getString("factsCache", "");
        // The stored key is "countryListforHistoryFact", not the field name, and
        // setHistoryFactCountries writes to the same key.
        historyFactCountries = prefs.getString("countryListforHistoryFact", "");
        showHeaderView = prefs.getBoolean("showHeaderView", true);
        showActionBar = prefs.getBoolean("showActionBar", false);
        showNoResult = prefs.getBoolean("showNoResult", false);
        // Both pager defaults are comma-separated item lists in display order, and they apply
        // until a setter stores a replacement list.
        aftercallPagerItems = prefs.getString("aftercallPagerItems", "native,cards,sms,native,reminder,more");
        wicPagerItems = prefs.getString("wicPagerItems", "calendarlauncher,sms,native,reminder,mutemic,muteringtone");
        defaultTab = prefs.getString("defaultTab", "");
        // The stored key is "isWicEnabledForTarget34", and setWicEnabled writes to that same key.
        wicEnabled = prefs.getBoolean("isWicEnabledForTarget34", true);

        // Parse the cached quotes off the calling thread
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // A missing key parses as the empty array "[]". Stored text that is not valid
                    // JSON throws JSONException, which is printed and leaves quotes unchanged,
                    // possibly still null.
                    JSONArray parsed = new JSONArray(prefs.getString("quotesCache", "[]"));
                    // This check and the assignment in setQuotes hold the same lock. If setQuotes
                    // has already stored an array, the older cached copy parsed here is discarded
                    // rather than written over the newer one.
                    synchronized (FeatureConfig.this) {
                        if (quotes == null) {
                            quotes = parsed;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * This config has nothing to migrate from the older preference files, so the body is empty.
     */
    @Override
    void applyPreferences(SharedPreferences cdo7Prefs, SharedPreferences cdo7ConfigPrefs) {

    }

    public void setWeatherUnit(String weatherUnit) {
        this.weatherUnit = weatherUnit;
        saveValue("weatherUnit", weatherUnit, true, false);
    }


    public void setWeatherCacheTime(long weatherCacheTime) {
        this.weatherCacheTime = weatherCacheTime;
        saveValue("weatherCacheTime", weatherCacheTime, true, false);
    }

    public void setNewsSettings(String newsSettings) {
        this.newsSettings = newsSettings;
        saveValue("newsSettings", newsSettings, true, false);
    }

    public void setNewsTimestamp(long newsTimestamp) {
        this.newsTimestamp = newsTimestamp;
        saveValue("newsTimestamp", newsTimestamp, true, false);
    }

    public long getNewsTimestamp() {
        return newsTimestamp;
    }

    public void setCachedNewsLimit(int litmit) {
        cachedNewsLimit = litmit;
        saveValue("cachedNewsLimit", litmit, true, false);
    }

    public void setNewsPointer(int newsPointer) {
        this.newsPointer = newsPointer;
        saveValue("newsPointer", newsPointer, true, false);
    }

    public int getNewsPointer() {
        return newsPointer;
    }

    public JSONArray getQuotes() {
        return quotes;
    }

    /**
     * quotes must be non-null, because its toString() form is what gets persisted under
     * "quotesCache". The field is assigned under the object lock so that the parse thread's null
     * check sees the new array.
     */
    public void setQuotes(JSONArray quotes) {
        synchronized (this) {
            this.quotes = quotes;
        }
        saveValue("quotesCache", quotes.toString(), true, false);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
        saveValue("weatherLocation", location, true, false);
    }

    public String getCacheAddress() {
        return cacheAddress;
    }

    public void setCacheAddress(String cacheAddress) {
        this.cacheAddress = cacheAddress;
        saveValue("weatherCacheAddress", cacheAddress, true, false);
    }

    public String getCacheCountry() {
        return cacheCountry;
    }

    public void setCacheCountry(String cacheCountry) {
        this.cacheCountry = cacheCountry;
        saveValue("weatherCacheCountry", cacheCountry, true, false);
    }

    public int getRingerVolume() {
        return ringerVolume;
    }

    public void setRingerVolume(int ringerVolume) {
        this.ringerVolume = ringerVolume;
        saveValue("ringerVolume", ringerVolume, true, false);
    }

    public void setHistoryFactCountries(String historyFactCountries) {
        this.historyFactCountries = historyFactCountries;
        saveValue("countryListforHistoryFact", historyFactCountries, true, false);
    }

    // Parses "key=1;key=0" pairs and applies the known feature flags
    public void applyFeatures(String features) {
        if (features == null || features.isEmpty()) return;

        for (String p : features.split(";")) {
            String[] s = p.split("=");
            if (s.length != 2) continue;
            String key = s[0];
            boolean value = s[1].equals("1");

            switch (key) {
                case "shownoresult":
                    setShowNoResult(value);
                    break;
                case "showheaderview":
                    setShowHeaderView(value);
                    break;
                case "showactionbar":
                    setShowActionBar(value);
                    break;
            }
        }
    }

    public void setShowNoResult(boolean showNoResult) {
        this.showNoResult = showNoResult;
        saveValue("showNoResult", showNoResult, true, false);
    }

    public void setAftercallPagerItems(String aftercallPagerItems) {
        this.aftercallPagerItems = aftercallPagerItems;
        saveValue("aftercallPagerItems", aftercallPagerItems, true, false);
    }

    public String getAftercallPagerItems() {
        return aftercallPagerItems;
    }

    public void setWicPagerItems(String wicPagerItems) {
        this.wicPagerItems = wicPagerItems;
        saveValue("wicPagerItems", wicPagerItems, true, false);
    }

    public String getWicPagerItems() {
        return wicPagerItems;
    }

    /**
     * Returns true on any device that DeviceUtil reports as a Chinese OEM, whatever value is
     * stored. On other devices it returns the stored flag, which defaults to true.
     */
    public boolean isWicEnabled()
    {
        boolean isChineseDevice = DeviceUtil.INSTANCE.isChineseOEMDevice();
        if (isChineseDevice) {
            return true;
        } else {
            return wicEnabled;
        }
    }

    public void setWicEnabled(boolean isWicEnabled) {
        this.wicEnabled = isWicEnabled;
        saveValue("isWicEnabledForTarget34", isWicEnabled, true, false);
    }

    @Override
    public String toString() {

        final StringBuilder builder = new StringBuilder();
        prefs.getAll().forEach((key, value) ->
                {
                    if(key.equals("isWicEnabledForTarget34"))
                    {
                        builder.append(key).append(" from server: ").append(value).append(", isChineseDevice = ").append(DeviceUtil.INSTANCE.isChineseOEMDevice()).append(", isWicEnabled = ").append(isWicEnabled()).append("\n");
                    }
                    else
                        builder.append(key).append(": ").append(value).append("\n");
                }
        );

        return builder.toString();
    }

    public String getHistoryFactCountries() {
        return historyFactCountries;
    }

    public long getWeatherCacheTime() {
        return weatherCacheTime;
    }

    public int getCachedNewsLimit() {
        return cachedNewsLimit;
    }

    public String getWeatherUnit() {
        return weatherUnit;
    }

    public String getNewsSettings() {
        return newsSettings;
    }
}
