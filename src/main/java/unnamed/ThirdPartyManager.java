/*
 * Keeps per-library acceptance states in the "third_party_prefs" preferences and switches the
 * InsightCore SDK on or off from server config and consent. Static methods read and write states
 * under "LS" plus the library name and handle CCPA opt-out and data deletion requests.
 * runThirdPartyLibraries posts updateUmlaut to the main looper in the main process. updateUmlaut
 * initialises the SDK and grants consent with per-service flags only after EULA/privacy and CCPA
 * acceptance, deactivates an already initialised SDK when the server disables it, then reports
 * DAU.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.stats.PeriodicDauUmlautWorker;
import com.calldorado.util.Util;
import com.qualityinfo.InsightCore;

/**
 * Responsible for starting third parties in different situations. Helps maintain
 * EULA and PrivacyPolicy data as well.
 */

public class ThirdPartyManager {
    /**
     * Empty as declared, so hasUnacceptedLibrary returns false and setAllLibraryStates changes
     * nothing.
     */
    public static final String[] LIBRARIES = new String[0];
    private static final String TAG = "rvH";


    private final Context context;
    private Configs configs;
    private String source = "";

    public ThirdPartyManager(Context context, Configs configs) {
        this.context = context;
        this.configs = configs;
    }

    /**
     * States 0 (also the default when nothing is stored) and 2 count as unaccepted, and the first
     * such library ends the loop.
     */
    public static boolean hasUnacceptedLibrary(Context context) {

        for(String library: LIBRARIES){
            int libState = getLibraryState(context, library);
            CdoLogger.debug(TAG, "hasNewUnacceptedLibrary: library = " + library + ", libState = " + libState);
            if (libState == 0 || libState == 2) return true;
        }

        return false;
    }

    /**
     * Key example: library "abc" is stored as "LSabc", and a missing key reads as 0.
     */
    public static int getLibraryState(final Context context, final String library) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("third_party_prefs", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("LS" + library, 0);
    }

    public static void setAllLibraryStates(Context context, int state) {
        for(String library: LIBRARIES) {
            setLibraryState(context, library, state);
        }
    }


    /**
     * Opts out all third party libraries in the CCPA context.
     * @param context the context
     */
    public static void disableForCcpa(Context context) {
        // Uses the application's shared ThirdPartyManager instance; any failure, including a null
        // manager, is logged, not thrown.
        try {
            CalldoradoApplication.getInstance(context).getThirdPartyManager().disableUmlautSafely();
            CdoLogger.error(Util.TAG, "ThirdParties disabled CCPA");
        } catch (Exception e) {
            CdoLogger.error(Util.TAG, "Failed to disabled ThirdParties for CCPA, error: " + e);
        }
    }

    public static void deleteMyDataInApp(Context context) {

        try {
            Intent intent = new Intent("CDO_SETTINGS_STOP_MY_DATA_APP");
            // LocalBroadcastManager delivers only to receivers registered with it in this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception exception) {
            CdoLogger.debug(TAG, "deleteMyDataInApp Exception " + exception.getMessage());
            exception.printStackTrace();
        }
    }
    public static void setLibraryState(final Context context, final String library,
                                                   final int state) {
        // Only 0 to 3 are accepted; any other value is logged and dropped.
        if (state != 0 && state != 1 && state != 2 && state != 3) {
            CdoLogger.error(TAG, "setEulaAndPPState: Not a valid value.");
            return;
        }
        // Dont allow state to be altered IF it is ACCEPTED already
        if (getLibraryState(context, library) == 1) {
            // Example: a stored 1 followed by setLibraryState(context, library, 3) returns here
            // and the key stays 1.
            return;
        }

        final SharedPreferences sharedPreferences = context.getSharedPreferences("third_party_prefs", Context.MODE_PRIVATE);

        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        sharedPreferences.edit().putInt("LS" + library, state).apply();
    }

    private void deactivateUmlaut() {
        // Revokes consent first, then turns off every service and the traceroute setting that the
        // enable path can turn on.
        InsightCore.consent(false);
        InsightCore.setConnectivityTestEnabled(false);
        InsightCore.setCoverageMapperServiceEnabled(false);
        InsightCore.setVoiceServiceEnabled(false);
        InsightCore.setAppUsageServiceEnabled(false);
        InsightCore.setTrafficAnalyzerEnabled(false);
        InsightCore.setWifiScanServiceEnabled(false);
        InsightCore.setBackgroundTestServiceEnabled(false);
        InsightCore.getInsightSettings().setConnectivityTestTracerouteEnabled(false);
        CdoLogger.warn(TAG, "Umlaut is deactivated!");
    }

    public void updateUmlaut() {
        // When this server switch is off, the SDK is touched only if it is already initialised.
        if (configs.getCommunicationConfig().getUmlautEnabled()) {

            try {
                // Initialisation runs on every call while the server switch is on, before consent
                // conditions are checked.
                InsightCore.init(context.getApplicationContext(), R.raw.insightconfig);

                CdoLogger.verbose(TAG, "Umlaut init with GUID: " + InsightCore.getGUID());
                // Both must hold, EULA/privacy accepted and the CCPA host config true; otherwise
                // no consent call is made.
                boolean valid = com.calldorado.CalldoradoUtils.isEulaAndPrivacyAccepted(context)
                        && configs.getPermissionsConfig().getCcpaHostAppConfig();

                CdoLogger.debug(TAG, "Umlaut Calldorado conditions accepted = " + com.calldorado.CalldoradoUtils.isEulaAndPrivacyAccepted(context)
                 + " ccpaAccepted = " + configs.getPermissionsConfig().getCcpaHostAppConfig());

                if (valid) {
                    CdoLogger.debug(TAG, "Umlaut starts data collection!");
                    InsightCore.consent(true);

                    InsightCore.setConnectivityTestEnabled(configs.getCommunicationConfig().getUmlautConnectivityTest());
                    InsightCore.setCoverageMapperServiceEnabled(configs.getCommunicationConfig().getUmlautCoverageMapper());
                    InsightCore.setVoiceServiceEnabled(configs.getCommunicationConfig().getUmlautVoice());
                    InsightCore.setAppUsageServiceEnabled(configs.getCommunicationConfig().getUmlautAppUsage());
                    InsightCore.setTrafficAnalyzerEnabled(configs.getCommunicationConfig().getUmlautTrafficAnalyzer());
                    InsightCore.setWifiScanServiceEnabled(configs.getCommunicationConfig().getUmlautWifiScan());
                    InsightCore.setBackgroundTestServiceEnabled(configs.getCommunicationConfig().getUmlautBackgroundTest());
                    InsightCore.getInsightSettings().setConnectivityTestTracerouteEnabled(configs.getCommunicationConfig().getUmlautTraceRoute());
                } else {
                    CdoLogger.warn(TAG, "Conditions not accepted for Umlaut to start datacollection");
                }
            } catch (Exception e) {
                CdoLogger.error(TAG, "Umlaut error " + e.getMessage());
            }
        } else {
            try {
                if(InsightCore.isInitialized()) {
                    CdoLogger.warn(TAG, "Umlaut not initialized isUmlautEnabled from server = " + configs.getCommunicationConfig().getUmlautEnabled());
                    deactivateUmlaut();
                } else {
                    CdoLogger.debug(TAG, "Insight core not init'ed. Nothing to switch off");
                }
            } catch (Exception e) {
                CdoLogger.error(TAG, "Insightcore crashed. Ignore as it its not turned on from the server");
            }

        }
        // Runs after either branch, even when SDK calls threw, since both branches catch their
        // exceptions.
        PeriodicDauUmlautWorker.Companion.reportDau(context.getApplicationContext());
    }




    /**
     * Swallows anything deactivateUmlaut throws, so disableForCcpa's own catch only sees failures
     * outside deactivation.
     */
    public void disableUmlautSafely() {
        try {
            deactivateUmlaut();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void runThirdPartyLibraries(String from) {
        CdoLogger.info(TAG, "runThirdPartyLibraries from: " + from);
        if (isMainProcess()) {
            // Runs updateUmlaut on the main thread after the current message, and other processes
            // skip it entirely; from is used only for logging.
            new Handler(Looper.getMainLooper()).post(this::updateUmlaut);
        }
    }

    /**
     * The main process is the one whose process name equals the package name.
     */
    public boolean isMainProcess() {
        return Util.processEqualsPackageName(context);
    }
}
