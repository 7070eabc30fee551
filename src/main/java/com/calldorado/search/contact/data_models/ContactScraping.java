/*
 * Parses one JSON object into a serializable holder of address fields, name lists, phone numbers,
 * URLs and timing counters, then exposes them through getters. createContactScraping reads each
 * key in its own try block, so a key that is missing or of the wrong type leaves that field at its
 * initial value, and parsing moves on to the next key. Strings start empty, ints start at zero and
 * the five lists start empty, so an absent key never leaves a field null.
 */
package com.calldorado.search.contact.data_models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactScraping implements Serializable {

    /**
     * Create a ContactScraping object from a JSON object
     *
     * @param json
     * @return the parsed ContactScraping
     */
    public static ContactScraping createContactScraping(JSONObject json) {
        ContactScraping contactScraping = new ContactScraping();
        try {
            contactScraping.street = json.getString("street");
        } catch (JSONException e) {
        }
        try {
            contactScraping.street_no = json.getString("street_no");
        } catch (JSONException e) {
        }
        try {
            contactScraping.city = json.getString("city");
        } catch (JSONException e) {
        }
        try {
            contactScraping.zip = json.getString("zip");
        } catch (JSONException e) {
        }
        try {
            contactScraping.state = json.getString("state");
        } catch (JSONException e) {
        }
        try {
            contactScraping.country = json.getString("country");
        } catch (JSONException e) {
        }
        try {
            // The JSON key is plural, source_names, but getString reads it into one string, not
            // into a list.
            contactScraping.sourcename = json.getString("source_names");
        } catch (JSONException e) {
        }
        try {
            contactScraping.scraptime = json.getInt("scrap_time");
        } catch (JSONException e) {
        }
        try {
            // The count under scrap_iterations is stored in externalLoop; if the key is absent,
            // getExternalLoop returns 0.
            contactScraping.externalLoop = json.getInt("scrap_iterations");
        } catch (JSONException e) {
        }
        try {
            contactScraping.sourcetime = json.getInt("datasource_time");
        } catch (JSONException e) {
        }

        try {
            contactScraping.country_code = json.getString("country_code");
        } catch (JSONException e) {
        }
        // The three name arrays share one try. A missing "firstname" or "lastname" leaves its
        // list empty, and the arrays after it are still read.
        try {
            // If json has no name object, getJSONObject throws here and all three name lists stay
            // empty.
            JSONObject sub = json.getJSONObject("name");
            JSONArray jFirstnames = sub.optJSONArray("firstname");
            for (int i = 0; jFirstnames != null && i < jFirstnames.length(); ++i) {
                contactScraping.firstNames.add(jFirstnames.getString(i));
            }

            JSONArray jLastnames = sub.optJSONArray("lastname");
            for (int i = 0; jLastnames != null && i < jLastnames.length(); ++i) {
                contactScraping.lastNames.add(jLastnames.getString(i));
            }

            // Unlike the two arrays above, fullname is fetched with getJSONArray, so a missing key
            // throws; because it is read last, the first and last names already added are kept.
            JSONArray jFullnames = sub.getJSONArray("fullname");
            for (int i = 0; i < jFullnames.length(); ++i) {
                contactScraping.completeNames.add(jFullnames.getString(i));
            }
        } catch (JSONException e) {
        }
        try {
            // A missing key leaves the list empty; if getString fails on an element, the entries
            // added before it stay in the list.
            JSONArray jNumbers = json.getJSONArray("phone_numbers");
            for (int i = 0; i < jNumbers.length(); ++i) {
                contactScraping.phonenumbers.add(jNumbers.getString(i));
            }
        } catch (JSONException e) {
        }
        try {
            JSONArray jUrl = json.getJSONArray("urls");
            for (int i = 0; i < jUrl.length(); ++i) {
                contactScraping.urls.add(jUrl.getString(i));
            }
        } catch (JSONException e) {
        }
        return contactScraping;
    }

    /**
     * Returns the internal list itself, so a caller that adds or removes entries changes this
     * object.
     */
    public ArrayList<String> getFirstNames() {
        return firstNames;
    }

    public ArrayList<String> getCompleteNames() {
        return completeNames;
    }

    public ArrayList<String> getLastNames() {
        return lastNames;
    }

    @Override
    public String toString() {
        // Leaves out the name lists, sourcename and the three counters. Each phone number is
        // followed by " , " and URLs are joined with nothing between them, so numbers a and b with
        // URL u give "phonenumbers=a , b , , urls=u".
        StringBuilder b = new StringBuilder();
        b.append("ContactScraping [name=");
        b.append(name);
        b.append(", street=");
        b.append(street);
        b.append(", street_no=");
        b.append(street_no);
        b.append(", state=");
        b.append(state);
        b.append(", zip=");
        b.append(zip);
        b.append(", city=");
        b.append(city);
        b.append(", country=");
        b.append(country);
        b.append(", country_code=");
        b.append(country_code);
        b.append(", phonenumbers=");
        for (String i : phonenumbers) {
            b.append(i);
            b.append(" , ");
        }
        b.append(", urls=");
        for (String i : urls) {
            b.append(i);
        }
        return b.toString();
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getStreet_no() {
        return street_no;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public ArrayList<String> getPhonenumbers() {
        return phonenumbers;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public int getExternalLoop() {
        return externalLoop;
    }

    public int getSourcetime() {
        return sourcetime;
    }

    public int getScraptime() {
        return scraptime;
    }

    public String getSourcename() {
        return sourcename;
    }

    private String name = "";
    private String street = "";
    private String street_no = "";
    private String state = "";
    private String zip = "";
    private String city = "";
    private String country = "";
    private String country_code = "";
    private int externalLoop = 0;
    private int sourcetime = 0;
    private int scraptime = 0;
    private String sourcename = "";
    /**
     * Created at declaration so the parsing loops can add to them directly and the getters return
     * an empty list, never null, when a key is absent.
     */
    private ArrayList<String> firstNames = new ArrayList<>();
    private ArrayList<String> lastNames = new ArrayList<>();
    private ArrayList<String> completeNames = new ArrayList<>();
    private ArrayList<String> phonenumbers = new ArrayList<>();
    private ArrayList<String> urls = new ArrayList<>();

}
