package com.calldorado.util.xml;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "xml" entry of a server reply: the layout/feature XML (data) under its id (xlid), with the
 * reply's return code. The same JSON form is what XMLAttributes stores.
 */
public class CalldoradoXML {

    private int ret = -1;
    private String xlid;
    private String data;

    public CalldoradoXML(String xlid, String data) {
        this.xlid = xlid;
        this.data = data;
    }

    public int getRet() {
        return ret;
    }

    public String getXlid() {
        return xlid;
    }

    public void setXlid(String xlid) {
        this.xlid = xlid;
    }

    public String getData() {
        return data;
    }

    /**
     * Reads {"ret":…, "xlid":…, "data":…}; a missing ret reads as -1, missing strings as "".
     */
    public static CalldoradoXML processCalldoradoXML(JSONObject json) {
        CalldoradoXML xml = new CalldoradoXML(json.optString("xlid", ""), json.optString("data", ""));
        xml.ret = json.optInt("ret", -1);
        return xml;
    }

    public static JSONObject toJson(CalldoradoXML xml) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", xml.ret);
            json.put("xlid", xml.xlid);
            json.put("data", xml.data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "CalldoradoXML{ret=" + ret + ", xlid='" + xlid + "', data length=" + (data == null ? 0 : data.length()) + '}';
    }
}
