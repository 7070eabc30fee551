/*
 * Accepts the EULA and privacy policy before the example host starts the SDK, then polls until
 * InsightCore reports consent and checks it is initialized. After that it calls cleanThirdParties
 * with a completion callback, waits for that callback and checks that consent is withdrawn.
 */
package com.calldorado;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calldorado.example.ExampleActivity;
import com.calldorado.example.ExampleDevice;
import com.calldorado.example.ShadowAdvertisingIdClient;
import com.qualityinfo.InsightCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.sdkserver.SdkServerStandIn;
import standin.statsserver.StatsServerStandIn;

/**
 * The third-party library: with the server's umlaut-enabled on (the stand-in's data file) and the conditions accepted,
 * the applied config starts InsightCore with the consent; cleanThirdParties withdraws it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdvertisingIdClient.class)
public class ThirdPartyLibrariesTest {

    @Test
    public void theServersConfigStartsInsightCoreAndCleanThirdPartiesStopsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExampleDevice.boot(context);
        try (SdkServerStandIn server = SdkServerStandIn.start(); StatsServerStandIn stats = StatsServerStandIn.start()) {
            ExampleDevice.pointSdkAt(context, server, stats);
            Map<Calldorado.Condition, Boolean> accepted = new EnumMap<>(Calldorado.Condition.class);
            accepted.put(Calldorado.Condition.EULA, true);
            accepted.put(Calldorado.Condition.PRIVACY_POLICY, true);
            // Both conditions are accepted before the activity is built, so they are in place when
            // the server's config is applied.
            Calldorado.acceptConditions(context, accepted);
            Robolectric.buildActivity(ExampleActivity.class).setup();

            // Consent is polled for up to 30 seconds because it depends on the config round trip
            // with the server, which runs on the device loop.
            assertTrue(ExampleDevice.runUntil(context, 30_000, InsightCore::hasConsent));
            assertTrue(InsightCore.isInitialized());

            AtomicBoolean cleaned = new AtomicBoolean();
            // The AtomicBoolean lets the callback, which may run later on another path, report
            // completion to the polling check below.
            Calldorado.cleanThirdParties(context, () -> cleaned.set(true));
            assertTrue(ExampleDevice.runUntil(context, 30_000, cleaned::get));
            // Consent is read only after the callback ran, so the check sees the state
            // cleanThirdParties left once it finished.
            assertFalse(InsightCore.hasConsent());
        }
    }
}
