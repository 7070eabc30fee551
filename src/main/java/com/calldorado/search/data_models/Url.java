package com.calldorado.search.data_models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A typed web address attached to an Item. A key missing from the JSON keeps the default: a null
 * type and an empty address.
 */
@SuppressWarnings("serial")
/**
 * The Class Url.
 */
public class Url implements Serializable {
	private String type = null;
	private String address = "";

	/**
	 * Instantiates a new url.
	 */
	public Url() {
		super();
	}

	/**
	 * From json.
	 *
	 * @param jsonObject
	 *            the json object
	 * @return the url
	 */
	public static Url fromJson(JSONObject jsonObject) {
		Url url = new Url();

		try {
			url.type = jsonObject.getString("type");
		} catch (JSONException ignored) {
		}

		try {
			url.address = jsonObject.getString("address");
		} catch (JSONException ignored) {
		}

		return url;
	}

	/**
	 * To json.
	 *
	 * @param url
	 *            the url
	 * @return the json object
	 */
	public static JSONObject toJson(Url url) {
		JSONObject jsonObject = new JSONObject();

		try {
			// A null type leaves the "type" key out of the output, because put with a null value
			// removes the key.
			jsonObject.put("type", url.getType());
		} catch (JSONException ignored) {
		}

		try {
			jsonObject.put("address",url.getAddress());
		} catch (JSONException e) {
		}


		return jsonObject;
	}

	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * Gets the address.
	 *
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("Url [").append("type=").append(type).append(", address=").append(address).append("]");

		return stringBuilder.toString();
	}



}
