/*
 * Immutable wrapper around a single type string that converts to and from a JSON object holding
 * one "type" key.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingType implements Serializable
{
    private final String type;

    public SettingType(String type)
    {
        this.type = type;
    }

    /**
     * Returns null when "type" is missing or cannot be read, so callers must check for null. The
     * exception is only printed.
     */
    public static SettingType fromJson(JSONObject jsonObject)
    {
        String type = null;
        try
        {
            type = jsonObject.getString("type");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        SettingType settingType = null;

        if (type != null)
        {
            settingType = new SettingType(type);
        }
        return settingType;
    }

    public String getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        return "SettingType{" +
                "type='" + type + '\'' +
                '}';
    }

    /**
     * Builds a new object on each call. A failed put is printed, and the object comes back without
     * the key.
     */
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("type", type);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }
}
