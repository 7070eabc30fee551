package com.calldorado.search.data_models;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One phone entry of a search Item, read from and written to JSON.
 */
public class Phone implements Serializable {
	private String type = null;
	private String rawNumber = "";
	private String formattedNumber = "";
	
	public Phone() {
		super();
	}

	/**
	 * From json.
	 *
	 * @param jsonObject
	 *            the json object
	 * @return the phone
	 */
	public static Phone fromJson(JSONObject jsonObject) {
		// The JSON "number" value is stored as formattedNumber. rawNumber is read back only from
		// a stored search ("rawNumber", which toJson writes), else it keeps its default.
		Phone phone = new Phone();
		
		try {
			phone.type = jsonObject.getString("type");
		} catch (JSONException ignored) {
		}

		try {
			phone.formattedNumber = jsonObject.getString("number");
		} catch (JSONException ignored) {
		}
		phone.rawNumber = jsonObject.optString("rawNumber", phone.rawNumber);

		return phone;
	}
	
	
	/**
	 * To json.
	 *
	 * @param phone
	 *            the phone
	 * @return the json object
	 */
	public static JSONObject toJson(Phone phone) {
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("type", phone.getType());
		} catch (JSONException ignored) {
		}
		
		try {

			// TextUtils.isEmpty treats null and empty alike, so in both cases "number" falls back
			// to rawNumber. For example, raw "5551234" with no formatted number writes number
			// "5551234". Since fromJson stores "number" as formattedNumber, such a phone comes
			// back with the raw digits as its formatted number.
			if(TextUtils.isEmpty(phone.getFormattedNumber())) {
				jsonObject.put("number", phone.getRawNumber());
			} else {
				jsonObject.put("number", phone.getFormattedNumber());
			}

		} catch (JSONException ignored) {
		}

		try {
			// The formatted value is written as it stands, even when "number" above took the raw
			// one.
			jsonObject.put("formattedNumber", phone.getFormattedNumber());
		} catch (JSONException ignored) {
		}

		try {
			// Kept so that a stored search (the after-call reloads it) still has its raw number.
			jsonObject.put("rawNumber", phone.getRawNumber());
		} catch (JSONException ignored) {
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
	 * Sets the type.
	 *
	 * @param type
	 *            the new type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Gets the raw number.
	 *
	 * @return the raw number
	 */
	public String getRawNumber() {
		return rawNumber;
	}

	/**
	 * Sets the raw number.
	 *
	 * @param rawNumber
	 *            the new raw number
	 */
	public void setRawNumber(String rawNumber) {
		this.rawNumber = rawNumber;
	}

	/**
	 * Gets the formatted number.
	 *
	 * @return the formatted number
	 */
	public String getFormattedNumber() {
		return formattedNumber;
	}

	/**
	 * Sets the formatted number.
	 *
	 * @param formattedNumber
	 *            the new formatted number
	 */
	public void setFormattedNumber(String formattedNumber) {
		this.formattedNumber = formattedNumber;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append("Phone [").append("type=").append(type).append(", rawNumber=")
		.append(rawNumber).append(", formattedNumber=")
				.append(formattedNumber).append("]");
		
		return stringBuilder.toString();
	}

}
