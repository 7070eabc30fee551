/*
 * Builds the JSON request bodies for four server calls: configuration, news articles, a
 * phone-number search and article content. Each static method fills a fresh JSONObject from its
 * arguments, the device locale and the application's configs, and keeps no state between calls.
 * The configuration and search builders pass JSONException on to the caller. The articles builder
 * catches it and returns whatever was filled. The content builder returns null if its array cannot
 * be parsed.
 */
package com.calldorado.util;

import android.content.Context;

import com.calldorado.CalldoradoApplication;
import com.calldorado.stats.StatsDispatcher;
import com.calldorado.ui.news.db.NewsRepositoryKotlin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CdoLogger;
import unnamed.NewsUtils;

public class JsonUtil {

    private static final String TAG = "JsonUtil";

    /**
     * Adds each identifier argument under its key. Object values that are null leave their key
     * out, because JSONObject.put removes the mapping when given null. The news locale keys are
     * added only when the news cache has expired, and the primitive time, version-code and
     * API-level values are always present.
     */
    public static JSONObject createConfigCommand(String name, String fuid, String diid, String acid, String bnid, String apid,
                                                 String suid, String guid, String mcc, String mnc, String adid, String advid, String bpid, String said, String taid, String package_name, Boolean testmode, int flag, boolean premium, String androidModel, String androidVersion, String xlid, String sdks, String googleReferral, String storeId, String externalAdUnitId, String distributionPartnerId, String appVersionName, long firstInstallTime, long lastUpdateTime, int appVersionCode, int androidApiLevel, Context context) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Logs the suid value on the debug channel before any key is written.
        CdoLogger.debug("suid", "suid = " + suid);

        jsonObject.put("name", name);
        jsonObject.put("diid", diid);
        jsonObject.put("acid", acid);
        jsonObject.put("suid", suid);
        jsonObject.put("said", said);
        jsonObject.put("bnid", bnid);
        jsonObject.put("apid", apid);
        jsonObject.put("fuid", fuid);
        // The guid argument is sent under the key clid, not under its own name.
        jsonObject.put("clid", guid);
        jsonObject.put("mcc", mcc);
        jsonObject.put("mnc", mnc);
        jsonObject.put("taid", taid);
        jsonObject.put("adid", adid);
        jsonObject.put("advid", advid);
        jsonObject.put("package", package_name);
        jsonObject.put("am", androidModel);
        jsonObject.put("av", androidVersion);
        jsonObject.put("bpid", bpid);
        jsonObject.put("addt", testmode);
        jsonObject.put("xlid", xlid);
        jsonObject.put("flag", flag);
        jsonObject.put("premium", premium);
        jsonObject.put("sdks", sdks);
        // Tunnel is always sent as false, whatever the arguments are.
        jsonObject.put("tunnel", false);
        jsonObject.put("store_id", storeId);
        // An empty referral string is treated like null, so the key appears only when a referrer
        // value exists.
        if (googleReferral != null && !googleReferral.isEmpty()) {
            jsonObject.put("referral", googleReferral);
            CdoLogger.debug(TAG, "ReferrerTrack = sent to server");
        }
        // The news keys ask the server for fresh topics. The topic list id is sent empty, the
        // country comes from the stats dispatcher, and the language is the device default, not the
        // host's override.
        if (NewsUtils.isCacheExpired(context)) {
            jsonObject.put("ln-topic-list-id", "");
            jsonObject.put("ln-country-id", StatsDispatcher.getCountryCode(context));
            jsonObject.put("ln-locale-id", Locale.getDefault().getLanguage());
        }

        if (externalAdUnitId != null) {
            jsonObject.put("auid", externalAdUnitId);

        }

        if (distributionPartnerId != null) {

            jsonObject.put("dpid", distributionPartnerId);

        }

        if (appVersionName != null) {
            // The version code is sent only with a non-null name, so a null name drops both keys.
            jsonObject.put("app-version-name", appVersionName);
            jsonObject.put("app-version-code", appVersionCode);

        }
        /* can't null those, no need for a != null check */

        jsonObject.put("first-install-time", firstInstallTime);
        jsonObject.put("last-update-time", lastUpdateTime);
        jsonObject.put("api-level", androidApiLevel);

        return jsonObject;
    }

    /**
     * Requests articles for every stored topic id. Topic ids [a, b] with an aftercall article
     * amount of 5 give topic [{topic-id:a,count:5},{topic-id:b,count:5}]. No stored topics give an
     * empty topic array.
     */
    public static JSONObject createArticlesCommand(Context context) {
        List<String> topicIds = new NewsRepositoryKotlin(context).getTopicIds();

        String language = Locale.getDefault().getLanguage();
        // The language the host set at start replaces the device language when it is set and
        // non-empty.
        if (CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().getLanguage() != null && !CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().getLanguage().isEmpty()) {
            language = CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().getLanguage();
        }

        JSONArray jsonArray = new JSONArray();
        // A JSONException stops the loop and keeps the topics added so far, and the command is
        // still built with them.
        try {
            for (int i = 0; i < topicIds.size(); i++) {
                JSONObject oneTopic = new JSONObject();
                oneTopic.put("topic-id", topicIds.get(i));
                oneTopic.put("count", CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().getAmountOfArticles());
                jsonArray.put(oneTopic);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject fullCommand = new JSONObject();
        try {
            fullCommand.put("country-id", StatsDispatcher.getCountryCode(context));
            fullCommand.put("locale", language);
            fullCommand.put("topic", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fullCommand;
    }

    /**
     * The two flags are sent as the string "true" and only when set, so a false flag leaves its
     * key out instead of sending false.
     */
    public static JSONObject createSearchCommand(String number, boolean alternativeProviders, boolean manual) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("phone", number);
        if (alternativeProviders) {
            jsonObject.put("alternative", "true");
        }
        if (manual) {
            jsonObject.put("manual", "true");
        }

        return jsonObject;
    }

    /**
     * Wraps one headline id in a one-element array under headline-id. For example, abc becomes the
     * text ["abc"], which is parsed into {"headline-id":["abc"]}. A null id turns into the string
     * "null".
     */
    public static JSONObject createContentCommand(String headlineId) {
        JSONObject jsonObject = null;
        List<String> listdata = new ArrayList<String>();
        listdata.add("\"" + headlineId + "\"");
        try {
            // The array is parsed from text built by List.toString, so an id whose characters
            // break that text makes parsing throw, and the method then returns null.
            JSONArray jArray = new JSONArray(listdata.toString());


            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject1.put("headline-id", jArray);
                return jsonObject1;
            } catch (JSONException e) {
                e.printStackTrace();
                return jsonObject1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
