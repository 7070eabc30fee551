/*
 * Keeps the client-side settings in memory and writes each change through to Android
 * SharedPreferences. The constructor opens the "cdo_config_client" store, and loadPreferences
 * copies the stored values into fields, keeping the field initializers when a key is absent. Each
 * setter updates its field and then calls saveValue, which picks the plain store or the secure
 * one. The account id and app id come from the impersonation fields when that mode is on, and
 * otherwise from stored or derived values. putBundleValues and toBundle move arbitrary keys
 * between a Bundle and the store, and the accessors near the end read preferences directly with no
 * cached field.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.util.LegislationUtil;
import com.calldorado.util.Util;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import unnamed.CdoLogger;

public class ClientConfig extends BaseConfig {

    private static final String TAG = "ClientConfig";
    /**
     * Empty until loaded from the secure store or filled lazily by getAccountId.
     */
    private String accountId = "";
    private String storeId;
    //manhattan impersonation
    private boolean manhattanImpersonationEnabled;
    /**
     * The four impersonation fields are loaded with "" as default and are returned by getApid and
     * getAccountId, and their package by getEffectivePackageName, only while
     * manhattanImpersonationEnabled is true.
     */
    private String impersonationAppName;
    private String impersonationPackage;
    private String impersonationAppId;
    private String impersonationAccountId;
    private boolean serverHandshakeEnabled = false;
    private boolean serverHandshakeFailed = false;
    private boolean newUserInstallReported = false;
    private boolean serverHandshakeReestablished = false;
    private boolean smsPermissionDeniedForever = false;
    private boolean optInAccepted = false;
    private boolean reportIssueMenu = false;
    /**
     * "0" marks an id that is not set yet. guidInit is not read in loadPreferences but lazily in
     * getOrCreateGuid.
     */
    private String guidInit = "0";
    private String guid = "0";
    private String apid = "";
    private boolean calldoradoStartCalled = false;
    private boolean eeaTermsAccepted;
    private boolean sdkInitialized = false;
    private String language;
    private String unusedText = "";
    private String userState = "";
    private boolean eulaAccepted = false;
    private String promptedEulaVersion = "";
    /**
     * 0 means the EULA prompt was never shown; hasAcceptedEula only weighs eulaAccepted and
     * eulaPromptIgnoredTime when this is above 0.
     */
    private long promptedEulaTime = 0;
    private long eulaPromptIgnoredTime = 0;
    private String settingsChangedVersion = "";
    private boolean winbackInProgress = false;
    private long winbackStartTime = 0;
    private boolean testAdServerForced = false;
    private boolean sendFirstCallAfterUpgrade;
    private boolean sendFirstAfterCallAfterUpgrade;
    /**
     * -1 and 0 are only the defaults used when the keys are absent.
     */
    private int lastUpgradeVersion = -1;
    private int lastAftercallDayNumber = 0;
    private boolean fineLocationPermissionBeforeSettings;
    private String eulaUrl = "https://legal.sdkvendor.example/end-user-license-agreement/";
    private String privacyPolicyUrl = "https://legal.sdkvendor.example/us_resident/";
    private String lastNetworkError = "N/A";
    private Long lastSuccessfulConfigRequestTime = 0L;
    private long dauReportTimeStamp;
    /**
     * Appended to a state's value to build the per-state preference keys used by setStateText,
     * getStateTitle and getStateBody.
     */
    private String titleSuffix = "_title";
    private String bodySuffix = "_body";


    /**
     * Loading runs right after the store is opened, so every field holds its stored value before
     * any getter is called.
     */
    public ClientConfig(Context context) {
        super(context);

        try {
            prefs = context.getSharedPreferences("cdo_config_client", Context.MODE_PRIVATE);
            loadPreferences();
        } catch (NullPointerException e) {
            StatsReceiver.broadcastStats(context, "NL_ECClientConfig.java_ClientConfig", null);
        }
    }

    /**
     * Check the Manifest for what the client EEA mode is set to
     *
     * @return true or false based on if it's enabled or disabled with default being enabled
     */
    public static boolean isEeaEnabled(Context ctx) {
        // Returns false only when the manifest metadata "com.calldorado.EEAMode" is exactly
        // "disable". Any other value, a missing key or a failed lookup gives true. Because the
        // constant string is the receiver of equals, a null value from the bundle simply yields
        // false there. A null metaData bundle throws and lands in the catch.
        boolean status;
        try {
            ApplicationInfo ai =
                    ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            status = "disable".equals(aBundle.getString("com.calldorado.EEAMode"));


        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as the package not being found or metaData being null, falls back
            // to EEA mode being on.
            return true;
        }

        if (status) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Writes the current field values back through their setters so the store matches memory. The
     * account id, GUID and EEA flag go to the secure store. setEeaTermsAccepted(true) also sets
     * the EULA flags.
     */
    private void saveAllSettings() {
        setStoreId(storeId);
        setOptInAccepted(optInAccepted);
        setGuid(guid);
        setApid(apid);
        setServerHandshakeEnabled(serverHandshakeEnabled);
        setAccountId(accountId);
        setEeaTermsAccepted(eeaTermsAccepted);
        setCalldoradoStartCalled(calldoradoStartCalled);
    }

    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public void setSdkInitialized(boolean sdkIsInitialized) {
        this.sdkInitialized = sdkIsInitialized;
        saveValue("sdkIsInitialized", sdkIsInitialized, true, false);
    }

    public boolean isReportIssueMenu() {
        return reportIssueMenu;
    }

    public void setTestAdServerForced(boolean isTestAdServerForced) {
        this.testAdServerForced = isTestAdServerForced;
        saveValue("isTestAdServerForced", isTestAdServerForced, true, false);
    }

    public boolean isTestAdServerForced() {
        return testAdServerForced;
    }


    /**
     * Sends the key to securePrefs when isSecured is true and to prefs otherwise. The async flag
     * is passed through unchanged to the shared BaseConfig writer.
     */
    void saveValue(String configKey, Object configValue, boolean async, boolean isSecured) {
        SharedPreferences p = isSecured ? securePrefs : prefs;
        BaseConfig.saveValue(configKey, configValue, async, p);
    }

    /**
     * Each read passes the field's current value, or a fixed literal, as the default, so a missing
     * key keeps the initializer. The EEA flag, GUID and account id are read from securePrefs and
     * everything else from prefs. Opt-in defaults to true, while the issue menu defaults to false.
     */
    void loadPreferences() {
        smsPermissionDeniedForever = prefs.getBoolean("smsPermissionDeniedForever", false);
        manhattanImpersonationEnabled =
                prefs.getBoolean("isManhattanImpersonationsEnabled", false);
        optInAccepted = prefs.getBoolean("cfgIsOptInAccepted", true);
        eeaTermsAccepted = securePrefs.getBoolean("isEEATermsAccepted", eeaTermsAccepted);
        calldoradoStartCalled = prefs.getBoolean("hasCalldoradoStartBeenCalled", calldoradoStartCalled);
        serverHandshakeEnabled = prefs.getBoolean("cfgSrvHandshakeEX", serverHandshakeEnabled);
        serverHandshakeFailed = prefs.getBoolean("didServerHandShakeFail", serverHandshakeFailed);
        newUserInstallReported = prefs.getBoolean("isNewUserInstallReported", newUserInstallReported);
        serverHandshakeReestablished =
                prefs.getBoolean("didServerHandShakeReestablish", serverHandshakeReestablished);

        guid = securePrefs.getString("cfgGuid", guid);
        // A null default leaves language null until setLanguage stores one.
        language = prefs.getString("useLanguage", null);
        CdoLogger.debug(TAG, "cfgGuid = " + guid);


        impersonationAppName = prefs.getString("manhattanImpersonationAppName", "");
        impersonationPackage = prefs.getString("manhattanImpersonationPackage", "");
        impersonationAppId = prefs.getString("manhattanImpersonationAppId", "");
        impersonationAccountId = prefs.getString("manhattanImpersonationAccountId", "");
        apid = prefs.getString("apid", apid);
        accountId = securePrefs.getString("accountID", accountId);
        sdkInitialized = prefs.getBoolean("sdkIsInitialized", sdkInitialized);

        reportIssueMenu = prefs.getBoolean("report-issue-menu", false);
        storeId = prefs.getString("storeId", "");

        eulaAccepted = prefs.getBoolean("isEulaAccepted", eulaAccepted);
        promptedEulaVersion = prefs.getString("promptedForEulaInVersion", promptedEulaVersion);
        userState = prefs.getString("userState", userState);
        promptedEulaTime = prefs.getLong("promptedForEulaTime", promptedEulaTime);
        settingsChangedVersion =
                prefs.getString("settingsManuallyChangedInVersion", settingsChangedVersion);
        winbackStartTime = prefs.getLong("winbackStartTime", winbackStartTime);
        winbackInProgress = prefs.getBoolean("isWinbackAttemptInProgress", winbackInProgress);
        eulaPromptIgnoredTime = prefs.getLong("eulaPromptIgnoredTime", eulaPromptIgnoredTime);
        testAdServerForced = prefs.getBoolean("isTestAdServerForced", testAdServerForced);
        sendFirstCallAfterUpgrade =
                prefs.getBoolean("shouldSendFirstCallAfterUpgradeStat", sendFirstCallAfterUpgrade);
        sendFirstAfterCallAfterUpgrade =
                prefs.getBoolean("shouldSendFirstAfterCallAfterUpgradeStat",
                        sendFirstAfterCallAfterUpgrade);
        lastUpgradeVersion = prefs.getInt("lastUpgradeVersion", lastUpgradeVersion);
        lastAftercallDayNumber = prefs.getInt("lastAftercallDayNumber", lastAftercallDayNumber);
        fineLocationPermissionBeforeSettings =
                prefs.getBoolean("hasFineLocationPermissionBeforeLaunchingSettings",
                        fineLocationPermissionBeforeSettings);

        eulaUrl = prefs.getString("eulaUrlString", eulaUrl);
        privacyPolicyUrl = prefs.getString("ppUrlString", privacyPolicyUrl);
        lastNetworkError = prefs.getString("lastNetworkError", lastNetworkError);
        lastSuccessfulConfigRequestTime = prefs.getLong("lastSuccessfulConfigRequestTimeStamp",
                lastSuccessfulConfigRequestTime);
        dauReportTimeStamp = prefs.getLong("dauReportTimeStamp", dauReportTimeStamp);

        // The stored list is only logged and is not kept in any field.
        String json = prefs.getString("ViewPagerLists", null);
        CdoLogger.debug(TAG, "followup json = " +json);


    }

    /**
     * Copies values from the two stores passed in into this config. A non-empty "cdo_custom;clid"
     * becomes the GUID. The old call day number is copied. The old opt-in flag is applied to both
     * the EULA and the privacy policy conditions through acceptConditions. The method ends by
     * flagging that the first after-call stat must be sent.
     */
    @Override
    void applyPreferences(SharedPreferences legacyPrefs,
                                SharedPreferences newLegacyPrefs) {
        String bcid = newLegacyPrefs.getString("cdo_custom;clid", "");
        // An empty or missing value leaves the current GUID untouched.
        if (!bcid.isEmpty()) {
            setGuid(bcid);
        }

        setLastAftercallDayNumber(
                legacyPrefs.getInt("last_call_day_number", lastAftercallDayNumber));

        // migrating optin boolean
        boolean optin = legacyPrefs.getBoolean("pref_optin_acceptance", optInAccepted);
        HashMap<Calldorado.Condition, Boolean> map = new HashMap<>();
        map.put(Calldorado.Condition.EULA, optin);
        map.put(Calldorado.Condition.PRIVACY_POLICY, optin);
        Calldorado.acceptConditions(context, map);

        //set that we need to send the first aftercall after upgrade stat
        this.setSendFirstAfterCallAfterUpgrade(true);
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
        saveValue("useLanguage", language, true, false);
    }

    public String getImpersonationAppName() {
        return impersonationAppName;
    }

    /**
     * With impersonation on this returns the stored impersonation package, which is "" if none was
     * saved, instead of the running app's own package.
     */
    public String getEffectivePackageName() {
        return manhattanImpersonationEnabled ? impersonationPackage : context.getPackageName();
    }

    public boolean isNotSupported() {
        //returns always false
        return false;
    }

    /**
     * Impersonation wins outright. Otherwise an empty field is filled from Util.getAccountId, but
     * that value is not saved here. The secure store is then read with the field as fallback, so a
     * stored account id takes precedence over the derived one.
     */
    public String getAccountId() {
        if (manhattanImpersonationEnabled) {
            return impersonationAccountId;
        }

        if (TextUtils.isEmpty(accountId)) {
            accountId = Util.getAccountId(context);
        }

        return securePrefs.getString("accountID", accountId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
        // account id is stored in the secure preferences
        saveValue("accountID", accountId, true, true);
    }

    public boolean isOptInAccepted() {
        return optInAccepted;
    }

    public boolean isSmsPermissionDeniedForever() {
        return smsPermissionDeniedForever;
    }

    public void setSmsPermissionDeniedForever(boolean smsPermissionDeniedForever) {
        this.smsPermissionDeniedForever = smsPermissionDeniedForever;
        saveValue("smsPermissionDeniedForever", smsPermissionDeniedForever, true, false);
    }

    /**
     * The parameter is named for acceptance but is stored under the opt-in key and field.
     */
    public void setOptInAccepted(boolean cfgIsCalldoradoAccepted) {
        CdoLogger.debug(TAG, "cfgIsOptInAccepted = " + cfgIsCalldoradoAccepted);
        this.optInAccepted = cfgIsCalldoradoAccepted;
        saveValue("cfgIsOptInAccepted", cfgIsCalldoradoAccepted, true, false);
    }

    /**
     * Returns a new "bx-" + random UUID only when guid is still "0" and no cfgGuidInit was stored
     * before. That id is written synchronously (async false) so later calls see it. In every other
     * case the secure cfgGuid value is returned, with the guid field as fallback. For example, on
     * a fresh install the first call returns and stores something like "bx-<uuid>", and once
     * setGuid has stored a server id, that id is returned.
     */
    public String getOrCreateGuid() {

        if ("0".equals(guid)) {
            guidInit = prefs.getString("cfgGuidInit", guidInit);
            if ("0".equals(guidInit)) {
                guidInit = "bx-" + UUID.randomUUID().toString();
                this.saveValue("cfgGuidInit", guidInit, false, false);
                return guidInit;
            }
        }

        return securePrefs.getString("cfgGuid", guid);
    }

    /**
     * A null argument is ignored, so the last GUID stays in memory and in the secure store.
     */
    public void setGuid(String cfgGuid) {
        if (cfgGuid != null) {
            this.guid = cfgGuid;
            saveValue("cfgGuid", cfgGuid, true, true);
        }
    }

    public String getGuidInit() {
        return guidInit;
    }

    /**
     * An empty apid is filled from Util.getAppId and cached in the field only. It is not persisted
     * here, so it is derived again after a restart until setApid is called.
     */
    public String getApid() {
        if (manhattanImpersonationEnabled) {
            return impersonationAppId;
        }

        if (TextUtils.isEmpty(apid)) {
            apid = Util.getAppId(context);
        }

        return apid;
    }

    public void setApid(String apid) {
        this.apid = apid;
        saveValue("apid", apid, true, false);
    }

    public boolean isServerHandshakeEnabled() {
        return serverHandshakeEnabled;
    }

    public void setServerHandshakeEnabled(boolean cfgSrvHandshake) {
        this.serverHandshakeEnabled = cfgSrvHandshake;
        saveValue("cfgSrvHandshakeEX", cfgSrvHandshake, true, false);
    }

    public boolean isServerHandshakeFailed() {
        return serverHandshakeFailed;
    }

    public void setServerHandshakeFailed(boolean serverHandshakeFailed) {
        this.serverHandshakeFailed = serverHandshakeFailed;
        saveValue("didServerHandShakeFail", serverHandshakeFailed, true, false);
    }

    public boolean isNewUserInstallReported() {
        return newUserInstallReported;
    }

    public void setNewUserInstallReported(boolean newUserInstallReported) {
        this.newUserInstallReported = newUserInstallReported;
        saveValue("isNewUserInstallReported", newUserInstallReported, true, false);
    }

    public boolean isServerHandshakeReestablished() {
        return serverHandshakeReestablished;
    }

    public void setServerHandshakeReestablished(boolean serverHandshakeReestablished) {
        this.serverHandshakeReestablished = serverHandshakeReestablished;
        saveValue("didServerHandShakeReestablish", serverHandshakeReestablished, true,
                false);
    }

    public boolean isEeaTermsAccepted() {
        return eeaTermsAccepted;
    }

    /**
     * Accepting also calls setEulaAccepted(true), which writes the EEA flag a second time and sets
     * the EULA flag. Passing false clears only the EEA flag and leaves eulaAccepted as it was.
     */
    public void setEeaTermsAccepted(boolean eeaTermsAccepted) {
        this.eeaTermsAccepted = eeaTermsAccepted;
        saveValue("isEEATermsAccepted", eeaTermsAccepted, true, true);

        if (eeaTermsAccepted) setEulaAccepted(true);
    }

    public boolean isSendFirstCallAfterUpgrade() {
        return sendFirstCallAfterUpgrade;
    }

    public void setSendFirstCallAfterUpgrade(boolean sendFirstCallAfterUpgrade) {
        this.sendFirstCallAfterUpgrade = sendFirstCallAfterUpgrade;
        saveValue("shouldSendFirstCallAfterUpgradeStat", sendFirstCallAfterUpgrade, true,
                false);
    }

    /**
     * The value is stored as given. The meaning of the day number is set by its callers.
     */
    public void setLastAftercallDayNumber(int day) {
        lastAftercallDayNumber = day;
        saveValue("lastAftercallDayNumber", lastAftercallDayNumber, true, false);
    }

    public int getLastAftercallDayNumber() {
        return lastAftercallDayNumber;
    }

    public void setFineLocationPermissionBeforeSettings(boolean fineLocationPermissionBeforeSettings) {
        this.fineLocationPermissionBeforeSettings = fineLocationPermissionBeforeSettings;
        saveValue("hasFineLocationPermissionBeforeLaunchingSettings",
                fineLocationPermissionBeforeSettings, true, false);
    }

    public boolean isFineLocationPermissionBeforeSettings() {
        return fineLocationPermissionBeforeSettings;
    }

    /**
     * Stores the given time as the DAU report timestamp. Nothing is scheduled here.
     */
    public void startTimer(long timerStampLng) {
        dauReportTimeStamp = timerStampLng;
        saveValue("dauReportTimeStamp", timerStampLng, true, false);
    }

    public long getDauReportTimeStamp() {
        return dauReportTimeStamp;
    }

    public boolean isSendFirstAfterCallAfterUpgrade() {
        return sendFirstAfterCallAfterUpgrade;
    }

    public void setSendFirstAfterCallAfterUpgrade(boolean sendFirstAfterCallAfterUpgrade) {
        this.sendFirstAfterCallAfterUpgrade = sendFirstAfterCallAfterUpgrade;
        saveValue("shouldSendFirstAfterCallAfterUpgradeStat",
                sendFirstAfterCallAfterUpgrade, true, false);
    }

    /**
     * When no EULA is required the answer is always true. When one is required and the prompt was
     * never shown (promptedEulaTime is 0), only the EEA flag counts. Once the prompt was shown, an
     * accepted EEA or EULA flag or a recorded ignore time (above 0) is enough. For example, with a
     * prompt time of 1000, both flags false and an ignore time of 5, the result is true.
     */
    public boolean hasAcceptedEula() {

        if (CalldoradoApplication.getInstance(context).isEulaRequired()) {
            if (promptedEulaTime > 0) {
                return eeaTermsAccepted || eulaAccepted || eulaPromptIgnoredTime > 0;
            }
            return eeaTermsAccepted;
        }

        return true;
    }

    public boolean isEulaAccepted() {
        return eulaAccepted;
    }

    /**
     * Writes the EEA flag to the secure store as well as the EULA flag to the plain store, so both
     * always hold the same value after this call.
     */
    public void setEulaAccepted(boolean bolNewValue) {
        this.eeaTermsAccepted = bolNewValue;
        saveValue("isEEATermsAccepted", bolNewValue, true, true);
        this.eulaAccepted = bolNewValue;
        saveValue("isEulaAccepted", bolNewValue, true, false);
    }

    public void setEulaPromptIgnoredTime(long newValueLng) {
        eulaPromptIgnoredTime = newValueLng;
        saveValue("eulaPromptIgnoredTime", newValueLng, true, false);
    }

    public long getPromptedEulaTime() {
        return promptedEulaTime;
    }

    public void setPromptedEulaTime(long newValueLng) {
        this.promptedEulaTime = newValueLng;
        saveValue("promptedForEulaTime", newValueLng, true, false);
    }

    public String getSettingsChangedVersion() {
        return settingsChangedVersion;
    }

    public void setSettingsChangedVersion(String newValueStr) {
        this.settingsChangedVersion = newValueStr;
        saveValue("settingsManuallyChangedInVersion", newValueStr, true, false);
    }

    /**
     * Active only while the in-progress flag is set and at most 7,200,000 ms have passed since
     * winbackStartTime. A start at T counts as active at T + 7,200,000 ms and not at T + 7,200,001
     * ms. A clock set back before T gives a negative difference, which still counts as active.
     */
    public boolean isWinbackActive() {
        try {
            if (winbackInProgress) {
                long diff = System.currentTimeMillis() - winbackStartTime;
                // a winback attempt counts as active for two hours
                if (diff <= 7200000L) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }

    }

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
        saveValue("userState", userState, true, false);
    }

    /**
     * The start time is stamped only when setting true. Setting false keeps the old start time,
     * but isWinbackActive checks the flag first, so it no longer matters.
     */
    public void setWinbackInProgress(boolean bolNewValue) {
        winbackInProgress = bolNewValue;
        saveValue("isWinbackAttemptInProgress", bolNewValue, true, false);

        if (bolNewValue) {
            winbackStartTime = System.currentTimeMillis();
            saveValue("winbackStartTime", winbackStartTime, true, false);
        }
    }

    public boolean isCalldoradoStartCalled() {
        return calldoradoStartCalled;
    }

    public void setCalldoradoStartCalled(boolean calldoradoStartCalled) {
        this.calldoradoStartCalled = calldoradoStartCalled;
        saveValue("hasCalldoradoStartBeenCalled", calldoradoStartCalled, true, false);
    }

    public String getSdkKey() {
        return "a9-00000000-0000-0000-0000-000000000000";
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
        saveValue("storeId", storeId, true, false);
    }

    /**
     * Saves every entry whose key and value are both non-null into the store chosen by isSecured,
     * with an asynchronous write. Entries with a null key or value are skipped with a warning.
     * Nothing happens when prefs or the bundle is null.
     */
    public void putBundleValues(Bundle bundle, boolean isSecured) {

        if (prefs != null && bundle != null) {
            Set<String> keys = bundle.keySet();

            for (String key : keys) {
                if (key != null && bundle.get(key) != null) {
                    saveValue(key, bundle.get(key), true, isSecured);

                    try {
                        CdoLogger.debug(TAG, "Successfully inserted config=" + key + ", " +
                                "with value=" + bundle.get(key).toString());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    CdoLogger.warn(TAG, "Key or bundle obj null");
                }
            }
        }

    }

    /**
     * dataTypeBundle acts as a request: its keys name the preferences to return, and its values
     * only give the type to read. The result holds only keys present in prefs that read back as
     * that type. Fields are saved first so values kept in memory are included. Only prefs is
     * searched, so keys written to the secure store are not found here. An empty or null request
     * returns an empty bundle.
     */
    public Bundle toBundle(Bundle dataTypeBundle) {
        Bundle resultsBundle = new Bundle();
        if (prefs != null && dataTypeBundle != null && dataTypeBundle.keySet().size() > 0) {

            saveAllSettings();

            for (String key : dataTypeBundle.keySet()) {
                if (key != null && prefs.contains(key)) {
                    Object o = null;
                    // For example, a request entry ("acEnabled", false) reads acEnabled as a
                    // boolean. A null or String value reads it as a string.
                    Object objValue = dataTypeBundle.get(key);
                    // If the value is not null and not a String, the preference is read
                    // with that value's type, a boolean for example.
                    if (objValue == null || objValue instanceof String) {
                        try {
                            o = prefs.getString(key, null);
                        } catch (ClassCastException cc) {
                        }
                    } else if (objValue instanceof Boolean) {
                        try {
                            o = prefs.getBoolean(key, false);
                        } catch (ClassCastException cc) {
                        }
                    } else if (objValue instanceof Integer) {
                        try {
                            o = prefs.getInt(key, 0);
                        } catch (ClassCastException cc) {
                        }
                    } else if (objValue instanceof Long) {
                        try {
                            o = prefs.getLong(key, 0);
                        } catch (ClassCastException cc) {
                        }
                    } else if (objValue instanceof Float) {
                        try {
                            o = prefs.getFloat(key, 0f);
                        } catch (ClassCastException cc) {
                        }
                    }

                    // A value type outside the five handled ones leaves o null and is skipped.
                    if (o != null) {
                        if (o instanceof Integer) {
                            resultsBundle.putInt(key, (Integer) o);
                        } else if (o instanceof String) {
                            resultsBundle.putString(key, (String) o);
                        } else if (o instanceof Boolean) {
                            resultsBundle.putBoolean(key, (Boolean) o);
                        } else if (o instanceof Long) {
                            resultsBundle.putLong(key, (Long) o);
                        } else if (o instanceof Float) {
                            resultsBundle.putFloat(key, (Float) o);
                        }
                    } else {
                        CdoLogger.warn(TAG, "Object null");
                    }
                } else {
                    if (key == null) {
                        CdoLogger.warn(TAG, "Key is null");
                    } else if (!prefs.contains(key)) {
                        CdoLogger.warn(TAG,
                                "Key does not exists");
                    } else {
                        CdoLogger.warn(TAG, "Key should be there, I don't know what you are doing " +
                                "here");
                    }
                }
            }
        }
        return resultsBundle;
    }

    /**
     * This setter and the other URL, network error and config time setters write with async false,
     * unlike most setters in this class.
     */
    public void setEulaUrl(String eulaUrlString) {
        eulaUrl = eulaUrlString;
        saveValue("eulaUrlString", eulaUrlString, false, false);
    }

    public String getEulaUrl() {
        return eulaUrl;
    }

    public void setPrivacyPolicyUrl(String ppUrlString) {
        privacyPolicyUrl = ppUrlString;
        saveValue("ppUrlString", ppUrlString, false, false);
    }

    public void setLastNetworkError(String lastNetworkError) {
        this.lastNetworkError = lastNetworkError;
        saveValue("lastNetworkError", lastNetworkError, false, false);
    }

    public String getLastNetworkError() {
        return lastNetworkError;
    }

    public void setLastSuccessfulConfigRequestTime(Long lastSuccessfulConfigRequestTimeStamp) {
        lastSuccessfulConfigRequestTime = lastSuccessfulConfigRequestTimeStamp;
        saveValue("lastSuccessfulConfigRequestTimeStamp",
                lastSuccessfulConfigRequestTimeStamp, false, false);
    }

    public Long getLastSuccessfulConfigRequestTime() {
        return lastSuccessfulConfigRequestTime;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }


    /**
     * A state whose getValue() is V gets its texts under V_title and V_body. The getters below
     * fall back to the LegislationUtil default texts when no text was stored for that state.
     */
    public void setStateText(String title, String body, LegislationUtil.UsaStates state) {
        saveValue(state.getValue() + titleSuffix, title, false, false);
        saveValue(state.getValue() + bodySuffix, body, false, false);
    }

    public String getStateTitle(Context context, LegislationUtil.UsaStates state) {
        return prefs.getString(state.getValue() + titleSuffix,
                LegislationUtil.getDefaultTitleText(context, state));
    }

    public String getStateBody(Context context, LegislationUtil.UsaStates state) {
        return prefs.getString(state.getValue() + bodySuffix,
                LegislationUtil.getDefaultBodyText(context, state));
    }

    /**
     * Whether the SDK already turned the call settings on for a user who never got them through
     * the default registration (the "broken user" recovery).
     */
    public boolean hasAvoidedDefRegistration() {
        // This and the accessors below read the store on every call, with no cached field, so a
        // value written through putBundleValues is seen at once.
        return prefs.getBoolean("hasAvoidedDefRegistration", false);
    }

    public void setAvoidedDefRegistration(boolean avoidedDefRegistration) {
        saveValue("hasAvoidedDefRegistration", avoidedDefRegistration, true, false);
    }

    public boolean isNoLockDueToHistoricAppStart() {
        return prefs.getBoolean("noLockDueToHistoricAppStart", false);
    }

    public void setNoLockDueToHistoricAppStart(boolean noLock) {
        saveValue("noLockDueToHistoricAppStart", noLock, true, false);
    }

    /**
     * Time the SDK was locked for this user; 0 when it never was.
     */
    public long getLockTime() {
        // This value is only read here, so it can only be set through another writer of this
        // store, such as putBundleValues.
        return prefs.getLong("lockTime", 0L);
    }

    /**
     * The host's purchase token for a paid user; "" when there is none.
     */
    public String getPurchaseToken() {
        // Read from the secure store, so it is set through putBundleValues with isSecured true or
        // another writer of that store.
        return securePrefs.getString("purchaseToken", "");
    }

    public boolean isFirstInitEventSent() {
        return prefs.getBoolean("firstInitEventSent", false);
    }

    public void setFirstInitEventSent(boolean sent) {
        saveValue("firstInitEventSent", sent, true, false);
    }

    /**
     * Outside EEA mode the SDK may act without an explicit opt-in.
     */
    public boolean isActivatedByDefault() {
        // Simply the opposite of isEeaEnabled, so it also follows the manifest fallback: any
        // lookup failure means not activated by default.
        return !isEeaEnabled(context);
    }

    /**
     * Whether the overlay permission prompt may be shown.
     */
    public boolean allowOverlayPrompt() {
        // Defaults to true, so the prompt is allowed until a stored false turns it off.
        return prefs.getBoolean("allowOverlayPrompt", true);
    }

    /**
     * The host's own opt-in, asked instead of the SDK's when the host uses it.
     */
    public boolean isAlternateOptInAccepted() {
        // Defaults to false when nothing is stored.
        return prefs.getBoolean("alternateOptInAccepted", false);
    }

    /**
     * Whether the SDK may ask for the OEM auto-start permission.
     */
    public boolean isAutoStartAllowed() {
        return prefs.getBoolean("autoStartAllowed", true);
    }

    public boolean isAutoStartRetryEnabled() {
        return prefs.getBoolean("autoStartRetryEnabled", true);
    }

    /**
     * "0" turns the auto-start retries off.
     */
    public String getAutoStartRetryValue() {
        // The retry value is kept as a string with "1" as the default when nothing is stored.
        return prefs.getString("autoStartRetryValue", "1");
    }

    /**
     * Whether the after-call screen is shown after calls.
     */
    public boolean isAcEnabled() {
        // The after-call screen defaults to on, while forceAftercall defaults to off.
        return prefs.getBoolean("acEnabled", true);
    }

    /**
     * Shows the after-call screen even when every call setting is off.
     */
    public boolean isForceAftercall() {
        return prefs.getBoolean("forceAftercall", false);
    }

    /**
     * Whether an update of the host app runs the SDK's upgrade handling.
     */
    public boolean isUpgradeHandlingEnabled() {
        // Upgrade handling defaults to enabled.
        return prefs.getBoolean("upgradeHandlingEnabled", true);
    }

    /**
     * Whether the reminder page opens the keyboard for an empty title.
     */
    public boolean shouldOpenKeyboard(Context context) {
        // Only the stored flag decides the result, with true as the default.
        return prefs.getBoolean("openKeyboard", true);
    }
}
