/*
 * Runs a permission flow with no visible layout of its own: onCreate reads the wanted permissions
 * from the launch intent, onRequestPermissionsResult records each answer, and then the overlay
 * dialog, the system overlay settings page and an optional auto-start dialog may follow. Each
 * answer goes into the parallel permissionNames and permissionStatus arrays, and into a digit
 * string kept in default shared preferences. finishActivity is the main exit: it either hands over
 * to the auto-start dialog or sends one result callback through the permission handler, flushes
 * queued stat events and finishes. Lifecycle methods call finishActivity again and again, so
 * callbackSent, autoStartInProgress and waitingForOverlayResult decide which call actually acts. A
 * background thread polls the overlay permission while the settings page is open and brings this
 * activity back once the permission is granted.
 */
package com.calldorado.permissions;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.stats.FabricReporter;
import com.calldorado.stats.StatEventList;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.BaseActivity;
import com.calldorado.ui.settings.data_models.SettingFlag;
import com.calldorado.util.CampaignUtil;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.PermissionsUtil;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AutoStartHelper;
import unnamed.CdoLogger;
import unnamed.PermissionUtil;

public class PermissionCheckActivity extends BaseActivity {
    private static final String TAG = "PermissionCheckActivity";

    /**
     * Permissions still denied at start, extended with implied ones by addImpliedPermissions; its
     * order is the order of the runtime request, and so of the grantResults indexes.
     */
    private ArrayList permissionsToRequest;

    /**
     * Entries still waiting for a final answer; the result handlers remove entries by position as
     * answers arrive.
     */
    private ArrayList missingPermissions = new ArrayList();
    /**
     * Built lazily by showOverlayPermissionDialog; a second call while it exists dismisses it
     * instead of showing it again.
     */
    private Dialog overlayDialog;

    //Request code of the last runtime or overlay permission request
    private static int permissionRequestCode = 0;

    //Permission string array and part of the callback dependent mechanism
    private String[] permissionNames;

    //Permission states. PermissionNames and permissionStatus are notified in CalldoradoPermissionHandler
    private int[] permissionStatus;

    /**
     * Working copy of the status digits; updatePermissionStatus rewrites one digit per answer, and
     * the string goes back to preferences only through saveAndFinish or the end of
     * onRequestPermissionsResult, and then only when willIncludeCalldoPermissions is set.
     */
    private String doNotAskAgainStatus;


    //Permission utility class
    private com.calldorado.permissions.PermissionUtil permissionHelper = new com.calldorado.permissions.PermissionUtil();

    //This is to know if the activity has been started from the search screen, to avoid asking for the overlay permission
    private boolean fromSearch;


    /**
     * The list passed in the launch intent; only permissions in it get a digit in
     * doNotAskAgainStatus, and in SMS mode its first entry is checked as the SMS permission.
     */
    ArrayList calldoradoPermissions;

    // Whether the do-not-ask-again status is saved to the shared preferences
    private boolean willIncludeCalldoPermissions;

    /**
     * Queue of SMS permission stat events; finishActivity broadcasts and clears it together with
     * the callback.
     */
    private StatEventList statEvents;
    /**
     * True while the overlay settings page is open; onStop then leaves the activity alive, because
     * that page is expected to stop it.
     */
    private boolean waitingForOverlayResult = false;
    /**
     * Granted state of each entry of permissionsToRequest when the flow began, by the same index.
     */
    private ArrayList initialStatusList;
    private String fromSource;
    /**
     * Set once a result callback has gone out, so later finishActivity calls from onStop,
     * onDestroy and the result handlers skip sending.
     */
    private boolean callbackSent = false;
    /**
     * SMS mode: finishActivity finishes without a callback, onStop does not finish early, and
     * denials leave the missing list and slots untouched.
     */
    private boolean handleSms = false;
    /**
     * Set in SMS mode when the SMS permission is already held; onCreate then finishes at once.
     */
    private boolean alreadyGranted = false;
    /**
     * Last SMS answer, 0 granted, 1 denied, 2 never ask again, -1 until one arrives; the same
     * value is stored through getWicConfig.
     */
    private int smsPermissionResult = -1;
    /**
     * Makes the SMS branch of finishActivity act only once.
     */
    private boolean smsReplyHandled = false;
    private String smsReplyText = null;
    /**
     * When true, finishActivity shows the auto-start dialog instead of finishing;
     * handleAutoStartPermission clears it so this happens once.
     */
    private boolean shouldAskForAutoRun = false;
    /**
     * True while the auto-start step runs; finishActivity does nothing during that time and
     * finishAutoRun ends the flow instead.
     */
    private boolean autoStartInProgress = false;
    /**
     * Slot in permissionNames and permissionStatus that receives the overlay result; 0 unless a
     * runtime result carried the overlay settings action, which sets it to that result's position.
     */
    private int overlayPermissionIndex = 0;
    /**
     * Lets the overlay dialog's back-key handler run once; a key listener gets both key down and
     * key up, so without it the callback and stats would fire twice.
     */
    private boolean keyHandled = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A zero-sized white layout: the activity shows nothing itself, only the dialogs and
        // system screens it opens.
        LinearLayout.LayoutParams LLParams =
                new LinearLayout.LayoutParams(0, 0);

        LinearLayout rl = new LinearLayout(this);
        rl.setBackgroundColor(android.graphics.Color.WHITE);
        rl.setLayoutParams(LLParams);
        setContentView(rl);

        statEvents = new StatEventList();

        // Launch options come only from intent extras; willIncludeCalldoPermissions defaults to
        // true, the other flags to false.
        fromSearch = getIntent().getBooleanExtra("fromSearch", false);
        fromSource = getIntent().getStringExtra("from");
        willIncludeCalldoPermissions = getIntent().getBooleanExtra("willIncludeCalldoPermissions", true);
        shouldAskForAutoRun = getIntent().getBooleanExtra("shouldAskForAutoRun", false);


        // shouldOnlyAskForAutoRun skips all permission work: finishActivity then goes straight to
        // the auto-start dialog if shouldAskForAutoRun is also set, or sends an empty callback and
        // finishes.
        boolean shouldOnlyAskForAutoRun = getIntent().getBooleanExtra("shouldOnlyAskForAutoRun", false);

        if (shouldOnlyAskForAutoRun) {
            finishActivity();
        } else {
            CdoLogger.debug(TAG, "onCreate() shouldAskForAutorun: " + shouldAskForAutoRun);
            // A missing askAgainPermissionList is treated the same as an empty one below.
            calldoradoPermissions = (ArrayList) getIntent().getSerializableExtra("calldoradoPermissions");
            ArrayList askAgainList = (ArrayList) getIntent().getSerializableExtra("askAgainPermissionList");

            // One digit per Calldorado permission: 0 = granted, 1 = denied, 2 = denied with do not ask again
            doNotAskAgainStatus = PreferenceManager.getDefaultSharedPreferences(this).getString("permissionDeniedDoNotAskAgainStatus", "000");

            handleSms = getIntent().getBooleanExtra("handleSms", false);
            // Fills the request list, the missing list and the name and status arrays before any
            // result can arrive.
            initPermissions(calldoradoPermissions);


            // In SMS mode index 0 of calldoradoPermissions is taken to be the SMS permission; if
            // it is already granted the activity finishes straight away.
            if (handleSms) {
                smsReplyText = CalldoradoApplication.getInstance(this).getConfigs().getWicConfig().getLastSmsMessageSent();
                CdoLogger.debug(TAG, "PermissionCheckActivity started from WIC sms functionality");

                /*
                * Scenario SMS reply. If the SMS permission has been denied and marked as
                * "neverAskAgain" and is still not granted, it is removed from the list.
                * */
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("smsPermissionDeniedDoNotAskAgain", false) &&
                        !permissionHelper.hasPermission(this, calldoradoPermissions.get(0).toString())) {
                    CdoLogger.debug(TAG, "may not ask for sms permission again. Using the 10 second delay of aftercall to grant time to send the sms manually");
                    calldoradoPermissions.remove(0);
                } else if (permissionHelper.hasPermission(this, calldoradoPermissions.get(0).toString())) {
                    alreadyGranted = true;
                }
            }

            // finish() rather than finishActivity(): no callback and no stat flush, and the later
            // finishActivity from onDestroy takes the SMS branch, which sends none either.
            if (alreadyGranted) {
                finish();
                return;
            }

            // A non-empty askAgainPermissionList starts the runtime request, whose result may
            // later lead to the overlay dialog; otherwise the flow starts at the overlay dialog.
            if (askAgainList != null && !askAgainList.isEmpty()) {
                requestMissingPermissions();
            } else {
               showOverlayPermissionDialog();
            }

        }

    }


    /**
     * Builds the request list from the permissions still denied, adds implied ones and sizes
     * permissionNames and permissionStatus to match, so result index i of the request maps to slot
     * i.
     */
    private void initPermissions(ArrayList permissions) {
        permissionsToRequest = permissionHelper.getDeniedPermissions(this, permissions);

        if (permissionsToRequest == null) {
            finishActivity();
        }
        PermissionUtil.addImpliedPermissions(permissionsToRequest);
        CdoLogger.debug(TAG, "permissionsNeedUserInteractionList: " + permissionsToRequest);
        initialStatusList = new ArrayList();
        for (int i = 0; i < permissionsToRequest.size(); i++) {
            initialStatusList.add(i, permissionHelper.hasPermission(this, (String) permissionsToRequest.get(i)));
        }
        CdoLogger.debug(TAG, "initialStatusList: " + initialStatusList);

        // Assigns the same list object, not a copy: each remove through missingPermissions also
        // shrinks permissionsToRequest, which is why updatePermissionStatus is called before each
        // removal.
        missingPermissions = permissionsToRequest;



        if (missingPermissions != null) {
            // Slots start as null and 0; sendPermissionCallback reports only slots whose name was
            // filled in.
            permissionNames = new String[missingPermissions.size()];
            permissionStatus = new int[missingPermissions.size()];
        }

        CdoLogger.debug(TAG, " permissionsMissingList size: " + missingPermissions.size());
        // && binds tighter than ||, so an empty list ends the flow here only outside SMS mode; in
        // SMS mode onCreate goes on to its SMS checks.
        if (missingPermissions == null || missingPermissions.size() == 0 && !handleSms) {
            finishActivity();
        }
    }


    /**
     * updates the permissionStatus of the current permission
     *
     * @param permission      the permission to update
     * @param status          0 = granted, 1 = denied, 2 = denied with do not ask again
     * @param permissionIndex position in the permission name and status arrays
     */
    private void updatePermissionStatus(String permission, int status, int permissionIndex) {
        CdoLogger.debug(TAG, "updatePermissionStatusString()  permission = " + permission + ",      permissionIndex = " + permissionIndex + ",    cdpPermisions.size() = " + calldoradoPermissions.size());
        if (calldoradoPermissions != null && calldoradoPermissions.contains(permission)) {
            // The stored string is read by position phone state = 0, contacts = 1, location = 2
            // (CalldoradoPermissionHandler.getPermissionIndex); READ_CALL_LOG has no digit here
            // and is stored on its own below.
            int index = CalldoradoPermissionHandler.getPermissionIndex(permission);

            // Replaces the single digit at index. Example: "000" with index 1 and status 2 gives
            // "0" + "2" + "0" = "020"; for the last index no suffix is added, so "000" with index
            // 2 and status 1 becomes "001". An index past the string leaves it unchanged.
            if (index != -1 && index < doNotAskAgainStatus.length()) {
                String tempString = doNotAskAgainStatus.substring(0, index) + status;
                if (index < doNotAskAgainStatus.length() - 1) {
                    tempString += doNotAskAgainStatus.substring(index + 1);
                }

                CdoLogger.error(TAG, "updatePermissionStatusString:    tempString = " + tempString + ",    permission = " + permission + ",      status = " + status);


                doNotAskAgainStatus = tempString;
                sendSmsPermissionStat(permission, status);
            }
        }


        CdoLogger.debug(TAG, "permissionNames.length = " + permissionNames.length + ",       permissionToRequest = " + Arrays.toString(permissionsToRequest.toArray()));
        // Only permissions still in the request list fill their slot, so a call made after the
        // entry was removed changes only the digit string; the bounds check skips positions beyond
        // the arrays sized in initPermissions.
        if (permissionsToRequest.contains(permission) && permissionIndex < permissionNames.length) {

            permissionNames[permissionIndex] = permission;
            permissionStatus[permissionIndex] = status;

            CdoLogger.debug(TAG, "***permissionNames: " + Arrays.deepToString(permissionNames));
        }

        // On API 28 and up the READ_CALL_LOG status is also kept under its own key, as a one-digit
        // string such as "2".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            if (permission.equals(Manifest.permission.READ_CALL_LOG)) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("newCallLogPermissionStatus", status + "").apply();
            }
        }

    }

    /**
     * Queues one stat event per SMS answer: 0 accept, 1 deny, 2 never ask again. Other permissions
     * or statuses add nothing, and nothing is queued while the last sent SMS text, re-read from
     * config first, equals "a".
     */
    private void sendSmsPermissionStat(String permission, int status) {
        if (permission.equals(Manifest.permission.SEND_SMS)) {
            smsReplyText = CalldoradoApplication.getInstance(this).getConfigs().getWicConfig().getLastSmsMessageSent();
            if (status == 0) {
                if (!smsReplyText.equals("a")) {
                    statEvents.add("wic_sms_permission_accept");
                }
            } else if (status == 1) {
                if (!smsReplyText.equals("a")) {
                    statEvents.add("wic_sms_permission_deny");
                }
            } else if (status == 2) {
                if (!smsReplyText.equals("a")) {
                    statEvents.add("wic_sms_permission_neveraskagain");
                }
            }
        }
    }

    /**
     * Public entry that ends the flow through finishActivity; onBackPressed uses it while answers
     * are still outstanding, so the status digits are not saved then.
     */
    public void requestFinish() {
        CdoLogger.debug(TAG, "Finishing activity");
        finishActivity();
    }


    /**
     * Clears shouldAskForAutoRun first so a later finishActivity cannot reopen the auto-start
     * dialog; the callback it sends carries empty arrays, not the collected answers.
     */
    public void finishAutoRun() {
        shouldAskForAutoRun = false;
        CdoLogger.debug(TAG, "sending callback0");
        CalldoradoPermissionHandler.sendCallback(this, new String[]{}, new int[]{}, "perm.finishAutoRun()");
        finish();
    }

    /**
     * Called from many places and from the lifecycle, so each branch acts once: a pending
     * auto-start wins, a running auto-start blocks everything, SMS mode finishes without a
     * callback, and otherwise one callback goes out with the collected answers or empty arrays.
     */
    private void finishActivity() {
        if (shouldAskForAutoRun) {
            CdoLogger.debug(TAG, "Now need to ask for user auto start permission.");
            handleAutoStartPermission();
        } else if (!autoStartInProgress) {

            CdoLogger.debug(TAG, "finishActivity permissionNames = " + Arrays.toString(permissionNames) + ",       permissionStatus = " + Arrays.toString(permissionStatus));

            Configs configs = CalldoradoApplication.getInstance(this).getConfigs();
            // In SMS mode no result callback is sent and statEvents are not flushed;
            // smsReplyHandled keeps this branch to one finish.
            if (handleSms) {
                if (!smsReplyHandled) {
                    CdoLogger.debug(TAG, "Closing permissionCheckActivity and starting Aftercall after sending a sms reply");
                    if (smsReplyText != null) {
                        switch (smsReplyText) {
                            case "a":
                                break;
                        }
                    }
                    smsReplyHandled = true;
                    finish();
                }
            } else if (!callbackSent) {
                configs.getPermissionsConfig().setPermissionCheckRunning(false);
                // permissionNames stays null when initPermissions did not run, as on the
                // shouldOnlyAskForAutoRun path; an empty callback is sent then.
                if (permissionNames != null) {
                    sendPermissionCallback();
                } else {
                    CdoLogger.debug(TAG, "sending callback1");
                    CalldoradoPermissionHandler.sendCallback(this, new String[]{}, new int[]{}, "perm.finishActivity()");
                }

                // Stat events go out in one batch with the callback and the queue is cleared, so a
                // repeat call cannot resend them.
                if (!statEvents.isEmpty()) {
                    StatsReceiver.broadCastPermissionClickEvents(this, statEvents);
                    statEvents.clear();
                }
                callbackSent = true;
            }


            // The SMS branch finishes on its own, so finish() is called here only outside SMS
            // mode.
            if (!handleSms) {
                finish();
            }

        }

    }

    /**
     * With no dialog built, it builds and shows one when PermissionsUtil.shouldRequestOverlay
     * allows, or else ends the flow; with a dialog already built it only dismisses it.
     */
    private void showOverlayPermissionDialog() {
        if (overlayDialog == null) {
            CdoLogger.debug(TAG, "requesting overlay permission");
            if (PermissionsUtil.shouldRequestOverlay(this)) {
                overlayDialog = PermissionsUtil.getOverlayDialog(PermissionCheckActivity.this, new CustomizationUtil.MaterialDialogListener() {
                    @Override
                    public void onButtonYes(Dialog dialog) {
                        // The overlay settings page is requested only from API 23; on older
                        // versions Yes just closes the dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestOverlayPermission();
                        }
                        dialog.dismiss();
                        // If the never-ask flag was already set, requestOverlayPermission above
                        // ended the flow instead of opening settings, and the tap is counted as a
                        // never-ask event.
                        if (CalldoradoApplication.getInstance(PermissionCheckActivity.this).getConfigs().getWicConfig().getNotAskWicPermissionAgain()) {
                            StatsReceiver.broadcastStats(PermissionCheckActivity.this, "overlay_permission_neverask", null);
                            if (!CampaignUtil.isOrganicUser(PermissionCheckActivity.this)) {
                                StatsReceiver.broadcastStats(PermissionCheckActivity.this, "overlay_permission_neverask_campaign", null);
                            }
                        }

                    }

                    @Override
                    public void onButtonNo(Dialog dialog) {
                        // Declining sets the never-ask flag, so later overlay requests end the
                        // flow at once instead of opening settings.
                        CalldoradoApplication.getInstance(PermissionCheckActivity.this).getConfigs().getWicConfig().setNotAskWicPermissionAgain(true);
                        CalldoradoApplication.getInstance(PermissionCheckActivity.this).getConfigs().getWicConfig().setOverlayAsked(false);


                        // With auto-start pending, the callback is left to finishAutoRun;
                        // otherwise the collected answers are sent here and the activity finishes.
                        if (shouldAskForAutoRun) {
                            overlayDialog.dismiss();
                            handleAutoStartPermission();
                        } else {
                            if (permissionNames != null) {
                                sendPermissionCallback();
                            } else {
                                CdoLogger.debug(TAG, "sending callback2");
                                CalldoradoPermissionHandler.sendCallback(PermissionCheckActivity.this, new String[]{}, new int[]{}, "perm.onButtonNo()");

                            }
                            finish();
                        }

                        StatsReceiver.broadcastStats(PermissionCheckActivity.this, "overlay_permission_deny", null);
                        if (!CampaignUtil.isOrganicUser(PermissionCheckActivity.this)) {
                            StatsReceiver.broadcastStats(PermissionCheckActivity.this, "overlay_permission_deny_campaign", null);
                        }
                        // Cleared on each decline path so the overlay request is no longer marked
                        // active.
                        CalldoradoApplication.getInstance(PermissionCheckActivity.this).getConfigs().getPermissionsConfig().setOverlayRequestActive(false);
                    }
                });
                // Avoids showing a dialog on an activity that is already finishing or a dialog
                // that is already up.
                if (!isFinishing() && overlayDialog != null && !overlayDialog.isShowing()) {
                    if (CalldoradoApplication.getInstance(PermissionCheckActivity.this).getConfigs().getPermissionsConfig().isFirstTimeOverlayDialog() &&
                            CalldoradoApplication.getInstance(PermissionCheckActivity.this).getConfigs().getPermissionsConfig().isFirstTimeOverlayDialog()) {
                        StatsReceiver.broadcastStats(PermissionCheckActivity.this, "first_overlay_permission_shown", null);
                    }
                    overlayDialog.show();
                }
                // Not cancelable, so back and outside touches cannot dismiss it quietly; the key
                // listener below turns back into a decline and consumes every other key.
                overlayDialog.setCancelable(false);
                overlayDialog.setOnKeyListener((dialogInterface, keyCode, event) -> {


                    // Back acts like No, but it reports the filled slots itself, compacted the
                    // same way as in sendPermissionCallback.
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK && !keyHandled) {
                        keyHandled = true;
                        // Marks the callback as sent, so later finishActivity calls from onStop
                        // or onDestroy do not send a second one.
                        callbackSent = true;
                        // 000, 111 , 022  0 = granted, 1= denied, 2 = neverAskAgain
                        ArrayList indexList = new ArrayList();
                        for (int i = 0; i < permissionNames.length; i++) {

                            if (permissionNames[i] != null && !permissionNames[i].isEmpty()) {
                                indexList.add(i);
                            }
                        }
                        String[] names = new String[indexList.size()];
                        int[] statuses = new int[indexList.size()];
                        if (indexList.size() > 0) {

                            for (int i = 0; i < indexList.size(); i++) {
                                names[i] = permissionNames[(int) indexList.get(i)];
                                statuses[i] = permissionStatus[(int) indexList.get(i)];
                            }

                        }

                        CalldoradoApplication.getInstance(PermissionCheckActivity.this).getConfigs().getWicConfig().setNotAskWicPermissionAgain(true);
                        CalldoradoApplication.getInstance(PermissionCheckActivity.this).getConfigs().getWicConfig().setOverlayAsked(false);


                        if (shouldAskForAutoRun) {
                            overlayDialog.dismiss();
                            handleAutoStartPermission();
                        } else {
                            CdoLogger.debug(TAG, "sending callback4");
                            CalldoradoPermissionHandler.sendCallback(PermissionCheckActivity.this, names, statuses, "perm.onKey()");
                            finish();
                        }

                        StatsReceiver.broadcastStats(PermissionCheckActivity.this, "overlay_permission_deny", null);
                        if (!CampaignUtil.isOrganicUser(PermissionCheckActivity.this)) {
                            StatsReceiver.broadcastStats(PermissionCheckActivity.this, "overlay_permission_deny_campaign", null);
                        }
                        CalldoradoApplication.getInstance(PermissionCheckActivity.this).getConfigs().getPermissionsConfig().setOverlayRequestActive(false);
                        return true;
                    }


                    // Returning true for every key keeps all other keys from reaching the dialog.
                    return true;
                });

            } else {
                finishActivity();
            }

        } else {
            // A second call only dismisses the existing dialog; it is not rebuilt or shown again.
            overlayDialog.dismiss();
        }

    }

    /**
     * Sends only the filled slots, keeping their order. Example: names [READ_PHONE_STATE, null,
     * READ_CALL_LOG] with statuses [0, 0, 2] become [READ_PHONE_STATE, READ_CALL_LOG] and [0, 2];
     * with no filled slot both arrays are empty.
     */
    private void sendPermissionCallback() {
        // Set before sending so any finishActivity that follows skips its own callback.
        callbackSent = true;
        // 000, 111 , 022  0 = granted, 1= denied, 2 = neverAskAgain
        ArrayList indexList = new ArrayList();
        for (int i = 0; i < permissionNames.length; i++) {

            if (permissionNames[i] != null && !permissionNames[i].isEmpty()) {
                indexList.add(i);
            }
        }

        CdoLogger.debug(TAG, "permissionNames.length = " + permissionNames.length + ",     indexList.size() = " + indexList.size());
        String[] names = new String[indexList.size()];
        int[] statuses = new int[indexList.size()];
        if (indexList.size() > 0) {
            for (int i = 0; i < indexList.size(); i++) {
                names[i] = permissionNames[(int) indexList.get(i)];
                statuses[i] = permissionStatus[(int) indexList.get(i)];
            }
            CdoLogger.debug(TAG, "sending callback6");
            CalldoradoPermissionHandler.sendCallback(PermissionCheckActivity.this, names, statuses, "perm.sendCallback() 1");

        } else {
            CdoLogger.debug(TAG, "sending callback7");
            CalldoradoPermissionHandler.sendCallback(PermissionCheckActivity.this, new String[]{}, new int[]{}, "perm.sendCallback() 2");
        }
    }

    /**
     * synchronized together with the autoStartInProgress check so the auto-start step starts once
     * even when several paths call it; clearing shouldAskForAutoRun stops finishActivity from
     * redirecting here.
     */
    private synchronized void handleAutoStartPermission() {
        CdoLogger.debug(TAG, "handleAutoStartPermission ");

        AutoStartHelper helper = AutoStartHelper.getInstance(this);
        if (!autoStartInProgress) {
            shouldAskForAutoRun = false;
            autoStartInProgress = true;

            final Dialog dialog1;
            // When the helper builds no dialog, the flow ends at once through finishAutoRun with
            // autoStartInProgress still set, so later finishActivity calls from onStop or
            // onDestroy do nothing.
            if ((dialog1 = helper.buildAutoStartPermissionDialog(this)) != null) {
                // Back dismisses the dialog and ends the flow; the listener consumes all keys.
                dialog1.setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                        dialog1.dismiss();
                        autoStartInProgress = false;
                        finishAutoRun();
                    }
                    return true;
                });
                dialog1.show();
            } else {
                finishAutoRun();
            }
        }

    }

    /**
     * Polls every 200 ms, up to 100 rounds (about 20 seconds), while the overlay settings page is
     * open. Leaving the loop with polling still active and fewer than 100 rounds means drawing
     * over other apps became allowed; only then is this activity relaunched with CLEAR_TOP and
     * SINGLE_TOP, which reuses the existing instance instead of stacking a new one.
     */
    Thread overlayPollingThread = new Thread() {
        @Override
        public void run() {
            int counter = 0;
            while (!Settings.canDrawOverlays(PermissionCheckActivity.this) && overlayPollingActive && counter < 100) {
                counter++;
                try {

                    CdoLogger.debug(TAG, "run: still no permission");
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            try {
                if (overlayPollingActive && counter < 100) {
                    Intent intent = new Intent(PermissionCheckActivity.this, PermissionCheckActivity.class);

                    intent.putExtra("from_overlay", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Requests all permissions that still need user interaction
     */
    public void requestMissingPermissions() {
        // Nothing is requested when the list is null or empty; the array order set here is the
        // order of grantResults, which onRequestPermissionsResult uses as the slot index.
        if (permissionsToRequest == null) return;
        for (String perm : (ArrayList<String>) permissionsToRequest) {

            CdoLogger.debug(TAG, "Perm: " + perm);
        }
        if (!permissionsToRequest.isEmpty()) {
            // Stored so onRequestPermissionsResult accepts this result and derives list positions
            // from it.
            permissionRequestCode = 57;
            ActivityCompat.requestPermissions(this, (String[]) permissionsToRequest.toArray(new String[permissionsToRequest.size()]), permissionRequestCode);
        }
    }


    /**
     * Opens the system overlay settings page for this package unless the never-ask flag is set, in
     * which case the flow ends. waitingForOverlayResult keeps onStop from finishing the activity
     * while the page covers it, and the polling thread watches for the grant.
     */
    public void requestOverlayPermission() {
        if (!CalldoradoApplication.getInstance(this).getConfigs().getWicConfig().getNotAskWicPermissionAgain()) {
            try {
                waitingForOverlayResult = true;

                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));

                // The code equals the missing count plus 56, so onActivityResult derives index =
                // code - 57 = count - 1; with three missing permissions the code is 59 and the
                // index is 2.
                permissionRequestCode = missingPermissions.size() - -56;
                startActivityForResult(intent, permissionRequestCode);
                overlayPollingThread.start();


            } catch (ActivityNotFoundException exception) {
                waitingForOverlayResult = false;
                finishActivity();
            }
        } else {
            finishActivity();
        }

    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result means the settings page is gone, so onStop may finish the activity again and
        // the polling thread is told to stop.
        waitingForOverlayResult = false;

        if (overlayPollingThread.isAlive()) {
            CdoLogger.debug(TAG, "onActivityResult: ALIVE");
            overlayPollingActive = false;
        }

        CdoLogger.debug(TAG, "onActivityResult.     requestcode = "
                + requestCode + ",       resultcode = " + resultCode);

        if (requestCode == 154366743) { //result of the autostart permission screen
            autoStartInProgress = false;
            finishAutoRun();
        } else if (requestCode == permissionRequestCode) { //feedback from overlay permission
            CdoLogger.debug(TAG, "feedback from overlay permission");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Recovers the position computed from the code set in requestOverlayPermission; it
                // is used only for the list removal below.
                int index = permissionRequestCode - 57;

                CdoLogger.debug(TAG, "permissionNames.length() = " + permissionNames.length);
                // The overlay result goes into slot overlayPermissionIndex, so permissionNames
                // needs at least that many slots plus one; the settings action string stands in
                // the name slot for the callback.
                permissionNames[overlayPermissionIndex] = Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
                CdoLogger.debug(TAG, "SecurityChecker.canDrawWic() ? " + PermissionUtil.canDrawOverlays(this));

                if (!PermissionUtil.canDrawOverlays(this)) {
                    StatsReceiver.broadcastStats(PermissionCheckActivity.this, "overlay_permission_deny", null);
                    if (!CampaignUtil.isOrganicUser(this)) {
                        StatsReceiver.broadcastStats(this, "overlay_permission_deny_campaign", null);
                    }
                    FabricReporter.broadcastForFabric(this, "permission_overlay_no");
                    permissionStatus[overlayPermissionIndex] = 1;

                    CdoLogger.debug(TAG, "Overlay permission denied");
                    // With the never-ask flag set, later overlay requests end the flow instead of
                    // opening settings.
                    CalldoradoApplication.getInstance(this).getConfigs().getWicConfig().setNotAskWicPermissionAgain(true);

                    // This call sends the callback; saveAndFinish below calls finishActivity
                    // again, which then only finishes because callbackSent is set.
                    finishActivity();
                } else {
                    StatsReceiver.broadcastStats(PermissionCheckActivity.this, "overlay_permission_accept", null);

                    if (!CampaignUtil.isOrganicUser(this)) {
                        StatsReceiver.broadcastStats(this, "overlay_permission_accept_campaign", null);
                    }

                    if (CalldoradoApplication.getInstance(PermissionCheckActivity.this).getConfigs().getPermissionsConfig().isFirstTimeOverlayDialog() &&
                            CalldoradoApplication.getInstance(PermissionCheckActivity.this).getConfigs().getPermissionsConfig().isFirstTimeOverlayDialog()) {
                        StatsReceiver.broadcastStats(PermissionCheckActivity.this, "first_overlay_permission_accept", null);
                    }
                    FabricReporter.broadcastForFabric(this, "permission_overlay_yes");
                    permissionStatus[overlayPermissionIndex] = 0;

                    CdoLogger.debug(TAG, "Overlay permission granted");
                    if (missingPermissions != null) {
                        // Remove permission from missing list when user grants
                        if (missingPermissions != null && missingPermissions.size() > index && index >= 0) {
                            missingPermissions.remove(index);
                        }
                        CdoLogger.debug(TAG, "overlay.feedback.     permissionsMissingList.size() = " + missingPermissions.size());
                    }

                }
                CalldoradoApplication.getInstance(this).getConfigs().getPermissionsConfig()
                        .setOverlayRequestActive(false);
                PermissionsUtil.updateSettings(this, new SettingFlag(1));
                // Persists the status digits and ends the flow for both outcomes.
                saveAndFinish();


            }
        }
    }

    /**
     * Writes doNotAskAgainStatus when willIncludeCalldoPermissions is set, then ends through
     * finishActivity; apply() writes in the background, but the in-memory preferences already hold
     * the new value.
     */
    public void saveAndFinish() {

        if (willIncludeCalldoPermissions) {
            PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).edit().putString("permissionDeniedDoNotAskAgainStatus", doNotAskAgainStatus).apply();
        }
        finishActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCod, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCod, permissions, grantResults);

        // An empty result leaves all state unchanged and the activity waiting.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }

        Configs configs = CalldoradoApplication.getInstance(this).getConfigs();

        CdoLogger.debug(TAG, "onRequestPermissionResult.  requestCode = " + requestCod + ",         permissions = " + Arrays.toString(permissions) + ",        grantResults = " + Arrays.toString(grantResults));

        // Results with another request code skip the recording and only refresh the settings flag
        // at the end.
        if (requestCod == permissionRequestCode) {
            int widthIt = 0;
            for (int i = 0; i < grantResults.length; i++) {

                // Position of permissions[i] in the shrinking missing list: the code minus 57 is
                // 0, plus i, minus the entries removed so far. Example: request [READ_PHONE_STATE,
                // WRITE_CONTACTS, ACCESS_COARSE_LOCATION], all granted: each i gives index 0,
                // since every earlier entry has already been removed.
                int index = permissionRequestCode - 57 + i - widthIt;

                // The overlay settings action is not a runtime permission; it only marks where the
                // overlay result will go.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED && !permissions[i].equals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {

                    CdoLogger.debug(TAG, "granted: " + permissions[i] + ",    i = " + i);


                    switch (permissions[i]) {
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                            FabricReporter.broadcastForFabric(this, "permission_location_yes");
                            break;
                        case Manifest.permission.READ_CALL_LOG:

                            FabricReporter.broadcastForFabric(this, "permission_READ_CALL_LOG_yes");
                            break;
                        case Manifest.permission.READ_PHONE_STATE:
                            FabricReporter.broadcastForFabric(this, "permission_phone_yes");
                            IntentUtil.sendFirebaseEventIfPossible(this, "cdo_phone_accepted", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "phone permission accepted in cdo");

                            break;
                        case Manifest.permission.WRITE_CONTACTS:
                            FabricReporter.broadcastForFabric(this, "permission_contacts_yes");
                            break;
                        case Manifest.permission.SEND_SMS:
                            // A granted SMS permission ends the activity at once, so later
                            // results, the status save and the overlay step are all skipped.
                            configs.getWicConfig().setSmsPermissionStatus(0);
                            smsPermissionResult = 0;
                            sendSmsPermissionStat(permissions[i], 0);
                            finish();
                            return;
                        default:
                            CdoLogger.debug(TAG, " Stats not sent for unknown permission -perm granted");
                            break;
                    }
                    // widthIt counts each removal so the position of every later result moves down
                    // by one; a position past the end leaves the entry in place and is not
                    // counted.
                    if (missingPermissions != null) {
                        CdoLogger.debug(TAG, "removing permission: " + permissions[i] + " from missing permissions list,     permissionsMissing.size() = " + missingPermissions.size() + ",    selectedPosition = " + index);
                        if (missingPermissions.size() > index) {
                            updatePermissionStatus(permissions[i], 0, i);
                            missingPermissions.remove(index);

                            widthIt++;
                        }

                    }

                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED && !permissions[i].equals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
                    CdoLogger.debug(TAG, "denied: " + permissions[i] + ",    i = " + i);

                    switch (permissions[i]) {
                        case Manifest.permission.WRITE_CONTACTS:
                            FabricReporter.broadcastForFabric(this, "permission_contacts_no");
                            break;
                        case Manifest.permission.READ_CALL_LOG:
                            FabricReporter.broadcastForFabric(this, "permission_READ_CALL_LOG_no");

                            break;
                        case Manifest.permission.READ_PHONE_STATE:

                            FabricReporter.broadcastForFabric(this, "permission_phone_no");

                            break;
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                            CdoLogger.debug(TAG, "updatePermissionStatusString:");
                            FabricReporter.broadcastForFabric(this, "permission_location_no");
                            break;
                        case Manifest.permission.SEND_SMS:
                            CdoLogger.debug(TAG, "SEND_SMS permission rejected by user.");
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                                smsPermissionResult = 1;
                                sendSmsPermissionStat(permissions[i], 1);
                            } else {
                                //User selected 'never ask again'
                                smsPermissionResult = 2;
                                sendSmsPermissionStat(permissions[i], 2);

                            }
                            // The SMS answer is stored in the config whichever way it went.
                            configs.getWicConfig().setSmsPermissionStatus(smsPermissionResult);
                            break;
                        default:
                            break;
                    }


                    CdoLogger.debug(TAG, "handleSms = " + handleSms);
                    // In SMS mode a denial does not touch the missing list or the status slots.
                    if (!handleSms) {

                        if (missingPermissions != null) {
                            CdoLogger.debug(TAG, "removing permission: " + permissions[i] + " from missing permissions list,     permissionsMissing.size() = " + missingPermissions.size() + ",    selectedPosition = " + index);
                            if (missingPermissions.size() > index) {
                                // Written before the removal below: once the permission has left
                                // the request list, updatePermissionStatus no longer fills its
                                // slot of the host's callback, which would keep 0 (granted).
                                updatePermissionStatus(permissions[i],
                                        ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]) ? 1 : 2, i);
                                missingPermissions.remove(index);
                                widthIt++;
                            }
                        }
                        // Runs again after the removal: by then the name has left the request
                        // list, so only the digit string and the READ_CALL_LOG key are refreshed;
                        // when nothing was removed, this call fills the slot itself.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            updatePermissionStatus(permissions[i], 1, i);
                        } else {
                            updatePermissionStatus(permissions[i], 2, i);
                        }
                    }

                } else if (permissions[i].equals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
                    // Remembers which slot the overlay result from onActivityResult should fill.
                    overlayPermissionIndex = i;
                }
            }

            // doNotAskAgainStatus keeps the status of each permission
            if (willIncludeCalldoPermissions) {
                PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).edit().putString("permissionDeniedDoNotAskAgainStatus", doNotAskAgainStatus).apply();
            }
            if (missingPermissions != null) {

                CdoLogger.debug(TAG, "permissionsMissingList.size() = " + missingPermissions.size());
                // Granted entries, and denied ones outside SMS mode, have left the list, so this
                // holds once READ_PHONE_STATE was answered or never requested; the overlay step
                // also needs SYSTEM_ALERT_WINDOW in the manifest, a launch not from search, and
                // willIncludeCalldoPermissions.
                if (!missingPermissions.contains(Manifest.permission.READ_PHONE_STATE) && !fromSearch && willIncludeCalldoPermissions
                        && PermissionsUtil.isPermissionOnManifest(this, Manifest.permission.SYSTEM_ALERT_WINDOW)) {


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !fromSearch) {
                        // The overlay dialog is shown only if drawing is not yet allowed, the user
                        // has not declined before and the client config allows the prompt;
                        // otherwise the answers are saved and the flow ends.
                        if (!Settings.canDrawOverlays(this) && !CalldoradoApplication.getInstance(this).getConfigs().getWicConfig().getNotAskWicPermissionAgain() &&
                                CalldoradoApplication.getInstance(this).getConfigs().getClientConfig().allowOverlayPrompt()) {
                            CdoLogger.debug(TAG, "triggering overlay permission");
                            showOverlayPermissionDialog();

                        } else {

                            saveAndFinish();

                        }
                    } else {
                        CdoLogger.debug(TAG, "all permissions granted");

                        saveAndFinish();
                    }

                } else {

                    // Otherwise the entries still missing are logged and the flow ends with the
                    // answers saved.
                    for (String missingPermission : (ArrayList<String>) missingPermissions) {
                        CdoLogger.error(TAG, "Permission denied after request: " + missingPermission);
                    }
                    CdoLogger.debug(TAG, "permissionNames.length1 = " + permissionNames.length);
                    CdoLogger.debug(TAG, "permissionNames.length2 = " + permissionNames.length);
                    saveAndFinish();

                }

            }
        }
        // The settings flag is refreshed after every result outside SMS mode, whatever its request
        // code.
        if (!handleSms) {
            PermissionsUtil.updateSettings(this, new SettingFlag(1));
        }
    }

    /**
     * Cleared by onResume and onActivityResult; once false, the polling thread stops and does not
     * relaunch the activity.
     */
    private boolean overlayPollingActive = true;


    @Override
    public void onBackPressed() {

        // With the shared list empty, the status digits are saved before ending; with entries
        // still outstanding, the flow ends without saving them.
        if (permissionsToRequest != null && permissionsToRequest.size() == 0 &&
                missingPermissions != null && missingPermissions.size() == 0) {
            saveAndFinish();
        } else {
            requestFinish();
        }

    }


    @Override
    protected void onStop() {
        CdoLogger.debug(TAG, "finishActivity onStop()");
        CalldoradoApplication.getInstance(this).getConfigs().getPermissionsConfig().setPermissionCheckRunning(false);

        // Stopping normally ends the flow, except while the overlay settings page is in front,
        // while an auto-start step is pending, or in SMS mode; the running flag is cleared in
        // every case and onStart sets it again.
        if (!waitingForOverlayResult && !shouldAskForAutoRun && !handleSms) {
            CdoLogger.debug(TAG,
                    "Finishing PermissionCheckActivity from onStop()");
            finishActivity();
        }


        super.onStop();
    }


    @Override
    protected void onStart() {
        CalldoradoApplication.getInstance(this).getConfigs().getPermissionsConfig().setPermissionCheckRunning(true);
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        CdoLogger.debug(TAG, "onResume: ");
        try {
            // Coming back to the foreground means the settings page no longer covers the activity,
            // so polling is stopped.
            if (overlayPollingThread.isAlive()) {
                CdoLogger.debug(TAG, "onActivityResult: ALIVE");
                overlayPollingActive = false;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Dismisses only a showing dialog and keeps the reference.
     */
    private void dismissOverlayDialog() {
        if (overlayDialog != null) {
            if (overlayDialog.isShowing()) {
                overlayDialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        CdoLogger.debug(TAG, "Saving shared preferences at onDestroy()");
        CalldoradoApplication.getInstance(this).getConfigs().getPermissionsConfig().setPermissionCheckRunning(false);
        // Runs finishActivity a last time, so a flow closed by the system can still send its
        // callback if none went out; the overlay dialog is then dismissed and dropped so it does
        // not outlive the activity's window.
        finishActivity();
        dismissOverlayDialog();

        if (overlayDialog != null) {
            if (overlayDialog.isShowing()) {
                overlayDialog.dismiss();
            }
            overlayDialog = null;
        }


        super.onDestroy();
    }
}
