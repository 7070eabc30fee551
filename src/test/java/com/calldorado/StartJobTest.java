package com.calldorado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calldorado.configs.Configs;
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

import standin.sdkserver.SdkServerStandIn;

/** The start: the example host app calls Calldorado.start with its extras and a FullCallback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdvertisingIdClient.class)
public class StartJobTest {

    @Test
    public void startStoresTheExtrasRunsTheInitWorkAndAnswersTheHost() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExampleDevice.boot(context);
        try (SdkServerStandIn server = SdkServerStandIn.start()) {
            CalldoradoApplication.serverUrl = server.getUrl();
            Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
            configs.getCommunicationConfig().setServerUrl(server.getUrl());

            ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();

            assertEquals("onInitDone mayUseCallerID=true permissions=[] responses=[]", host.initResult);
            assertEquals("example-ad-unit", configs.getAdConfig().getExternalAdUnitId());
            assertEquals("example-partner", configs.getCommunicationConfig().getDistributionPartnerId());
            assertEquals("en", configs.getClientConfig().getLanguage());
            assertTrue(configs.getClientConfig().isSdkInitialized());

            // The init work (referrer, init job, init worker) ends in the first config request, which carries them.
            assertTrue(ExampleDevice.runUntil(context, 30_000, () -> !server.getRequests().isEmpty()));
            JSONObject request = server.getRequests().get(0).getJSONObject("command").getJSONObject("config");
            assertEquals("install", request.getString("from"));
            assertEquals("a1-example-account", request.getString("acid"));
            assertEquals("example-ad-unit", request.getString("auid"));
            assertEquals("example-partner", request.getString("dpid"));
            assertEquals("utm_source=google-play&utm_medium=organic", request.getString("google_referral"));
        }
    }
}
