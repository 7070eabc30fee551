package com.calldorado.configs.in_app;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One key/value entry of the host app's dynamic configs ("dynamic-configs" in HostAppDataConfig).
 */
public class HostAppData implements Serializable
{
	private static final String KEY_KEY = "key";
	private static final String KEY_VALUE = "value";

	private String key;
	private String value;

	public HostAppData()
	{
	}

	public HostAppData(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	/**
	 * Missing fields stay null.
	 */
	public static HostAppData create(JSONObject jObj)
	{
		HostAppData instance = new HostAppData();
		if (jObj == null) {
			return instance;
		}
		if (jObj.has(KEY_KEY) && !jObj.isNull(KEY_KEY)) {
			instance.setKey(jObj.optString(KEY_KEY));
		}
		if (jObj.has(KEY_VALUE) && !jObj.isNull(KEY_VALUE)) {
			instance.setValue(jObj.optString(KEY_VALUE));
		}
		return instance;
	}

	/**
	 * Returns null for a null instance; null fields are left out.
	 */
	public static JSONObject toJson(HostAppData instance)
	{
		if (instance == null) {
			return null;
		}
		JSONObject jObj = new JSONObject();
		try
		{
			if (instance.getKey() != null) {
				jObj.put(KEY_KEY, instance.getKey());
			}
			if (instance.getValue() != null) {
				jObj.put(KEY_VALUE, instance.getValue());
			}
		}
		catch (JSONException e) {}
		return jObj;
	}


	// Getters and Setters

	public String getKey()
	{
		return key;
	}
	public void setKey(String key)
	{
		this.key = key;
	}

	public String getValue()
	{
		return value;
	}
	public void setValue(String value)
	{
		this.value = value;
	}

}
