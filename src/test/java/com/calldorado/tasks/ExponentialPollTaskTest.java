/*
 * Checks that ExponentialPollTask reports the network's return to its callback, and does so once.
 * The test makes the shadow connectivity manager report a disconnected Wi-Fi network and starts
 * the task with a list-appending callback. It waits, drains the main looper and expects no answer.
 * It then switches the network to connected and polls until an answer arrives, expecting a single
 * TRUE.
 */
package com.calldorado.tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The network back-off poll: while the device is offline the task keeps checking (waiting longer
 * each time), and once the network is back it reports it, once.
 */
@RunWith(RobolectricTestRunner.class)
public class ExponentialPollTaskTest {

    @Test
    public void reportsOnceWhenTheNetworkComesBack() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The shadow lets the test change the network state the device reports while the task is
        // already running.
        ShadowConnectivityManager connectivity =
                shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        // Every value the task hands to its callback is appended here, so the list size is the
        // number of reports.
        List<Object> answers = new ArrayList<>();
        new ExponentialPollTask(context, answers::add).execute();

        // The sleep gives the background poll time for its checks while offline; idling then runs
        // anything posted to the main thread, so a report would be visible by now.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nothing is reported while offline", 0, answers.size());

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // At most 100 passes of 50 ms, about 5 s, before the assertions run whether or not an
        // answer came.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
        assertEquals(Boolean.TRUE, answers.get(0));
    }
}
