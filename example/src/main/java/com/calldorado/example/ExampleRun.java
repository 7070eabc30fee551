/*
 * Runs the example host app once under Robolectric and prints what happened. It boots the device,
 * starts the two local servers and points the SDK at them, then builds ExampleActivity, whose
 * onCreate starts the SDK. Next it runs the looper, jobs and services until three conditions hold
 * or 20 seconds pass, prints the results, and closes both servers.
 */
package com.calldorado.example;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import standin.sdkserver.SdkServerStandIn;
import standin.statsserver.StatsServerStandIn;
import unnamed.CdoLogger;

/**
 * The start command (README): the example host app under Robolectric. It starts the SDK's server and stats server
 * stand-ins on this machine, points the SDK at them, opens ExampleActivity (which calls the SDK's start), and prints
 * the SDK's log, what the servers received and answered, what the callback received, and the preferences the SDK
 * stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAdvertisingIdClient.class, ShadowDeviceGeocoder.class})
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to stdout, so the SDK's log lines appear among the printed
        // results.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // This runs before the activity exists, so the merged meta-data, the launcher entry, the
        // location and the Play Store services are in place when the SDK first reads them.
        ExampleDevice.boot(context);
        try (SdkServerStandIn server = SdkServerStandIn.start(); StatsServerStandIn stats = StatsServerStandIn.start()) {
            server.setLog(System.out);
            stats.setLog(System.out);
            // This comes before the activity is built, so the SDK's first requests reach the local
            // servers rather than the default serverUrl.
            ExampleDevice.pointSdkAt(context, server, stats);
            Configs configs = CalldoradoApplication.getInstance(context).getConfigs();

            // setup() runs create, start and resume, so the SDK's start is called here.
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            CdoLogger.getInstance(context).setLoggingEnabled(true);
            // The wait ends once the callback has reported, the handshake flag is stored and two
            // billing queries were answered. The boolean result is ignored, so after a timeout the
            // partial state is still printed.
            ExampleDevice.runUntil(context, 20_000,
                    () -> activity.initResult != null && configs.getClientConfig().isServerHandshakeEnabled()
                            && ExampleDevice.playStoreBilling().getQueries().size() == 2);
            // This prints null if the callback never ran within the 20 seconds.
            System.out.println("== callback: " + activity.initResult);
            System.out.println("== server requests: " + server.getRequests());
            System.out.println("== server replies: " + server.getReplies());
            System.out.println("== handshake stored: " + configs.getClientConfig().isServerHandshakeEnabled());
            System.out.println("== stats server received: " + stats.getEventNames());
            System.out.println("== premium check: billing queries " + ExampleDevice.playStoreBilling().getQueries()
                    + ", showAds=" + configs.getAdConfig().isShowAds());
            printPreferences(context);
        }
    }

    // File.list gives null when shared_prefs doesn't exist, and then nothing is printed. Each name
    // without ".xml" is what getSharedPreferences takes, for example cdo_application.xml becomes
    // cdo_application. The TreeMap sorts the keys so each run prints them in the same order.
    private static void printPreferences(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        String[] files = dir.list();
        if (files == null) return;
        for (String file : files) {
            String name = file.replace(".xml", "");
            SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            System.out.println("== preferences " + name + ": " + new TreeMap<String, Object>((Map<String, Object>) prefs.getAll()));
        }
    }
}
