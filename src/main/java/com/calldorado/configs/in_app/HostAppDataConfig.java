/*
 * Wraps a list of HostAppData entries and converts it to and from a JSON object under the
 * "dynamic-configs" array. create parses each element with HostAppData.create, and toJson writes
 * each entry back with HostAppData.toJson. equals and hashCode both compare the toJson string,
 * which keeps the two consistent.
 */
package com.calldorado.configs.in_app;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostAppDataConfig implements Serializable
{

	private static final String KEY_LIST = "dynamic-configs";

	private ArrayList<HostAppData> list = new ArrayList<>();

	public static HostAppDataConfig create(JSONObject jObj)
	{
		HostAppDataConfig instance = new HostAppDataConfig();
		try
		{
			// A missing key or a bad element is swallowed, and entries parsed before the failure
			// are kept. If element 2 fails, entries 0 and 1 remain and the rest are dropped.
			JSONArray jArr = jObj.getJSONArray(KEY_LIST);
			for (int i = 0; i < jArr.length(); i++) {
				instance.getList().add(HostAppData.create(jArr.getJSONObject(i)));
			}
		}
		catch (JSONException e) {}

		return instance;
	}

	public static JSONObject toJson(HostAppDataConfig instance)
	{

		// A null config yields null; equals turns that into the string "null" through
		// String.valueOf.
		if (instance == null)  {
			return null;
		}

		JSONObject jObj = new JSONObject();
		try
		{
			JSONArray jsonList = new JSONArray();

			for (HostAppData hostAppData : instance.getList()) {
				jsonList.put(HostAppData.toJson(hostAppData));
			}
			// If the put fails, the returned object has no "dynamic-configs" key at all.
			jObj.put(KEY_LIST, jsonList);
		}
		catch (JSONException e) {}

		return jObj;
	}


	// Getters and Setters

	public ArrayList<HostAppData> getList()
	{
		return list;
	}
	public void setList(ArrayList<HostAppData> list)
	{
		this.list = list;
	}

	/**
	 * Two configs are equal when they hold the same entries, compared through their JSON form.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof HostAppDataConfig)) return false;
		// Equality depends on JSON text, so two lists with the same entries in a different order
		// compare unequal.
		return String.valueOf(toJson(this)).equals(String.valueOf(toJson((HostAppDataConfig) o)));
	}

	@Override
	public int hashCode()
	{
		return String.valueOf(toJson(this)).hashCode();
	}

}
