/*
 * Checks the RSS news card across several after-calls. A completed incoming call is set up with a
 * matched number search and follow-up lists that name only the news action. The first
 * CallerIdActivity launch starts a background fetch of the feed, and each later launch shows the
 * next kept item, wrapping to the first once every item has been shown. openAftercall launches the
 * screen the way the call service does, drains the main looper and gathers every TextView text
 * under the after-call pager through the recursive texts helper. Setup points the SDK server URL
 * and the feed URL at local loopback servers, and teardown empties the process-wide event store.
 */
package com.calldorado.ui.aftercall.card_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.search.Search;
import com.calldorado.ui.aftercall.CallerIdActivity;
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

import java.util.ArrayList;
import java.util.List;

import standin.rss.RssFeedStandIn;
import standin.sdkserver.SdkServerStandIn;
import unnamed.PhoneStateData;
import unnamed.ScreenGroup;

/**
 * The RSS news card: the first after-call fetches the feed in the background and keeps its items;
 * the next after-calls show them in turn as a card with the item's title and its text, source and
 * date.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCardTest {

    private SdkServerStandIn server;
    private RssFeedStandIn feed;

    @Before
    public void startStandIns() throws Exception {
        server = SdkServerStandIn.start();
        feed = RssFeedStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        // SynchronousExecutor runs each enqueued work item on the thread that enqueues it, so
        // queued workers finish without a background pool.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().setServerUrl(server.getUrl());
        // The feed fetch goes to the local feed server, whose request log later shows how often
        // the feed was fetched.
        CardsViewPage.setRssFeedUrl(feed.getUrl("technology", "uk"));
    }

    @After
    public void stopStandIns() {
        // The event store is a process-wide singleton; leave it empty for the next test.
        com.calldorado.ui.aftercall.reengagement.database.dao.EventStore.getInstance(RuntimeEnvironment.getApplication()).removeAllEvents();
        server.close();
        feed.close();
    }

    /**
     * Pre-order walk: a view's own text is added before its children's, and children are visited
     * in index order.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * Each call builds a new activity, so every after-call in the test is a separate launch; the
     * extra and the flags repeat the intent the call service starts this screen with.
     */
    private static List<String> openAftercall(Context context) {
        Intent intent = new Intent(context, CallerIdActivity.class);
        intent.putExtra("from", "generateIntentToActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);
        CallerIdActivity activity = Robolectric.buildActivity(CallerIdActivity.class, intent).setup().get();
        // Draining the main looper lets posted layout and card work run before the texts are read.
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        texts(activity.findViewById(R.id.aftercall_view_pager), texts);
        return texts;
    }

    @Test
    public void feedItemsAreShownInTurnOnLaterAftercalls() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CalldoradoApplication app = CalldoradoApplication.getInstance(context);
        // An answered incoming call with the phone idle again, so the after-call treats it as a
        // completed call, the screen name used in the follow-up lists below.
        PhoneStateData call = app.getPhoneStateData();
        call.setPhoneNumber("+12125550123");
        call.setIncomingCall(true);
        call.setLastCallSuccessful(true);
        call.setPhoneState(TelephonyManager.CALL_STATE_IDLE);
        app.getConfigs().getCommunicationConfig().setSearch(Search.fromJson(new JSONObject(
                "{\"ret\":0,\"items\":[{\"id\":\"1\",\"type\":\"person\",\"name\":\"Ann Lee\",\"spam\":false,"
                + "\"phones\":[{\"type\":\"mobile\",\"number\":\"+1 212-555-0123\"}]}]}")), "NewsCardTest");
        // Only the news action is listed, so any feed text in the pager comes from the news card.
        app.getConfigs().getAftercallConfig().setFollowUpLists(ScreenGroup.fromJson(new JSONObject(
                "{\"screens\":[{\"name\":\"completed\",\"actions\":[{\"type\":\"action\",\"name\":\"news\"}]}]}")));

        // The first after-call starts the fetch; its card would have nothing to show yet.
        assertTrue(openAftercall(context).stream().noneMatch(t -> t.startsWith("Chip makers")));
        // The fetch runs in the background. This waits up to 100 × 50 ms, about 5 s, for the
        // features config's news timestamp to leave 0, idling the main looper on each pass so
        // posted results are applied.
        for (int i = 0; i < 100 && app.getConfigs().getFeaturesConfig().getNewsTimestamp() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotEquals("the feed was fetched", 0, app.getConfigs().getFeaturesConfig().getNewsTimestamp());
        // One request proves the first after-call fetched the feed once.
        assertEquals(1, feed.getRequests().size());

        // The next after-calls show the kept items in turn, from the second one on.
        List<String> second = openAftercall(context);
        assertTrue(second.toString(), second.contains("Phone batteries that last a week"));
        // The card's body joins the item's description, a line break, the source name and a space
        // before the date; startsWith leaves the formatted date unchecked.
        assertTrue(second.toString(), second.stream().anyMatch(t ->
                t.startsWith("A new electrode material could triple the life of a charge.\nBBC News ")));
        List<String> third = openAftercall(context);
        assertTrue(third.toString(), third.contains("Broadband rollout reaches rural villages"));
        // The fourth after-call, checked inline, shows the next kept item.
        assertTrue(openAftercall(context).contains("Open-source tools for weather models"));
        // With every kept item shown, the card starts again from the first.
        List<String> fifth = openAftercall(context);
        assertTrue(fifth.toString(), fifth.contains("Chip makers report record quarter"));
        // Five launches but a single request: the later after-calls read the kept items instead of
        // fetching again.
        assertEquals("the kept items are used, not fetched again", 1, feed.getRequests().size());
    }
}
