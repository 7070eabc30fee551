package com.calldorado.ui.settings.data_models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four call-screen settings: after a call nobody answered, a missed call, a completed call and
 * a call from an unknown number.
 */
public class Setting implements Serializable {
    private final boolean noAnswer;
    private final boolean missedCall;
    private final boolean completedCall;
    private final boolean unknownCaller;

    public Setting(boolean noAnswer, boolean missedCall, boolean completedCall, boolean unknownCaller) {
        this.noAnswer = noAnswer;
        this.missedCall = missedCall;
        this.completedCall = completedCall;
        this.unknownCaller = unknownCaller;
    }

    /**
     * The JSON sent to the server as the client's "screen"; the keys are the names the host app
     * uses for the four settings (DevSettingsHandler's extras). Null gives null.
     */
    public static JSONObject toJson(Setting setting) {
        if (setting == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("redial", setting.isNoAnswer());
            json.put("missed_call", setting.isMissedCall());
            json.put("completed_call", setting.isCompletedCall());
            json.put("unknown_caller", setting.isUnknownCaller());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public boolean isNoAnswer() {
        return noAnswer;
    }

    public boolean isMissedCall() {
        return missedCall;
    }

    public boolean isCompletedCall() {
        return completedCall;
    }

    public boolean isUnknownCaller() {
        return unknownCaller;
    }

    public boolean isAllDisabled() {
        return !noAnswer && !missedCall && !completedCall && !unknownCaller;
    }

    @Override
    public String toString() {
        return "Setting{noAnswer=" + noAnswer + ", missedCall=" + missedCall
                + ", completedCall=" + completedCall + ", unknownCaller=" + unknownCaller + "}";
    }
}
