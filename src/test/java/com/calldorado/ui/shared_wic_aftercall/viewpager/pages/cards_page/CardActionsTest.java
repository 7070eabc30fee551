/*
 * Drives the after-call screen's action cards under Robolectric. Setup primes the SDK's
 * application object with a finished incoming call, a one-item business search result and a
 * follow-up screen listing the rate, helpus and maps actions, then launches CallerIdActivity. Each
 * test finds a card by its visible title through tapCard, which walks the pager's RecyclerView
 * with the recursive find and hasText helpers, and then works the dialog or activity that the tap
 * opens. The rating test reads the review back from EventStore, the identify test counts unique
 * work named cdo_comm_worker, and the maps test follows activity starts from the after-call to the
 * badge window and back. Teardown empties EventStore and closes the server, so the next test
 * starts clean.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.cards_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.search.Search;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventStore;
import com.calldorado.ui.views.CustomRatingBar;
import com.calldorado.ui.wic.WicDialogActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import standin.sdkserver.SdkServerStandIn;
import unnamed.LocaleStringsProvider;
import unnamed.PhoneStateData;
import unnamed.ScreenGroup;

/**
 * The after-call cards' actions: rating a business stores a review event for the server, naming an
 * unknown caller ("help identify") sends the name to the server, and the address card opens maps and
 * leaves the after-call for the "back to after-call" badge to bring back.
 */
@RunWith(RobolectricTestRunner.class)
public class CardActionsTest {

    /**
     * Started fresh before each test and closed after it; its URL is written into the
     * communication config during openAftercall.
     */
    private SdkServerStandIn server;
    /**
     * Kept so the maps test can move the same activity through pause, stop, restart and resume.
     */
    private ActivityController<CallerIdActivity> afterCall;
    /**
     * The instance afterCall built; tapCard searches its view tree, and the maps test reads the
     * intents it starts.
     */
    private CallerIdActivity activity;

    @Before
    public void openAftercall() throws Exception {
        // Started first, because its URL is needed for the communication config below.
        server = SdkServerStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        // The test WorkManager must be initialised before the SDK or the activity queues work;
        // SynchronousExecutor runs work on the calling thread instead of a background pool.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        CalldoradoApplication app = CalldoradoApplication.getInstance(context);
        app.getConfigs().getCommunicationConfig().setServerUrl(server.getUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        // The phone state describes an answered incoming call that has ended, because
        // CALL_STATE_IDLE means no call is active; the number is the same one the search result is
        // tied to below.
        PhoneStateData call = app.getPhoneStateData();
        call.setPhoneNumber("+12125550123");
        call.setIncomingCall(true);
        call.setLastCallSuccessful(true);
        call.setPhoneState(TelephonyManager.CALL_STATE_IDLE);
        // A single business item with datasource_id ds7, one address and one work phone. The
        // rating test expects business=true and datasource_id=ds7 in its review event, and the
        // maps test taps the card titled with this address's street, city and country.
        Search search = Search.fromJson(new JSONObject("{\"ret\":0,\"items\":[{\"id\":\"1\",\"type\":\"business\","
                + "\"name\":\"Hudson Bikes LLC\",\"spam\":false,\"datasource_id\":\"ds7\","
                + "\"addresses\":[{\"street\":\"Bedford Ave\",\"city\":\"Brooklyn\",\"country\":\"USA\"}],"
                + "\"phones\":[{\"type\":\"work\",\"number\":\"+1 212-555-0123\"}]}]}"));
        // Ties the result to the same raw number that is set on the phone state above.
        Search.setRawPhoneNumber("+12125550123", search);
        app.getConfigs().getCommunicationConfig().setSearch(search, "CardActionsTest");
        // The three actions listed here, rate, helpus and maps, are the cards the three tests tap
        // by title.
        app.getConfigs().getAftercallConfig().setFollowUpLists(ScreenGroup.fromJson(new JSONObject(
                "{\"screens\":[{\"name\":\"completed\",\"actions\":["
                + "{\"type\":\"action\",\"name\":\"rate\"},{\"type\":\"action\",\"name\":\"helpus\"},"
                + "{\"type\":\"action\",\"name\":\"maps\"}]}]}")));

        // The extra and the flags make an intent like the one that opens the after-call; setup()
        // then runs create, start, post-create, resume and visible.
        Intent intent = new Intent(context, CallerIdActivity.class);
        intent.putExtra("from", "generateIntentToActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);
        afterCall = Robolectric.buildActivity(CallerIdActivity.class, intent).setup();
        activity = afterCall.get();
        // Drains posted main-thread work, so the pager's cards are laid out before any test looks
        // for them.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopServer() {
        // The event store is a process-wide singleton; leave it empty for the next test.
        com.calldorado.ui.aftercall.reengagement.database.dao.EventStore.getInstance(RuntimeEnvironment.getApplication()).removeAllEvents();
        server.close();
    }

    /**
     * Searches depth-first in child order and returns the first view of the given type, the root
     * itself included, or null when the tree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same walk as find, matching a TextView whose whole text equals the string. A
     * partial match does not count, so a multi-line title must carry its newline exactly.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks only at the cards the RecyclerView currently has as children, so a card outside the
     * laid-out range is reported as missing. It clicks the first card that holds the title and
     * drains the looper, so the dialog or the started activity exists when it returns.
     */
    private void tapCard(String title) {
        // The first RecyclerView under the view pager is taken as the cards page.
        RecyclerView cards = find(activity.findViewById(R.id.aftercall_view_pager), RecyclerView.class);
        assertNotNull("the cards page", cards);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (hasText(cards.getChildAt(i), title)) {
                cards.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no card " + title);
    }

    /** The dialog's button row: a spacer, then the left and the right button. */
    private static LinearLayout buttonRow(Dialog dialog) {
        // Takes the first child of the dialog's content frame and then that view's last child.
        // This relies on the row being last in the layout; a view added below it would shift every
        // index used with the row.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return (LinearLayout) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void ratingABusinessStoresTheReview() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clears events stored while the after-call opened, leaving the store with only what the
        // rating adds.
        EventStore.getInstance(context).removeAllEvents();
        // The title comes from the localised strings, so the tap follows whatever text the current
        // locale provides.
        tapCard(LocaleStringsProvider.forContext(context).rateCompany);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the rating dialog", dialog);
        // Sets a score of four on the first CustomRatingBar in the dialog; index 1 of the row is
        // the left button, after the spacer.
        find(dialog.getWindow().getDecorView(), CustomRatingBar.class).setScore(4);
        buttonRow(dialog).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        JSONArray events = EventStore.getInstance(context).getAllEventsAsJSON();
        String review = null;
        // If several events start with action=review, the last one wins. The checks below use
        // contains, so they do not depend on the order of the key=value parts.
        for (int i = 0; i < events.length(); i++) {
            String info = events.getJSONObject(i).getString("info");
            if (info.startsWith("action=review")) {
                review = info;
            }
        }
        // The message prints every stored event, to show what was stored instead when no review is
        // found.
        assertNotNull(events.toString(), review);
        assertTrue(review, review.contains("business=true"));
        assertTrue(review, review.contains("datasource_id=ds7"));
        assertTrue(review, review.contains("rating=4"));
    }

    @Test
    public void namingAnUnknownCallerQueuesItForTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkManager workManager = WorkManager.getInstance(context);
        // Counts existing entries first, because opening the after-call may already have queued
        // some; the test then expects exactly one more.
        int queued = workManager.getWorkInfosForUniqueWork("cdo_comm_worker").get().size();
        tapCard(LocaleStringsProvider.forContext(context).helpIdentifyCaller);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the identify dialog", dialog);
        // The first EditText in the dialog gets the name; index 2 of the button row is the right
        // button.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Hudson Bikes");
        buttonRow(dialog).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue("the dialog closes", !dialog.isShowing());
        List<WorkInfo> work = workManager.getWorkInfosForUniqueWork("cdo_comm_worker").get();
        // One more WorkInfo under cdo_comm_worker is taken as the name having been queued once.
        assertEquals(queued + 1, work.size());
    }

    @Test
    public void theBadgeBringsBackTheAfterCallLeftForMaps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The device has a maps app and lets the SDK draw over other apps.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        // An activity with this filter lets an https VIEW intent resolve to the maps package that
        // the assertion below expects.
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("https");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(maps, view);
        ShadowSettings.setCanDrawOverlays(true);

        // The address card's title is the street on one line, then the city and country, all built
        // from the search item in setup.
        tapCard("Bedford Ave\nBrooklyn, USA");
        // The started intent names the maps package itself rather than leaving the choice of app
        // open.
        assertEquals(maps.getPackageName(), shadowOf(activity).getNextStartedActivity().getPackage());
        // The user is in maps: the after-call stops but stays.
        afterCall.pause().stop();
        // The after-call must still be alive, not finishing, for the badge's request to bring it
        // back.
        assertFalse(activity.isFinishing());

        // Advances the main looper by one second and runs what falls due, so work posted with a
        // delay up to that length has run before the badge intent is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Intent badge = shadowOf(activity).getNextStartedActivity();
        assertTrue(badge.getBooleanExtra("isBadge", false));
        // The badge intent is launched as a real WicDialogActivity, so its touch handling can be
        // driven.
        WicDialogActivity badgeWindow = Robolectric.buildActivity(WicDialogActivity.class, badge).setup().get();
        View root = badgeWindow.findViewById(R.id.rootDialogView);
        // A down and an up 20 ms apart at the same point form a tap rather than a drag.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10, 0));

        // The tap asks for the after-call back in front: the one left, which Android reorders to the front.
        Intent back = shadowOf(badgeWindow).getNextStartedActivity();
        assertEquals(CallerIdActivity.class.getName(), back.getComponent().getClassName());
        // REORDER_TO_FRONT brings the existing CallerIdActivity forward instead of creating a new
        // one, which is why the old instance is checked as not finishing after restart and resume.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        afterCall.restart().resume();
        assertFalse(activity.isFinishing());
    }
}
