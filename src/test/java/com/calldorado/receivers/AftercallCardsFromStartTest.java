package com.calldorado.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.example.ExampleActivity;
import com.calldorado.example.ExampleDevice;
import com.calldorado.example.ShadowAdvertisingIdClient;
import com.calldorado.example.ShadowDeviceGeocoder;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.aftercall.weather.WeatherFragment;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.cards_page.CardsViewPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import standin.rss.RssFeedStandIn;
import standin.sdkserver.SdkServerStandIn;
import standin.statsserver.StatsServerStandIn;
import standin.weather.WeatherApiStandIn;
import unnamed.CardRecyclerAdapter;
import unnamed.WeatherApi;

/**
 * From the example start, the after-call's cards page lists the cards of the server's lists for the call's type: for
 * a completed call from a business its address, rating and the weather where the device is (from the weather API);
 * for a spam caller the "warn your friends" card with its number, the weather and the news from the RSS feed (which
 * the first after-call fetched).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAdvertisingIdClient.class, ShadowDeviceGeocoder.class})
public class AftercallCardsFromStartTest {

    @Test
    public void theCardsPageListsTheServersCardsForEachCall() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Copenhagen"));
        Application app = RuntimeEnvironment.getApplication();
        ExampleDevice.boot(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CallDriver call = null;
        try (SdkServerStandIn server = SdkServerStandIn.start(); StatsServerStandIn stats = StatsServerStandIn.start();
             WeatherApiStandIn weather = WeatherApiStandIn.start(); RssFeedStandIn rss = RssFeedStandIn.start()) {
            ExampleDevice.pointSdkAt(app, server, stats);
            WeatherApi.setOneCallUrl(weather.getUrl());
            CardsViewPage.setRssFeedUrl(rss.getUrl("technology", "uk"));
            Configs configs = CalldoradoApplication.getInstance(app).getConfigs();
            Robolectric.buildActivity(ExampleActivity.class).setup();
            assertTrue(ExampleDevice.runUntil(app, 30_000, () -> configs.getClientConfig().isServerHandshakeEnabled()));
            call = new CallDriver(true);

            // A call from the business's second number: the after-call shows that number, not its first.
            ActivityController<CallerIdActivity> afterCall = afterCall(call, "+4512349999", true);
            List<String> shown = texts(afterCall.get().getWindow().getDecorView());
            assertTrue(shown.toString(), shown.contains("+4512349999") && !shown.contains("+4512345678"));
            CardRecyclerAdapter cards = cards(afterCall);
            assertTrue(cards.getItemByType(320).getBodyText().startsWith("Havnegade 12"));
            assertNotNull("rating card", cards.getItemByType(450));
            assertEquals("Copenhagen, Denmark", ((TextView) cards.getItemByType(310).getContentView()
                    .findViewById(R.id.card_listitem_tvbody)).getText().toString());
            afterCall.pause().stop().destroy();

            // The second after-call's weather card comes from the cache, with the place.
            afterCall = afterCall(call, "+4587654321", false);
            cards = cards(afterCall);
            assertEquals("+4587654321", cards.getItemByType(370).getBodyText());
            List<String> weatherCard = texts(cards.getItemByType(310).getContentView());
            assertTrue(weatherCard.toString(), weatherCard.toString().contains(" °C") && weatherCard.contains("Copenhagen"));
            assertTrue(cards.getItemByType(490).getBodyText().contains("BBC News"));

            // The weather card opens the weather screen: the device's place, and the first hourly row (the reply's
            // third hour) in Copenhagen's time, on the 12-hour clock en-US sets.
            call.wait(Duration.ofSeconds(2));
            ((ViewGroup) cards.getItemByType(310).getContentView()).getChildAt(0).performClick();
            call.wait(Duration.ofMillis(100));
            Fragment screen = afterCall.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
            assertTrue(String.valueOf(screen), screen instanceof WeatherFragment);
            TextView place = screen.getView().findViewById(R.id.textView7);
            ExampleDevice.runUntil(app, 10_000, () -> place.getText().length() > 0);
            assertEquals("Copenhagen, Denmark", place.getText().toString());
            long hour = new JSONObject(configs.getAftercallConfig().getCachedWeather()).getJSONArray("hourly")
                    .getJSONObject(2).getLong("dt");
            View row = ((ViewGroup) screen.getView().findViewById(R.id.hourly_forecast_holder)).getChildAt(0);
            assertEquals(DateTimeFormatter.ofPattern("h:mm a", Locale.US).format(Instant.ofEpochSecond(hour)
                            .atZone(ZoneId.of("Europe/Copenhagen"))),
                    ((TextView) row.findViewById(R.id.hourly_forecast_hour)).getText().toString().replace('\u202f', ' '));
            afterCall.pause().stop().destroy();
        } finally {
            TimeZone.setDefault(zone);
            if (call != null) {
                call.close();
            }
        }
    }

    /** A call from the number, answered or not, then the after-call its end opens, once its weather card is filled. */
    private static ActivityController<CallerIdActivity> afterCall(CallDriver call, String number, boolean answered) throws Exception {
        call.searchedCall(number, answered);
        Intent started = shadowOf(call.app).getNextStartedActivity();
        assertEquals(CallerIdActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CallerIdActivity> afterCall = Robolectric.buildActivity(CallerIdActivity.class, started).setup();
        CardRecyclerAdapter cards = cards(afterCall);
        // the weather card shows the weather once the device's place and the weather API have answered
        ExampleDevice.runUntil(call.app, 10_000, () -> !texts(cards.getItemByType(310).getContentView()).contains(""
                + unnamed.LocaleStringsProvider.forContext(call.app).loading));
        return afterCall;
    }

    private static CardRecyclerAdapter cards(ActivityController<CallerIdActivity> afterCall) {
        return (CardRecyclerAdapter) find(afterCall.get().findViewById(R.id.aftercall_view_pager)).getAdapter();
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
