/*
 * Starts the SDK from a host app and runs its runtime-permission flow. It reports the result back
 * through one of two callbacks held in static fields. initCalldorado checks the context and
 * process, applies configuration, and waits for the referrer check. Only then does it start the
 * init service, the opt-in step and the "broken user" winback. handlePermissions builds the list
 * of permissions to ask for, using a per-permission status string kept in default shared
 * preferences. It then either launches PermissionCheckActivity through startPermissionCheck or
 * answers at once through sendCallback. fullCallback takes precedence over overlayCallback, and
 * each is cleared after it has been answered once.
 */
package com.calldorado.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.CalldoradoUtils;
import com.calldorado.configs.Configs;
import com.calldorado.configs.DebugConfig;
import com.calldorado.services.CalldoradoJobSchedulerService;
import com.calldorado.services.InitService;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.stats.StatsDispatcher;
import com.calldorado.ui.settings.SettingsActivity;
import com.calldorado.util.CampaignUtil;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.KUtilsKt;
import com.calldorado.util.PermissionsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import unnamed.AutoStartHelper;
import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;
import unnamed.PermissionUtil;
import unnamed.RemoteConfigManager;
import unnamed.SettingsHandler;

/**
 * Holds only static state and methods, so every caller in the process shares the same callbacks,
 * launch context and flags.
 */
public class CalldoradoPermissionHandler
{
    public static final String TAG = "CalldoradoPermissionHandler";


    /**
     * Set only by handleOverlayPermission, just before it launches the overlay request. It is
     * answered and cleared by sendCallback, but only when fullCallback is null at that moment.
     */
    private static Calldorado.OverlayCallback overlayCallback = null;
    /**
     * True only while requestPermissions runs handlePermissions. That lets startPermissionCheck
     * launch even when the config says a check is already running.
     */
    private static boolean permissionRequestPending = false;


    /**
     * Context saved by initCalldorado. startPermissionCheck uses it to launch the activity in
     * preference to its own argument.
     */
    private static Context appContext;
    /**
     * When true, handlePermissions does not append the overlay request, and the flag is passed to
     * the activity as an extra.
     */
    private static boolean fromSearch = false;
    /**
     * Null contexts and secondary processes are rejected before anything is written, so a failed
     * start leaves configs and static fields untouched. The callback is stored before the referrer
     * check, and the overlay callback is cleared so that a later sendCallback answers this init.
     */
    public static void initCalldorado(final Context mContext,
                                      final Bundle info,
                                      final Calldorado.FullCallback callback)
    {
        CdoLogger.debug(TAG, "initCalldorado()...");
        //First check parameters
        if (mContext == null)
        {
            // Start calldorado called with illegal parameters. Calldorado not starting.
            CdoLogger.error("Calldorado", "Start calldorado called with illegal null parameters. Calldorado not starting.");
            return;
        }

        if(!isMainProcess(mContext)){
            CdoLogger.error("Calldorado", "Not running in the main process, cdo sdk will not start");
            return;
        }

        final Configs configs = CalldoradoApplication.getInstance(mContext).getConfigs();

        // Runs before any stats are broadcast, so stats sent during this init already go to the
        // endpoints chosen here.
        applyStagingConfig(configs);
        DebugConfig.applyQwcbFromPrefs(mContext);
        StatsReceiver.broadcastStats(mContext, "sdk_init_call", null);

        StatsDispatcher.checkStatsHandling(mContext, "Initialize CDO");

        // Kept for later launches of the permission activity; see startPermissionCheck.
        appContext = mContext;

        CalldoradoUtils.runSoftCheck(mContext);


        CdoLogger.debug(TAG, "initCalldorado: Starting CDO from this class: " + mContext
                .getClass().getSimpleName());

        // Optional keys are copied into the configs only when present. The language, though, is
        // written even when the bundle lacks it, so a missing "language" stores null.
        if (info != null)
        {
            // Load additional parameters from "info"
            String tmp = info.getString("adUnitId");

            // Add values to Configs
            if (tmp != null)
            {
                configs.getAdConfig().setExternalAdUnitId(tmp);
            }
            tmp = info.getString("distributionPartnerId");
            if (tmp != null)
            {
                configs.getCommunicationConfig().setDistributionPartnerId(tmp);
            }
            tmp = info.getString("language");
            configs.getClientConfig().setLanguage(tmp);
        }

        // Set callback
        fullCallback = callback;
        overlayCallback = null;

        CdoLogger.debug(TAG, "cdo start");

        // Everything that starts SDK work runs only once the referrer check reports back. Init
        // params come first, so the init service sees the SDK marked initialized. The service then
        // starts before the opt-in and permission steps.
        CampaignUtil.checkReferrer(mContext, new CampaignUtil.ReferralListener()
        {
            @Override
            public void onReferralResponse(String referrerResponse)
            {
                setInitConfigParams(mContext);
                startInitService(mContext, TAG);

                CalldoradoPermissionHandler.handleOptInAndPermissions(mContext);
                CalldoradoPermissionHandler.handleBrokenUser(mContext, configs);
            }
        });



    }

    /**
     * Runs the winback for users whose call settings are all off and who have no purchase token or
     * lock time. Organic users get an attempt event and the in-progress flag. Every broken user
     * then goes through reportActivationResult.
     */
    private static void handleBrokenUser(Context mContext, Configs configs)
    {
        //1. check if broken user
        //2. for organic users, report the attempt and flag it
        //3. send result for the whole process

        String userState = getUserState(mContext);
        if (userState.equals("broken_user"))
        {

            if (CampaignUtil.isOrganicUser(mContext))
            {
                IntentUtil.sendFirebaseEventIfPossible(mContext,
                        "WB_ATTEMPT_STARTED",
                        IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

                configs.getClientConfig().setWinbackInProgress(true);
            }

            reportActivationResult(mContext, configs);
        }
    }


    /**
     * Classifies the user from call settings, overlay permission, purchase token and lock time,
     * and stores the result in the client config. A purchase token or a non-zero lock time decides
     * whether "all call settings off" counts as inactive_user or broken_user. The other states are
     * shared by both branches: no overlay gives semi_inactive_user, then any single call setting
     * off gives semi_active_user, else active_user.
     */
    private static String getUserState(Context mContext)
    {
        String userState;
        Configs configs = CalldoradoApplication.getInstance(mContext).getConfigs();
        SettingsHandler settingsHandler = SettingsHandler.getInstance(mContext);

        try
        {
            boolean noCallSettingOn = settingsHandler.isNoCallSettingOn();
            boolean anyCallSettingOff = (settingsHandler.isAnyCallSettingOff());
            boolean hasAvoidedDefRegistrationBefore = configs.getClientConfig().hasAvoidedDefRegistration();
            boolean noLockDueToHistoricAppStart = configs.getClientConfig().isNoLockDueToHistoricAppStart();
            boolean doLockByTime = configs.getClientConfig().getLockTime() != 0;
            boolean overlayOn = PermissionUtil.canDrawOverlays(mContext);
            String purchaseToken = configs.getClientConfig().getPurchaseToken();

            // Both flags are set to true as a side effect of classifying, the first time this
            // runs.
            if (!hasAvoidedDefRegistrationBefore)
            {
                configs.getClientConfig().setAvoidedDefRegistration(true);
            }

            if (!noLockDueToHistoricAppStart)
            {
                configs.getClientConfig().setNoLockDueToHistoricAppStart(true);
            }


            // Example: purchase token "" and lock time 0 take the else branch, so all settings off
            // gives broken_user. Any non-empty token gives inactive_user for the same settings.
            if (!purchaseToken.isEmpty() || doLockByTime)
            {
                if (noCallSettingOn)
                {
                    userState = "inactive_user";
                }
                else if (!overlayOn)
                {
                    userState = "semi_inactive_user";
                }
                else
                {
                    userState = anyCallSettingOff ?
                            "semi_active_user" :
                            "active_user";
                }

            }
            else
            {
                if (noCallSettingOn)
                {
                    userState = "broken_user";
                }
                else if (!overlayOn)
                {
                    userState = "semi_inactive_user";
                }
                else
                {
                    userState = anyCallSettingOff ?
                            "semi_active_user" :
                            "active_user";

                }
            }
            configs.getClientConfig().setUserState(userState);
        }
        catch (Exception ex)
        {
            userState = "unknown";
            configs.getClientConfig().setUserState(userState);
        }

        return userState;

    }


    /**
     * Turns every call setting back on, after recording whether they were all off. It sends one
     * analytics event per outcome, and any exception is turned into an error event instead of
     * propagating.
     */
    private static void reportActivationResult(Context mContext, Configs configs)
    {
        boolean wasBroken = false;
        try
        {
            SettingsHandler settingsHandler = SettingsHandler.getInstance(mContext);
            boolean hasAvoidedDefRegistrationBefore = configs.getClientConfig().hasAvoidedDefRegistration();

            // Read before enableAllCallSettings, because afterwards the settings would no longer
            // show the user as broken.
            wasBroken = settingsHandler.isNoCallSettingOn();

            settingsHandler.enableAllCallSettings();

            // Non-organic users are marked as having avoided default registration right here, so
            // they always pass the first half of the check below.
            if (!CampaignUtil.isOrganicUser(mContext))
            {
                IntentUtil.sendFirebaseEventIfPossible(mContext, "WB_RESULT_ACTIVATED_SILENTLY",
                        IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                configs.getClientConfig().setAvoidedDefRegistration(true);
                hasAvoidedDefRegistrationBefore = true;
            }

            if (hasAvoidedDefRegistrationBefore && wasBroken)
            {
                IntentUtil.sendFirebaseEventIfPossible(mContext, "WB_RESULT_SETTINGS_REENABLED",
                        IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
            }

        }
        catch (Exception e)
        {
            IntentUtil.sendFirebaseEventIfPossible(mContext, "WB_RESULT_ERROR",
                    IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
        }

    }


    /**
     * Does nothing unless the debug flag in the configs is on. Otherwise each of the two system
     * debug properties switches its own endpoint between staging and production. The staging flag
     * is true if either property is set.
     */
    private static void applyStagingConfig(Configs configs) {
        if(!configs.getDebugConfig().getQwcbEnabled()) {
            return;
        }
        boolean statsStaging = false;
        boolean trafficStaging = false;

        statsStaging = KUtilsKt.getSystemDebugProperty("debug.staging.stats.calldorado");
        trafficStaging = KUtilsKt.getSystemDebugProperty("debug.staging.traffic.calldorado");

        configs.getCommunicationConfig().setStaging(statsStaging || trafficStaging);
        configs.getCommunicationConfig().setStatsUrl(statsStaging ?
                "https://staging-traffic.vendor.example/r/Report.ashx":
                "https://stats.vendor.example/r/Report.ashx");
        configs.getCommunicationConfig().setServerUrl(trafficStaging ?
                "https://staging-traffic.vendor.example":
                "https://traffic.vendor.example");
    }
    /**
     * Callback for init and permission requests. sendCallback nulls it after calling it once, so
     * each stored callback is answered at most once.
     */
    private static Calldorado.FullCallback fullCallback;


    /**
     * Replaces whatever callback an earlier init or request left pending.
     */
    public static void setInitFullCallback(Calldorado.FullCallback _fullCallback)
    {
        fullCallback = _fullCallback;
    }

    /**
     * Method that calls for InitService. This will start the standard CDO handling, no permission checks here.
     *
     * @param mContext The context
     * @param from Caller description used for logging
     */
    public static void startInitService(Context mContext, String from)
    {
        CdoLogger.debug(TAG, "startInitService: " + from);
        Configs configs = CalldoradoApplication.getInstance(mContext).getConfigs();
        // The first-start flag is written with commit(), which is synchronous, so it is on disk
        // before the campaign stat is broadcast. Later calls skip the whole block.
        String CONVERSION_PREFS = "conversion_prefs";
        SharedPreferences conversionSharedPref = mContext.getSharedPreferences(CONVERSION_PREFS, Context.MODE_PRIVATE);
        if (!conversionSharedPref.getBoolean("firstCdoInitSent", false))
        {
            conversionSharedPref.edit().putBoolean("firstCdoInitSent", true).commit();

            if(!CampaignUtil.isOrganicUser(mContext))
            {
                // If it is the first time the sdk is started, send a stats event.
                StatsReceiver.broadcastStats(mContext, "first_sdk_start_call_campaign", null);
            }
        }


        // Unsupported apps get no background work. Apps running and targeting Android O or later
        // get a scheduled job, and other apps get the legacy service.
        if (!configs.getClientConfig().isNotSupported())
        {

            if(DeviceUtil.isRunningAndTargetingO(mContext))
            {
                CdoLogger.debug(TAG, "startInitService: Starting jobschedular service");
                CalldoradoJobSchedulerService.schedule(mContext, 1);
            }
            else {
                CdoLogger.debug(TAG, "startInitService: Starting old init service");
                InitService.start(mContext, TAG);
            }
        }
    }

    /**
     * Marks the SDK as initialized and stamps the init time. It also creates the remote config
     * singleton and copies the current dark mode setting into the communication config.
     */
    public static void setInitConfigParams(Context mContext)
    {
        Configs configs = CalldoradoApplication.getInstance(mContext).getConfigs();
        configs.getClientConfig().setSdkInitialized(true);
        configs.getCommunicationConfig().setInitTiming(System.currentTimeMillis());
        RemoteConfigManager.getInstance(mContext);
        configs.getCommunicationConfig().setDarkModeUI(SettingsHandler.getInstance(mContext).isDarkModeEnabled());
    }


    /**
     * Handles the initial opt-in sequence: reports default-granted permissions on pre-M devices,
     * warns when the app is not approved and then continues with the permission setup.
     *
     * @param mContext calling context
     */
    public static void handleOptInAndPermissions(Context mContext)
    {
        // The pre-Marshmallow default-grant stat is sent at most once, guarded by a flag in the
        // same prefs file that startInitService uses.
        Configs configs = CalldoradoApplication.getInstance(mContext).getConfigs();

        String CONVERSION_PREFS = "conversion_prefs";
        SharedPreferences conversionSharedPref = mContext.getSharedPreferences(CONVERSION_PREFS, Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&
                configs.getSessionConfig().shouldReportDefaultGrant() &&
                !conversionSharedPref.getBoolean("permissionsGrantedByDefault", false))
        {
            StatsReceiver.broadcastStats(mContext, "permissions_granted_by_default", null);
            conversionSharedPref.edit().putBoolean("permissionsGrantedByDefault", true).commit();
        }

        // The dialog is only informational. Execution continues to handlePermissionsAndSetup
        // either way, and showing a dialog needs an activity context.
        if (configs.getClientConfig().isNotSupported())
        {
            //App is not an approved app by Calldorado.
            new AlertDialog.Builder(mContext)
                    .setTitle(LocaleStringsProvider.forContext(mContext).appNotApproved)
                    .setMessage(LocaleStringsProvider.forContext(mContext).appNotApprovedMessage)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }

        handlePermissionsAndSetup(mContext);
    }
    /**
     * Handles the initial opt-in sequence.
     *
     * @param mContext calling context
     * @param callback callback invoked at the end of the sequence.
     */
    public static void handleOptInAndPermissions(Context mContext, Calldorado.FullCallback callback)
    {
        // Stores the callback first, because the one-argument overload may answer it synchronously
        // through sendCallback.
        fullCallback = callback;
        handleOptInAndPermissions(mContext);
    }


    /**
     * Sends the init callback right away when the context is not an activity.
     *
     * @param mContext calling context
     */
    public static void handlePermissionsAndSetup(Context mContext)
    {
        // Only non-activity contexts get an answer here: an empty callback, so the host is not
        // left waiting. An activity context returns without calling sendCallback.
        CdoLogger.debug(TAG, "handlePermissions() -added permissions version2... ");

        CalldoradoApplication.getInstance(mContext).getConfigs().getClientConfig().isOptInAccepted();

        if (!(mContext instanceof Activity))
        {
            //Not Activity
            CdoLogger.debug(TAG, "Not handling optin since context is not an activity 2");
            sendCallback(mContext, new String[0], new int[0], "context check 2");
        }
    }


    /**
     * A null flow name pushes the re-opt-in date to Long.MAX_VALUE milliseconds, so the date is
     * never reached. Otherwise the date is today plus the first day offset for that flow. Example:
     * offsets {3, 7} store now + 3 days. An empty offset list leaves the stored date unchanged.
     */
    public static void setActivationDate(Context context, String whichPermissionFlow)
    {
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        Calendar activationDate = Calendar.getInstance();
        if(whichPermissionFlow == null)
        {
            activationDate.setTimeInMillis(Long.MAX_VALUE);
            configs.getPermissionsConfig().setReOptinActivationDate(activationDate.getTimeInMillis());
            CdoLogger.debug(TAG, "setActivationDate = " + activationDate.getTime().toString());
        }
        else
        {
            // Only the first configured day offset is used
            for(int days : PermissionsUtil.getShowDays(whichPermissionFlow))
            {
                activationDate.add(Calendar.DATE, days);
                configs.getPermissionsConfig().setReOptinActivationDate(activationDate.getTimeInMillis());
                CdoLogger.debug(TAG, "setActivationDate = " + activationDate.getTime().toString());
                break;
            }
        }
    }

    /**
     * Checks the three core permissions and ignores overlay. It returns false on the first one
     * missing.
     */
    public static boolean haveAllPermissionsExceptOverlay(@NonNull Activity mActivity)
    {
        ArrayList<String> list = new ArrayList<>();
        list.add("android.permission.READ_PHONE_STATE");
        list.add("android.permission.WRITE_CONTACTS");
        list.add("android.permission.ACCESS_COARSE_LOCATION");
        for (String permission : list)
        {
            if(!com.calldorado.permissions.PermissionUtil.hasPermission(mActivity, permission))
            {
                return false;
            }
        }
        return true;
    }
    /**
     * Method to handle whether permissions should be requested, then do it, or not be requested, then send the callback.
     *
     * @param mContext calling context
     * @param isRequestingFromSDKMethod whether the Calldorado permissions should be included
     *
     */
    public static void handlePermissions(Context mContext, boolean isRequestingFromSDKMethod)
    {
        boolean shouldCheckAutoStart = AutoStartHelper.shouldCheckAutoStart(mContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {

            boolean displayModeFlag = false;
            if (DisplayMode.StockAndroid == DisplayMode.FullScreen)
            {
                displayModeFlag = true;
            }

            CdoLogger.debug(TAG, "Handling permissions");

            //Marshmallow or newer handling
            if (DeviceUtil.getTargetSdk(mContext) >= Build.VERSION_CODES.M)
            {
                CdoLogger.debug(TAG, "targetSDK >= 23 so requesting/checking for permissions");
                /*Fill permissionList with default permissions if isDefaultRegistrationAllowed is 'true'*/

                String permissionDeniedDoNotAskAgainStatus = PreferenceManager.getDefaultSharedPreferences(mContext).getString("permissionDeniedDoNotAskAgainStatus", "000");
                String newCallLogPermission = PreferenceManager.getDefaultSharedPreferences(mContext).getString("newCallLogPermissionStatus", "0");

                ArrayList<String> permissionList = new ArrayList<>();

                // The SDK's own permissions are listed only after opt-in, only for SDK-method
                // requests, and never from SettingsActivity.
                if (CalldoradoApplication.getInstance(mContext).getConfigs().getClientConfig().isOptInAccepted())
                {
                    if (isRequestingFromSDKMethod && !(mContext instanceof SettingsActivity))
                    {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        {
                            permissionList.add("android.permission.READ_CALL_LOG");
                            permissionDeniedDoNotAskAgainStatus = newCallLogPermission + permissionDeniedDoNotAskAgainStatus;
                        }
                        permissionList.add("android.permission.READ_PHONE_STATE");
                        permissionList.add("android.permission.WRITE_CONTACTS");
                        permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
                    }
                }


                // With no SDK permissions listed, the stored status characters no longer line up
                // with anything. They are dropped, and only developer permissions are counted
                // below.
                if (permissionList.isEmpty())
                {
                    permissionDeniedDoNotAskAgainStatus = "";
                }

                // Developer permissions are appended without duplicates. Each new one gets a '0'
                // status when the string is shorter than the list. Example: an empty list plus two
                // developer permissions gives status "00".
                if (devPermissions != null)
                {

                    for (int i = 0; i < devPermissions.size(); i++)
                    {
                        if (!permissionList.contains(devPermissions.get(i)))
                        {
                            permissionList.add((String) devPermissions.get(i));

                            if (permissionDeniedDoNotAskAgainStatus.length() < permissionList.size())
                            {
                                permissionDeniedDoNotAskAgainStatus += DO_NOT_ASK_AGAIN_STATUS_NO;
                            }
                        }
                    }
                }

                // Starts as a copy of the full list, and entries are removed when they need no
                // prompt. Removal is by value, so indexes into permissionList stay valid during
                // the loop.
                ArrayList<String> askAgainPermissionList = (ArrayList<String>) permissionList.clone();

                for (int i = 0; i < permissionList.size(); i++)
                {

                    // Not-available permissions are always dropped. Those marked ask and those
                    // marked do-not-ask-again are dropped only when they are already granted.
                    if (permissionDeniedDoNotAskAgainStatus.charAt(i) == DO_NOT_ASK_AGAIN_STATUS_NOT_AVAILABLE)
                    {
                        askAgainPermissionList.remove(permissionList.get(i));
                    }
                    else if (permissionDeniedDoNotAskAgainStatus.charAt(i) == DO_NOT_ASK_AGAIN_STATUS_NO)
                    { //Want to ask
                        if (com.calldorado.permissions.PermissionUtil.hasPermission(mContext.getApplicationContext(), permissionList.get(i)))
                        {
                            askAgainPermissionList.remove(permissionList.get(i));
                        }
                    }
                    else //DO_NOT_ASK_AGAIN_STATUS_YES
                    if (permissionDeniedDoNotAskAgainStatus.charAt(i) == DO_NOT_ASK_AGAIN_STATUS_YES)
                    { //Do not want to ask Again
                        if (com.calldorado.permissions.PermissionUtil.hasPermission(mContext.getApplicationContext(), permissionList.get(i)))
                        {
                            askAgainPermissionList.remove(permissionList.get(i));
                        }
                    }
                }

                CdoLogger.debug(TAG, "handlePermissons() askAgainPermissionList=" + askAgainPermissionList.toString());


                // The overlay entry goes into permissionList only after askAgainPermissionList was
                // copied, so the ask-again list never contains it.
                if(isRequestingFromSDKMethod && !fromSearch && PermissionsUtil.shouldRequestOverlay(mContext))
                {
                    // SYSTEM_ALERT_WINDOW permission not granted...
                    permissionList.add(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                }

                // && binds tighter than ||. So an empty ask-again list answers at once when
                // READ_PHONE_STATE is missing, or when no auto-start check is needed and overlay
                // is optional or already granted. Any other case launches the activity.
                if (askAgainPermissionList.isEmpty()
                        && (!PermissionUtil.hasPermission(mContext, "android.permission.READ_PHONE_STATE")
                        || !shouldCheckAutoStart
                        && (CalldoradoApplication.getInstance(mContext).getConfigs().getPermissionsConfig().isOverlayOptional()
                        || Settings.canDrawOverlays(mContext))))
                {
                    CdoLogger.debug(TAG, "sending a callback with no feedback on permissions");
                    sendCallback(mContext, new String[0], new int[0], "handlePermissions() 1");
                }
                else
                {
                    CdoLogger.debug(TAG, "handlePermissions()  One or more permissions missing: permissionList.size() = " + permissionList.size()
                            + ",      packageName = " + mContext.getPackageName()
                            + ",     askAgainPermissionList.size = " + askAgainPermissionList.size());

                    startPermissionCheck(mContext, null, permissionList, isRequestingFromSDKMethod, displayModeFlag, askAgainPermissionList, shouldCheckAutoStart, false);

                }
            }
            else
            {

                if (shouldCheckAutoStart)
                {

                    // The final true asks the activity to handle only auto-start, with no
                    // permission lists.
                    startPermissionCheck(mContext, null, null, isRequestingFromSDKMethod, true, null, true, true);
                }
                else
                {
                    sendCallback(mContext, new String[0], new int[0], "handlePermissions() 2");
                }
            }
        }
        else
        {
            //Older versions
            if (shouldCheckAutoStart)
            {
                startPermissionCheck(mContext, null, null, isRequestingFromSDKMethod, true, null, true, true);
            }
            else
            {
                sendCallback(mContext, new String[0], new int[0], "handlePermissions() 3");
            }
        }
    }


    /**
     * Method to handle Overlay permission request only
     *
     * @param mContext calling context
     * @param callback callback invoked at the end of the sequence.
     */
    public static void handleOverlayPermission(Context mContext, Calldorado.OverlayCallback callback)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            CdoLogger.debug(TAG, "Handling overlay permission");

            if (DeviceUtil.getTargetSdk(mContext) >= Build.VERSION_CODES.M)
            {
                ArrayList<String> permissionList = new ArrayList<>();
                if (!PermissionsUtil.isPermissionOnManifest(mContext, "android.permission.SYSTEM_ALERT_WINDOW"))
                {
                    CdoLogger.error(TAG, "overlay permission not present in the manifest");
                    callback.onPermissionFeedback(false);
                    return;
                }
                else if (!Settings.canDrawOverlays(mContext))
                {
                    // SYSTEM_ALERT_WINDOW permission not granted...
                    overlayCallback = callback;
                    permissionList.add(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    startPermissionCheck(mContext, null, permissionList, false, false, null, false, false);
                }
                else
                {
                    callback.onPermissionFeedback(true);
                }
            }
            else
            {
                callback.onPermissionFeedback(true);
            }
        }
        else
        {
            callback.onPermissionFeedback(true);
        }
    }

    /**
     * Packs the lists and flags into extras for PermissionCheckActivity. The launch is refused
     * when the config says a check is running, unless requestPermissions is in progress. NEW_TASK
     * is needed because the launching context is often the saved application context rather than
     * an activity.
     */
    public static void startPermissionCheck(Context mContext,
                                            ArrayList<com.calldorado.permissions.PermissionUtil> customPermissions,
                                            ArrayList<String> calldoradoPermissions,
                                            boolean isRequestingFromSDKMethod,
                                            boolean displayModeFlag, ArrayList<String> askAgainPermissionList,
                                            boolean shouldAskForAutoRun, boolean shouldOnlyAskForAutoRun)
    {
        Intent intent = new Intent(mContext, PermissionCheckActivity.class);

        intent.putExtra(REQUEST_PERMISSION_ACTIVITY, displayModeFlag);

        intent.putExtra("willIncludeCalldoPermissions", isRequestingFromSDKMethod);

        //Send package name of caller
        intent.putExtra(CALLEE_PACKAGE_NAME, mContext.getPackageName());

        // Either list may be null; callers pass null when only auto-start or only overlay is
        // handled.
        intent.putExtra(CALLDORADO_PERMISSIONS, calldoradoPermissions);
        intent.putExtra(CUSTOM_PERMISSIONS, customPermissions);
        intent.putExtra(REQUEST_AGAIN_PERMISSION_LIST, askAgainPermissionList);
        intent.putExtra(FROM_SEARCH,fromSearch);
        intent.putExtra(SHOULD_ASK_FOR_AUTO_RUN, shouldAskForAutoRun);
        intent.putExtra(SHOULD_ONLY_ASK_FOR_AUTO_RUN, shouldOnlyAskForAutoRun);

        intent.putExtra("from", TAG);
        Configs configs = CalldoradoApplication.getInstance(mContext).getConfigs();
        if(configs.getPermissionsConfig().isPermissionCheckRunning() && !permissionRequestPending)
        {
            CdoLogger.error(TAG, "Permission check already running and only one instance can be active at a time ");
        }
        else
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            if (appContext != null)
            {
                appContext.startActivity(intent);
            }
            else
            {
                mContext.startActivity(intent);
            }
        }
    }
    /**
     * Answers one pending callback. fullCallback gets the opt-in state plus the names and
     * statuses. Only when it is null does overlayCallback get true, and only if the first status
     * is PERMISSION_GRANTED. A null or empty status array gives false.
     */
    public static void sendCallback(Context mContext, String[] permissionNames, int[] permissionsStatus, String from)
    {
        CdoLogger.debug(TAG, "returning Callback data to local app.   permissionNames = " + Arrays.toString(permissionNames) + ",      permissionStatus = " + Arrays.toString(permissionsStatus) + ",     from: " + from);
        boolean cdoActivated = false;
        // Without an application instance, cdoActivated stays false and the callbacks are still
        // answered.
        if(CalldoradoApplication.getInstance(mContext) != null)
        {
            cdoActivated = CalldoradoApplication.getInstance(mContext).getConfigs().getClientConfig().isOptInAccepted();
            if (CalldoradoApplication.getInstance(mContext).useActivatedFlag())
            {
                cdoActivated = CalldoradoApplication.getInstance(mContext).getConfigs().getClientConfig().isOptInAccepted();
            }
        }

        if (fullCallback != null)
        {
            fullCallback.onInitDone(cdoActivated, permissionNames, permissionsStatus);

            // Cleared so a later sendCallback cannot answer the same request twice and will fall
            // through to the overlay callback.
            fullCallback = null;
        }
        else if (CalldoradoPermissionHandler.overlayCallback != null)
        {
            if (permissionsStatus != null && permissionsStatus.length > 0 && permissionsStatus[0] == PackageManager.PERMISSION_GRANTED)
            {
                CalldoradoPermissionHandler.overlayCallback.onPermissionFeedback(true);
            }
            else
            {
                CalldoradoPermissionHandler.overlayCallback.onPermissionFeedback(false);
            }

            CalldoradoPermissionHandler.overlayCallback = null;
        } else {
            CdoLogger.debug(TAG, "All callbacks are null. sending callback aborted");
        }
    }


    /**
     * Maps the three core permissions to their position in the stored status string, and returns
     * -1 for anything else, including READ_CALL_LOG.
     */
    public static int getPermissionIndex(String permission)
    {
        if (permission.equals("android.permission.READ_PHONE_STATE"))
            return PERMISSIONS_INDEX_READ_PHONE_STATE;
        else if (permission.equals("android.permission.WRITE_CONTACTS"))
            return PERMISSIONS_INDEX_WRITE_CONTACT;
        else if (permission.equals("android.permission.ACCESS_COARSE_LOCATION"))
            return PERMISSIONS_INDEX_ACCESS_LOCATION;

        else
            return -1;
    }

    /**
     * Developer permissions from the last requestPermissions call. It is never cleared, so later
     * handlePermissions calls still append them.
     */
    private static ArrayList devPermissions;


    /**
     * Check if the SDK has to deal with permissions.
     *
     * @return true if it should handle permissions, false otherwise
     */
    public static boolean shouldRequestPermissions(Context mContext)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && DeviceUtil.getTargetSdk(mContext) >= Build.VERSION_CODES.M)
        { // Marshmallow or newer

            return true;
        }

        return false;

    }


    /**
     * On API 28 and later the call log permission is also required. Each permission must be
     * granted, marked not available, or absent from the manifest.
     */
    public static boolean permissionsWereHandled(Context mActivity)
    {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1)
        {
            return (permissionGrantedOrMayNotAskAgain(mActivity, "android.permission.WRITE_CONTACTS") &&
                    permissionGrantedOrMayNotAskAgain(mActivity, "android.permission.READ_PHONE_STATE") &&
                    permissionGrantedOrMayNotAskAgain(mActivity, "android.permission.ACCESS_COARSE_LOCATION") &&
                    permissionGrantedOrMayNotAskAgain(mActivity, "android.permission.READ_CALL_LOG"));
        }

        else
            return (permissionGrantedOrMayNotAskAgain(mActivity, "android.permission.WRITE_CONTACTS") &&
                    permissionGrantedOrMayNotAskAgain(mActivity, "android.permission.READ_PHONE_STATE") &&
                    permissionGrantedOrMayNotAskAgain(mActivity, "android.permission.ACCESS_COARSE_LOCATION"));
    }


    /**
     * Reads the status character at the permission's index, or keeps "1" for unindexed
     * permissions. Call log status is read only on API 28 and later. Example: WRITE_CONTACTS with
     * stored "020" reads '2' and returns true even when denied.
     */
    public static boolean permissionGrantedOrMayNotAskAgain(Context mActivity, String p)
    {
        String permissionDeniedDoNotAskAgainStatus = "1";
        if (getPermissionIndex(p) != -1)
        {
            permissionDeniedDoNotAskAgainStatus = String.valueOf(PreferenceManager.getDefaultSharedPreferences(mActivity).getString("permissionDeniedDoNotAskAgainStatus", "000")
                    .charAt(getPermissionIndex(p)));
        }
        String newCallLogPermission = "1";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1 && p.equals("android.permission.READ_CALL_LOG"))
        {
            newCallLogPermission = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("newCallLogPermissionStatus", "0");
        }

        return PermissionChecker.checkSelfPermission(mActivity, p) == PackageManager.PERMISSION_GRANTED ||
                permissionDeniedDoNotAskAgainStatus.equals("2") ||
                (!PermissionsUtil.isPermissionOnManifest(mActivity, p) || newCallLogPermission.equals("2"));
    }

    /**
     * Must be set before handlePermissions or startPermissionCheck to take effect, since both read
     * the static field at call time.
     */
    public static void setFromSearch(boolean _fromSearch) {
        fromSearch = _fromSearch;
    }




    /**
     * Method to request an array of permissions from the user. It may also request the Calldorado permissions.
     * It does not mean the user will grant the requested permissions.
     *
     * @param appContext The application's context.
     * @param permissionsList A list of the permissions to be requested.
     * @param isRequestingFromSDKMethod a Boolean for whether the request is from an SDK method
     * @param callback callback invoked at the end of the sequence.
     *
     */
    public static void requestPermissions(Context appContext, ArrayList<String> permissionsList, boolean isRequestingFromSDKMethod,
                                            Calldorado.FullCallback callback)
    {
        fullCallback = callback;
        permissionRequestPending = true;
        devPermissions = permissionsList;
        handlePermissions(appContext, isRequestingFromSDKMethod);
        permissionRequestPending = false;

    }

    /**
     * Always checks through the application context, whatever kind of context is passed.
     */
    public static boolean hasPermission(Context mActivity, String permission)
    {
        return com.calldorado.permissions.PermissionUtil.hasPermission(mActivity.getApplicationContext(), permission);
    }



    /**
     * Asks the SDK's content provider whether the current process is the app's main process.
     * @return false only if the provider reports that this is not the main process
     */
    public static boolean isMainProcess(Context context)
    {
        try
        {
            String authority = context.getPackageName() + ".cdocontentprovider";
            String pid = Integer.toString(android.os.Process.myPid());
            Uri providerUri = Uri.parse("content://" + authority);
            Bundle result;
            //get result from provider:
            result = context.getContentResolver().call(providerUri, "", pid, null);
            if(result == null)
            {
                return true;
            }
            if(!result.containsKey("isMainProcess"))
            {
                return true;
            }
            boolean mainProcess = result.getBoolean("isMainProcess");
            if(!mainProcess)
            {
                return false;
            }

            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
            return true;
        }
    }


    /**
     * Only these two values are compared, in handlePermissions, to choose the display flag sent to
     * the activity.
     */
    public enum DisplayMode
    {
        FullScreen,
        StockAndroid
    }

    /**
     * Extra names under which startPermissionCheck passes its arguments to the permission
     * activity.
     */
    private static final String REQUEST_PERMISSION_ACTIVITY = "requestPermissionActivity";
    private static final String CALLEE_PACKAGE_NAME = "callerPackageName";

    private static final String REQUEST_AGAIN_PERMISSION_LIST = "askAgainPermissionList";
    private static final String CUSTOM_PERMISSIONS = "customPermissions";
    private static final String CALLDORADO_PERMISSIONS = "calldoradoPermissions";

    private static final String SHOULD_ASK_FOR_AUTO_RUN = "shouldAskForAutoRun";

    private static final String SHOULD_ONLY_ASK_FOR_AUTO_RUN = "shouldOnlyAskForAutoRun";
    private static final String FROM_SEARCH = "fromSearch";

    /**
     * Status characters stored per permission in the "permissionDeniedDoNotAskAgainStatus"
     * preference string.
     */
    private static final char DO_NOT_ASK_AGAIN_STATUS_NO = '0';
    private static final char DO_NOT_ASK_AGAIN_STATUS_YES = '1';
    private static final char DO_NOT_ASK_AGAIN_STATUS_NOT_AVAILABLE = '2';

    /**
     * Character positions of the core permissions in the stored status string; used through
     * getPermissionIndex.
     */
    private static final int PERMISSIONS_INDEX_READ_PHONE_STATE = 0;
    private static final int PERMISSIONS_INDEX_WRITE_CONTACT = 1;
    private static final int PERMISSIONS_INDEX_ACCESS_LOCATION = 2;

}
