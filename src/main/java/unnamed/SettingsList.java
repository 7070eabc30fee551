package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.ui.settings.data_models.SettingFlag;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The stored call and dark mode settings, one SettingModel per SettingType, kept as a JSON array
 * in the "cdo_settings" preferences.
 */
public class SettingsList extends ArrayList<SettingModel> implements Serializable {
    private static final String TAG = "SettingsList";
    private static final String PREFS_NAME = "cdo_settings";
    private static final String KEY_LIST = "settingsList";

    /**
     * An empty list when nothing is stored or the stored text cannot be read.
     */
    public static SettingsList load(Context context) {
        SettingsList list = new SettingsList();
        String stored = prefs(context).getString(KEY_LIST, null);
        if (stored == null) {
            return list;
        }
        try {
            JSONArray jsonArray = new JSONArray(stored);
            for (int i = 0; i < jsonArray.length(); i++) {
                SettingModel model = SettingModel.fromJson(jsonArray.getJSONObject(i));
                if (model.getType() != null) {
                    list.add(model);
                }
            }
        } catch (JSONException e) {
            CdoLogger.error(TAG, "load: stored settings not readable", e);
            list.clear();
        }
        return list;
    }

    public static void save(Context context, SettingsList list) {
        JSONArray jsonArray = new JSONArray();
        for (SettingModel model : list) {
            jsonArray.put(model.toJson());
        }
        prefs(context).edit().putString(KEY_LIST, jsonArray.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True when a setting of this type name is in the list.
     */
    public boolean containsKey(String type) {
        return findSetting(new SettingType(type)) != null;
    }

    /**
     * The setting whose type name matches, or null.
     */
    public SettingModel findSetting(SettingType type) {
        if (type == null || type.getType() == null) {
            return null;
        }
        for (SettingModel model : this) {
            if (model.getType() != null && type.getType().equals(model.getType().getType())) {
                return model;
            }
        }
        return null;
    }

    /**
     * Every setting goes back to "no flag" (-1), which also enables it.
     */
    public void resetFlags() {
        for (SettingModel model : this) {
            model.getFlagList().clear();
            model.setFlags(new SettingFlag(-1));
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SettingsList {");
        for (SettingModel model : this) {
            sb.append("\n    ").append(model.toString());
        }
        return sb.append("\n  }").toString();
    }
}
