package com.calldorado.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.PhoneStateData;

/**
 * How a call is classified at its end, which decides the call stats and the after-call branch:
 * an incoming call is answered only if it went off-hook; an outgoing call (OFFHOOK straight from
 * IDLE) counts as completed only when it lasted longer than the completed-call time.
 */
@RunWith(RobolectricTestRunner.class)
public class CallClassificationTest {

    private CallDriver call;

    @After
    public void tearDown() throws Exception {
        if (call != null) {
            call.close();
        }
    }


    @Test
    public void ringingThenIdleIsAMissedIncomingCall() throws Exception {
        call = new CallDriver();
        PhoneStateData data = call.sdk().getPhoneStateData();

        call.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4520304050");
        call.showOverlayWindowOnce(call.sdk().getWicController().getWicView());
        call.runServiceStart();
        call.wait(Duration.ofSeconds(20));
        call.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        call.runServiceEnd();

        assertTrue(data.isIncomingCall());
        assertFalse(data.isLastCallSuccessful());
    }

    @Test
    public void offhookFromIdleIsAnOutgoingCallCompletedOnlyPastTheCompletedCallTime() throws Exception {
        call = new CallDriver();
        PhoneStateData data = call.sdk().getPhoneStateData();
        // The completed-call time comes from the server; a short one keeps the test quick. Call
        // lengths are wall-clock time.
        int completedMs = 2000;
        call.sdk().getConfigs().getCommunicationConfig().setCompletedCallTimeConstantMs(completedMs);

        call.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        call.showOverlayWindowOnce(call.sdk().getWicController().getWicView());
        assertEquals("on_call_start", call.runServiceStart());
        assertFalse(data.isIncomingCall());
        // Hung up at once: well under the completed-call time.
        call.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        call.runServiceEnd();
        assertFalse("a short outgoing call counted as completed", data.isLastCallSuccessful());

        call.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        call.showOverlayWindowOnce(call.sdk().getWicController().getWicView());
        call.runServiceStart();
        Thread.sleep(completedMs + 500);
        call.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        call.runServiceEnd();
        assertFalse(data.isIncomingCall());
        assertTrue("a long outgoing call counted as not completed", data.isLastCallSuccessful());
    }
}
