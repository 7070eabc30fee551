package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State of the SDK's current run and of the last call: when the init receiver ran, the page the
 * call screens show, the last call's bookkeeping and a few one-off flags. Kept in the
 * "cdo_config_session" preferences and read from there on each call.
 */
public class SessionConfig extends BaseConfig {

    public static final String TAG = "SessionConfig";

    public SessionConfig(Context context) {
        super(context);
        prefs = context.getSharedPreferences("cdo_config_session", Context.MODE_PRIVATE);
    }

    void saveValue(String key, Object value, boolean async, boolean secure) {
        SharedPreferences p = secure ? securePrefs : prefs;
        BaseConfig.saveValue(key, value, async, p);
    }

    /** The tag of the page last selected in the call screens' pager. */
    public String getSelectedPage() {
        return prefs.getString("selectedPage", "");
    }

    public void setSelectedPage(String selectedPage) {
        saveValue("selectedPage", selectedPage, true, false);
    }

    /**
     * Whether permissions granted at install time (before Android M) are still to be reported.
     */
    public boolean shouldReportDefaultGrant() {
        return prefs.getBoolean("reportDefaultGrant", true);
    }

    public long getInitReceiverTime() {
        return prefs.getLong("initReceiverTime", 0L);
    }

    public void setInitReceiverTime(long initReceiverTime) {
        saveValue("initReceiverTime", initReceiverTime, true, false);
    }

    public void setInitReceiverDone(boolean initReceiverDone) {
        saveValue("initReceiverDone", initReceiverDone, true, false);
    }

    /** The code sent with the debug switch broadcast. */
    public void setCfgCode(int cfgCode) {
        saveValue("cfgCode", cfgCode, true, false);
    }

    public void setLastCallStartTime(long lastCallStartTime) {
        saveValue("lastCallStartTime", lastCallStartTime, true, false);
    }

    public void setCallCount(int callCount) {
        saveValue("callCount", callCount, true, false);
    }

    public void setCallActive(boolean callActive) {
        saveValue("callActive", callActive, true, false);
    }

    /** Whether the after-call notification is posted right away instead of after its delay. */
    public boolean isNotificationInstant() {
        return prefs.getBoolean("notificationInstant", false);
    }

    /** When the notice card was last shown. */
    public void setLastShownTime(long lastShownTime) {
        saveValue("lastShownTime", lastShownTime, true, false);
    }
}
