package com.calldorado.util.workmanagers;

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

import java.util.List;

import standin.sdkserver.SdkServerStandIn;

/** The handshake's retry: a server error (5xx) makes the communication work retry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdvertisingIdClient.class)
public class HandshakeRetryTest {

    private Context context;
    private SdkServerStandIn server;
    private Configs configs;

    @Before
    public void pointTheSdkAtTheStandIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = SdkServerStandIn.start();
        CalldoradoApplication.serverUrl = server.getUrl();
        configs = CalldoradoApplication.getInstance(context).getConfigs();
        configs.getCommunicationConfig().setServerUrl(server.getUrl());
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void aServerErrorMakesTheWorkRetry() throws Exception {
        ExampleDevice.boot(context);
        configs.getClientConfig().setAccountId("a1-example-account");
        server.failNext(1, 503);

        UpgradeUtil.configRequest(context, "install");

        assertTrue(ExampleDevice.runUntil(context, 30_000, () -> runAttempts() == 1 && workState() == WorkInfo.State.ENQUEUED));
        assertTrue(server.getReplies().isEmpty());
        assertFalse(configs.getClientConfig().isServerHandshakeEnabled());
    }

    private WorkInfo.State workState() {
        WorkInfo work = lastWork();
        return work == null ? null : work.getState();
    }

    private int runAttempts() {
        WorkInfo work = lastWork();
        return work == null ? 0 : work.getRunAttemptCount();
    }

    private WorkInfo lastWork() {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork("cdo_comm_worker").get();
            return infos.isEmpty() ? null : infos.get(infos.size() - 1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
