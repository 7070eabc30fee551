package com.calldorado.util.workmanagers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.WorkManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.example.ExampleActivity;
import com.calldorado.example.ExampleDevice;
import com.calldorado.example.ShadowAdvertisingIdClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.sdkserver.SdkServerStandIn;
import standin.statsserver.StatsServerStandIn;

/** The handshake with the SDK's server (its stand-in on this machine): the start's config request and its stored answer. Each case runs in a JVM of its own (one class each), since WorkManager and the SDK keep process-wide state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdvertisingIdClient.class)
public class HandshakeTest {

    private Context context;
    private SdkServerStandIn server;
    private StatsServerStandIn stats;
    private Configs configs;

    @Before
    public void pointTheSdkAtTheStandIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = SdkServerStandIn.start();
        stats = StatsServerStandIn.start();
        ExampleDevice.pointSdkAt(context, server, stats);
        configs = CalldoradoApplication.getInstance(context).getConfigs();
    }

    @After
    public void stop() {
        server.close();
        stats.close();
    }

    @Test
    public void theStartsHandshakeStoresTheServersAnswer() throws Exception {
        ExampleDevice.boot(context);
        Robolectric.buildActivity(ExampleActivity.class).setup();

        assertTrue(ExampleDevice.runUntil(context, 30_000, () -> configs.getClientConfig().isServerHandshakeEnabled()));
        // One config request (the live-news headline request the reply's topic list leads to may follow).
        assertEquals(1, server.getRequests().stream().filter(r -> !r.optJSONObject("command").has("livenews-headline-list")).count());
        assertTrue(configs.getClientConfig().getOrCreateGuid().startsWith("sc-"));
        assertTrue(configs.getClientConfig().getApid().startsWith("ap-"));
        assertEquals(4, configs.getCommunicationConfig().getSearchThrottle());
        assertEquals(2, configs.getFeaturesConfig().getQuotes().length());
    }
}
