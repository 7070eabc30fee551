package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the weather API's "One Call" reply (sections current, hourly and daily) into ContactInfo
 * holders, the slots the weather card and the weather screen read:
 * current: country = temp, state = feels_like, title = wind_speed, lastName = chance of rain in %
 * (the first hour's pop), phone = pressure (hPa), email = humidity (%), city = sunrise and
 * zipCode = sunset (epoch seconds), attribute "icon" = weather[0].icon, attribute "wind_deg" =
 * wind_deg (degrees);
 * hourly: address = dt (epoch seconds), country = temp, lastName = pop in %, attribute "icon";
 * daily: address = dt (epoch seconds), phone numbers [0] = temp.min and [1] = temp.max, attribute
 * "icon". A reply without the section, or one that cannot be read, gives null.
 */
public class WeatherParser {

    private static final String TAG = "WeatherParser";

    public static ContactInfo parseCurrentWeather(JSONObject response) {
        if (response == null) {
            return null;
        }
        try {
            JSONObject current = response.getJSONObject("current");
            ContactInfo info = new ContactInfo();
            info.setCountry(current.getString("temp"));
            info.setState(current.getString("feels_like"));
            info.setTitle(current.getString("wind_speed"));
            info.setPhone(current.getString("pressure"));
            info.setEmail(current.getString("humidity"));
            info.setCity(current.getString("sunrise"));
            info.setZipCode(current.getString("sunset"));
            JSONArray hourly = response.optJSONArray("hourly");
            double pop = hourly != null && hourly.length() > 0 ? hourly.getJSONObject(0).optDouble("pop", 0) : 0;
            info.setLastName(toPercent(pop));
            Map<String, String> attributes = iconOf(current);
            attributes.put("wind_deg", current.getString("wind_deg"));
            info.setAttributes(attributes);
            return info;
        } catch (JSONException e) {
            CdoLogger.warn(TAG, "parseCurrentWeather: " + e.getMessage());
            return null;
        }
    }

    public static ArrayList<ContactInfo> parseHourlyWeather(JSONObject response) {
        if (response == null) {
            return null;
        }
        try {
            JSONArray hourly = response.getJSONArray("hourly");
            ArrayList<ContactInfo> list = new ArrayList<>();
            for (int i = 0; i < hourly.length(); i++) {
                JSONObject hour = hourly.getJSONObject(i);
                ContactInfo info = new ContactInfo();
                info.setAddress(hour.getString("dt"));
                info.setCountry(hour.getString("temp"));
                info.setLastName(toPercent(hour.optDouble("pop", 0)));
                info.setAttributes(iconOf(hour));
                list.add(info);
            }
            return list;
        } catch (JSONException e) {
            CdoLogger.warn(TAG, "parseHourlyWeather: " + e.getMessage());
            return null;
        }
    }

    public static ArrayList<ContactInfo> parseDailyWeather(JSONObject response) {
        if (response == null) {
            return null;
        }
        try {
            JSONArray daily = response.getJSONArray("daily");
            ArrayList<ContactInfo> list = new ArrayList<>();
            for (int i = 0; i < daily.length(); i++) {
                JSONObject day = daily.getJSONObject(i);
                JSONObject temp = day.getJSONObject("temp");
                ContactInfo info = new ContactInfo();
                info.setAddress(day.getString("dt"));
                ArrayList<String> minMax = new ArrayList<>();
                minMax.add(temp.getString("min"));
                minMax.add(temp.getString("max"));
                info.setPhoneNumbers(minMax);
                info.setAttributes(iconOf(day));
                list.add(info);
            }
            return list;
        } catch (JSONException e) {
            CdoLogger.warn(TAG, "parseDailyWeather: " + e.getMessage());
            return null;
        }
    }

    private static Map<String, String> iconOf(JSONObject entry) throws JSONException {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("icon", entry.getJSONArray("weather").getJSONObject(0).getString("icon"));
        return attributes;
    }

    private static String toPercent(double pop) {
        return String.valueOf(Math.round(pop * 100));
    }
}
