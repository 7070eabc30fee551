/*
 * Fetches confirmed case data for all locations with a single Volley GET and reports the figures
 * for locations whose country matches a given name. The request goes on a queue from
 * RequestQueueFactory and parsing happens in the response callback. The listener is therefore
 * called asynchronously, and only after a successful response.
 */
package com.calldorado.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.calldorado.util.workmanagers.RequestQueueFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoronavirusUtil {

    public interface OnCoronaVirusRequestListener {
        void onRequestDone(String latest, String countryName);
    }


    /**
     * Returns at once. Results arrive later through respListener, once per matching location.
     */
    public static void getLatestCoronaNewsByCountry(Context context, String countryName, OnCoronaVirusRequestListener respListener){

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
        sdf.format(cal.getTime());
        // Each call builds a new queue from the factory for just this one request.
        RequestQueue queue = RequestQueueFactory.INSTANCE.create(context);
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://coronavirus-tracker-api.herokuapp.com/all",
                response -> {
                    try {
                        // Expects the shape {"confirmed": {"locations": [...]}}. A missing key
                        // raises JSONException, which is printed, and the listener is not called.
                        JSONObject respObj = new JSONObject(response);
                        JSONObject confirmedObj = respObj.getJSONObject("confirmed");
                        JSONArray locationsArr = confirmedObj.getJSONArray("locations");
                        for(int i=0;i<locationsArr.length();i++) {
                            JSONObject location = locationsArr.getJSONObject(i);
                            // Both sides are lowercased, so "Denmark" matches "denmark". A country
                            // listed as several locations triggers one callback for each of them.
                            if(location.get("country").toString().toLowerCase().equals(countryName.toLowerCase())){
                                String latest = location.getString("latest");
                                JSONObject history = location.getJSONObject("history");
                                JSONArray names = history.names();
                                // The second argument is the key at index history.length() - 1 of
                                // history.names(), the last of the history keys. For example, with
                                // three history entries it is the name at index 2.
                                respListener.onRequestDone(latest, names.getString(history.length()-1));
                            }
                            if(location.get("country").toString().toLowerCase().equals(countryName.toLowerCase())){

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> { });

        // Adding the request to the queue starts it. Failures go to the empty error listener, so
        // respListener is never called for them.
        queue.add(stringRequest);

    }

}
