package com.calldorado.search.data_models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Email implements Serializable {

	/**
	 * Loads and Email from a JSON object
	 * 
	 * @param json
	 * @return the parsed Email
	 */
	public static Email fromJson(JSONObject json) {
		Email e = new Email();
		try {
			e.type = json.getString("type");
		} catch (JSONException ex) {
		}
		try {
			// The JSON key "email" fills the address field.
			e.address = json.getString("email");
		} catch (JSONException ex) {
		}
		return e;
	}

	/**
	 * Builds a JSON object representing the Email object
	 * 
	 * @param email
	 * @return the JSON representation
	 */
	public static JSONObject toJson(Email email) {
		// email must be non-null. A null type is left out of the object, because org.json put
		// drops keys whose value is null.
		JSONObject json = new JSONObject();
		try {
			json.put("type", email.getType());
		} catch (JSONException e) {
		}
		try {
			json.put("email", email.getAddress());
		} catch (JSONException e) {
		}
		return json;
	}

	/**
	 * type defaults to null but address defaults to "". Parsed JSON without "email" gives an empty
	 * address, while a missing "type" stays null.
	 */
	private String type = null;
	private String address = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		return "Email [type=" + type + ", address=" + address + "]";
	}
}
