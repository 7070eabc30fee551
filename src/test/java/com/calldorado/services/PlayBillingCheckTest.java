/*
 * Boots the example device, points the SDK at a fresh SDK server and stats server, starts
 * ExampleActivity so the handshake and billing check run, and then polls until the Play Store
 * billing recorder holds two queries before checking the stored SKU data and the ad flag.
 */
package com.calldorado.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.example.ExampleActivity;
import com.calldorado.example.ExampleDevice;
import com.calldorado.example.ShadowAdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import standin.sdkserver.SdkServerStandIn;
import standin.statsserver.StatsServerStandIn;

/**
 * The premium check: the handshake's SKU list is stored and GoogleSyncService asks the device's Play Store billing for
 * the in-app purchases and the subscriptions; with none bought, the ads stay on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdvertisingIdClient.class)
public class PlayBillingCheckTest {

    @Test
    public void afterTheHandshakeTheBillingCheckAnswersUnpaid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExampleDevice.boot(context);
        // try-with-resources closes both servers even when an assertion in the block fails.
        try (SdkServerStandIn server = SdkServerStandIn.start(); StatsServerStandIn stats = StatsServerStandIn.start()) {
            ExampleDevice.pointSdkAt(context, server, stats);
            Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
            Robolectric.buildActivity(ExampleActivity.class).setup();

            // runUntil polls for up to 30_000 ms and gives false on timeout, which makes this
            // assertTrue fail instead of waiting forever.
            assertTrue(ExampleDevice.runUntil(context, 30_000, () -> ExampleDevice.playStoreBilling().getQueries().size() == 2));
            String pkg = context.getPackageName();
            // Each query is recorded as "<package> <type>". The in-app purchases are asked for
            // before the subscriptions.
            assertEquals(Arrays.asList(pkg + " inapp", pkg + " subs"), ExampleDevice.playStoreBilling().getQueries());
            assertEquals(List.of("premium_monthly", "premium_yearly", "remove_ads"), configs.getCommunicationConfig().getBillingInfoItems());
            assertEquals("sku-1", configs.getCommunicationConfig().getBillingInfoId());
            // No purchase came back, so the ads stay on.
            assertTrue(configs.getAdConfig().isShowAds());
        }
    }
}
