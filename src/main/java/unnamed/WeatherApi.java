package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calldorado.CalldoradoApplication;
import com.calldorado.util.workmanagers.RequestQueueFactory;

/**
 * Fetches the weather for a place from the weather API's "One Call" endpoint (metric units, no
 * minutely data or alerts), with the API key the server configured
 * (AftercallConfig.getWeatherApiKey()). The listener gets the reply's JSONObject, or the
 * VolleyError when the request fails; callers tell the two apart by type.
 */
public class WeatherApi {

    private static final String TAG = "WeatherApi";

    /** The endpoint; a run or test points it at a stand-in with setOneCallUrl. */
    private static String oneCallUrl = "https://api.openweathermap.org/data/2.5/onecall";

    private static RequestQueue requestQueue;

    public static void setOneCallUrl(String url) {
        oneCallUrl = url;
    }

    public static String getOneCallUrl() {
        return oneCallUrl;
    }

    public static void fetchOneCall(Context context, String lon, String lat, Response.Listener listener) {
        String apiKey = CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().getWeatherApiKey();
        String url = oneCallUrl + "?lat=" + lat + "&lon=" + lon + "&units=metric&exclude=minutely,alerts&appid=" + apiKey;
        CdoLogger.debug(TAG, "fetchOneCall: lat=" + lat + ", lon=" + lon);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> listener.onResponse(response),
                error -> {
                    CdoLogger.warn(TAG, "fetchOneCall failed: " + error);
                    listener.onResponse(error);
                });
        request.setShouldCache(false);
        getQueue(context).add(request);
    }

    private static synchronized RequestQueue getQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = RequestQueueFactory.INSTANCE.create(context.getApplicationContext());
        }
        return requestQueue;
    }
}
