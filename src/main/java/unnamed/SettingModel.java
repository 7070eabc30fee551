/*
 * Serializable model of one setting: its type, an on/off state, an enabled value and a map of
 * flags whose highest-priority entry is exposed as the setting's flag. fromJson and toJson move it
 * to and from a JSON object with the keys typeObj, state, flagList and enabled. Each key is
 * handled in its own try, so one failure does not stop the others.
 */
package unnamed;

import com.calldorado.ui.settings.data_models.SettingFlag;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingModel implements Serializable
{
    private static final String TAG = "epX";
    private SettingType type;
    private boolean state;
    private SettingFlagsMap flagList;
    private boolean enabled;

    /**
     * Creates the flag map at once, so getFlag, setFlags and toString never meet a null flagList.
     */
    public SettingModel()
    {
        flagList = new SettingFlagsMap();
    }

    /**
     * Seeds the map with the one given flag; enabled is taken as passed, not derived from the flag
     * as setFlags does.
     */
    public SettingModel(SettingType type, boolean state, SettingFlag flag, boolean enabled)
    {
        this.flagList = new SettingFlagsMap();
        this.type = type;
        this.state = state;
        this.flagList.addFlag(flag);
        this.enabled = enabled;
    }

    private void setFlagList(SettingFlagsMap flagList)
    {
        this.flagList = flagList;
    }

    /**
     * A missing or mistyped key only prints a stack trace and leaves that field at its default:
     * null type, false state, the constructor's flag map and false enabled.
     */
    public static SettingModel fromJson(JSONObject json)
    {
        SettingModel settingModel = new SettingModel();

        try
        {
            settingModel.setType(SettingType.fromJson(json.getJSONObject("typeObj")));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            settingModel.setState(json.getBoolean("state"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            settingModel.setFlagList(SettingFlagsMap.fromJsonArray(json.getJSONArray("flagList")));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            settingModel.setEnabled(json.getBoolean("enabled"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        CdoLogger.debug(TAG, settingModel.toString());

        return settingModel;
    }

    public SettingType getType()
    {
        return type;
    }

    public void setType(SettingType type)
    {
        this.type = type;
    }

    public boolean isState()
    {
        return state;
    }

    public void setState(boolean state)
    {
        this.state = state;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public SettingFlag getFlag()
    {
        return this.flagList.getHighestPriorityFlag();
    }

    /**
     * Adds the flags and then recomputes enabled from the whole map: it becomes true only when the
     * top-priority flag has value -1. If the top flag afterwards has value 3, enabled becomes
     * false.
     */
    public void setFlags(SettingFlag... flags)
    {
        this.flagList.addFlags(flags);
        this.enabled = this.flagList.getHighestPriorityFlag().getValue() == -1;
    }

    public SettingFlagsMap getFlagList()
    {
        return flagList;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("SettingModel{");
        // type can be null after a failed fromJson, so it is printed only when set.
        if(type != null)
            sb.append("type=").append(type.toString()).append(", ");
        sb.append("state=").append(state).append(", ");
        sb.append(flagList.toString()).append(", ");
        sb.append("enabled=").append(enabled);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Uses the same key names that fromJson reads.
     */
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("typeObj", type.toJson());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            json.put("state", state);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            json.put("flagList", flagList.toJsonArray());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            json.put("enabled", enabled);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        CdoLogger.debug(TAG, json.toString());

        return json;
    }
}
