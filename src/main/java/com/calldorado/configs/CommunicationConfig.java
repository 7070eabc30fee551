/*
 * Holds the SDK's networking, search, stats and feature settings as cached fields that mirror two
 * SharedPreferences stores: the plain prefs file opened in the constructor, and the securePrefs
 * inherited from BaseConfig. The constructor opens prefs and then calls loadSettings, which copies
 * each stored value into its field and keeps the field's initial value when a key is absent. Most
 * setters change the field and then write through putPreference, while several getters read
 * securePrefs on every call, so their fields serve only as defaults. Server address, search and
 * billing group are stored as JSON strings and parsed lazily, each under its own lock, and
 * applyPreferences carries values over from legacy stores.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import com.calldorado.CalldoradoApplication;
import com.calldorado.ThemeUtils;
import com.calldorado.data.ServerAddress;
import com.calldorado.search.Search;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CdoLogger;
import unnamed.SkuGroup;

/**
 * Config holding settings for network communication, stored in shared preferences.
 */
public class CommunicationConfig extends BaseConfig {

    /**
     * Tag passed to every CdoLogger call in this class.
     */
    public static final String LOG_TAG = "CommunicationConfig";


    /**
     * The one key shared by loadSettings and setCallTime, so reads and writes of the call time
     * cannot drift apart.
     */
    private final String callTimeKey = "calltime";
    private boolean wsf;

    private long lastTimestamp, latestMauReportedTimestamp, latestDauReportedTimestamp,lastCheckTimestamp, reportTimestamp;
    /**
     * The retry count defaults to 5 until loadSettings finds a stored "communicationRetryCount";
     * searchCount and dummyReturnCode are loaded from prefs as well.
     */
    private int dummyReturnCode, searchCount, communicationRetryCount = 5;

    private boolean manualSearch;
    /**
     * Kept in memory only, because setLastLogDispatch never persists it, so every new instance
     * starts again at 0.
     */
    private long lastLogDispatch = 0;
    /**
     * Default used by loadSettings when no "dispatchEventsInterval" value is stored.
     */
    private long dispatchEventsInterval = 4L;

    /**
     * Zero here means no previous version has been recorded, and loadSettings then calls
     * savePreviousVersion to fill this field and the four digit fields below.
     */
    private int previousVersion = 0;
    private int previousMajorVersionDigit = 0;
    private int previousMinorVersionDigit = 0;
    private int previousRevisionVersionDigit = 0;
    private int previousBuildNumberDigit = 0;

    private String logLevel = "";
    private boolean logAsync = true, commAsync = true;

    /**
     * Counter behind nextRequestSequence, persisted under "rseq" so numbering carries on across
     * restarts.
     */
    private int requestSequence = 0;

    /**
     * Default only: getKillStaging reads secure prefs each call, and setKillStaging never updates
     * this field.
     */
    private boolean killStaging = false;

    /* Failed communication mechanisms */
    private int pendingCommFailedCount = 0;

    /* Cstid section */
    private int cstId = 0, sclId = 0;

    /* Sstid section */
    private int sstId = 0;

    /* Google Play Referral section */
    private String googlePlayReferral;
    /**
     * Loaded from prefs with false as its default, so a fresh install treats the referral as not
     * yet sent.
     */
    private boolean googlePlayReferralSent;
    /**
     * The timestamp is restored from prefs; the delay is loaded with 0 as its default whatever
     * this initializer holds.
     */
    private long apiReferrerTimestamp = 0, apiReferrerDelay = 0;
    /**
     * Never assigned in this class, so the null value is only the fallback for
     * getDistributionPartnerId when secure prefs hold nothing.
     */
    private String distributionPartnerId;
    /**
     * Restored from "newXmlLoaded" and written back by setNewXmlLoaded.
     */
    private boolean newXmlLoaded = false;

    /* Stats section */
    private long latestGestureEventReportedTimestamp,
            lastDauTs, lastDiauTs, lastMauTs, lastMiauTs;

    /* Search section */
    private int defaultSearchThrottle = 4, callTime = 0;

    /**
     * Parsed cache of the stored search JSON, filled by getSearch or replaced by setSearch, always
     * under searchLock.
     */
    private Search search;
    /**
     * Guards both the search cache and its stored JSON, so getSearch and setSearch never run their
     * bodies at the same time.
     */
    private Object searchLock = new Object();

    /* Server addresses */
    private ServerAddress serverAddress = null;
    /**
     * Index into the stored server address list, persisted under the key "serverAdressePointer"
     * exactly as spelled; renaming that key would leave stored values unread.
     */
    private int serverAddressPointer = 0;
    private int defaultPollInterval = 30;
    /**
     * Guards the lazy parse in getServerAddress and the replacement in setServerAddress.
     */
    private final Object serverAddressLock = new Object();

    /* Try handshake again */
    private boolean tryHandshakeAgain = true;

    /**
     * Cached copy of a value that lives in secure prefs, unlike most cached fields here, which
     * live in plain prefs.
     */
    private boolean staging = false;
    /**
     * In-memory fallback for getAdid, used when secure prefs hold no advertising id string.
     */
    private String adid = null;

    private long endTiming, initTiming;
    private boolean resumeSync = true, appVersionSent;

    /**
     * Restored from "serverForceDefaultUI" and written back by setServerForceDefaultUI.
     */
    private boolean serverForceDefaultUI = false;
    /**
     * Stored preference for the dark theme; getDarkModeUI may ignore it in favour of the system
     * night mode.
     */
    private boolean darkModeUI = false;
    /**
     * Package-private; it is loaded from "firstTimeCall", and applyPreferences seeds it from the
     * legacy "isFirstTimeCall" key.
     */
    boolean firstTimeCall = true;

    /* Update Opt In variables */
    private boolean resetUpdateOptin, updateOptinEnabled;
    /**
     * Empty strings are the defaults when no update opt-in values have been stored.
     */
    private String updateOptinTarget = "", updateOptinTypes = "", updateOptinDays = "", updateOptinTimestamps = "";

    /* Umlaut variables */
    private boolean umlautEnabled, umlautConnectivityTest, umlautCoverageMapper, umlautVoice,
            umlautAppUsage, umlautTrafficAnalyzer, umlautWifiScan, umlautTraceRoute, umlautBackgroundTest;

    /**
     * Loaded from prefs with true as its default when the key is absent.
     */
    private boolean showSeeCallInfo = true;

    // Topic variables
    private long lastTimeTopicSend = 0;
    /**
     * Default used until a stored "newsFetchInterval" value or setNewsFetchInterval replaces it.
     */
    private int newsFetchInterval = 60;

    /**
     * Fallback only: getStatsUrl reads secure prefs each call, and setStatsUrl does not touch this
     * field.
     */
    private String statsUrl = "https://stats.sdkhost.example/r/Report.ashx";
    private String syncTrigger = "";
    /**
     * Fallback for getStatsEnabled when secure prefs hold no "stats_enabled" key.
     */
    private boolean statsEnabled = true;
    /**
     * Both the work manager and stat sending intervals default to 4 and are persisted by their
     * setters.
     */
    private int workManagerInterval = 4;
    /**
     * Unlike its neighbours this value is not loaded or persisted, so it resets to 4 on every new
     * instance.
     */
    private int syncInterval = 4;
    private int statSendingInterval = 4;

    /* Constructor */
    public CommunicationConfig(Context context) {
        // Runs first because loadSettings also reads securePrefs and context, which this
        // constructor does not assign itself.
        super(context);

        // prefs must be open before loadSettings runs, since nearly every load step reads from it.
        prefs = context.getSharedPreferences("cdo_config_stats", Context.MODE_PRIVATE);
        // Java runs all field initializers, including those declared further down such as
        // lastSearch and the call time constants, before this line, so each default that
        // loadSettings falls back on is already set.
        loadSettings();
    }


    /*-----------------------------------------------------------------------------
     * Public get/set
     *---------------------------------------------------------------------------*/

    /**
     * Stores a value in the secure preferences when isSecured is set, otherwise in the regular ones.
     */
    void putPreference(String key, Object value, boolean isAsync, boolean isSecured) {
        // Picks the store by isSecured; the key, value and isAsync flag are passed unchanged to
        // BaseConfig.saveValue.
        SharedPreferences target;
        if (isSecured) {
            target = this.securePrefs;
        } else {
            target = prefs;
        }
        // Callers that pass isAsync as false are the search, server address, retention flags,
        // request sequence and interval setters.
        BaseConfig.saveValue(key, value, isAsync, target);
    }

    /**
     * Exposes the plain store only; values kept in securePrefs cannot be reached through it.
     */
    public SharedPreferences getPreferences() {
        return prefs;
    }

    /**
     * Loads this config from shared preferences or sets default values if not present.
     * Synchronous call.
     */
    void loadSettings() {
        // Each read passes the field's current value as the default, so a key absent from prefs
        // keeps the initializer value; for example a fresh install keeps communicationRetryCount
        // at 5.
        this.searchCount = this.prefs.getInt("searchCount", this.searchCount);
        this.cstId = this.prefs.getInt("cstid", this.cstId);
        // The referral falls back to null rather than to its field, so an absent key always yields
        // null.
        this.googlePlayReferral = this.prefs.getString("googlePlayReferral", null);
        this.latestGestureEventReportedTimestamp = this.prefs.getLong("latestGestureEventReportedTimestamp", latestGestureEventReportedTimestamp);
        // The staging flag is read from secure prefs, matching where setStaging writes it.
        this.staging = securePrefs.getBoolean("staging", staging);
        this.logLevel = this.prefs.getString("logLevelString", logLevel);
        this.logAsync = this.prefs.getBoolean("logAsync", logAsync);
        this.commAsync = this.prefs.getBoolean("commAsync", commAsync);
        // A missing sync trigger becomes an empty string, not null.
        this.syncTrigger = this.prefs.getString("syncTrigger", "");
        this.googlePlayReferralSent = this.prefs.getBoolean("googlePlayReferralSent", false);
        this.sstId = this.prefs.getInt("sstid", sstId);
        this.dispatchEventsInterval = this.prefs.getLong("dispatchEventsInterval", dispatchEventsInterval);
        this.endTiming                      =   this.prefs.getLong("endTiming",this.endTiming);
        this.initTiming                      =   this.prefs.getLong("initTiming",this.initTiming);
        this.sclId = this.prefs.getInt("SCLID", sclId);
        this.apiReferrerTimestamp   =   this.prefs.getLong("apiReferrerTimestamp",this.apiReferrerTimestamp);
        this.lastDiauTs = this.prefs.getLong("lastDiauTs", lastDiauTs);
        this.lastDauTs = this.prefs.getLong("lastDauTs", lastDauTs);
        this.newXmlLoaded = this.prefs.getBoolean("newXmlLoaded", newXmlLoaded);
        // Stored under "cfgBannerTesting"; with no stored value the initializer default of true
        // stays.
        this.bannerTesting = this.prefs.getBoolean("cfgBannerTesting", bannerTesting);
        this.wsf = this.prefs.getBoolean("wsf", false);
        this.latestDauReportedTimestamp = this.prefs.getLong("latestDauReportedtimestamp", latestDauReportedTimestamp);
        // "cfgCT" and "cfgCTx" hold the two call time constants, which default to 34000 and 10000.
        this.completedCallTimeConstantMs = this.prefs.getInt("cfgCT", completedCallTimeConstantMs);
        this.lastMiauTs = this.prefs.getLong("lastMiauTs", lastMiauTs);

        this.completedCallTimeExtendedMs = this.prefs.getInt("cfgCTx", completedCallTimeExtendedMs);
        // Restores the index that getServerUrl uses to choose an entry from the server address
        // list.
        this.serverAddressPointer = this.prefs.getInt("serverAdressePointer", serverAddressPointer);
        this.previousMajorVersionDigit = this.prefs.getInt("previousMajorVersionDigit", previousMajorVersionDigit);
        this.previousMinorVersionDigit = this.prefs.getInt("previousMinorVersionDigit", previousMinorVersionDigit);
        this.previousRevisionVersionDigit = this.prefs.getInt("previousRevisionVersionDigit", previousRevisionVersionDigit);
        this.previousBuildNumberDigit = this.prefs.getInt("previousBuildNumberDigit", previousBuildNumberDigit);
        // Uses the shared callTimeKey constant rather than a literal.
        this.callTime = this.prefs.getInt(callTimeKey, callTime);
        this.appVersionSent = this.prefs.getBoolean("appVersionSent", appVersionSent);
        this.darkModeUI = this.prefs.getBoolean("darkModeUI", darkModeUI);
        this.firstTimeCall = this.prefs.getBoolean("firstTimeCall", firstTimeCall);
        this.manualSearch = this.prefs.getBoolean("manualSearch", false);
        this.serverForceDefaultUI = this.prefs.getBoolean("serverForceDefaultUI", serverForceDefaultUI);
        this.latestMauReportedTimestamp = this.prefs.getLong("latestMauReportedTimestamp", latestMauReportedTimestamp);
        // Falls back to 0 rather than to the field, so an absent key always yields 0.
        this.dummyReturnCode = this.prefs.getInt("dummyReturnCode", 0);
        // Defaults to now when absent, so on a fresh install the first canPerformSearch sees
        // almost no elapsed time and does not reset the count, yet it is still granted, because
        // the count starts at 0 and stays below the throttle.
        this.lastSearch = this.prefs.getLong("lastSearch", System.currentTimeMillis());
        this.resumeSync = this.prefs.getBoolean("resumeSync",this.resumeSync);
        this.lastMauTs = this.prefs.getLong("lastMauTs", lastMauTs);
        this.communicationRetryCount = this.prefs.getInt("communicationRetryCount", communicationRetryCount);
        // The failure counter is read from "pendingCommFailedNew", the same key that the increment
        // and reset methods write.
        this.pendingCommFailedCount = this.prefs.getInt("pendingCommFailedNew", pendingCommFailedCount);
        this.resetUpdateOptin = this.prefs.getBoolean("resetUpdateOptin", resetUpdateOptin);
        this.updateOptinEnabled = this.prefs.getBoolean("updateOptinEnabled", updateOptinEnabled);
        this.updateOptinTarget = this.prefs.getString("updateOptinTarget", updateOptinTarget);
        this.updateOptinTypes = this.prefs.getString("updateOptinTypes", updateOptinTypes);
        this.updateOptinDays = this.prefs.getString("updateOptinDays", updateOptinDays);
        this.updateOptinTimestamps = this.prefs.getString("updateOptinTimestamps", updateOptinTimestamps);
        this.umlautEnabled = this.prefs.getBoolean("umlautEnabled", umlautEnabled);
        this.umlautConnectivityTest = this.prefs.getBoolean("umlautConnectivityTest", umlautConnectivityTest);
        this.umlautCoverageMapper = this.prefs.getBoolean("umlautCoverageMapper", umlautCoverageMapper);
        this.umlautVoice = this.prefs.getBoolean("umlautVoice", umlautVoice);
        this.umlautAppUsage = this.prefs.getBoolean("umlautAppUsage", umlautAppUsage);
        this.umlautTrafficAnalyzer = this.prefs.getBoolean("umlautTrafficAnalyzer", umlautTrafficAnalyzer);
        this.umlautWifiScan = this.prefs.getBoolean("umlautWifiScan", umlautWifiScan);
        this.umlautTraceRoute = this.prefs.getBoolean("umlautTraceRoute", umlautTraceRoute);
        this.umlautBackgroundTest = this.prefs.getBoolean("umlautBackgroundTest", umlautBackgroundTest);
        this.showSeeCallInfo = this.prefs.getBoolean("showSeeCallInfo", showSeeCallInfo);
        // Defaults to true, so a handshake retry is allowed until something stores false.
        this.tryHandshakeAgain = this.prefs.getBoolean("tryHandshakeAgain", tryHandshakeAgain);

        this.lastTimeTopicSend = this.prefs.getLong("lastTimeTopicSend",lastTimeTopicSend);
        this.newsFetchInterval= this.prefs.getInt("newsFetchInterval", newsFetchInterval);
        this.workManagerInterval = this.prefs.getInt("workManagerInterval", workManagerInterval);
        this.statSendingInterval = this.prefs.getInt("statSendingInterval", statSendingInterval);

        // Restores the request counter so nextRequestSequence continues from the last number it
        // issued.
        this.requestSequence = this.prefs.getInt("rseq", requestSequence);
        this.previousVersion = this.prefs.getInt("previousVersion", previousVersion);
        // Zero means no version was ever recorded, which is the case on a first run.
        if (this.previousVersion == 0) {
            try {
                // A NumberFormatException from parsing the version is swallowed, and
                // previousVersion then stays 0, so the next load tries again.
                savePreviousVersion();
            } catch (NumberFormatException ignored) {
            }
        }
        // Falls back to 0 rather than to the field's value.
        this.apiReferrerDelay = this.prefs.getLong("apiReferrerDelay", 0);
        // getServerAddress parses the stored JSON and caches it, so this check also warms that
        // cache.
        if (getServerAddress() == null) {
            // With no stored address, a one-entry list is built from the application's current
            // static server URL, which is not overwritten because the argument is false.
            resetServerAddress(false);
        }

    }

    /**
     * Copies values from the two legacy stores and a "conversion_prefs" backup into their current
     * homes; for each value a legacy key, when present, wins over what is already stored.
     */
    @Override
    void applyPreferences(SharedPreferences legacy, SharedPreferences legacyConfig) {
        String umlautFeature = legacyConfig.getString("cdo_thirdparty;enable-umlaut", "");
        // Only the exact strings "true" and "false" are applied, so an empty or other value leaves
        // the stored flag unchanged.
        if (umlautFeature.equals("true") || umlautFeature.equals("false")) {
            setUmlautEnabled(Boolean.parseBoolean(umlautFeature));
        }

        // The legacy "isFirstTimeCall" wins when present; otherwise the value loaded earlier by
        // loadSettings is written back.
        setFirstTimeCall(legacy.getBoolean("isFirstTimeCall", firstTimeCall));

        SharedPreferences backup = context.getSharedPreferences("conversion_prefs", Context.MODE_PRIVATE);

        // Precedence is legacy key, then backup key, then false, and the result is saved to the
        // backup so later reads of the backup still see it.
        boolean firstAftercallSent = legacy.getBoolean("firstAftercallStatSent", backup.getBoolean("firstAftercallStatSent", false));
        backup.edit().putBoolean("firstAftercallStatSent", firstAftercallSent).apply();

        // The legacy and backup keys differ in name, with "wasFirstHandshakeReported" mapping to
        // "firstHandshakeSent".
        boolean firstHandshakeSent = legacy.getBoolean("wasFirstHandshakeReported", backup.getBoolean("firstHandshakeSent", false));
        backup.edit().putBoolean("firstHandshakeSent", firstHandshakeSent).apply();

        boolean firstSdkInitSent = legacy.getBoolean("wasFirstSdkStartReported", backup.getBoolean("firstCdoInitSent", false));
        // The first-init flag is also copied into a third store under "first_init_start_call"
        // before the backup is updated.
        context.getSharedPreferences("cdo_test_converstion_stat", Context.MODE_PRIVATE).edit().putBoolean("first_init_start_call", firstSdkInitSent).apply();
        backup.edit().putBoolean("firstCdoInitSent", firstSdkInitSent).apply();

        // Each retention flag keeps its current prefs value unless the legacy store has one, and
        // the setters below write it back with isAsync false.
        boolean sevenDaysRetentionReported = legacy.getBoolean("was_7_day_retention_reported", get7DaysRetentionFireStatSent());
        boolean fourteenDaysRetentionReported = legacy.getBoolean("was_14_day_retention_reported", get14DaysRetentionFireStatSent());
        boolean thirtyDaysRetentionReported = legacy.getBoolean("was_30_day_retention_reported", get30DaysRetentionFireStatSent());
        set7DaysRetentionFireStatSent(sevenDaysRetentionReported);
        set14DaysRetentionFireStatSent(fourteenDaysRetentionReported);
        set30DaysRetentionFireStatSent(thirtyDaysRetentionReported);
    }

    /**
     * Read from secure prefs on every call; the statsEnabled field is only the fallback, which is
     * true.
     */
    public boolean getStatsEnabled() {
        return securePrefs.getBoolean("stats_enabled", statsEnabled);
    }

    public void setStatsEnabled(boolean statsEnabled) {
        // Writes to secure prefs only, so the statsEnabled field is never changed by this setter.
        putPreference("stats_enabled", statsEnabled, true, true);
    }

    public int getNewsFetchInterval() {
        return this.newsFetchInterval;
    }

    public void setNewsFetchInterval(int value) {
        this.newsFetchInterval = value;
        // The field is updated first so that getNewsFetchInterval returns the new value without
        // another read.
        putPreference("newsFetchInterval", value, true, false);
    }

    public long getLastTimeTopicSend() {

        return this.lastTimeTopicSend;
    }

    public void setLastTimeTopicSend(long lastTimeTopicSend) {
        this.lastTimeTopicSend = lastTimeTopicSend;
        putPreference("lastTimeTopicSend", lastTimeTopicSend, true, false);
    }

    public long getLastLogDispatch() {
        return this.lastLogDispatch;
    }

    public void setLastLogDispatch(long lastLogDispatch) {
        // Not persisted, unlike most setters here.
        this.lastLogDispatch = lastLogDispatch;
    }

    public String getStatsUrl() {
        // No cached copy: each call goes to secure prefs, falling back to the statsUrl field.
        return securePrefs.getString("statsUrl", statsUrl);
    }

    public void setStatsUrl(String value) {
        putPreference("statsUrl", value, true, true);
    }

    public boolean getWsf() {
        return this.wsf;
    }

    public void setWsf(boolean wsf) {
        this.wsf = wsf;
        // Persisted to plain prefs under "wsf", which loadSettings reads back with a default of
        // false.
        putPreference("wsf", wsf, true, false);
    }

    public void incrementPendingCommFailed() {
        // Counts failed communications; for example the eleventh failure in a row makes the count
        // 11, which is above 10, so the count returns to 0 and the server address falls back to
        // the built-in host.
        pendingCommFailedCount++;

        CdoLogger.debug(LOG_TAG, "pendingCommFailed" + pendingCommFailedCount);

        if (pendingCommFailedCount > 10) {
            pendingCommFailedCount = 0;
            // true makes resetServerAddress overwrite the application's static server URL before
            // rebuilding the list.
            resetServerAddress(true);
        }
        // Runs after the reset check, so after a fallback the stored count is 0, not 11.
        putPreference("pendingCommFailedNew", pendingCommFailedCount, true, false);
    }

    public void resetPendingCommFailed() {
        pendingCommFailedCount = 0;
        // Call after a successful exchange so that old failures do not add up toward the fallback
        // at more than 10.
        putPreference("pendingCommFailedNew", 0, true, false);
    }

    public void resetServerAddress(boolean fromIncrement) {
        // Only the failure path and setKillStaging pass true; loadSettings passes false and keeps
        // whatever static URL is set.
        if (fromIncrement) {
            CalldoradoApplication.serverUrl = "https://traffic.sdkhost.example";
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(CalldoradoApplication.serverUrl);

        // Both ids of the new address are "0", which is also what getServerAddressId returns when
        // no address exists.
        setServerAddress(new ServerAddress("0", "0", list));
        // The pointer goes back to 0 because the new list holds one entry.
        setServerAddressPointer(0);
    }

    public void setServerUrl(String url) {
        // Like resetServerAddress, but the given URL becomes the only entry and the application's
        // static URL is left alone.
        ArrayList<String> hostList = new ArrayList<>();
        hostList.add(url);

        setServerAddress(new ServerAddress("0", "0", hostList));
        setServerAddressPointer(0);
    }

    public boolean getTryHandshakeAgain() {
        return this.tryHandshakeAgain;
    }

    public void setTryHandshakeAgain(boolean tryHandshakeAgain) {
        this.tryHandshakeAgain = tryHandshakeAgain;
        putPreference("tryHandshakeAgain", tryHandshakeAgain, true, false);
    }

    /**
     * Loads the stored search configuration and caches it after the first read.
     *
     * @return the stored search, or null if none is stored or it cannot be parsed
     */
    public Search getSearch() {
        // Cached after the first successful parse; an absent or empty stored string leaves the
        // cache null, so every call reads prefs again until a search is stored.
        String TAG = LOG_TAG;
        CdoLogger.debug(TAG, "getSearch");
        synchronized (searchLock) {
            if (search == null) {
                try {
                    String searchString = this.prefs.getString("search", "");

                    if (searchString != null && !searchString.isEmpty()) {
                        CdoLogger.debug(TAG, "ServerConfig search " + searchString);

                        JSONObject jsonSearch = new JSONObject(searchString);
                        CdoLogger.debug(TAG, "jsonServerSearch onCreateConfig: " + jsonSearch);

                        search = Search.fromJson(jsonSearch);

                        CdoLogger.debug(TAG, "search getSearch(): " + String.valueOf(Search.toJson(search)));
                    }
                } catch (JSONException e) {
                    CdoLogger.debug(LOG_TAG, "getSearch crash");
                    e.printStackTrace();
                    // Leaves the cache null after a JSON error, so the next call retries the
                    // parse.
                    search = null;
                }
            }
        }

        // Read outside the lock, so a caller may see a value that setSearch replaces right after.
        return search;
    }

    /**
     * The TAG argument only appears in the debug log and does not change what is stored.
     */
    public void setSearch(Search search, String TAG) {
        CdoLogger.debug(LOG_TAG, "setSearch: from=" + TAG + ", search=" + search);

        // Cache and stored JSON are replaced under the same lock that getSearch uses, so a
        // concurrent load cannot overwrite a newer value with an older one.
        synchronized (searchLock) {
            this.search = search;
            if (search != null) {
                // Written with isAsync false, unlike most setters.
                putPreference("search", String.valueOf(Search.toJson(search)), false, false);
            } else {
                // An empty string stands for no search; getSearch treats it as absent and returns
                // null.
                putPreference("search", "", false, false);
            }
        }
    }

    public int getServerAddressPointer() {
        return this.serverAddressPointer;
    }

    public void setServerAddressPointer(int pointer) {
        this.serverAddressPointer = pointer;
        // Persisted so the chosen entry survives restarts; getServerUrl checks the index against
        // the list size before use.
        putPreference("serverAdressePointer", pointer, true, false);
    }


    /**
     * Parses the "serverAdresse" JSON from secure prefs on first use and caches it; an absent or
     * empty string leaves the result null.
     */
    public ServerAddress getServerAddress() {
        synchronized (serverAddressLock) {
            if (serverAddress == null) {
                try {
                    String serverAddressJson = securePrefs.getString("serverAdresse", "");
                    if (serverAddressJson != null && !serverAddressJson.isEmpty()) {
                        serverAddress = ServerAddress.fromJson(new JSONObject(serverAddressJson));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error leaves the cache null, so the next call retries.
                    serverAddress = null;
                }
            }
        }

        return this.serverAddress;
    }

    /**
     * Replaces the cache and the stored JSON under the same lock, writing to secure prefs with
     * isAsync false.
     */
    public void setServerAddress(ServerAddress serverAddress) {
        synchronized (serverAddressLock) {
            this.serverAddress = serverAddress;

            if (serverAddress != null) {
                putPreference("serverAdresse", String.valueOf(ServerAddress.toJson(serverAddress)), false, true);
            } else {
                // An empty string stands for no address, and getServerAddress treats it as absent.
                putPreference("serverAdresse", "", false, true);
            }
        }
    }

    /**
     * Raw list of address strings from the current ServerAddress, or null when there is none.
     */
    public List getServerAddressUrls() {
        ServerAddress sa = getServerAddress();
        if (sa != null) {
            return sa.getAddresses();
        } else {
            return null;
        }
    }

    /**
     * Falls back to "0", the same id that resetServerAddress and setServerUrl give their
     * addresses.
     */
    public String getServerAddressId() {
        ServerAddress sa = getServerAddress();
        if (sa != null) {
            return sa.getSaid();
        } else {
            return "0";
        }
    }

    public void setBypassActionRec(boolean bypassActionRec) {
        // Secure prefs only; no field or getter here holds this value.
        putPreference("bypassActionRec", bypassActionRec, true, true);
    }

    public int getSearchThrottle() {
        // Read on every call, so a new throttle takes effect at the next canPerformSearch; the
        // default is 4.
        return securePrefs.getInt("searchThrottle", defaultSearchThrottle);
    }

    public void setSearchThrottle(int throttle) {
        putPreference("searchThrottle", throttle, true, true);
    }

    /**
     * Grants at most getSearchThrottle searches until more than a minute passes with no granted
     * search; with throttle 4, four quick calls return true and the fifth returns false.
     */
    public boolean canPerformSearch() {
        int minute = 60 * 1000;
        long now = System.currentTimeMillis();
        // Elapsed time since the last granted search; refused calls do not update lastSearch.
        long timeLastSearch = now - this.getLastSearch();

        CdoLogger.debug(LOG_TAG, "Settings searchCount=" + this.getSearchCount());

        // Over a minute since the last grant clears the count, so the next call is always granted
        // while the throttle is above 0.
        if (timeLastSearch > minute) {
            this.setSearchCount(0);
            CdoLogger.debug(LOG_TAG, "Resetting searchCount=" + this.getSearchCount());
        }

        if (this.getSearchCount() < this.getSearchThrottle()) {
            this.setSearchCount(this.getSearchCount() + 1);
            // Moving lastSearch on every grant makes the window run from the latest granted
            // search; steady searches less than a minute apart never reset the count.
            this.setLastSearch(now);

            return true;
        } else {
            // For example, with the last grant 20000 ms ago, 60000 minus 20000 is 40000, logged as
            // 40 sec.
            long waitTime = minute - timeLastSearch;

            // Converts to seconds only when positive; a value of zero or less is logged unchanged.
            if (waitTime > 0) {
                waitTime = waitTime / 1000;
            }

            CdoLogger.info(LOG_TAG, "Time until next possible search: " + waitTime + " sec");

            return false;
        }
    }

    public void setCommunicationRetryCount(int count) {
        this.communicationRetryCount = count;
        // Stored so loadSettings restores the count instead of the default of 5.
        putPreference("communicationRetryCount", count, true, false);
    }

    /**
     * Private, because only canPerformSearch may read or change the count.
     */
    private int getSearchCount() {
        return searchCount;
    }

    private void setSearchCount(int value) {
        this.searchCount = value;
        // Each grant writes the count, so the throttle window survives a restart.
        putPreference("searchCount", value, true, false);
    }

    public void setManualSearch(boolean manualSearch) {
        this.manualSearch = manualSearch;
        putPreference("manualSearch", manualSearch, true, false);
    }

    public boolean getManualSearch() {
        return this.manualSearch;
    }

    public void setDummyReturnCode(int value) {
        this.dummyReturnCode = value;
        // Persisted so loadSettings restores it, falling back to 0.
        putPreference("dummyReturnCode", dummyReturnCode, true, false);

    }

    /**
     * Filled by loadSettings, falling back to the current time when the key is absent.
     */
    private long lastSearch;

    private long getLastSearch() {
        return lastSearch;
    }

    private void setLastSearch(long value) {
        lastSearch = value;
        putPreference("lastSearch", value, true, false);
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    /**
     * Fallback for getSendStatsLimit when secure prefs hold no "sendStatsLimit".
     */
    private int sendStatsLimit = 150;

    public int getSendStatsLimit() {
        // No cached copy: each call reads secure prefs.
        return securePrefs.getInt("sendStatsLimit", sendStatsLimit);
    }

    public void setSendStatsLimit(int limit) {
        putPreference("sendStatsLimit", limit, true, true);
    }

    public long getLatestDauReportedTimestamp() {
        return this.latestDauReportedTimestamp;
    }

    public void setLatestDauReportedTimestamp(long latestDauReportedtimestamp) {
        this.latestDauReportedTimestamp = latestDauReportedtimestamp;
        // The stored key ends in "timestamp" with a lower-case t, and loadSettings reads the same
        // spelling.
        putPreference("latestDauReportedtimestamp", latestDauReportedtimestamp, true, false);
    }

    public long getLatestGestureEventReportedTimestamp() {
        return this.latestGestureEventReportedTimestamp;
    }

    public void setLatestGestureEventReportedTimestamp(long latestGestureEventReportedTimestamp) {
        this.latestGestureEventReportedTimestamp = latestGestureEventReportedTimestamp;
        putPreference("latestGestureEventReportedTimestamp", latestGestureEventReportedTimestamp, true, false);
    }

    public long getLatestMauReportedTimestamp() {
        return this.latestMauReportedTimestamp;
    }

    public void setLatestMauReportedTimestamp(long latestMauReportedTimestamp) {
        this.latestMauReportedTimestamp = latestMauReportedTimestamp;
        putPreference("latestMauReportedTimestamp", latestMauReportedTimestamp, true, false);
    }

    public long getLastDauTs() {
        // Logs the value on every read.
        CdoLogger.debug(LOG_TAG, "returning lastDau: " + lastDauTs);

        return lastDauTs;
    }

    public void setLastDauTs(long lastDauTs) {
        CdoLogger.debug(LOG_TAG, "Saving Dau: " + lastDauTs);

        this.lastDauTs = lastDauTs;
        // Persisted under "lastDauTs"; the other last-seen timestamps follow the same pattern
        // under their own keys.
        putPreference("lastDauTs", lastDauTs, true, false);
    }

    public long getLastDiauTs() {
        return lastDiauTs;
    }

    public void setLastDiauTs(long lastDiauTs) {
        this.lastDiauTs = lastDiauTs;
        putPreference("lastDiauTs", lastDiauTs, true, false);
    }

    public long getLastMauTs() {
        return lastMauTs;
    }

    public void setLastMauTs(long lastMauTs) {
        this.lastMauTs = lastMauTs;
        putPreference("lastMauTs", lastMauTs, true, false);
    }

    public long getLastMiauTs() {
        return lastMiauTs;
    }

    public void setLastMiauTs(long lastMiauTs) {
        this.lastMiauTs = lastMiauTs;
        putPreference("lastMiauTs", lastMiauTs, true, false);
    }

    /**
     * Zero until savePreviousVersion has run once.
     */
    public int getPreviousVersion() {
        return previousVersion;
    }

    public int getPreviousMajorVersionDigit() {
        return previousMajorVersionDigit;
    }

    public int getPreviousMinorVersionDigit() {
        return previousMinorVersionDigit;
    }

    /**
     * Saves the current SDK version and its digits as the previous version.
     */
    public void savePreviousVersion() {
        // Worked example: "8.9.7.4127" splits into 8, 9, 7 and 4127, each stored under its digit
        // key, then the dots are removed and "8974127" is stored as previousVersion 8974127.
        String version = "8.9.7.4127";
        int currentMajorVersionDigit = 0;
        int currentMinorVersionDigit = 0;
        int currentVersionRevisionDigit = 0;
        int currentVersionBuildDigit = 0;
        String[] s = version.split("\\.");
        if (s.length > 0) {
            for (int i = 0; i < s.length; i++) {
                // A part that is not all digits is skipped here, but it stays in the string joined
                // below, so that parse throws NumberFormatException.
                if (s[i].matches("\\d+")) {
                    // Only the first four parts have a case; any further part is ignored here but
                    // still joins the combined number.
                    switch (i) {
                        case 0:
                            currentMajorVersionDigit = Integer.parseInt(s[i]);
                            previousMajorVersionDigit = currentMajorVersionDigit;
                            putPreference("previousMajorVersionDigit", previousMajorVersionDigit, true, false);
                            break;
                        case 1:
                            currentMinorVersionDigit = Integer.parseInt(s[i]);
                            previousMinorVersionDigit = currentMinorVersionDigit;
                            putPreference("previousMinorVersionDigit", previousMinorVersionDigit, true, false);

                            break;
                        case 2:
                            currentVersionRevisionDigit = Integer.parseInt(s[i]);
                            previousRevisionVersionDigit = currentVersionRevisionDigit;
                            putPreference("previousRevisionVersionDigit", previousRevisionVersionDigit, true, false);

                            break;
                        case 3:
                            currentVersionBuildDigit = Integer.parseInt(s[i]);
                            previousBuildNumberDigit = currentVersionBuildDigit;
                            putPreference("previousBuildNumberDigit", previousBuildNumberDigit, true, false);

                            break;
                    }
                }
            }
        }

        // Joining the parts can exceed the int range, which also throws NumberFormatException;
        // loadSettings catches it, but the digit keys may already be written by then.
        version = version.replaceAll("\\.", "");
        previousVersion = Integer.parseInt(version);
        putPreference("previousVersion", previousVersion, true, false);

    }

    /**
     * Default used when "cfgCTx" is absent; loadSettings reads it after the field initializers
     * have run.
     */
    private int completedCallTimeExtendedMs = 10000;
    /**
     * Default used when "cfgCT" is absent.
     */
    private int completedCallTimeConstantMs = 34000;


    public void setCompletedCallTimeConstantMs(int callTimeMs) {
        this.completedCallTimeConstantMs = callTimeMs;
        putPreference("cfgCT", callTimeMs, true, false);
    }


    /**
     * Widens the stored int to long for callers.
     */
    public long getCompletedCallTimeConstantExtendedMs() {
        return completedCallTimeExtendedMs;
    }

    public void setCompletedCallTimeConstantExtendedMs(int completedCallTimeConstantExtendedMs) {
        this.completedCallTimeExtendedMs = completedCallTimeConstantExtendedMs;
        putPreference("cfgCTx", completedCallTimeConstantExtendedMs, true, false);
    }

    public int getCompletedCallTimeConstantMs() {
        return completedCallTimeConstantMs;
    }

    /**
     * The server's kill switch turns the SDK's communication off.
     */
    public boolean isCommunicationEnabled() {
        // Reads the same "killSwitch" key as getKillSwitch and inverts it, so communication is on
        // unless the switch was stored as true.
        return !securePrefs.getBoolean("killSwitch", false);
    }

    public void setKillSwitch(boolean value) {
        // Written to secure prefs only; isCommunicationEnabled sees the change on its next call.
        putPreference("killSwitch", value, true, true);
    }

    /**
     * Pre-increments and persists with isAsync false, so after a fresh install the first call
     * returns "1" and the next returns "2".
     */
    public String nextRequestSequence() {
        requestSequence += 1;
        putPreference("rseq", requestSequence, false, false);
        return String.valueOf(requestSequence);
    }

    /*-----------------------------------------------------------------------------
     * BANNER AD
     *---------------------------------------------------------------------------*/

    private boolean bannerTesting = true;

    public boolean getBannerTesting() {
        return bannerTesting;
    }

    public void setBannerTesting(Boolean banner) {
        // A null argument is ignored, leaving both the field and the stored value as they were.
        if (banner != null) {
            this.bannerTesting = banner;
            putPreference("cfgBannerTesting", banner, true, false);
        }
    }

    public int getCallTime() {
        return callTime;
    }

    public void setCallTime(int callTime) {
        this.callTime = callTime;
        // Uses the same key constant that loadSettings reads.
        putPreference(callTimeKey, callTime, true, false);
    }

    /*-----------------------------------------------------------------------------
     * BILLING INFO
     *---------------------------------------------------------------------------*/

    private final Object billingLock = new Object();
    private SkuGroup billingInfo = null;


    /**
     * Falls back to "0" when no billing group is stored or it cannot be parsed.
     */
    public String getBillingInfoId() {
        SkuGroup billingInfo = getBillingInfo();
        if (billingInfo != null) {
            return billingInfo.getSuid();
        } else {
            return "0";
        }
    }

    /**
     * Raw list of SKUs from the cached group, or null when there is none.
     */
    public List getBillingInfoItems() {
        SkuGroup billingInfo = getBillingInfo();
        if (billingInfo != null) {
            return billingInfo.getSkus();
        } else {
            return null;
        }
    }

    /**
     * Parses the "billingInfo" JSON from secure prefs on first use and caches it; an absent or
     * empty string leaves the result null so the next call reads again.
     */
    public SkuGroup getBillingInfo() {
        synchronized (billingLock) {
            if (billingInfo == null) {
                try {
                    String billingInfoJson = securePrefs.getString("billingInfo", "");
                    if (billingInfoJson != null && !billingInfoJson.isEmpty()) {
                        billingInfo = SkuGroup.fromJson(new JSONObject(billingInfoJson));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error leaves the cache null, so the next call retries.
                    billingInfo = null;
                }
            }
        }

        return billingInfo;
    }

    /**
     * Stores the server's billing group (reply key "sku") in the form getBillingInfo reads.
     */
    public void setBillingInfo(SkuGroup billingInfo) {
        // Only the cache update is locked; the stored JSON is written afterwards, outside the
        // lock.
        synchronized (billingLock) {
            this.billingInfo = billingInfo;
        }
        try {
            // Builds a JSON object with "suid" and an "sku" array from the group's SKUs, the shape
            // SkuGroup.fromJson is given when reading.
            putPreference("billingInfo", new JSONObject().put("suid", billingInfo.getSuid())
                    .put("sku", new JSONArray(billingInfo.getSkus())).toString(), true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /*-----------------------------------------------------------------------------
     * SCLID & CSTID & SSTID
     *---------------------------------------------------------------------------*/

    public int getSclId() {
        return sclId;
    }

    public void setSclId(int sclId) {
        this.sclId = sclId;
        // Stored under the key "SCLID", which loadSettings reads back into sclId.
        putPreference("SCLID", sclId, true, false);
    }

    public int getCstId() {
        return cstId;
    }

    public void setCstId(int value) {
        cstId = value;
        putPreference("cstid", value, true, false);
    }

    public int getSstId() { return sstId; }

    public void setSstId(int sstId) { this.sstId = sstId;
        // Persisted under "sstid"; loadSettings restores it with the field's initial value as the
        // default.
        putPreference("sstid", sstId, true, false);}

    /*-----------------------------------------------------------------------------
     * NEW XML VERSION CHECKING
     *---------------------------------------------------------------------------*/

    public boolean getNewXmlLoaded() {
        return this.newXmlLoaded;
    }

    public void setNewXmlLoaded(boolean newXmlLoaded) {
        this.newXmlLoaded = newXmlLoaded;
        // Persisted so loadSettings restores the flag on the next start.
        putPreference("newXmlLoaded", newXmlLoaded, true, false);
    }

    public String getLogLevel() {
        return this.logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
        // Stored under "logLevelString", not under "logLevel".
        putPreference("logLevelString", logLevel, true, false);
    }

    public boolean getLogAsync() {
        return this.logAsync;
    }

    public void setLogAsync(boolean logAsync) {
        this.logAsync = logAsync;
        putPreference("logAsync", logAsync, true, false);
    }

    public void setCommAsync(boolean commAsync) {
        this.commAsync = commAsync;
        // Persisted under "commAsync"; isCommAsync returns the cached field.
        putPreference("commAsync", commAsync, true, false);
    }


    /*------------------------------------------------
     * GOOGLE PLAY REFERRAL
     ------------------------------------------------*/
    public String getAdid() {

        // Precedence: a non-empty stored id, then the in-memory adid field, then a new random
        // UUID.
        String stored= securePrefs.getString("adidString", "");
        String memory = null;
        if (stored !=null && stored.length() != 0){
            memory = stored;
        } else if (adid != null){
            memory = adid;
        }
        if (memory ==null || memory.length()==0){
            memory = UUID.randomUUID().toString();
            // Storing the generated UUID makes later calls return the same id instead of a new one
            // each time.
            this.setAdid(memory);
        }
        return memory;
    }

    public void setAdid(String adid) {
        this.adid = adid;
        // Updates both the field and secure prefs, so a null or empty argument makes getAdid fall
        // through to a new UUID.
        putPreference("adidString", adid, true, true);
    }
    public String getGooglePlayReferral() {
        return this.googlePlayReferral;
    }

    public void setGooglePlayReferral(String googlePlayReferral) {
        this.googlePlayReferral = googlePlayReferral;
        // Kept in plain prefs, unlike the advertising id, which sits in secure prefs.
        putPreference("googlePlayReferral", googlePlayReferral, true, false);
    }

    public boolean getGooglePlayReferralSent() {
        return googlePlayReferralSent;
    }

    public void setGooglePlayReferralSent(boolean sent) {
        googlePlayReferralSent = sent;
        // Persisted so loadSettings restores the flag, falling back to false.
        putPreference("googlePlayReferralSent", sent, true, false);
    }

    /*------------------------------------------------
     * STAGING
     ------------------------------------------------*/

    public boolean getStaging() {
        return this.staging;
    }

    public void setStaging(boolean isStaging) {
        this.staging = isStaging;
        // Secure prefs, matching where loadSettings reads the staging flag.
        putPreference("staging", isStaging, true, true);
    }

    public boolean getKillStaging() {
        // Read on every call from secure prefs, falling back to the killStaging field.
        return securePrefs.getBoolean("killStaging", killStaging);
    }

    public void setKillStaging(boolean killStaging) {
        putPreference("killStaging", killStaging, true, true);
        // Also overwrites the application's static server URL with the built-in host and rebuilds
        // the server address list from it, whichever value was passed.
        resetServerAddress(true);
    }

    public String getSyncTrigger() {
        return syncTrigger;
    }

    public void setSyncTrigger(String syncTrigger) {
        this.syncTrigger = syncTrigger;
        // Persisted so loadSettings restores the trigger, falling back to an empty string.
        putPreference("syncTrigger", syncTrigger, true, false);
    }

    public String getDistributionPartnerId() {
        // Secure prefs first, falling back to the distributionPartnerId field, which stays null.
        return securePrefs.getString("distributionPartnerId", distributionPartnerId);
    }

    public void setDistributionPartnerId(String distributionPartnerId) {
        putPreference("distributionPartnerId", distributionPartnerId, true, true);
    }

    public long getApiReferrerTimestamp() {
        return apiReferrerTimestamp;
    }
    public void setApiReferrerTimestamp(long apiReferrerTimestamp) {
        this.apiReferrerTimestamp = apiReferrerTimestamp;
        // Persisted under "apiReferrerTimestamp", which loadSettings restores.
        putPreference("apiReferrerTimestamp", apiReferrerTimestamp, true, false);
    }
    public void setApiReferrerDelay(long apiReferrerDelay) {
        this.apiReferrerDelay = apiReferrerDelay;
        // Persisted so loadSettings restores the delay, falling back to 0.
        putPreference("apiReferrerDelay", apiReferrerDelay, true, false);
    }

    public void setStatBundleSize(int value) {
        // Written to secure prefs only; no field holds this value.
        putPreference("statBundleSize", value, true, true);
    }
    public void setResumeSync(boolean resumeSync){
        this.resumeSync = resumeSync;

        // Persisted so loadSettings restores the flag, which defaults to true.
        putPreference("resumeSync",resumeSync,true,false);
    }
    public void setEndTiming(long endTiming){
        this.endTiming = endTiming;

        putPreference("endTiming",endTiming,true,false);
    }

    public long getInitTiming(){
        return this.initTiming;
    }
    public void setInitTiming(long initTiming){
        this.initTiming = initTiming;

        // endTiming and initTiming both persist under keys named after their fields.
        putPreference("initTiming",initTiming,true,false);
    }

    public boolean getAppVersionSent(){
        return this.appVersionSent;
    }

    public void setAppVersionSent(boolean appVersionSent){
        this.appVersionSent= appVersionSent;
        // Persisted so loadSettings restores the flag.
        putPreference("appVersionSent",appVersionSent,true,false);
    }

    public void setServerForceDefaultUI(boolean forceDefaultUI) {
        this.serverForceDefaultUI = forceDefaultUI;
        // Persisted so loadSettings restores it, falling back to false.
        putPreference("serverForceDefaultUI", forceDefaultUI, true, false);

    }

    public boolean getServerForceDefaultUI() {
        return serverForceDefaultUI;
    }

    public void setDarkModeUI(boolean darkMode) {
        this.darkModeUI = darkMode;
        putPreference("darkModeUI", darkMode, true, false);
    }

    /**
     * Below Android 10 the stored flag decides; from Android 10 on it decides only after
     * "dark_mod_default_checked" is set, and until then the system night mode decides.
     */
    public boolean getDarkModeUI() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            return darkModeUI;

        // The flag lives in a separate "dark_mode_default_checked" store, which this method reads
        // but does not write.
        boolean defaultSet = context.getSharedPreferences("dark_mode_default_checked", Context.MODE_PRIVATE).getBoolean("dark_mod_default_checked", false);

        if (defaultSet)
            return darkModeUI;

        // Follow the system night mode until a default has been checked
        int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                // Applies the system choice through ThemeUtils; the darkModeUI field and its
                // stored value are left unchanged, so with the system in night mode this returns
                // true even when the field is false.
                ThemeUtils.setDarkTheme(context, true);
                return true;

            case Configuration.UI_MODE_NIGHT_NO:
                ThemeUtils.setDarkTheme(context, false);
                return false;

            // With no system night setting, the stored flag is returned.
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                return darkModeUI;
        }

        return darkModeUI;
    }

    public boolean getFirstTimeCall() {
        return this.firstTimeCall;
    }

    public void setFirstTimeCall(boolean isFirstTime) {
        this.firstTimeCall = isFirstTime;
        // Persisted under "firstTimeCall", the key loadSettings reads; applyPreferences also calls
        // this setter to seed the value.
        putPreference("firstTimeCall", isFirstTime, true, false);
    }

    public boolean getResetUpdateOptin(){
        return this.resetUpdateOptin;
    }

    public void setResetUpdateOptin(boolean resetUpdateOptin) {
        this.resetUpdateOptin = resetUpdateOptin;
        // Persisted so loadSettings restores the flag.
        putPreference("resetUpdateOptin", resetUpdateOptin, true, false);
    }

    public void setUpdateOptinEnabled(boolean updateOptinEnabled) {
        this.updateOptinEnabled = updateOptinEnabled;
        // Each update opt-in setter stores its value under the key of the same name.
        putPreference("updateOptinEnabled", updateOptinEnabled, true, false);
    }

    public void setUpdateOptinTarget(String updateOptinTarget) {
        this.updateOptinTarget = updateOptinTarget;
        putPreference("updateOptinTarget", updateOptinTarget, true, false);
    }

    public void setUpdateOptinTypes(String updateOptinTypes) {
        this.updateOptinTypes = updateOptinTypes;
        putPreference("updateOptinTypes", updateOptinTypes, true, false);
    }

    public void setUpdateOptinDays(String updateOptinDays) {
        this.updateOptinDays = updateOptinDays;
        putPreference("updateOptinDays", updateOptinDays, true, false);
    }

    public boolean isUpdateOptinEnabled() {
        return updateOptinEnabled;
    }

    public String getUpdateOptinDays() {
        return updateOptinDays;
    }

    public String getUpdateOptinTimestamps() {
        return this.updateOptinTimestamps;
    }

    public void setUpdateOptinTimestamps(String updateOptinTimestamps) {
        this.updateOptinTimestamps = updateOptinTimestamps;
        // Persisted so loadSettings restores it, falling back to an empty string.
        putPreference("updateOptinTimestamps", updateOptinTimestamps, true, false);
    }

    /**
     * There is no cached field: every call reads prefs, so a value written by applyPreferences
     * is seen at once.
     */
    public boolean get7DaysRetentionFireStatSent() {
        return prefs.getBoolean("7DaysRetentionFireStatSent", false);
    }

    public void set7DaysRetentionFireStatSent(boolean wasReported) {
        // Written with isAsync false, like the 14-day and 30-day setters below.
        putPreference("7DaysRetentionFireStatSent", wasReported, false, false);
    }

    public boolean get14DaysRetentionFireStatSent() {
        return prefs.getBoolean("14DaysRetentionFireStatSent", false);
    }

    public void set14DaysRetentionFireStatSent(boolean wasReported) {
        putPreference("14DaysRetentionFireStatSent", wasReported, false, false);
    }

    public boolean get30DaysRetentionFireStatSent() {
        return prefs.getBoolean("30DaysRetentionFireStatSent", false);
    }

    public void set30DaysRetentionFireStatSent(boolean wasReported) {
        putPreference("30DaysRetentionFireStatSent", wasReported, false, false);
    }


    public void setSyncInterval(int syncInterval) {
        // Memory only: nothing persists this value, so it returns to 4 on each new instance.
        this.syncInterval = syncInterval;
    }

    public int getSyncInterval() {
        return syncInterval;
    }

    public int getWorkManagerInterval() {
        return this.workManagerInterval;
    }

    public void setWorkManagerInterval(int workManagerInterval) {
        this.workManagerInterval = workManagerInterval;
        // Written with isAsync false, unlike most setters here.
        putPreference("workManagerInterval", workManagerInterval, false, false);
    }

    public int getStatSendingInterval() {
        return this.statSendingInterval;
    }

    public void setStatSendingInterval(int statSendingInterval) {
        this.statSendingInterval = statSendingInterval;
        // Written with isAsync false as well.
        putPreference("statSendingInterval", statSendingInterval, false, false);
    }

    public boolean getUmlautEnabled() {
        return umlautEnabled;
    }

    public void setUmlautEnabled(boolean umlautEnabled) {
        this.umlautEnabled = umlautEnabled;
        // Stored under the key named after the field; applyPreferences also sets it from the
        // legacy store. The eight setters below follow the same pattern.
        putPreference("umlautEnabled", umlautEnabled, true, false);
    }

    public boolean getUmlautConnectivityTest() {
        return umlautConnectivityTest;
    }

    public void setUmlautConnectivityTest(boolean umlautConnectivityTest) {
        this.umlautConnectivityTest = umlautConnectivityTest;
        putPreference("umlautConnectivityTest", umlautConnectivityTest, true, false);
    }

    public boolean getUmlautCoverageMapper() {
        return umlautCoverageMapper;
    }

    public void setUmlautCoverageMapper(boolean umlautCoverageMapper) {
        this.umlautCoverageMapper = umlautCoverageMapper;
        putPreference("umlautCoverageMapper", umlautCoverageMapper, true, false);
    }

    public boolean getUmlautVoice() {
        return umlautVoice;
    }

    public void setUmlautVoice(boolean umlautVoice) {
        this.umlautVoice = umlautVoice;
        putPreference("umlautVoice", umlautVoice, true, false);
    }

    public boolean getUmlautAppUsage() {
        return umlautAppUsage;
    }

    public void setUmlautAppUsage(boolean umlautAppUsage) {
        this.umlautAppUsage = umlautAppUsage;
        putPreference("umlautAppUsage", umlautAppUsage, true, false);
    }

    public boolean getUmlautTrafficAnalyzer() {
        return umlautTrafficAnalyzer;
    }

    public void setUmlautTrafficAnalyzer(boolean umlautTrafficAnalyzer) {
        this.umlautTrafficAnalyzer = umlautTrafficAnalyzer;
        putPreference("umlautTrafficAnalyzer", umlautTrafficAnalyzer, true, false);
    }

    public boolean getUmlautWifiScan() {
        return umlautWifiScan;
    }

    public void setUmlautWifiScan(boolean umlautWifiScan) {
        this.umlautWifiScan = umlautWifiScan;
        putPreference("umlautWifiScan", umlautWifiScan, true, false);
    }

    public boolean getUmlautTraceRoute() {
        return umlautTraceRoute;
    }

    public void setUmlautTraceRoute(boolean umlautTraceRoute) {
        this.umlautTraceRoute = umlautTraceRoute;
        putPreference("umlautTraceRoute", umlautTraceRoute, true, false);
    }

    public boolean getUmlautBackgroundTest() {
        return umlautBackgroundTest;
    }

    public void setUmlautBackgroundTest(boolean umlautBackgroundTest) {
        this.umlautBackgroundTest = umlautBackgroundTest;
        putPreference("umlautBackgroundTest", umlautBackgroundTest, true, false);
    }

    public boolean getShowSeeCallInfo() {
        return showSeeCallInfo;
    }

    /**
     * How many purchase syncs with the store have run.
     */
    public int getPurchaseSyncCount() {
        // No cached copy: reads prefs each time, with 0 when the key is absent.
        return prefs.getInt("purchaseSyncCount", 0);
    }

    public void setPurchaseSyncCount(int count) {
        // The store is the only record of the count; nothing in this class caches it.
        putPreference("purchaseSyncCount", count, true, false);
    }

    /**
     * Set once the init service has been started in this install.
     */
    public void setInitServiceStarted(boolean started) {
        // Plain prefs only, with no field or getter here.
        putPreference("initServiceStarted", started, true, false);
    }

    public void setUpgradeHandled(boolean handled) {
        putPreference("upgradeHandled", handled, true, false);
    }

    public void setUpgradeAcknowledged(boolean acknowledged) {
        putPreference("upgradeAcknowledged", acknowledged, true, false);
    }

    /**
     * Set when an upgrade asks the server for a fresh config.
     */
    public void setUpgradeRequested(boolean requested) {
        putPreference("upgradeRequested", requested, true, false);
    }

    /**
     * Whether news items show their images.
     */
    public boolean isNewsImagesEnabled() {
        // Reads prefs on every call and defaults to true when the key is absent.
        return prefs.getBoolean("newsImagesEnabled", true);
    }

    /**
     * Whether the caller card's gradient uses the accent (background) colour instead of the main
     * colour.
     */
    public boolean isUseAccentColor() {
        // Defaults to false, so the main colour is used until the key is set.
        return prefs.getBoolean("useAccentColor", false);
    }

    public boolean getKillSwitch() {
        // Same key as isCommunicationEnabled, without the inversion.
        return securePrefs.getBoolean("killSwitch", false);
    }

    /**
     * The server address requests go to now: the stored list's entry at the pointer, or the
     * built-in host when there is none.
     */
    public String getServerUrl() {
        List urls = getServerAddressUrls();
        int pointer = getServerAddressPointer();
        // For example, with urls of two entries, pointer 1 returns the second entry, while pointer
        // 2, or a null list, falls back to the application's static server URL.
        if (urls != null && pointer >= 0 && pointer < urls.size()) {
            return String.valueOf(urls.get(pointer));
        }
        return CalldoradoApplication.serverUrl;
    }

    public int getCommunicationRetryCount() {
        // Loaded from prefs with a default of 5.
        return communicationRetryCount;
    }

    public boolean isCommAsync() {
        return commAsync;
    }

    public long getEndTiming() {
        return endTiming;
    }

    /**
     * Whether a missing overlay permission is reported to the user in a notification.
     */
    public boolean shouldSendOverlayNotification() {
        // Reads prefs on every call and defaults to true when the key is absent.
        return prefs.getBoolean("sendOverlayNotification", true);
    }
}
