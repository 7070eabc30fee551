/*
 * Holds consent, opt-in and permission-dialog state in a private SharedPreferences file named
 * "cdo_config_permissions", and keeps the accepted and P3 conditions in securePrefs. The
 * constructor opens the file and loadConfig copies stored values into fields. Each field setter
 * updates its field and writes the same key back through saveValue. Some accessors skip the fields
 * entirely and read prefs or securePrefs on every call, and arePermissionsGranted queries the
 * system directly. applyPreferences copies the data-sell flag from older preference files into
 * this config.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.util.UpgradeUtil;

import unnamed.CdoLogger;
import unnamed.PermissionUtil;

public class PermissionConfig extends BaseConfig {

    /**
     * Log tag used by the debug messages in loadConfig and isFirstTimeDialogShown.
     */
    private static final String TAG = "ibv";

    private boolean reviewDialog = false;
    private boolean askedPermission = false;
    private String reOptinDialogConditions = "";
    private String reOptinNotificationConditions = "";

    private String reActivateDialogConditions = "";
    private String reActivateNotificationConditions = "";
    /**
     * Long.MAX_VALUE is the value used when no activation date has been stored, both at first and
     * as the loadConfig fallback.
     */
    private long reOptinActivationDate = Long.MAX_VALUE;
    private boolean reOptinEnable = false;

    private boolean isFirstTimeOverlayDialog = true;

    private long lastKnownAftercallTime = 0;

    /**
     * Never assigned. It serves only as the "" fallback when getAcceptedConditions finds no
     * secured value.
     */
    private String acceptedConditions = "";
    private String pendingConditions = "";
    private String requiredConsents = "eula,privacy";

    private boolean isOptinReady = false;
    private boolean isNewUser = true;
    private boolean isPermissionCheckRunning = false;

    private long startTiming = 0;
    private long handlerTime = 0;
    private String neverAskAgainTemp = "";
    private long optinTiming = 0;
    private long webTiming = 0;

    private boolean firstTimeDialogShown = false;

    private String showConsent = "";
    private int autoStartRequestCounter = 0;
    /**
     * Not read from or written to prefs, and no setter is shown, so isCcpaEnabled returns its
     * initial value of true.
     */
    private boolean ccpaEnabled = true;
    private boolean isCallLogShownSent = false;

    // Whether data sell is accepted
    private boolean ccpaHostAppConfig = true;

    public PermissionConfig(Context context) {
        super(context);

        // prefs must be set before loadConfig, which reads every value through it.
        prefs = context.getSharedPreferences("cdo_config_permissions", Context.MODE_PRIVATE);

        loadConfig();
    }

    /**
     * Writes to securePrefs when isSecured is true and to prefs otherwise. Only the
     * accepted-conditions and P3-conditions setters pass true.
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

        // Fields whose fallback is their own initializer keep that initial value when the key is
        // absent, for example true for ccpaHostAppConfig and 0 for the timing fields.
        ccpaHostAppConfig = prefs.getBoolean("ccpaHostAppConfig", ccpaHostAppConfig);
        isFirstTimeOverlayDialog = prefs.getBoolean("isFirstTimeOverlayDialog", true);
        lastKnownAftercallTime = prefs.getLong("lastKnownAftercallTime", lastKnownAftercallTime);
        reOptinEnable = prefs.getBoolean("reOptinEnable", false);
        reOptinDialogConditions = prefs.getString("reOptinDialogConditions", "");
        reOptinNotificationConditions = prefs.getString("reOptinNotificationConditions", "");
        reActivateDialogConditions = prefs.getString("reActivateDialogConditions", "");
        reActivateNotificationConditions = prefs.getString("reActivateNotificationConditions", "");
        reOptinActivationDate = prefs.getLong("reOptinActivationDate", Long.MAX_VALUE);

        // The stored key is "reviewDialogString" even though the value is a boolean.
        // setReviewDialog writes to the same key.
        reviewDialog = prefs.getBoolean("reviewDialogString", reviewDialog);
        askedPermission = prefs.getBoolean("askedPermission", askedPermission);
        isNewUser = prefs.getBoolean("isNewUser", true);
        isOptinReady = prefs.getBoolean("isOptinReady", false);
        startTiming = prefs.getLong("startTiming", startTiming);
        isPermissionCheckRunning = prefs.getBoolean("isPermissionCheckRunning", isPermissionCheckRunning);
        // handlerTime is stored under the key "handler", which is not the field name.
        handlerTime = prefs.getLong("handler", handlerTime);
        neverAskAgainTemp = prefs.getString("neverAskAgainTemp", neverAskAgainTemp);
        optinTiming = prefs.getLong("optinTiming", optinTiming);
        webTiming = prefs.getLong("webTiming", webTiming);
        // Stored under a snake_case key, unlike most keys here, and setFirstTimeDialogShown writes
        // to that same key.
        firstTimeDialogShown = prefs.getBoolean("first_time_dialog_shown", firstTimeDialogShown);
        CdoLogger.debug(TAG, "readConfig: " + firstTimeDialogShown);
        showConsent = prefs.getString("showConsent", "");
        autoStartRequestCounter = prefs.getInt("autoStartRequestCounter", 0);
        isCallLogShownSent = prefs.getBoolean("isCallLogShownSent", false);

    }

    @Override
    void applyPreferences(SharedPreferences cdo7Prefs, SharedPreferences cdo7ConfigPrefs) {

        // Falls back to the current ccpaHostAppConfig when "pref_CCPA" is missing in the older
        // prefs, so in that case the same value is saved again unchanged.
        boolean cdoCcpa = cdo7Prefs.getBoolean("pref_CCPA", ccpaHostAppConfig);
        CdoLogger.debug("DataCollectionDebug", "migrate: setDataSellAccepted to " + cdoCcpa);
        setCcpaHostAppConfig(cdoCcpa);

    }

    /**
     * The only setter in this class that passes false for isAsync. Every other setter passes true.
     */
    public void setCcpaHostAppConfig(boolean dataSellAccepted) {
        this.ccpaHostAppConfig = dataSellAccepted;
        saveValue("ccpaHostAppConfig", dataSellAccepted, false, false);
    }

    public boolean getCcpaHostAppConfig() {
        return ccpaHostAppConfig;
    }

    public boolean isCcpaEnabled() {
        return ccpaEnabled;
    }

    public int getAutoStartRequestCounter() {
        return autoStartRequestCounter;
    }

    public void setAutoStartRequestCounter(int autoStartRequestCounter) {
        this.autoStartRequestCounter = autoStartRequestCounter;
        saveValue("autoStartRequestCounter", autoStartRequestCounter, true, false);
    }

    public boolean isFirstTimeOverlayDialog() {
        return isFirstTimeOverlayDialog;
    }

    public void setFirstTimeOverlayDialog(boolean firstTimeOverlayDialog) {
        isFirstTimeOverlayDialog = firstTimeOverlayDialog;
        saveValue("isFirstTimeOverlayDialog", firstTimeOverlayDialog, true, false);
    }

    public long getLastKnownAftercallTime() {
        return lastKnownAftercallTime;
    }

    public void setLastKnownAftercallTime(long lastKnownAftercallTime) {
        this.lastKnownAftercallTime = lastKnownAftercallTime;
        saveValue("lastKnownAftercallTime", lastKnownAftercallTime, true, false);
    }

    public boolean isReviewDialog() {
        return reviewDialog;
    }

    public void setReviewDialog(boolean reviewDialog) {
        this.reviewDialog = reviewDialog;
        saveValue("reviewDialogString", reviewDialog, true, false);
    }

    public boolean isReOptinEnable() {
        return reOptinEnable;
    }

    public void setReOptinEnable(boolean reOptinEnable) {
        this.reOptinEnable = reOptinEnable;
        saveValue("reOptinEnable", reOptinEnable, true, false);
    }

    public String getReOptinDialogConditions() {
        return reOptinDialogConditions;
    }

    public void setReOptinDialogConditions(String reOptinDialogConditions) {
        this.reOptinDialogConditions = reOptinDialogConditions;
        saveValue("reOptinDialogConditions", reOptinDialogConditions, true, false);
    }

    public String getReOptinNotificationConditions() {
        return reOptinNotificationConditions;
    }

    public void setReOptinNotificationConditions(String reOptinNotificationConditions) {
        this.reOptinNotificationConditions = reOptinNotificationConditions;
        saveValue("reOptinNotificationConditions", reOptinNotificationConditions, true, false);
    }

    public String getReActivateDialogConditions() {
        return reActivateDialogConditions;
    }

    public void setReActivateDialogConditions(String reActivateDialogConditions) {
        this.reActivateDialogConditions = reActivateDialogConditions;
        saveValue("reActivateDialogConditions", reActivateDialogConditions, true, false);
    }

    public String getReActivateNotificationConditions() {
        return reActivateNotificationConditions;
    }

    public void setReActivateNotificationConditions(String reActivateNotificationConditions) {
        this.reActivateNotificationConditions = reActivateNotificationConditions;
        saveValue("reActivateNotificationConditions", reActivateNotificationConditions, true, false);
    }

    public void setReOptinActivationDate(long reOptinActivationDate) {
        this.reOptinActivationDate = reOptinActivationDate;
        saveValue("reOptinActivationDate", reOptinActivationDate, true, false);
    }

    public String getAcceptedConditions() {
        // Reads securePrefs on every call, since no in-memory copy is kept. The value comes from
        // setAcceptedConditions, which writes to securePrefs because isSecured is true.
        return securePrefs.getString("acceptedConditions", acceptedConditions);
    }

    public void setAcceptedConditions(String acceptedConditions) {
        saveValue("acceptedConditions", acceptedConditions, true, true);
    }

    /**
     * Written only to securePrefs and read back by getP3Conditions, which falls back to "".
     */
    public void setP3Conditions(String p3conditions) {
        saveValue("p3Conditions", p3conditions, true, true);
    }

    /**
     * Asks UpgradeUtil on each call rather than returning the isNewUser field that setNewUser
     * stores.
     */
    public boolean checkNewUser() {
        return UpgradeUtil.isNewUser(context);
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
        saveValue("isNewUser", newUser, true, false);
    }

    public long getStartTiming() {
        return startTiming;
    }

    public void setStartTiming(long sTime) {
        this.startTiming = sTime;
        saveValue("startTiming", sTime, true, false);
    }

    public boolean isPermissionCheckRunning() {
        return isPermissionCheckRunning;
    }

    public void setPermissionCheckRunning(boolean permissionCheckRunning) {
        isPermissionCheckRunning = permissionCheckRunning;
        saveValue("isPermissionCheckRunning", permissionCheckRunning, true, false);
    }

    public String getNeverAskAgainTemp() {
        return neverAskAgainTemp;
    }

    public void setNeverAskAgainTemp(String neverAskAgainTemp) {
        this.neverAskAgainTemp = neverAskAgainTemp;
        saveValue("neverAskAgainTemp", neverAskAgainTemp, true, false);
    }

    public boolean isFirstTimeDialogShown() {
        CdoLogger.debug(TAG, "isFirstTimeDialogShown: returning is first time dialog " + firstTimeDialogShown);
        return firstTimeDialogShown;
    }

    public void setFirstTimeDialogShown(boolean firstTimeDialogShown) {
        this.firstTimeDialogShown = firstTimeDialogShown;
        saveValue("first_time_dialog_shown", firstTimeDialogShown, true, false);
    }

    /**
     * Whether the overlay permission may be skipped when asking for permissions.
     */
    public boolean isOverlayOptional() {
        // Read from prefs on each call with a default of false. No setter for this key appears in
        // this class.
        return prefs.getBoolean("isOverlayOptional", false);
    }

    /**
     * The overlay-request, conditions-accepted and permissions-checked setters only persist their
     * values, and no field or getter for them appears here.
     */
    public void setOverlayRequestActive(boolean active) {
        saveValue("overlayRequestActive", active, true, false);
    }

    public void setConditionsAccepted(boolean accepted) {
        saveValue("conditionsAccepted", accepted, true, false);
    }

    public void setPermissionsChecked(boolean checked) {
        saveValue("permissionsChecked", checked, true, false);
    }

    /**
     * The permission the last permission dialog asked for; "" when none.
     */
    public String getPermission() {
        // Read from prefs on each call with "" as the default. No setter for this key appears in
        // this class.
        return prefs.getString("permission", "");
    }

    public boolean isAutoStartCheckEnabled() {
        // Defaults to true when the key is absent. The value is read from prefs on each call
        // rather than cached.
        return prefs.getBoolean("autoStartCheckEnabled", true);
    }

    public long getAutoStartTimestamp() {
        // Defaults to 0 when nothing is stored. setAutoStartTimestamp writes the same key.
        return prefs.getLong("autoStartTimestamp", 0L);
    }

    public void setAutoStartTimestamp(long timestamp) {
        saveValue("autoStartTimestamp", timestamp, true, false);
    }

    public String getP3Conditions() {
        return securePrefs.getString("p3Conditions", "");
    }

    /**
     * Whether the phone-state permission the SDK needs for calls is granted.
     */
    public boolean arePermissionsGranted() {
        // Checks READ_PHONE_STATE through PermissionUtil on every call, so a grant or revoke since
        // the last check shows up immediately, with nothing cached.
        return PermissionUtil.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE);
    }
}
