/*
 * Runs the SDK inside the example host activity against local SDK and stats servers, sends two
 * host-app data entries one after the other, and checks that the SDK's stored list and the
 * server's last put both hold the two entries in send order. Every wait goes through
 * ExampleDevice.runUntil with a 30 second ceiling, so the test polls the device loop rather than
 * sleeping for a fixed time.
 */
package com.calldorado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calldorado.configs.Configs;
import com.calldorado.configs.in_app.HostAppData;
import com.calldorado.configs.in_app.HostAppDataConfig;
import com.calldorado.example.ExampleActivity;
import com.calldorado.example.ExampleDevice;
import com.calldorado.example.ShadowAdvertisingIdClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.sdkserver.SdkServerStandIn;
import standin.statsserver.StatsServerStandIn;

/** Host-app data sync: each sendNewHostAppDataToServer goes to the server, which confirms it merged by key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdvertisingIdClient.class)
public class HostAppDataSyncTest {

    @Test
    public void aSecondSendOfOneKeyKeepsTheFirstOnTheServerAndInTheSdk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExampleDevice.boot(context);
        try (SdkServerStandIn server = SdkServerStandIn.start(); StatsServerStandIn stats = StatsServerStandIn.start()) {
            ExampleDevice.pointSdkAt(context, server, stats);
            Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
            Robolectric.buildActivity(ExampleActivity.class).setup();
            // Nothing is sent until the client config reports the server handshake as enabled,
            // which the started activity's config exchange must bring about within the wait.
            assertTrue(ExampleDevice.runUntil(context, 30_000, () -> configs.getClientConfig().isServerHandshakeEnabled()));

            // Sending theme alone first leaves the server with one stored key for the second send
            // to be merged into.
            Calldorado.sendNewHostAppDataToServer(context, data("theme", "blue"));
            // The second send once the first reply is applied in full (merged, and no longer pending).
            assertTrue(ExampleDevice.runUntil(context, 30_000, () -> Calldorado.getHostAppDataFromServer(context).getList().size() == 1
                    && configs.getHostAppConfig().getTempHostAppDataConfig() == null));
            Calldorado.sendNewHostAppDataToServer(context, data("level", "7"));
            // After the second send the list must grow from 1 to 2 entries; a result that replaced
            // the list with the newest send would stay at size 1 and time out here.
            assertTrue(ExampleDevice.runUntil(context, 30_000, () -> Calldorado.getHostAppDataFromServer(context).getList().size() == 2));

            // The expected array lists theme before level, so both the SDK's serialized list and
            // the server's put must keep the order in which the keys were sent.
            String both = "[{\"key\":\"theme\",\"value\":\"blue\"},{\"key\":\"level\",\"value\":\"7\"}]";
            assertEquals(both, HostAppDataConfig.toJson(Calldorado.getHostAppDataFromServer(context)).getJSONArray("dynamic-configs").toString());
            List<JSONObject> replies = server.getReplies();
            // The last reply the server recorded must carry both entries in its put, not only
            // level, showing the merge happened on the server side too.
            JSONObject lastPut = replies.get(replies.size() - 1).getJSONObject("command").getJSONObject("dynamic-config-put");
            assertEquals(both, lastPut.getJSONArray("dynamic-configs").toString());
        }
    }

    /**
     * Wraps one key and value in a fresh HostAppDataConfig, so each send carries a single entry
     * and any second entry in the results can only come from the merge.
     */
    private static HostAppDataConfig data(String key, String value) {
        HostAppDataConfig data = new HostAppDataConfig();
        data.getList().add(new HostAppData(key, value));
        return data;
    }
}
