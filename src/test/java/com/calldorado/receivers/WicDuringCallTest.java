/*
 * Four tests each build a new CallDriver, give it the ringing phone state for one fixed number,
 * then act on the WIC that the SDK holds and check its views, the posted call notification or the
 * stored WIC config. The steps are storing a search result, showing the WIC window, dispatching
 * touch events and clicking back. The driver lives in a field so tearDown can close it after every
 * test, including one whose assertion fails midway.
 */
package com.calldorado.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calldorado.android.R;
import com.calldorado.search.Search;
import com.calldorado.ui.wic.WICController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The WIC while the phone rings: the server's answer for the number, once stored, shows the
 * caller's name over the number and in the call notification; a swipe dismisses the WIC; the
 * back button minimises the WIC and the choice is kept for the next call.
 */
@RunWith(RobolectricTestRunner.class)
public class WicDuringCallTest {

    /**
     * Set at the start of each test and closed in tearDown. JUnit makes a new instance per test,
     * so a driver never carries over from an earlier test.
     */
    private CallDriver call;

    @After
    public void tearDown() throws Exception {
        // The field stays null if the CallDriver constructor threw, and there is then nothing to
        // close.
        if (call != null) {
            call.close();
        }
    }


    /**
     * Used both as the ringing number and as the phone of the business in search(), so the stored
     * reply names the number that is ringing.
     */
    private static final String NUMBER = "+4520304050";

    @Test
    public void theSearchResultShowsTheCallersNameInTheWic() throws Exception {
        call = new CallDriver();
        call.phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        WICController wic = call.sdk().getWicController();
        TextView header = wic.getWicView().findViewById(R.id.wic_upper_textview_header);
        // Checked before the reply is stored, so the final assertion shows that the name came from
        // the stored search and not from the header's first text.
        assertNotEquals("Acme Plumbing", header.getText().toString());

        // What the number search stores when the server's reply arrives.
        call.sdk().getConfigs().getCommunicationConfig().setSearch(search(), "server reply");
        // setSearch alone is not enough. The header changes only after the main looper runs the
        // work that was posted to it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Acme Plumbing", header.getText().toString());
    }

    @Test
    public void theSearchResultUpdatesTheCallNotification() throws Exception {
        call = new CallDriver();
        call.phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        // The WIC is put in its overlay window and the service start is run first, so the call
        // notification is posted before the reply arrives.
        call.showOverlayWindowOnce(call.sdk().getWicController().getWicView());
        call.runServiceStart();

        // The reply is stored, then announced as the search worker's reply handling does.
        call.sdk().getConfigs().getCommunicationConfig().setSearch(search(), "server reply");
        Search.broadcastSearchAction(call.app);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) call.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read back by its id from Robolectric's shadow NotificationManager.
        // Its content text must contain the name from search().
        Notification shown = shadowOf(manager).getNotification(11553353);
        assertTrue(String.valueOf(shadowOf(shown).getContentText()).contains("Acme Plumbing"));
    }

    @Test
    public void aSwipeDismissesTheWic() throws Exception {
        call = new CallDriver();
        call.phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        WICController wic = call.sdk().getWicController();
        call.showOverlayWindowOnce(wic.getWicView());
        // Touches go to the view that the overlay window wraps around the WIC view, not to the WIC
        // view itself.
        View window = (View) wic.getWicView().getParent();

        // A quick swipe to the left across the WIC.
        long t = SystemClock.uptimeMillis();
        // The four events share the same down time. x goes 600, 400, 200, 100 at y 50 over 60 ms,
        // which is 500 px to the left.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 50, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 50, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 50, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 50, 0));
        // Gives the dismissal time to finish before isWicCreated is read.
        call.wait(Duration.ofSeconds(2));

        assertFalse(wic.isWicCreated());
    }

    /**
     * Called once per use, so each test gets its own Search: ret 0 and one business item "Acme
     * Plumbing" with a work phone equal to NUMBER.
     */
    private static Search search() throws Exception {
        return Search.fromJson(new JSONObject("{\"ret\":0,\"items\":[{\"id\":\"1\",\"type\":\"business\","
                + "\"name\":\"Acme Plumbing\",\"phones\":[{\"type\":\"work\",\"number\":\"" + NUMBER + "\"}]}]}"));
    }

    @Test
    public void theBackButtonMinimisesTheWicAndTheChoiceIsKept() throws Exception {
        call = new CallDriver();
        call.phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        WICController wic = call.sdk().getWicController();
        // Checking the start state shows that the click below, not the initial layout, is what
        // minimised the WIC.
        assertFalse(wic.isMinimized());

        View back = wic.getWicView().findViewById(R.id.wic_upper_back_btn);
        back.performClick();
        // performClick runs the click listener at once. Idling the looper also runs anything that
        // listener posted.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(wic.isMinimized());
        // The flag in WicConfig is what stays once this WIC is gone, unlike isMinimized on the
        // controller.
        assertTrue(call.sdk().getConfigs().getWicConfig().isWicMinimized());
    }
}
