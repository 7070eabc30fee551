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

/** The handshake's error reply: a config request without an account id. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdvertisingIdClient.class)
public class HandshakeErrorReplyTest {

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
    public void aRequestWithoutAccountIdEndsInTheServersErrorAndNoHandshake() throws Exception {
        ExampleDevice.boot(context);
        // A host manifest without the account id.
        context.getApplicationInfo().metaData.remove("com.calldorado.AccountId");

        UpgradeUtil.configRequest(context, "install");

        assertTrue(ExampleDevice.runUntil(context, 30_000, () -> workState() == WorkInfo.State.FAILED));
        assertEquals(SdkServerStandIn.RET_INVALID_ACCOUNT_ID, server.getReplies().get(0)
                .getJSONObject("command").getJSONObject("config").getInt("ret"));
        assertTrue(ExampleDevice.runUntil(context, 5_000, () -> "Invalid account id".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(configs.getClientConfig().isServerHandshakeEnabled());
    }

    private WorkInfo.State workState() {
        WorkInfo work = lastWork();
        return work == null ? null : work.getState();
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
