// Stand-in for the outside network-measurement library's entry point (not served by any registry): it measures nothing and only records what is switched on.
package com.qualityinfo;

import android.content.Context;

import java.util.UUID;

public final class InsightCore {

    public static final class InsightSettings {

        private volatile boolean connectivityTestTracerouteEnabled;

        public void setConnectivityTestTracerouteEnabled(boolean enabled) {
            connectivityTestTracerouteEnabled = enabled;
        }
    }

    private static final InsightSettings settings = new InsightSettings();
    private static volatile boolean initialized;
    private static volatile String guid;
    private static volatile boolean consent;
    private static volatile boolean connectivityTestEnabled;
    private static volatile boolean coverageMapperServiceEnabled;
    private static volatile boolean voiceServiceEnabled;
    private static volatile boolean appUsageServiceEnabled;
    private static volatile boolean trafficAnalyzerEnabled;
    private static volatile boolean wifiScanServiceEnabled;
    private static volatile boolean backgroundTestServiceEnabled;

    private InsightCore() {
    }

    /** The configuration resource is not read: no measurement runs. A second call keeps the GUID. */
    public static synchronized void init(Context context, int configResId) {
        if (!initialized) {
            guid = UUID.randomUUID().toString();
            initialized = true;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getGUID() {
        return guid;
    }

    public static synchronized void refreshGuid() {
        if (initialized) {
            guid = UUID.randomUUID().toString();
        }
    }

    public static void consent(boolean given) {
        consent = given;
    }

    public static boolean hasConsent() {
        return consent;
    }

    public static InsightSettings getInsightSettings() {
        return settings;
    }

    public static void setConnectivityTestEnabled(boolean enabled) {
        connectivityTestEnabled = enabled;
    }

    public static void setCoverageMapperServiceEnabled(boolean enabled) {
        coverageMapperServiceEnabled = enabled;
    }

    public static void setVoiceServiceEnabled(boolean enabled) {
        voiceServiceEnabled = enabled;
    }

    public static void setAppUsageServiceEnabled(boolean enabled) {
        appUsageServiceEnabled = enabled;
    }

    public static void setTrafficAnalyzerEnabled(boolean enabled) {
        trafficAnalyzerEnabled = enabled;
    }

    public static void setWifiScanServiceEnabled(boolean enabled) {
        wifiScanServiceEnabled = enabled;
    }

    public static void setBackgroundTestServiceEnabled(boolean enabled) {
        backgroundTestServiceEnabled = enabled;
    }
}
