/*
 * Checks the after-call weather card and the weather screen it opens. The test fetches a reply
 * from a local weather API server and stores it as the after-call config's cached weather, saved
 * an hour earlier with a 3-hour fetch interval so it still counts as fresh. It then launches
 * CallerIdActivity for a completed incoming business call whose follow-up lists name only the
 * weather action. The card's texts are compared with the condition and temperature
 * WeatherFormatter derives from that same reply, and after a tap the WeatherFragment's current
 * values and hourly rows are checked. The texts and findCard helpers walk the view tree
 * depth-first. Setup points the SDK server, stats and weather URLs at local servers, and teardown
 * empties the shared event store.
 */
package com.calldorado.ui.aftercall.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.search.Search;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.views.WeatherCardLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.sdkserver.SdkServerStandIn;
import standin.statsserver.StatsServerStandIn;
import standin.weather.WeatherApiStandIn;
import unnamed.PhoneStateData;
import unnamed.ScreenGroup;
import unnamed.WeatherApi;
import unnamed.WeatherFormatter;

/**
 * The weather job on the after-call: the weather card shows the weather API's last reply (kept in
 * the after-call config while it is fresh), and tapping it opens the weather screen with the
 * current weather and the forecast from the same reply.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherCardAndScreenTest {

    private SdkServerStandIn server;
    private WeatherApiStandIn weather;
    private StatsServerStandIn stats;

    @Before
    public void startStandIns() throws Exception {
        server = SdkServerStandIn.start();
        weather = WeatherApiStandIn.start();
        stats = StatsServerStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        // With SynchronousExecutor, each enqueued work item runs on the thread that enqueues it.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().setServerUrl(server.getUrl());
        // The SDK's stats go to the stats server stand-in, never to the fixed default host.
        CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().setStatsUrl(stats.getUrl());
        // From here on, WeatherApi's one-call requests go to the local weather server.
        WeatherApi.setOneCallUrl(weather.getUrl());
    }

    @After
    public void stopStandIns() {
        // The event store is a process-wide singleton; leave it empty for the next test.
        com.calldorado.ui.aftercall.reengagement.database.dao.EventStore.getInstance(RuntimeEnvironment.getApplication()).removeAllEvents();
        server.close();
        weather.close();
        stats.close();
    }

    /**
     * Returns the list it was given, so a call can build and collect in one expression.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /**
     * Returns the first WeatherCardLayout met in pre-order, searching each child's subtree before
     * the next sibling, or null when the tree holds none.
     */
    private static WeatherCardLayout findCard(View view) {
        if (view instanceof WeatherCardLayout) {
            return (WeatherCardLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WeatherCardLayout card = findCard(((ViewGroup) view).getChildAt(i));
                if (card != null) {
                    return card;
                }
            }
        }
        return null;
    }

    @Test
    public void cardShowsTheWeatherAndOpensTheWeatherScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CalldoradoApplication app = CalldoradoApplication.getInstance(context);

        // The weather API's reply for Madrid, fetched an hour ago; the server allows 3 hours.
        String url = weather.getUrl() + "?lat=40.42&lon=-3.70&units=metric&exclude=minutely,alerts&appid=" + weather.getApiKey();
        JSONObject reply;
        // Try-with-resources closes the HTTP stream once the whole body has been read as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The card renders from this stored string, so the expected values below, computed from
        // the same JSON, must match it exactly.
        app.getConfigs().getAftercallConfig().setCachedWeather(reply.toString());
        // 3,600,000 ms is one hour. With the 3-hour interval set next, the cached reply is two
        // hours short of going stale.
        app.getConfigs().getAftercallConfig().setWeatherSavedAt(System.currentTimeMillis() - 3_600_000L);
        app.getConfigs().getAftercallConfig().setWeatherFetchInterval(3);

        PhoneStateData call = app.getPhoneStateData();
        call.setPhoneNumber("+12125550123");
        call.setIncomingCall(true);
        call.setLastCallSuccessful(true);
        call.setPhoneState(TelephonyManager.CALL_STATE_IDLE);
        // A business result whose number matches the call, so the after-call has a matched caller.
        Search search = Search.fromJson(new JSONObject("{\"ret\":0,\"items\":[{\"id\":\"1\",\"type\":\"business\","
                + "\"name\":\"Hudson Bikes LLC\",\"spam\":false,\"phones\":[{\"type\":\"work\",\"number\":\"+1 212-555-0123\"}]}]}"));
        app.getConfigs().getCommunicationConfig().setSearch(search, "WeatherCardAndScreenTest");
        // Only the weather action is listed, so the weather card is the card under test.
        app.getConfigs().getAftercallConfig().setFollowUpLists(ScreenGroup.fromJson(new JSONObject(
                "{\"screens\":[{\"name\":\"completed\",\"actions\":[{\"type\":\"action\",\"name\":\"weather\"}]}]}")));

        Intent intent = new Intent(context, CallerIdActivity.class);
        intent.putExtra("from", "generateIntentToActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);
        CallerIdActivity activity = Robolectric.buildActivity(CallerIdActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // The expected values come from the reply's current block: the icon of its first weather
        // entry, and the temperature formatted by WeatherFormatter with a " °C" suffix, matching
        // the metric units in the request.
        JSONObject current = reply.getJSONObject("current");
        String icon = current.getJSONArray("weather").getJSONObject(0).getString("icon");
        String temperature = WeatherFormatter.formatTemperature(0, current.getString("temp")) + " °C";

        // The card is searched for under the after-call pager, where the cards page lives.
        WeatherCardLayout card = findCard(activity.findViewById(R.id.aftercall_view_pager));
        assertNotNull("the weather card", card);
        List<String> cardTexts = texts(card, new ArrayList<>());
        assertTrue(cardTexts.toString(), cardTexts.contains(WeatherFormatter.getConditionText(context, icon)));
        assertTrue(cardTexts.toString(), cardTexts.contains(temperature));

        // the card takes taps a second after the last one (the clock starts near zero)
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // The tap goes to the card's first child view, which receives the click.
        card.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        // After the tap the fragment container should hold a WeatherFragment built from the same
        // cached reply.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
        assertTrue(String.valueOf(shown), shown instanceof WeatherFragment);
        View screen = shown.getView();
        assertEquals(temperature, ((TextView) screen.findViewById(R.id.current_weather_temp_txt)).getText().toString());
        // endsWith checks only the value and unit, leaving any label text before them unchecked.
        assertTrue(((TextView) screen.findViewById(R.id.current_weather_pressure_txt)).getText().toString().endsWith("1021hPa"));
        assertTrue(((TextView) screen.findViewById(R.id.current_weather_humidity_txt)).getText().toString().endsWith("44%"));
        // the data file's 300 degrees
        assertTrue(((TextView) screen.findViewById(R.id.current_weather_wind_speed_txt)).getText().toString().endsWith(" WNW"));
        // The hourly holder should have two rows fewer than the reply's hourly array, one row per
        // hour from the third on; a 48-hour array would give 46 rows.
        ViewGroup hourly = screen.findViewById(R.id.hourly_forecast_holder);
        // the hourly list starts at the reply's third hour
        assertEquals(reply.getJSONArray("hourly").length() - 2, hourly.getChildCount());
    }
}
