package com.calldorado.search.contact.data_models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A name the user gave to a number ("contact-manual" command), and the server's answer to it.
 */
public class ContactManual {

    private String name;
    private String phone;
    private int ret = -1;

    public ContactManual() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getRet() {
        return ret;
    }

    /**
     * Reads the "contact-manual" object of a reply: {"ret":…} and, where given, "name" and "phone".
     */
    public static ContactManual createContactManual(JSONObject json) {
        ContactManual contactManual = new ContactManual();
        contactManual.ret = json.optInt("ret", -1);
        contactManual.name = json.has("name") ? json.optString("name") : null;
        contactManual.phone = json.has("phone") ? json.optString("phone") : null;
        return contactManual;
    }

    /**
     * The request payload {"name":…, "phone":…}; null values are left out.
     */
    public static JSONObject toJson(ContactManual contactManual) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", contactManual.name);
            json.put("phone", contactManual.phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "ContactManual{name='" + name + "', phone='" + phone + "', ret=" + ret + '}';
    }
}
