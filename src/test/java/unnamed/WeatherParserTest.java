/*
 * A One Call reply is fetched by plain URL from a WeatherApiStandIn and handed to WeatherParser,
 * which fills ContactInfo objects: one for current conditions, one per hour and one per day. The
 * card's values therefore sit in getters named for contact fields. A second test passes a body
 * without the current, hourly and daily sections.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.weather.WeatherApiStandIn;

/** The weather card's data: the weather API's One Call reply read into the slots the card and weather screen show. */
@RunWith(RobolectricTestRunner.class)
public class WeatherParserTest {

    private WeatherApiStandIn api;

    @Before
    public void startApi() throws Exception {
        api = WeatherApiStandIn.start();
    }

    @After
    public void stopApi() {
        api.close();
    }

    private JSONObject fetch(String lat, String lon) throws Exception {
        // The coordinates are joined in unescaped, so they must be plain decimal strings. The
        // query asks for metric units and leaves out minutely and alerts.
        String url = api.getUrl() + "?lat=" + lat + "&lon=" + lon + "&units=metric&exclude=minutely,alerts&appid=" + api.getApiKey();
        // try-with-resources closes the stream even when parsing fails; readAllBytes needs Java 9
        // or later.
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void oneCallReplyFillsCurrentHourlyAndDaily() throws Exception {
        JSONObject reply = fetch("40.4", "-3.7");
        Context context = RuntimeEnvironment.getApplication();

        ContactInfo current = WeatherParser.parseCurrentWeather(reply);
        JSONObject raw = reply.getJSONObject("current");
        // temp and feels_like are compared with the raw reply, while the next four getters are
        // checked against fixed values the reply gives for these coordinates.
        assertEquals(raw.getString("temp"), current.getCountry());
        assertEquals(raw.getString("feels_like"), current.getState());
        assertEquals("2.9", current.getTitle());
        assertEquals("1021", current.getPhone());
        assertEquals("44", current.getEmail());
        assertEquals("5", current.getLastName());
        // Sunrise and sunset are kept as strings, so they must parse back to the same epoch
        // seconds.
        assertEquals(raw.getLong("sunrise"), Long.parseLong(current.getCity()));
        assertEquals(raw.getLong("sunset"), Long.parseLong(current.getZipCode()));
        String icon = (String) current.getAttributes().get("icon");
        // The last letter of the icon code is left open as either d or n.
        assertTrue(icon, icon.matches("01[dn]"));

        ArrayList<ContactInfo> hourly = WeatherParser.parseHourlyWeather(reply);
        assertEquals(48, hourly.size());
        // Each hourly entry keeps its dt as a string in address; comparing index 3 shows the order
        // of the array is kept.
        assertEquals(reply.getJSONArray("hourly").getJSONObject(3).getString("dt"), hourly.get(3).getAddress());

        ArrayList<ContactInfo> daily = WeatherParser.parseDailyWeather(reply);
        assertEquals(8, daily.size());
        for (ContactInfo day : daily) {
            // Slot 0 of the phone-number list holds the day's lower temperature and slot 1 the
            // higher, both as strings, and this must hold for all 8 days.
            float min = Float.parseFloat((String) day.getPhoneNumbers().get(0));
            float max = Float.parseFloat((String) day.getPhoneNumbers().get(1));
            assertTrue(min < max);
            // the weather screen shows each day's icon as the drawable named after its code
            assertNotEquals(0, context.getResources().getIdentifier(
                    "cdo_weather_icon_" + day.getAttributes().get("icon"), "drawable", context.getPackageName()));
        }
    }

    @Test
    public void aReplyWithoutSectionsGivesNothing() throws Exception {
        // This body has none of the three sections, so each parse method must return null rather
        // than throw or give an empty list.
        JSONObject error = new JSONObject("{\"cod\":401,\"message\":\"Invalid API key.\"}");
        assertNull(WeatherParser.parseCurrentWeather(error));
        assertNull(WeatherParser.parseHourlyWeather(error));
        assertNull(WeatherParser.parseDailyWeather(error));
    }
}
