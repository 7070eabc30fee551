/*
 * Each getter reads one key from the cdo_config_aftercall file with a fixed default. Each setter
 * writes its key through saveValue, which passes async true and the non-secure file to
 * BaseConfig.saveValue. The follow-up lists, card lists and no-show list are kept as JSON text and
 * parsed again on every read, so changes to a returned object are stored only when it is passed
 * back to a setter. The notification entries are one growing string that addExistingNotification
 * appends to.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CardList;
import unnamed.NoShowList;
import unnamed.ScreenGroup;

/**
 * The after-call screen's settings: the values the server sends for it (ads, layout, weather,
 * news, branding), the follow-up and card lists it replied with, and the screen's own counters and
 * state. Every value lives in the "cdo_config_aftercall" preferences and is read from there on
 * each call, so all holders of this config see the same value.
 */
public class AftercallConfig extends BaseConfig {

    public static final String TAG = "AftercallConfig";

    public AftercallConfig(Context context) {
        super(context);
        // Set after BaseConfig's constructor has run; every getter here and the non-secure save
        // path use this file.
        prefs = context.getSharedPreferences("cdo_config_aftercall", Context.MODE_PRIVATE);
    }

    /**
     * Package-private, and the only path by which this class writes, so every setter shares the
     * async and secure choice it is given.
     */
    void saveValue(String key, Object value, boolean async, boolean secure) {
        // secure picks BaseConfig's securePrefs; every setter in this class passes false, so
        // writes land in the file the getters read.
        SharedPreferences p = secure ? securePrefs : prefs;
        BaseConfig.saveValue(key, value, async, p);
    }

    public boolean getShouldExitAfterInterstitial() {
        // Booleans default to false when the key was never stored, except adsSdkLoadSequential and
        // cardActionsEnabled, which default to true.
        return prefs.getBoolean("shouldExitAfterInterstitial", false);
    }

    public void setShouldExitAfterInterstitial(boolean shouldExitAfterInterstitial) {
        saveValue("shouldExitAfterInterstitial", shouldExitAfterInterstitial, true, false);
    }

    public int getFrequencyRange() {
        // Ints default to 0 when unset, apart from the ones noted below, so a stored 0 cannot be
        // told from none.
        return prefs.getInt("frequencyRange", 0);
    }

    public void setFrequencyRange(int frequencyRange) {
        saveValue("frequencyRange", frequencyRange, true, false);
    }

    public String getNativeAction() {
        // Strings default to the empty string, except pendingSearch, whose default is null.
        return prefs.getString("nativeAction", "");
    }

    public void setNativeAction(String nativeAction) {
        saveValue("nativeAction", nativeAction, true, false);
    }

    public String getCarouselItems() {
        return prefs.getString("carouselItems", "");
    }

    public void setCarouselItems(String carouselItems) {
        saveValue("carouselItems", carouselItems, true, false);
    }

    public int getAftercallDelayThreshold() {
        return prefs.getInt("aftercallDelayThreshold", 0);
    }

    public void setAftercallDelayThreshold(int aftercallDelayThreshold) {
        saveValue("aftercallDelayThreshold", aftercallDelayThreshold, true, false);
    }

    public String getFeatureTimes() {
        return prefs.getString("featureTimes", "");
    }

    public void setFeatureTimes(String featureTimes) {
        saveValue("featureTimes", featureTimes, true, false);
    }

    public long getLastFeatureShownTime() {
        return prefs.getLong("lastFeatureShownTime", 0L);
    }

    public void setLastFeatureShownTime(long lastFeatureShownTime) {
        saveValue("lastFeatureShownTime", lastFeatureShownTime, true, false);
    }

    public String getGameZopUrl() {
        return prefs.getString("gameZopUrl", "");
    }

    public void setGameZopUrl(String gameZopUrl) {
        saveValue("gameZopUrl", gameZopUrl, true, false);
    }

    public boolean getShouldShowSystemNavUI() {
        return prefs.getBoolean("shouldShowSystemNavUI", false);
    }

    public void setShouldShowSystemNavUI(boolean shouldShowSystemNavUI) {
        saveValue("shouldShowSystemNavUI", shouldShowSystemNavUI, true, false);
    }

    public boolean getSwipingEnabled() {
        return prefs.getBoolean("swipingEnabled", false);
    }

    public void setSwipingEnabled(boolean swipingEnabled) {
        saveValue("swipingEnabled", swipingEnabled, true, false);
    }

    public String getWeatherApiKey() {
        return prefs.getString("weatherApiKey", "");
    }

    public void setWeatherApiKey(String weatherApiKey) {
        saveValue("weatherApiKey", weatherApiKey, true, false);
    }

    public int getWeatherFetchInterval() {
        return prefs.getInt("weatherFetchInterval", 0);
    }

    public void setWeatherFetchInterval(int weatherFetchInterval) {
        saveValue("weatherFetchInterval", weatherFetchInterval, true, false);
    }

    public String getCachedWeather() {
        return prefs.getString("cachedWeather", "");
    }

    public void setCachedWeather(String cachedWeather) {
        saveValue("cachedWeather", cachedWeather, true, false);
    }

    public long getWeatherSavedAt() {
        return prefs.getLong("weatherSavedAt", 0L);
    }

    public void setWeatherSavedAt(long weatherSavedAt) {
        saveValue("weatherSavedAt", weatherSavedAt, true, false);
    }

    public boolean getShouldShowFullArticle() {
        return prefs.getBoolean("shouldShowFullArticle", false);
    }

    public void setShouldShowFullArticle(boolean shouldShowFullArticle) {
        saveValue("shouldShowFullArticle", shouldShowFullArticle, true, false);
    }

    public boolean isAdsSdkLoadSequential() {
        // Defaults to true, so loading counts as sequential until it is set to false.
        return prefs.getBoolean("adsSdkLoadSequential", true);
    }

    public void setAdsSdkLoadSequential(boolean adsSdkLoadSequential) {
        saveValue("adsSdkLoadSequential", adsSdkLoadSequential, true, false);
    }

    public boolean isAdsSdkReloadEnabled() {
        return prefs.getBoolean("adsSdkReloadEnabled", false);
    }

    public void setAdsSdkReloadEnabled(boolean adsSdkReloadEnabled) {
        saveValue("adsSdkReloadEnabled", adsSdkReloadEnabled, true, false);
    }

    public int getPreloadAmount() {
        // Ad tuning defaults when unset: preload 1, fail threshold 2, back-fill delay 1000 and
        // initial back-fill delay 3000.
        return prefs.getInt("preloadAmount", 1);
    }

    public void setPreloadAmount(int preloadAmount) {
        saveValue("preloadAmount", preloadAmount, true, false);
    }

    public int getFailThreshold() {
        return prefs.getInt("failThreshold", 2);
    }

    public void setFailThreshold(int failThreshold) {
        saveValue("failThreshold", failThreshold, true, false);
    }

    public int getBackFillDelay() {
        return prefs.getInt("backFillDelay", 1000);
    }

    public void setBackFillDelay(int backFillDelay) {
        saveValue("backFillDelay", backFillDelay, true, false);
    }

    public int getInitialBackFillDelay() {
        return prefs.getInt("initialBackFillDelay", 3000);
    }

    public void setInitialBackFillDelay(int initialBackFillDelay) {
        saveValue("initialBackFillDelay", initialBackFillDelay, true, false);
    }

    public int getAdaptiveAdHeightPercentage() {
        return prefs.getInt("adaptiveAdHeightPercentage", 0);
    }

    public void setAdaptiveAdHeightPercentage(int adaptiveAdHeightPercentage) {
        saveValue("adaptiveAdHeightPercentage", adaptiveAdHeightPercentage, true, false);
    }

    public boolean getInListAds() {
        return prefs.getBoolean("inListAds", false);
    }

    public void setInListAds(boolean inListAds) {
        saveValue("inListAds", inListAds, true, false);
    }

    public int getAmountOfArticles() {
        return prefs.getInt("amountOfArticles", 0);
    }

    public void setAmountOfArticles(int amountOfArticles) {
        saveValue("amountOfArticles", amountOfArticles, true, false);
    }

    public boolean isBrandingEnabled() {
        return prefs.getBoolean("brandingEnabled", false);
    }

    public void setBrandingEnabled(boolean brandingEnabled) {
        saveValue("brandingEnabled", brandingEnabled, true, false);
    }

    public String getNotificationsSetup() {
        return prefs.getString("notificationsSetup", "");
    }

    public void setNotificationsSetup(String notificationsSetup) {
        saveValue("notificationsSetup", notificationsSetup, true, false);
    }

    public boolean getNewLayout() {
        return prefs.getBoolean("newLayout", false);
    }

    public void setNewLayout(boolean newLayout) {
        saveValue("newLayout", newLayout, true, false);
    }

    public int getLogoResId() {
        // Both logo values default to -1, so a stored -1 reads the same as one never stored.
        return prefs.getInt("logoResId", -1);
    }

    public void setLogoResId(int logoResId) {
        saveValue("logoResId", logoResId, true, false);
    }

    public int getLogoSize() {
        return prefs.getInt("logoSize", -1);
    }

    public void setLogoSize(int logoSize) {
        saveValue("logoSize", logoSize, true, false);
    }

    public int getAftercallCount() {
        return prefs.getInt("aftercallCount", 0);
    }

    /**
     * Only a plain write; counting up is the caller's read-then-set, as recordFirstAdFill does for
     * aftercallsWithAd.
     */
    public void setAftercallCount(int aftercallCount) {
        saveValue("aftercallCount", aftercallCount, true, false);
    }

    public int getAftercallsWithAd() {
        return prefs.getInt("aftercallsWithAd", 0);
    }

    public void setAftercallsWithAd(int aftercallsWithAd) {
        saveValue("aftercallsWithAd", aftercallsWithAd, true, false);
    }

    public int getAlternativeState() {
        return prefs.getInt("alternativeState", 0);
    }

    public void setAlternativeState(int alternativeState) {
        saveValue("alternativeState", alternativeState, true, false);
    }

    public int getEulaState() {
        return prefs.getInt("eulaState", 0);
    }

    public void setEulaState(int eulaState) {
        saveValue("eulaState", eulaState, true, false);
    }

    public String getCallInfoCache() {
        return prefs.getString("callInfoCache", "");
    }

    public void setCallInfoCache(String callInfoCache) {
        saveValue("callInfoCache", callInfoCache, true, false);
    }

    public int getCallInfoType() {
        return prefs.getInt("callInfoType", 0);
    }

    public void setCallInfoType(int callInfoType) {
        saveValue("callInfoType", callInfoType, true, false);
    }

    public int getCardSortOrder() {
        return prefs.getInt("cardSortOrder", 0);
    }

    public void setCardSortOrder(int cardSortOrder) {
        saveValue("cardSortOrder", cardSortOrder, true, false);
    }

    public int getFavouriteCount() {
        return prefs.getInt("favouriteCount", 0);
    }

    public void setFavouriteCount(int favouriteCount) {
        saveValue("favouriteCount", favouriteCount, true, false);
    }

    public long getFavouriteTimestamp() {
        return prefs.getLong("favouriteTimestamp", 0L);
    }

    public void setFavouriteTimestamp(long favouriteTimestamp) {
        saveValue("favouriteTimestamp", favouriteTimestamp, true, false);
    }

    public boolean isFavoriteTimeout() {
        return prefs.getBoolean("favoriteTimeout", false);
    }

    public void setFavoriteTimeout(boolean favoriteTimeout) {
        saveValue("favoriteTimeout", favoriteTimeout, true, false);
    }

    public int getLastCardType() {
        return prefs.getInt("lastCardType", 0);
    }

    public void setLastCardType(int lastCardType) {
        saveValue("lastCardType", lastCardType, true, false);
    }

    public String getPendingSearch() {
        // Unlike the other strings, this is null when nothing is stored, so callers must handle
        // null as well as empty.
        return prefs.getString("pendingSearch", null);
    }

    public void setPendingSearch(String pendingSearch) {
        // Passing null hands saveValue a null value; what that stores is decided by BaseConfig.
        saveValue("pendingSearch", pendingSearch, true, false);
    }

    public int getRandomBucketLimit() {
        return prefs.getInt("randomBucketLimit", 0);
    }

    public void setRandomBucketLimit(int randomBucketLimit) {
        saveValue("randomBucketLimit", randomBucketLimit, true, false);
    }

    public boolean isAdFree() {
        return prefs.getBoolean("adFree", false);
    }

    public void setAdFree(boolean adFree) {
        saveValue("adFree", adFree, true, false);
    }

    public boolean isBlocked() {
        return prefs.getBoolean("blocked", false);
    }

    public void setBlocked(boolean blocked) {
        saveValue("blocked", blocked, true, false);
    }

    public boolean isCardActionsEnabled() {
        // Defaults to true, so card actions stay on until set to false.
        return prefs.getBoolean("cardActionsEnabled", true);
    }

    public void setCardActionsEnabled(boolean cardActionsEnabled) {
        saveValue("cardActionsEnabled", cardActionsEnabled, true, false);
    }

    public boolean isHomeKeyLockEnabled() {
        return prefs.getBoolean("homeKeyLockEnabled", false);
    }

    public void setHomeKeyLockEnabled(boolean homeKeyLockEnabled) {
        saveValue("homeKeyLockEnabled", homeKeyLockEnabled, true, false);
    }

    public boolean isAftercallPending() {
        return prefs.getBoolean("aftercallPending", false);
    }

    public void setAftercallPending(boolean aftercallPending) {
        saveValue("aftercallPending", aftercallPending, true, false);
    }

    /**
     * Counts the after-call screens that showed an ad; the caller records one per screen.
     */
    public void recordFirstAdFill() {
        // Reads the current count and writes it plus one, so 4 becomes 5; the write goes through
        // saveValue with async true like every setter.
        setAftercallsWithAd(getAftercallsWithAd() + 1);
    }

    /**
     * Numbers no call screen is shown for; null when none are stored.
     */
    public NoShowList getNoShowList() {
        String json = prefs.getString("noShowList", "");
        // No stored text gives null, and so does text that is not valid JSON, so callers cannot
        // tell the two apart.
        if (json.isEmpty())
            return null;
        try {
            return NoShowList.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The follow-up lists from the server's last reply; an empty group before the first one.
     */
    public ScreenGroup getFollowUpLists() {
        String json = prefs.getString("followUpLists", "");
        // Missing or unparsable text falls back to a new ScreenGroup, unlike the no-show and card
        // lists, which give null.
        if (!json.isEmpty()) {
            try {
                // A JSONException from either the JSONObject constructor or ScreenGroup.fromJson
                // is swallowed, with nothing logged.
                return ScreenGroup.fromJson(new JSONObject(json));
            } catch (JSONException ignored) {
            }
        }
        return new ScreenGroup();
    }

    public void setFollowUpLists(ScreenGroup followUpLists) {
        // Serialised with ScreenGroup.toJson; a null group is handed to saveValue as null rather
        // than as empty text.
        saveValue("followUpLists", followUpLists == null ? null : ScreenGroup.toJson(followUpLists).toString(), true, false);
    }

    /**
     * The card lists from the server's last reply; null before the first one.
     */
    public CardList getCardLists() {
        String json = prefs.getString("cardLists", "");
        // Same fallback as the no-show list: empty or unparsable text yields null.
        if (json.isEmpty())
            return null;
        try {
            return CardList.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public void setCardLists(CardList cardLists) {
        // Stores CardList.toJson text, which getCardLists parses with CardList.fromJson.
        saveValue("cardLists", cardLists == null ? null : CardList.toJson(cardLists).toString(), true, false);
    }

    /**
     * The after-call notifications now posted, as "number,id,type;" entries.
     */
    public String getExistingNotifications() {
        // Empty when nothing is posted; every entry, the last included, ends with a semicolon, and
        // its three parts are separated by commas.
        return prefs.getString("existingNotifications", "");
    }

    public void setExistingNotifications(String existingNotifications) {
        // Replaces the whole list; setting the empty string forgets every entry.
        saveValue("existingNotifications", existingNotifications, true, false);
    }

    public void addExistingNotification(String phoneNumber, int notificationId, int type) {
        // Appends without checking for duplicates: on "123,7,2;" a call with 456, 8 and 1 gives
        // "123,7,2;456,8,1;", and repeating the call adds the same entry again.
        setExistingNotifications(getExistingNotifications() + phoneNumber + "," + notificationId + "," + type + ";");
    }

    /**
     * The times after-call notifications were posted in the current period, as the caller
     * formats them.
     */
    public String getNotificationSlots() {
        return prefs.getString("notificationSlots", "");
    }

    public void setNotificationSlots(String notificationSlots) {
        // The whole string is replaced; nothing here parses it.
        saveValue("notificationSlots", notificationSlots, true, false);
    }
}
