package com.calldorado.ui.settings.data_models;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Why a call setting was last changed. The type is also the flag's value; -1 means no flag.
 * Types as set in the tree: 0 when the user accepts the SDK (PermissionsUtil.acceptCalldorado),
 * 1 after a permission change (PermissionCheckActivity, the after-call screen, SettingsHandler),
 * 3 when the host app changes the settings (DevSettingsHandler); 2 ranks highest in
 * SettingFlagsMap.getHighestPriorityFlag.
 */
public class SettingFlag implements Serializable {
    private static final String KEY_TYPE = "type";

    private final int type;

    public SettingFlag(int type) {
        this.type = type;
    }

    public static SettingFlag fromType(int type) {
        return new SettingFlag(type);
    }

    /**
     * Reads the type written by toJson; a missing type reads as -1.
     */
    public static Integer typeFromJson(JSONObject json) {
        return json.optInt(KEY_TYPE, -1);
    }

    /**
     * A short label for the flag, for logs and debug views.
     */
    public static String getLabel(Context context, SettingFlag flag) {
        if (flag == null) {
            return "none";
        }
        switch (flag.getType()) {
            case -1:
                return "none";
            case 0:
                return "accepted";
            case 1:
                return "permission";
            case 2:
                return "priority";
            case 3:
                return "host app";
            default:
                return String.valueOf(flag.getType());
        }
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return type;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TYPE, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "SettingFlag{type=" + type + "}";
    }
}
