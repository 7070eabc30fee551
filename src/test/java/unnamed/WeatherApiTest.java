package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.VolleyError;
import com.calldorado.CalldoradoApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import standin.weather.WeatherApiStandIn;

/**
 * The weather card's fetch: WeatherApi asks the weather API (the stand-in) for the device's place
 * with the key from the server's config, and the card reads the reply through WeatherParser; a
 * refused key reaches the card as an error, not as weather.
 *
 * Kept in src/test/pending: WeatherApi reads its key through CalldoradoApplication and queues
 * through RequestQueueFactory, which are not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherApiTest {

    private WeatherApiStandIn api;

    @Before
    public void startApi() throws Exception {
        api = WeatherApiStandIn.start();
        WeatherApi.setOneCallUrl(api.getUrl());
    }

    @After
    public void stopApi() {
        api.close();
    }

    private Object fetch(Context context) throws Exception {
        AtomicReference<Object> reply = new AtomicReference<>();
        WeatherApi.fetchOneCall(context, "12.57", "55.68", reply::set);
        for (int i = 0; i < 100 && reply.get() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return reply.get();
    }

    @Test
    public void fetchedWeatherIsReadByTheCard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().setWeatherApiKey(api.getApiKey());

        Object reply = fetch(context);
        assertTrue(String.valueOf(reply), reply instanceof JSONObject);
        ContactInfo current = WeatherParser.parseCurrentWeather((JSONObject) reply);
        assertEquals("1009", current.getPhone());
        assertTrue(api.getRequests().get(0).contains("units=metric"));
    }

    @Test
    public void aRefusedKeyIsAnError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().setWeatherApiKey("not-a-key");

        assertTrue(fetch(context) instanceof VolleyError);
    }
}
