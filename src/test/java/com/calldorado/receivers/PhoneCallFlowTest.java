package com.calldorado.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.calldorado.Calldorado;
import com.calldorado.android.R;
import com.calldorado.receivers.chain.AbstractReceiver;
import com.calldorado.receivers.chain.SearchReceiverWorker;
import com.calldorado.search.Search;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.wic.WICController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.PhoneStateData;

/**
 * An answered incoming call, told to the SDK the way Android tells it: RINGING with the number,
 * OFFHOOK, IDLE. The broadcasts reach the declared PhoneStateReceiver, the handler keeps the call
 * state, shows the WIC, starts the call service (which sends the number to the search), and at the
 * end the service counts the call as an answered incoming one.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallFlowTest {

    private CallDriver call;

    @After
    public void tearDown() throws Exception {
        if (call != null) {
            call.close();
        }
    }


    private static final String NUMBER = "+4520304050";

    @Test
    public void ringingOffhookIdleIsAnAnsweredIncomingCall() throws Exception {
        call = new CallDriver();
        PhoneStateData data = call.sdk().getPhoneStateData();
        WICController wic = call.sdk().getWicController();

        call.phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        assertEquals(TelephonyManager.CALL_STATE_RINGING, data.getPhoneState());
        assertTrue(data.isIncomingCall());
        // The number of the first broadcast outlives the call-start reset.
        assertEquals(NUMBER, data.getPhoneNumber());
        // The in-call overlay is up in its own window.
        assertTrue(wic.isWicCreated());
        assertNotNull(wic.getWicView());
        assertTrue(wic.getWicView().isAttachedToWindow());
        call.showOverlayWindowOnce(wic.getWicView());

        // Once the WIC is shown the service hears of the call start and asks the server about the
        // number.
        assertEquals("on_call_start", call.runServiceStart());
        assertTrue("no search was queued for the caller", AbstractReceiver.isInitialized);
        List<WorkInfo> searches = WorkManager.getInstance(call.app)
                .getWorkInfosByTag(SearchReceiverWorker.class.getName()).get();
        assertEquals("the search for the caller was not queued once", 1, searches.size());

        call.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(TelephonyManager.CALL_STATE_OFFHOOK, data.getPhoneState());
        assertEquals(NUMBER, data.getPhoneNumber());

        call.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(TelephonyManager.CALL_STATE_IDLE, data.getPhoneState());
        // The WIC goes with the call.
        assertFalse(wic.isWicCreated());

        assertEquals("on_call_end", call.runServiceEnd());
        assertTrue(data.isIncomingCall());
        assertTrue("an answered call counted as missed", data.isLastCallSuccessful());
    }

    private List<WorkInfo> searches() throws Exception {
        return WorkManager.getInstance(call.app).getWorkInfosByTag(SearchReceiverWorker.class.getName()).get();
    }

    @Test
    public void aSecondCallIsSearchedAndShownForItsOwnCaller() throws Exception {
        call = new CallDriver();
        call.phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        call.showOverlayWindowOnce(call.sdk().getWicController().getWicView());
        call.runServiceStart();
        // What the number search stores when the server's reply for the first caller arrives.
        call.sdk().getConfigs().getCommunicationConfig().setSearch(Search.fromJson(new JSONObject(
                "{\"ret\":0,\"items\":[{\"id\":\"1\",\"type\":\"business\",\"name\":\"Acme Plumbing\","
                + "\"phones\":[{\"type\":\"work\",\"number\":\"" + NUMBER + "\"}]}]}")), "server reply");
        call.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        call.runServiceEnd();

        call.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4560708090");
        TextView header = call.sdk().getWicController().getWicView().findViewById(R.id.wic_upper_textview_header);
        assertNotEquals("Acme Plumbing", header.getText().toString());
        call.showOverlayWindowOnce(call.sdk().getWicController().getWicView());
        call.runServiceStart();
        assertEquals("the second caller was not searched", 2, searches().size());
    }

    @Test
    public void blockCurrentCallDuringACallStopsItsAfterCall() throws Exception {
        call = new CallDriver();
        call.phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        call.showOverlayWindowOnce(call.sdk().getWicController().getWicView());
        call.runServiceStart();
        Calldorado.blockCurrentCall(call.app);
        // Without the notice permission no timeout ends the service, so the blocked call ends it.
        shadowOf(call.app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        call.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        call.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        call.runServiceEnd();
        assertTrue(call.endedBySelf);

        for (Intent started; (started = shadowOf(call.app).getNextStartedActivity()) != null; ) {
            assertNotEquals(CallerIdActivity.class.getName(), started.getComponent().getClassName());
        }
        // The block is used up at the call's end, so the next call has its after-call again.
        assertFalse(call.sdk().getConfigs().getAftercallConfig().isBlocked());
    }
}
