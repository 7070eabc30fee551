/*
 * Sends a config request with the account id removed from the application's metadata. It polls
 * with ExampleDevice.runUntil until the newest cdo_comm_worker work has failed; the server's first
 * reply must then carry RET_INVALID_ACCOUNT_ID, an "Invalid account id" toast must show and the
 * handshake flag must stay off. The test then restores the id and sends another request, which
 * must turn the handshake on, leaving the server with two replies in all. Setup and teardown start
 * and close an SDK server and a stats server around each test.
 */
package com.calldorado.util.workmanagers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.example.ExampleDevice;
import com.calldorado.example.ShadowAdvertisingIdClient;
import com.calldorado.util.UpgradeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.sdkserver.SdkServerStandIn;
import standin.statsserver.StatsServerStandIn;

/** The handshake's error reply: a config request without an account id. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdvertisingIdClient.class)
public class HandshakeErrorReplyTest {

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
    public void aRequestWithoutAccountIdEndsInTheServersErrorAndNoHandshake() throws Exception {
        ExampleDevice.boot(context);
        // A host manifest without the account id.
        String accountId = context.getApplicationInfo().metaData.getString("com.calldorado.AccountId");
        context.getApplicationInfo().metaData.remove("com.calldorado.AccountId");

        UpgradeUtil.configRequest(context, "install");

        // Polls for up to 30 seconds; FAILED on the newest work shows that the first request ended
        // unsuccessfully.
        assertTrue(ExampleDevice.runUntil(context, 30_000, () -> workState() == WorkInfo.State.FAILED));
        assertEquals(SdkServerStandIn.RET_INVALID_ACCOUNT_ID, server.getReplies().get(0)
                .getJSONObject("command").getJSONObject("config").getInt("ret"));
        // The toast gets its own wait, since it may show after the work state has changed.
        assertTrue(ExampleDevice.runUntil(context, 5_000, () -> "Invalid account id".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(configs.getClientConfig().isServerHandshakeEnabled());

        // A failed request does not fail the requests queued after it: with the id back, the
        // next request reaches the server and completes the handshake.
        context.getApplicationInfo().metaData.putString("com.calldorado.AccountId", accountId);
        UpgradeUtil.configRequest(context, "install");
        assertTrue(ExampleDevice.runUntil(context, 30_000, () -> configs.getClientConfig().isServerHandshakeEnabled()));
        // Two replies in all, the error and the successful handshake, with no extra request
        // answered in between.
        assertEquals(2, server.getReplies().size());
    }

    private WorkInfo.State workState() {
        WorkInfo work = lastWork();
        return work == null ? null : work.getState();
    }

    /**
     * Returns the newest entry under the unique name, or null before any work is queued. The
     * Future's checked exceptions are rethrown unchecked, so the polling lambdas can call this
     * method.
     */
    private WorkInfo lastWork() {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork("cdo_comm_worker").get();
            return infos.isEmpty() ? null : infos.get(infos.size() - 1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
