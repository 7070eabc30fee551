package com.calldorado.ui.aftercall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.search.Search;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.cards_page.CardsViewPage;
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

import java.util.ArrayList;
import java.util.List;

import standin.rss.RssFeedStandIn;
import standin.statsserver.StatsServerStandIn;
import standin.sdkserver.SdkServerStandIn;
import standin.weather.WeatherApiStandIn;
import unnamed.LocaleStringsProvider;
import unnamed.PhoneStateData;
import unnamed.ScreenGroup;
import unnamed.WeatherApi;

/**
 * The after-call job: when a call has ended, the call service starts CallerIdActivity with
 * WicForegroundService.generateIntentToActivity's intent, which carries no call data; the screen
 * takes the caller from the call's phone state and the stored number search, shows the caller's
 * name and number, and under it the tabs with the cards the server's follow-up lists name for the
 * call's type. The SDK's server, the weather API and the news feed are the loopback stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerIdActivityTest {

    private SdkServerStandIn server;
    private WeatherApiStandIn weather;
    private RssFeedStandIn feed;
    private StatsServerStandIn stats;

    @Before
    public void startStandIns() throws Exception {
        server = SdkServerStandIn.start();
        weather = WeatherApiStandIn.start();
        feed = RssFeedStandIn.start();
        stats = StatsServerStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        // The host app's WorkManager, which the SDK's stats and server requests are queued on.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().setServerUrl(server.getUrl());
        // The SDK's stats go to the stats server stand-in, never to the fixed default host.
        CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().setStatsUrl(stats.getUrl());
        WeatherApi.setOneCallUrl(weather.getUrl());
        CardsViewPage.setRssFeedUrl(feed.getUrl("technology", "uk"));
    }

    @After
    public void stopStandIns() {
        // The event store is a process-wide singleton; leave it empty for the next test.
        com.calldorado.ui.aftercall.reengagement.database.dao.EventStore.getInstance(RuntimeEnvironment.getApplication()).removeAllEvents();
        server.close();
        weather.close();
        feed.close();
        stats.close();
    }

    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    @Test
    public void callEndOpensTheAfterCallWithTheCallersDetailsAndCards() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CalldoradoApplication app = CalldoradoApplication.getInstance(context);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        // The call that just ended: an answered incoming call, the phone idle again.
        PhoneStateData call = app.getPhoneStateData();
        call.setPhoneNumber("+12125550123");
        call.setFormattedNumber("+1 212-555-0123");
        call.setIncomingCall(true);
        call.setLastCallSuccessful(true);
        call.setPhoneState(TelephonyManager.CALL_STATE_IDLE);

        // The number search's reply for it, as the search worker stores it: a business.
        Search search = Search.fromJson(new JSONObject("{\"ret\":0,\"items\":[{\"id\":\"1\",\"type\":\"business\","
                + "\"name\":\"Hudson Bikes LLC\",\"spam\":false,\"datasource_id\":\"ds1\","
                + "\"phones\":[{\"type\":\"work\",\"number\":\"+1 212-555-0123\"}]}]}"));
        Search.setRawPhoneNumber("+12125550123", search);
        app.getConfigs().getCommunicationConfig().setSearch(search, "CallerIdActivityTest");

        // The server's follow-up lists: the cards of a completed call.
        app.getConfigs().getAftercallConfig().setFollowUpLists(ScreenGroup.fromJson(new JSONObject(
                "{\"fuid\":\"f1\",\"screens\":[{\"name\":\"completed\",\"actions\":["
                + "{\"type\":\"action\",\"name\":\"rate\"},{\"type\":\"action\",\"name\":\"helpus\"},"
                + "{\"type\":\"action\",\"name\":\"weather\"},{\"type\":\"action\",\"name\":\"warn\"}]}]}")));

        Intent intent = new Intent(context, CallerIdActivity.class);
        intent.putExtra("from", "generateIntentToActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);

        CallerIdActivity activity = Robolectric.buildActivity(CallerIdActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        TextView name = activity.findViewById(R.id.contact_name_mini);
        assertEquals("Hudson Bikes LLC", name.getText().toString());
        TextView number = activity.findViewById(R.id.phonenumber);
        assertTrue(number.getText().toString(), number.getText().toString().replaceAll("[^0-9]", "").contains("2125550123"));

        View pager = activity.findViewById(R.id.aftercall_view_pager);
        assertNotNull("the after-call fragment with its tabs", pager);
        List<View> views = new ArrayList<>();
        collect(pager, views);
        RecyclerView cards = null;
        List<String> texts = new ArrayList<>();
        boolean weatherCard = false;
        for (View view : views) {
            if (view instanceof RecyclerView && cards == null) {
                cards = (RecyclerView) view;
            }
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            weatherCard |= view instanceof WeatherCardLayout;
        }
        assertNotNull("the cards page", cards);
        // A business gets the rating card, an unknown non-EEA number the "help identify" card,
        // and a connected device the weather card; the warning card is for spam numbers only.
        LocaleStringsProvider.LocaleStrings strings = LocaleStringsProvider.forContext(context);
        assertEquals(3, cards.getAdapter().getItemCount());
        assertTrue(texts.toString(), texts.contains(strings.rateCompany));
        assertTrue(texts.toString(), texts.contains(strings.helpIdentifyCaller));
        assertTrue("the weather card", weatherCard);
    }
}
