package com.calldorado.ui.aftercall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.search.Search;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.cards_page.CardsViewPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.rss.RssFeedStandIn;
import standin.sdkserver.SdkServerStandIn;
import standin.weather.WeatherApiStandIn;
import unnamed.PhoneStateData;
import unnamed.WeatherApi;

/**
 * The after-call job: when a call has ended, the call service starts CallerIdActivity with
 * WicForegroundService.generateIntentToActivity's intent, which carries no call data; the screen
 * takes the caller from the call's phone state and the stored number search and shows the
 * caller's name and number over the after-call tabs.
 *
 * Kept in src/test/pending: it runs through CalldoradoApplication, the config layer, the ads and
 * the localised strings, which are not in the build yet. Move it to src/test/java once they
 * compile. The SDK's server, the weather API and the news feed are the loopback stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerIdActivityTest {

    private SdkServerStandIn server;
    private WeatherApiStandIn weather;
    private RssFeedStandIn feed;

    @Before
    public void startStandIns() throws Exception {
        server = SdkServerStandIn.start();
        weather = WeatherApiStandIn.start();
        feed = RssFeedStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().setServerUrl(server.getUrl());
        WeatherApi.setOneCallUrl(weather.getUrl());
        CardsViewPage.setRssFeedUrl(feed.getUrl("technology", "uk"));
    }

    @After
    public void stopStandIns() {
        server.close();
        weather.close();
        feed.close();
    }

    @Test
    public void callEndOpensTheAfterCallWithTheCallersDetails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CalldoradoApplication app = CalldoradoApplication.getInstance(context);

        // The call that just ended: an answered incoming call, the phone idle again.
        PhoneStateData call = app.getPhoneStateData();
        call.setPhoneNumber2("+4512345678");
        call.setFormattedNumber2("+45 12 34 56 78");
        call.setIncomingCall2(true);
        call.setLastCallSuccessful(true);
        call.setPhoneState(TelephonyManager.CALL_STATE_IDLE);

        // The number search's reply for it, as the search worker stores it.
        Search search = Search.fromJson(new JSONObject("{\"ret\":0,\"items\":[{\"id\":\"1\",\"type\":\"business\","
                + "\"name\":\"Nordic Bikes ApS\",\"spam\":false,\"datasource_id\":\"ds1\","
                + "\"phones\":[{\"type\":\"work\",\"number\":\"+45 12 34 56 78\"}]}]}"));
        Search.setRawPhoneNumber("+4512345678", search);
        app.getConfigs().getCommunicationConfig().setSearch(search, "CallerIdActivityTest");

        Intent intent = new Intent(context, CallerIdActivity.class);
        intent.putExtra("from", "generateIntentToActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);

        CallerIdActivity activity = Robolectric.buildActivity(CallerIdActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        TextView name = activity.findViewById(R.id.contact_name_mini);
        assertEquals("Nordic Bikes ApS", name.getText().toString());
        TextView number = activity.findViewById(R.id.phonenumber);
        assertTrue(number.getText().toString(), number.getText().toString().replace(" ", "").contains("12345678"));
        assertNotNull("the after-call fragment with its tabs", activity.findViewById(R.id.aftercall_view_pager));
    }
}
