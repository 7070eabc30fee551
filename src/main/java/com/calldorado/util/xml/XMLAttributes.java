/*
 * Holds feature switches and an XML id, loaded once per process from a JSON copy of a
 * CalldoradoXML kept in the private "calldorado.xml" SharedPreferences file. getInstance builds
 * the single instance, whose constructor reads the stored copy through getXml and hands it to
 * parseXML. setXml and resetXml overwrite or clear that stored copy under lockXml. Every feature
 * flag starts as true, and xlid starts as "0" until a CalldoradoXML supplies one.
 */
package com.calldorado.util.xml;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class XMLAttributes {


    //Visible features
    private boolean useLogo = true;
    private boolean wicEnabled = true;
    private boolean wicInContactsEnabled = true;
    private boolean redialEnabled = true;
    private boolean redialInContactsEnabled = true;
    private boolean missedCallEnabled = true;
    private boolean missedCallInContactsEnabled = true;
    private boolean completedCallEnabled = true;
    private boolean completedCallInContactsEnabled = true;
    private boolean showUnknownCallerEnabled = true;
    private boolean locationEnabled = true;
    private boolean tutorialsEnabled = true;

    /**
     * Replaced with the XML's own id after parse returns in parseXML, and straight away in setXml.
     */
    private String xlid = "0";
    /**
     * Guards the stored "xml" preference, so getXml, setXml and resetXml never interleave.
     */
    private Object lockXml = new Object();
    private final String sharedPrefDomain = "calldorado.xml";

    private static XMLAttributes xmlAttributes;

    private XMLAttributes(Context mContext) {
        CalldoradoXML xml = getXml(mContext);
        parseXML(xml);

    }

    /**
     * The method already locks the class, so the inner block re-enters the same monitor. The first
     * context passed decides what is loaded; contexts from later calls are ignored.
     */
    public static synchronized XMLAttributes getInstance(Context context) {
        if (xmlAttributes == null) {
            synchronized (XMLAttributes.class) {
                if (xmlAttributes == null) {
                    xmlAttributes = new XMLAttributes(context);
                }
            }
        }
        return xmlAttributes;
    }

    public boolean isWicEnabled() {
        return wicEnabled;
    }

    public boolean isWicInContactsEnabled() {
        return wicInContactsEnabled;
    }

    public boolean isRedialEnabled() {
        return redialEnabled;
    }

    public boolean isRedialInContactsEnabled() {
        return redialInContactsEnabled;
    }

    public boolean isMissedCallEnabled() {
        return missedCallEnabled;
    }

    public boolean isMissedCallInContactsEnabled() {
        return missedCallInContactsEnabled;
    }

    public boolean isCompletedCallEnabled() {
        return completedCallEnabled;
    }

    public boolean isCompletedCallInContactsEnabled() {
        return completedCallInContactsEnabled;
    }

    public boolean isShowUnknownCallerEnabled() {
        return showUnknownCallerEnabled;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public boolean isTutorialsEnabled() {
        return tutorialsEnabled;
    }

    public String getXlid() {
        return xlid;
    }

    public boolean isUseLogo() {
        return useLogo;
    }

    public void parseXML(CalldoradoXML xml) {
        // A null xml, for example when nothing is stored, leaves xlid and the flags at their
        // current values.
        if (xml == null)
            return;

        try {
            CalldoradoXMLParser xmlParser = new CalldoradoXMLParser(this);

            String xmlData = xml.getData();
            // The data is encoded as UTF-8 bytes to match the encoding parse gives its parser.
            InputStream is = new ByteArrayInputStream(xmlData.getBytes(Charset.forName("UTF-8")));

            xmlParser.parse(is);

            // If parse throws IOException, this line is skipped and xlid keeps its previous value.
            this.xlid = xml.getXlid();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setXml(Context mContext, CalldoradoXML xml) {

        synchronized (lockXml) {
            // Only xlid changes in memory here; setXml does not call parseXML on the new copy.
            this.xlid = xml.getXlid();
            SharedPreferences settings = mContext.getSharedPreferences(sharedPrefDomain, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("xml", String.valueOf(CalldoradoXML.toJson(xml)));
            // commit writes synchronously, so a later getXml that takes the lock reads the new
            // JSON.
            editor.commit();
        }
    }

    public void resetXml(Context mContext){
        synchronized (lockXml){
            SharedPreferences settings = mContext.getSharedPreferences(sharedPrefDomain, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Putting null removes the key, so getXml then gets the "" default and returns null.
            editor.putString("xml", null);
            editor.commit();
        }

    }

    public CalldoradoXML getXml(Context mContext) {
        CalldoradoXML xml = null;
        synchronized (lockXml) {

            SharedPreferences settings = mContext.getSharedPreferences(sharedPrefDomain, Context.MODE_PRIVATE);
            try {
                String xmlString = settings.getString("xml", "");
                // Returning inside the synchronized block still releases lockXml.
                if (xmlString == null || xmlString.isEmpty())
                    return null;

                xml = CalldoradoXML.processCalldoradoXML(new JSONObject(xmlString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return xml;
    }

}
