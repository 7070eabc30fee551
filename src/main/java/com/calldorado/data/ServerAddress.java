/*
 * Holds a result string, a "said" value and a list of address strings, read from and written to
 * the JSON keys "ret", "said" and "addresses". fromJson parses each key in its own try block, so a
 * missing key leaves only that field at its default while the others still load. toJson writes the
 * three back under the same keys.
 */
package com.calldorado.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerAddress implements Serializable
{

	private String result = null;
	private String said = null;
	private List addresses = new ArrayList<String>();


	public ServerAddress()
	{
	}

	/**
	 * Stores the given list reference as the addresses list.
	 */
	public ServerAddress(String result, String said, ArrayList list)
	{
		this.result = result;
		this.addresses = list;
		this.said = said;
	}

	public static ServerAddress fromJson(JSONObject jObj)
	{
		ServerAddress serverAddress = new ServerAddress();

		try
		{
			serverAddress.result = jObj.getString("ret");
		}
		catch (JSONException e)
		{
		}

		try
		{
			serverAddress.said = jObj.getString("said");
		}
		catch (JSONException e)
		{
		}

		try
		{
			JSONArray jArr = jObj.getJSONArray("addresses");
			// JSONArray.isNull is true both past the end and at a JSON null, so reading stops at
			// the first null. For example, ["a", null, "b"] yields only "a".
			for (int i = 0; !jArr.isNull(i); i++)
			{
				serverAddress.addresses.add((jArr.getString(i)));
			}
		}
		catch (JSONException e)
		{
		}

		return serverAddress;
	}

	public static JSONObject toJson(ServerAddress serverAddress)
	{

		if (serverAddress == null)
		{
			return null;
		}

		JSONObject jObj = new JSONObject();

		try
		{
			// With org.json, putting a null value removes the key, so a null result or said is
			// simply absent from the output.
			jObj.put("ret", serverAddress.getResult());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		try
		{
			jObj.put("said", serverAddress.getSaid());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		JSONArray jsonList = new JSONArray();
		// Addresses are written in list order, matching the order fromJson read them.
		for (String address : (List<String>) serverAddress.getAddresses())
		{
			jsonList.put(address);
		}
		try
		{
			jObj.put("addresses", jsonList);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return jObj;


	}

	public String getSaid()
	{
		return said;
	}

	public String getResult()
	{
		return result;
	}

	public List getAddresses()
	{
		return addresses;
	}
}
