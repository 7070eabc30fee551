/*
 * Holds host-app and in-app ad settings in memory. They are loaded once at construction from the
 * in-app preference file and from securePrefs, and every change is written straight back through
 * saveValue. Setters update their field and then persist it, so the plain getters return fields
 * without rereading the file; isPhoneImageVisible is the exception and reads preferences on every
 * call. The two host app data objects are stored as JSON strings and rebuilt through
 * HostAppDataConfig.create on load. getSetting, saveSetting and applyPreferences read and write
 * SettingsHandler and touch none of the fields here.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calldorado.configs.in_app.HostAppDataConfig;
import com.calldorado.ui.settings.data_models.Setting;
import com.calldorado.ui.settings.data_models.SettingFlag;

import org.json.JSONObject;

import unnamed.CdoLogger;
import unnamed.SettingsHandler;
import unnamed.SettingType;

/**
 * Host-app settings kept in the "cdo_config_in_app" preferences. The host app data JSON values go
 * to securePrefs instead. Call-type switches are not stored here but delegated to
 * SettingsHandler.
 */
public class HostAppConfig extends BaseConfig
{
    private final static String TAG = "HostAppConfig";

    /**
     * These defaults are used by loadSettings when the matching key is absent. The address default
     * applies until setSupportEmailAddress stores another value.
     */
    private final static boolean DEFAULT_SUPPORTEMAILPUBLISHERENABLED = false;
    private final static boolean DEFAULT_SUPPORTEMAILSERVERENABLED = false;
    private final static String DEFAULT_SUPPORTEMAILADDRESS = "support@sdk-vendor.example";
    private boolean supportEmailPublisherEnabled;
    private boolean supportEmailServerEnabled;
    private String supportEmailAddress;

    // topbar
    private HostAppDataConfig hostAppDataConfig;
    /**
     * loadSettings defaults both JSON strings to null, not to an empty string, so callers must
     * handle null until a value is stored.
     */
    private String customColorJson = null;
    private String customIconJson = null;
    private String customTopbarAppNameText;

    // Host app settings
    private Setting setting = null;
    /**
     * The loadSettings defaults for these two keys are written as literals and must be kept equal
     * to these initial values.
     */
    private boolean showSettingsNoteDialog = true;
    private boolean backFromAppSettings = false;

    /**
     * Null means no temporary data is present; unlike hostAppDataConfig, this field has no default
     * object.
     */
    private HostAppDataConfig tempHostAppDataConfig;
    /**
     * These initial values also serve as the loadSettings fallbacks, because their getBoolean
     * calls pass the current field as the default. Field initializers run before the constructor
     * body reaches loadSettings.
     */
    private boolean badgeEnable = true;
    private boolean deleteMyDataVisible = true;

    private boolean callerIdEnabled;
    private final static boolean DEFAULT_CALLER_ID_ACTIVATED = true;


    private boolean inAppAdsSdkConfigReceived;
    private final static boolean DEFAULT_IN_APP_ADS_SDK_CONFIG_RECEIVED = false;

    private String inAppAdsSdkAdZone;
    private final static String DEFAULT_IN_APP_SDK_AD_ZONE = "";

    /**
     * Neither these int values nor their setters apply a range check, so zero or negative numbers
     * are stored and returned unchanged.
     */
    private int inAppPreloadAmount;
    private final static int DEFAULT_IN_APP_PRELOAD_AMOUNT = 1;

    private int inAppBackFillDelay;
    private final static int DEFAULT_IN_APP_BACK_FILL_DELAY = 1000;

    private int inAppInitialBackFillDelay;
    private final static int DEFAULT_IN_APP_INITIAL_BACK_FILL_DELAY = 3000;

    private int inAppFailThreshold;
    private final static int DEFAULT_IN_APP_FAIL_THRESHOLD = 2;

     private boolean inAppAdsSdkLoadSequential;
    private final static boolean DEFAULT_IN_APP_ADS_SDK_LOAD_SEQUENTIAL = true;

    private boolean inAppAdsSdkReloadEnabled;
     private final static boolean DEFAULT_IN_APP_ADS_SDK_RELOAD_ENABLED = true;

    private boolean inAppAdsSdkStartedMuted;
    private final static boolean DEFAULT_IN_APP_ADS_SDK_STARTED_MUTED = true;

    private boolean inAppAdsSdkInterstitialReloadEnabled;
    private final static boolean DEFAULT_IN_APP_ADS_SDK_INTERSTITIAL_RELOAD_ENABLED = false;


    public HostAppConfig(Context _context)
    {
        super(_context);
          // This must be assigned before loadSettings runs, because every non-encrypted value is
          // read from this file.
          inAppConfigPrefs = _context.getSharedPreferences("cdo_config_in_app",
                Context.MODE_PRIVATE);
        loadSettings();

    }

    /**
     * encrypted selects securePrefs. Only the two host app data JSON keys use it. Every caller in
     * this class passes apply as true.
     */
    void saveValue(String id, Object value, boolean apply, boolean encrypted)
    {
        SharedPreferences prefs;
        if (encrypted)
        {
            prefs = securePrefs;
        } else
          {
            prefs = inAppConfigPrefs;
        }
        BaseConfig.saveValue(id, value, apply, prefs);
    }

    // Loads all data
    void loadSettings()
    {
          showSettingsNoteDialog = inAppConfigPrefs.getBoolean("cfgShowSettingsNoteDialog",
                true);
        backFromAppSettings = inAppConfigPrefs.getBoolean("cfgBackFromAppSettings", false);

        customColorJson = inAppConfigPrefs.getString("customColorJson", null);
        customIconJson = inAppConfigPrefs.getString("customIconJson", null);
        customTopbarAppNameText = inAppConfigPrefs.getString("customTopbarAppNameText", null);
        badgeEnable = inAppConfigPrefs.getBoolean("badgeEnable", badgeEnable);
        deleteMyDataVisible = inAppConfigPrefs.getBoolean("deleteMyDataVisible", deleteMyDataVisible);
                // The key "isSupportEmailPubliserEnabled" must be spelled identically here and in
                // setSupportEmailPublisherEnabled, or the stored value will not be found.
                supportEmailPublisherEnabled = inAppConfigPrefs.getBoolean("isSupportEmailPubliserEnabled", DEFAULT_SUPPORTEMAILPUBLISHERENABLED);
                supportEmailServerEnabled = inAppConfigPrefs.getBoolean("isSupportEmailServerEnabled", DEFAULT_SUPPORTEMAILSERVERENABLED);
                supportEmailAddress = inAppConfigPrefs.getString("supportEmailAddress", DEFAULT_SUPPORTEMAILADDRESS);

        inAppAdsSdkConfigReceived = inAppConfigPrefs.getBoolean("isInAppAdsSdkConfigReceived", DEFAULT_IN_APP_ADS_SDK_CONFIG_RECEIVED);
        inAppAdsSdkAdZone = inAppConfigPrefs.getString("inAppAdsSdkAdZone", DEFAULT_IN_APP_SDK_AD_ZONE);
        inAppPreloadAmount = inAppConfigPrefs.getInt("inAppPreloadAmount", DEFAULT_IN_APP_PRELOAD_AMOUNT);
        inAppBackFillDelay = inAppConfigPrefs.getInt("inAppBackFillDelay", DEFAULT_IN_APP_BACK_FILL_DELAY);
        inAppInitialBackFillDelay = inAppConfigPrefs.getInt("inAppInitialBackFillDelay", DEFAULT_IN_APP_INITIAL_BACK_FILL_DELAY);
        inAppFailThreshold = inAppConfigPrefs.getInt("inAppFailThreshold", DEFAULT_IN_APP_FAIL_THRESHOLD);
        inAppAdsSdkLoadSequential = inAppConfigPrefs.getBoolean("isInAppAdsSdkLoadSequential", DEFAULT_IN_APP_ADS_SDK_LOAD_SEQUENTIAL);
        inAppAdsSdkReloadEnabled = inAppConfigPrefs.getBoolean("isInAppAdsSdkReloadEnabled", DEFAULT_IN_APP_ADS_SDK_RELOAD_ENABLED);
        inAppAdsSdkStartedMuted = inAppConfigPrefs.getBoolean("isInAppAdsSdkStartedMuted", DEFAULT_IN_APP_ADS_SDK_STARTED_MUTED);
        inAppAdsSdkInterstitialReloadEnabled = inAppConfigPrefs.getBoolean("isInAppAdsSdkInterstitialReloadEnabled", DEFAULT_IN_APP_ADS_SDK_INTERSTITIAL_RELOAD_ENABLED);


        // An empty string is both the default for an absent key and what setHostAppDataConfig
        // writes for null. In either case a fresh HostAppDataConfig is used.
        String hostAppDataJson = securePrefs.getString("HostAppDataConfig", "");
        CdoLogger.debug(TAG, "hostAppDataConfig = " + hostAppDataJson);
        try
        {
            if (TextUtils.isEmpty(hostAppDataJson))
            {
                hostAppDataConfig = new HostAppDataConfig();
            } else
            {
                JSONObject json = new JSONObject(hostAppDataJson);
                hostAppDataConfig = HostAppDataConfig.create(json);
            }
        } catch (Exception e)
        {
            hostAppDataConfig = new HostAppDataConfig();
        }

        // Follows the same flow as above, except that empty or unreadable data yields null instead
        // of a default object.
        String tempHostAppDataConfigJson = securePrefs.getString("TempHostAppDataList", "");
        CdoLogger.debug(TAG, "tempHostAppDataConfig = " + tempHostAppDataConfigJson);
        try
        {
            if (TextUtils.isEmpty(tempHostAppDataConfigJson))
            {
                tempHostAppDataConfig = null;
            } else
            {
                JSONObject json = new JSONObject(tempHostAppDataConfigJson);
                tempHostAppDataConfig = HostAppDataConfig.create(json);
            }
        } catch (Exception e)
        {
            tempHostAppDataConfig = null;
        }

        callerIdEnabled = inAppConfigPrefs.getBoolean("callerIdEnabled", DEFAULT_CALLER_ID_ACTIVATED);
    }

    // Overrides the old cdo preferences
    @Override
    void applyPreferences(SharedPreferences cdoPref, SharedPreferences cdoConfigPref)
    {
        // Each old switch is read with SettingsHandler's current value as its default, so a
        // missing key leaves that setting unchanged. Example: with no "pref_switch_missed_call"
        // key, setMissedCallsEnabled receives isMissedCallsEnabled() and nothing changes.
        SettingsHandler settingsHandler = SettingsHandler.getInstance(context);

        settingsHandler.setCompletedCallsEnabled(cdoPref.getBoolean("pref_switch_completed_call",
                settingsHandler.isCompletedCallsEnabled()));

        settingsHandler.setMissedCallsEnabled(cdoPref.getBoolean("pref_switch_missed_call",
                settingsHandler.isMissedCallsEnabled()));

        // Dismissed and no answer is the same
        settingsHandler.setDismissedCallsEnabled(cdoPref.getBoolean("pref_switch_no_answer",
                settingsHandler.isDismissedCallsEnabled()));

        settingsHandler.setUnknownCallsEnabled(cdoPref.getBoolean("pref_switch_unknown_caller",
                        settingsHandler.isUnknownCallsEnabled())
        );
    }

    public String getSupportEmailAddress() {
        return supportEmailAddress;
    }

    /**
     * Each setter updates its field before saving, so the getter returns the new value at once,
     * and a newly constructed instance loads the saved value.
     */
    public void setSupportEmailAddress(String _supportEmailAddress) {
        supportEmailAddress = _supportEmailAddress;
        saveValue("supportEmailAddress",_supportEmailAddress, true, false);
    }

    public void setSupportEmailPublisherEnabled(boolean _supportEmailPublisherEnabled) {
        supportEmailPublisherEnabled = _supportEmailPublisherEnabled;
        saveValue("isSupportEmailPubliserEnabled",_supportEmailPublisherEnabled, true, false);
    }

    public void setSupportEmailServerEnabled(boolean _supportEmailServerEnabled) {
        supportEmailServerEnabled = _supportEmailServerEnabled;
        saveValue("isSupportEmailServerEnabled",_supportEmailServerEnabled, true, false);
    }

    public HostAppDataConfig getHostAppDataConfig()
    {
        return hostAppDataConfig;
    }

    public void setHostAppDataConfig(HostAppDataConfig _hostAppDataConfig)
    {
        hostAppDataConfig = _hostAppDataConfig;

        // Null is stored as an empty string, which the next load turns into a fresh default
        // object. The getter therefore returns null now but returns a non-null object once a new
        // instance has loaded.
        String json = (_hostAppDataConfig == null) ? "" : HostAppDataConfig.toJson(_hostAppDataConfig).toString();
        saveValue("HostAppDataConfig", json, true, true);
    }

    public HostAppDataConfig getTempHostAppDataConfig()
    {
        return tempHostAppDataConfig;
    }

    public void setTempHostAppDataConfig(HostAppDataConfig _hostAppDataConfig)
    {
        tempHostAppDataConfig = _hostAppDataConfig;

        // Null is stored as an empty string, which loadSettings turns back into null, so null
        // round-trips for this value.
        String json = (_hostAppDataConfig == null) ? "" : HostAppDataConfig.toJson(_hostAppDataConfig).toString();
        saveValue("TempHostAppDataList", json, true, true);
    }

    public boolean isShowSettingsNoteDialog()
    {
        return showSettingsNoteDialog;
    }

    public void setShowSettingsNoteDialog(boolean _showSettingsNoteDialog)
    {
        showSettingsNoteDialog = _showSettingsNoteDialog;
        saveValue("cfgShowSettingsNoteDialog", _showSettingsNoteDialog, true, false);
    }

    /**
     * Gets the current call settings overview
     */
    public Setting getSetting()
    {
        // A new Setting is built on every call from SettingsHandler's current switches, so it
        // reflects changes made elsewhere, for example by applyPreferences.
        SettingsHandler settingsHandler = SettingsHandler.getInstance(context);

        boolean noAnswer = settingsHandler.isDismissedCallsEnabled();
        boolean missedCall = settingsHandler.isMissedCallsEnabled();
        boolean completedCall = settingsHandler.isCompletedCallsEnabled();
        boolean unknown = settingsHandler.isUnknownCallsEnabled();
        setting = new Setting(noAnswer, missedCall, completedCall, unknown);
        return setting;
    }

    /**
     * Updates the call settings and their flags
     */
    public void saveSetting(Setting _setting, SettingFlag _flag)
    {
        // _setting must be non-null. Its four switch values are written first, and only then does
        // each call type get its flag update.
        SettingsHandler settingsHandler = SettingsHandler.getInstance(context);

        settingsHandler.setDismissedCallsEnabled(_setting.isNoAnswer());
        settingsHandler.setMissedCallsEnabled(_setting.isMissedCall());
        settingsHandler.setCompletedCallsEnabled(_setting.isCompletedCall());
        settingsHandler.setUnknownCallsEnabled(_setting.isUnknownCaller());

        // A call type that is switched off goes through setFlags, and one that is switched on goes
        // through setFlag, both with the same _flag. Example: a Setting with missed calls off and
        // the other three on calls setFlags once, for MissedCalls, and setFlag three times.
        if (!_setting.isNoAnswer())
        {
            settingsHandler.setFlags(new SettingType("DismissedCalls"), _flag);
        } else
        {
            settingsHandler.setFlag(new SettingType("DismissedCalls"), _flag);
        }
        if (!_setting.isMissedCall())
        {
            settingsHandler.setFlags(new SettingType("MissedCalls"), _flag);
        } else
        {
            settingsHandler.setFlag(new SettingType("MissedCalls"), _flag);
        }
        if (!_setting.isCompletedCall())
        {
            settingsHandler.setFlags(new SettingType("CompletedCalls"), _flag);
        } else
        {
            settingsHandler.setFlag(new SettingType("CompletedCalls"), _flag);
        }
        if (!_setting.isUnknownCaller())
        {
            settingsHandler.setFlags(new SettingType("UnknownCalls"), _flag);
        } else
        {
            settingsHandler.setFlag(new SettingType("UnknownCalls"), _flag);
        }

    }

    public String getCustomColorJson()
    {
        return customColorJson;
    }

    public void setCustomColorJson(String _customColorJson)
    {
        customColorJson = _customColorJson;
        saveValue("customColorJson", _customColorJson, true, false);
    }

    public String getCustomIconJson()
    {
        // A debug line is logged on every read.
        CdoLogger.debug(TAG, "getCustomIconJson()");
        return customIconJson;
    }

    public void setCustomIconJson(String _customIconJson)
    {
        customIconJson = _customIconJson;
        saveValue("customIconJson", _customIconJson, true, false);
    }

    public boolean isBadgeEnable()
    {
        return badgeEnable;
    }

    public void setBadgeEnable(boolean enable)
    {
        this.badgeEnable = enable;
                saveValue("badgeEnable", enable, true, false);
    }

    public void setDeleteMyDataVisible(boolean deleteMyDataVisible)
    {
        this.deleteMyDataVisible = deleteMyDataVisible;
                saveValue("deleteMyDataVisible", deleteMyDataVisible, true, false);
    }

    public void setCallerIdEnabled(boolean _callerIdEnabled)
    {
        callerIdEnabled = _callerIdEnabled;
        saveValue("callerIdEnabled", _callerIdEnabled, true, false);
    }

    public boolean isCallerIdEnabled()
    {
        return callerIdEnabled;
    }

    /**
     * This setter changes only the received marker; the other in-app values keep whatever they
     * held until their own setters run.
     */
    public void setInAppAdsSdkConfigReceived(boolean _inAppAdsSdkConfigReceived)
    {
        inAppAdsSdkConfigReceived = _inAppAdsSdkConfigReceived;
        saveValue("isInAppAdsSdkConfigReceived", _inAppAdsSdkConfigReceived, true, false);
    }

        public boolean isInAppAdsSdkConfigReceived()
    {
        return inAppAdsSdkConfigReceived;
    }

    public void setInAppAdsSdkAdZone(String _inAppAdsSdkAdZone)
    {
        inAppAdsSdkAdZone = _inAppAdsSdkAdZone;
        saveValue("inAppAdsSdkAdZone", _inAppAdsSdkAdZone, true, false);
    }

     public String getInAppAdsSdkAdZone()
    {
        return inAppAdsSdkAdZone;
    }

     public int getInAppPreloadAmount()
    {
        return inAppPreloadAmount;
    }

     public void setInAppPreloadAmount(int _inAppPreloadAmount)
    {
        inAppPreloadAmount = _inAppPreloadAmount;
        saveValue("inAppPreloadAmount", _inAppPreloadAmount, true, false);
    }

     public int getInAppBackFillDelay()
    {
        return inAppBackFillDelay;
    }

     public void setInAppBackFillDelay(int _inAppBackFillDelay)
    {
        inAppBackFillDelay = _inAppBackFillDelay;
        saveValue("inAppBackFillDelay", _inAppBackFillDelay, true, false);
    }

     public int getInAppInitialBackFillDelay()
    {
        return inAppInitialBackFillDelay;
    }

     public void setInAppInitialBackFillDelay(int _inAppInitialBackFillDelay)
    {
        inAppInitialBackFillDelay = _inAppInitialBackFillDelay;
        saveValue("inAppInitialBackFillDelay", _inAppInitialBackFillDelay, true, false);
    }

     public int getInAppFailThreshold()
    {
        return inAppFailThreshold;
    }

     public void setInAppFailThreshold(int _inAppFailThreshold)
    {
        inAppFailThreshold = _inAppFailThreshold;
        saveValue("inAppFailThreshold", _inAppFailThreshold, true, false);
    }

     public boolean isInAppAdsSdkLoadSequential()
    {
        return inAppAdsSdkLoadSequential;
    }

     public void setInAppAdsSdkLoadSequential(boolean _inAppAdsSdkLoadSequential)
    {
        inAppAdsSdkLoadSequential = _inAppAdsSdkLoadSequential;
        saveValue("isInAppAdsSdkLoadSequential", _inAppAdsSdkLoadSequential, true, false);
    }

     public boolean isInAppAdsSdkReloadEnabled()
    {
        return inAppAdsSdkReloadEnabled;
    }

     public void setInAppAdsSdkReloadEnabled(boolean _inAppAdsSdkReloadEnabled)
    {
        inAppAdsSdkReloadEnabled = _inAppAdsSdkReloadEnabled;
        saveValue("isInAppAdsSdkReloadEnabled", _inAppAdsSdkReloadEnabled, true, false);
    }

    public boolean isInAppAdsSdkStartedMuted()
    {
        return inAppAdsSdkStartedMuted;
    }

     public void setInAppAdsSdkStartedMuted(boolean _inAppAdsSdkStartedMuted)
    {
        inAppAdsSdkStartedMuted = _inAppAdsSdkStartedMuted;
        saveValue("isInAppAdsSdkStartedMuted", _inAppAdsSdkStartedMuted, true, false);
    }

     public boolean isInAppAdsSdkInterstitialReloadEnabled()
    {
        return inAppAdsSdkInterstitialReloadEnabled;
    }

     public void setInAppAdsSdkInterstitialReloadEnabled(boolean _inAppAdsSdkInterstitialReloadEnabled)
    {
        inAppAdsSdkInterstitialReloadEnabled = _inAppAdsSdkInterstitialReloadEnabled;
        saveValue("isInAppAdsSdkInterstitialReloadEnabled", _inAppAdsSdkInterstitialReloadEnabled, true, false);
    }

    /**
     * Whether the after-call screen shows the phone image beside the caller.
     */
    public boolean isPhoneImageVisible()
    {
        // The value has no cached field and no setter here. It is read from the in-app file on
        // each call and stays true until false is stored under "phoneImageVisible".
        return inAppConfigPrefs.getBoolean("phoneImageVisible", true);
    }

    public boolean isSupportEmailServerEnabled()
    {
        return supportEmailServerEnabled;
    }

    public boolean isSupportEmailPublisherEnabled()
    {
        return supportEmailPublisherEnabled;
    }

    public boolean isDeleteMyDataVisible()
    {
        return deleteMyDataVisible;
    }
}
