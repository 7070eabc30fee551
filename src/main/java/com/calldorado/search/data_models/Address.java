/*
 * Holds a postal address with map coordinates, all as strings, and converts it to and from
 * org.json objects. fromJson reads each key in its own try block, so a missing key leaves that
 * field null while the other keys are still read; toJson writes each field back under the same key
 * names. formatAddress turns an Address into a short zip-and-city line for display.
 */
package com.calldorado.search.data_models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Address implements Serializable {

	/**
	 * Loads a Address from a JSON object
	 * 
	 * @param json
	 * @return the parsed Address
	 */
	public static Address fromJson(JSONObject json) {
		Address a = new Address();
		try {
			a.street = json.getString("street");
		} catch (JSONException e) {
		}
		try {
			a.street_no = json.getString("street_no");
		} catch (JSONException e) {
		}
		try {
			a.city = json.getString("city");
		} catch (JSONException e) {
		}
		try {
			a.zip = json.getString("zip");
		} catch (JSONException e) {
		}
		try {
			a.state = json.getString("state");
		} catch (JSONException e) {
		}
		try {
			a.country = json.getString("country");
		} catch (JSONException e) {
		}
		try {
			// Latitude and longitude are kept as strings; getString returns a numeric JSON value
			// as text, not as a number.
			a.latitude = json.getString("latitude");
		} catch (JSONException e) {
		}
		try {
			a.longitude = json.getString("longitude");
		} catch (JSONException e) {
		}
		try {
			a.postbox = json.getString("postbox");
		} catch (JSONException e) {
		}
		try {
			// The JSON key is hyphenated, country-iso, while the field is countryISO; toJson
			// writes the same hyphenated key back.
			a.countryISO = json.getString("country-iso");
		} catch (JSONException e) {
		}
		return a;
	}

	/**
	 * Builds a JSON object representing the Address object
	 * 
	 * @param a
	 * @return the JSON representation
	 */
	public static JSONObject toJson(Address a) {
		// With org.json, putting a null value removes the key, so fields that are null are left
		// out of the result and a later fromJson leaves them null again.
		JSONObject json = new JSONObject();
		try {
			json.put("street", a.getStreet());
		} catch (JSONException e) {
		}
		try {
			json.put("street_no", a.getStreetNo());
		} catch (JSONException e) {
		}
		try {
			json.put("city", a.getCity());
		} catch (JSONException e) {
		}
		try {
			json.put("zip", a.getZip());
		} catch (JSONException e) {
		}
		try {
			json.put("state", a.getState());
		} catch (JSONException e) {
		}
		try {
			json.put("country", a.getCountry());
		} catch (JSONException e) {
		}
		try {
			json.put("latitude", a.getLatitude());
		} catch (JSONException e) {
		}
		try {
			json.put("longitude", a.getLongitude());
		} catch (JSONException e) {
		}
		try {
			json.put("postbox", a.getPostbox());
		} catch (JSONException e) {
		}
		try {
			json.put("country-iso", a.getCountryISO());
		} catch (JSONException e) {
		}
		return json;
	}

	/**
	 * Null here means not set; the setters that exist accept null too, and toJson then omits that
	 * key.
	 */
	private String street = null;
	private String street_no = null;
	private String city = null;
	private String zip = null;
	private String state = null;
	private String country = null;
	private String latitude = null;
	private String longitude = null;
	private String postbox = null;
	private String countryISO = null;

	public String getStreet() {
		return street;
	}

	public static String longitudeOf(Address a) {
		if (a == null) {
			return null;
		}
		if (a.getStreet() == null) {
			return null;
		}
		return a.getStreet();
	}

	public static String postboxOf(Address a) {
		if (a == null) {
			return null;
		}
		if (a.getStreetNo() == null) {
			return null;
		}
		return a.getStreetNo();
	}

	/**
	 * Builds "zip city" from whichever of the two are non-null, adding a space only when the zip
	 * part is non-empty. Zip "1000" and city "Town" give "1000 Town"; a null or empty zip gives
	 * "Town" with no leading space; a null Address, or both values null, gives the empty string,
	 * never null.
	 */
	public static String formatAddress(Address a) {
		String street = "";
		if (a != null) {
			if (a.getZip() != null) {
				street = a.getZip();
			}
			if (a.getCity() != null) {
				if (street != null && street.length() > 0) {
					street = street + " ";
				}
				street = street + a.getCity();
			}
		}
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNo() {
		return street_no;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setPostbox(String postbox) {
		this.postbox = postbox;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getPostbox() {
		return postbox;
	}
	public String getCountryISO() {
		return countryISO;
	}

	public void setCountryISO(String countryISO) {
		this.countryISO = countryISO;
	}

	@Override
	public String toString() {
		return "Address [street=" + street + ", street_no=" + street_no + ", city=" + city + ", zip=" + zip + ", state=" + state + ", country="
				+ country + ", latitude=" + latitude + ", longitude=" + longitude + ", postbox=" + postbox + "]";
	}

}
