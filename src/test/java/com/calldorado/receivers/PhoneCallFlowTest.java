package com.calldorado.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.calldorado.receivers.chain.AbstractReceiver;
import com.calldorado.receivers.chain.SearchReceiverWorker;
import com.calldorado.ui.wic.WICController;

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
}
