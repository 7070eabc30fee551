/*
 * Runs as a foreground service for the span of one phone call, driven by start commands whose
 * extra marks either the call's start or its end. At the start it records the time, sends
 * activation stats, preloads ads and resolves the caller's number and a search result. At the end
 * it decides whether the call was answered or completed and sends stats. It then settles, through
 * the user's settings and the search result, whether to open the caller-ID screen. Call details
 * are shared through the application's PhoneStateData, and a `finished` flag stops notification
 * updates, timeouts and search callbacks once the service winds down.
 */
package com.calldorado.receivers;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.permissions.CalldoradoPermissionHandler;
import com.calldorado.receivers.chain.AbstractReceiver;
import com.calldorado.receivers.chain.SearchReceiverWorker;
import com.calldorado.search.Search;
import com.calldorado.search.contact.ContactApi;
import com.calldorado.search.data_models.Phone;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.stats.StatsDispatcher;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventModel;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventStore;
import com.calldorado.ui.wic.WICController;
import com.calldorado.util.CampaignUtil;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.PermissionsUtil;
import com.calldorado.util.TelephonyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.CallDurationTracker;
import unnamed.CallLogCallback;
import unnamed.CallLogObject;
import unnamed.CdoLogger;
import unnamed.DebugUtil;
import unnamed.LocaleStringsProvider;
import unnamed.NoShowList;
import unnamed.PermissionUtil;
import unnamed.PhoneStateData;
import unnamed.PhoneStateHandler;
import unnamed.ServiceBinder;
import unnamed.SettingsHandler;
import unnamed.WorkCallback;

/**
 * One instance may get both the call-start and the call-end command, so fields set in onCreate and
 * onCallStarted are still there when onCallEnded runs.
 */
public class WicForegroundService extends Service {

    /**
     * The placeholder foreground notification and the search-progress notification share this id,
     * so each search update replaces the shown notification; finishService cancels this id.
     */
    private static final int NOTIFY_ID = 11553353;

    /**
     * Builds the event name by prefixing the outcome; for example "BLOCKED" becomes
     * "CALL_ENDED_BLOCKED". Every exit of the after-call decision sends one of these as its
     * outcome marker.
     */
    private void sendCallEndedEvent(final String analyticsName) {
        IntentUtil.sendFirebaseEventIfPossible(context, "CALL_ENDED_" + analyticsName,
                IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
    }

    /**
     * Sends the total counter, then one direction counter and one answered or unanswered counter.
     * It relies on isIncomingCall and isLastCallSuccessful having been set earlier in onCallEnded.
     * An incoming call whose previous state was OFFHOOK yields phone_calls, phone_calls_incoming
     * and phone_calls_incoming_answered.
     */
    private void reportCallStats() {
        StatsReceiver.broadcastStats(context, "phone_calls", null);
        IntentUtil.sendFirebaseEventIfPossible(context, "phone_calls",
                IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

        final boolean callIncoming = phoneStateData.isIncomingCall();
        final boolean callCompleted = phoneStateData.isLastCallSuccessful();

        if (callIncoming) {
            StatsReceiver.broadcastStats(context, "phone_calls_incoming", null);
            if (callCompleted)
                StatsReceiver.broadcastStats(context, "phone_calls_incoming_answered", null);
            else
                StatsReceiver.broadcastStats(context, "phone_calls_incoming_unanswered", null);
        } else {
            StatsReceiver.broadcastStats(context, "phone_calls_outgoing", null);
            if (callCompleted)
                StatsReceiver.broadcastStats(context, "phone_calls_outgoing_answered", null);
            else
                StatsReceiver.broadcastStats(context, "phone_calls_outgoing_unanswered", null);
        }
    }

    /**
     * Stores the current epoch milliseconds under the given key in the "investigation_prefs" file;
     * a later call with the same key overwrites it, and apply writes to disk asynchronously.
     */
    public static void saveInvestigationTimestamp(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(
                "investigation_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Set true only by finishService and reset to false at each onStartCommand; the search
     * callback, the notification path and the timeout all check it, so no work happens after the
     * service has begun to stop.
     */
    private boolean finished = false;
    /**
     * Registered in onStartCommand and removed in finishService; the listener's second argument is
     * passed on as the firstNotification flag, which only picks the notification icon.
     */
    Search.Listener searchCallback = (search, showNotification) -> {
        if (!finished) {
            showSearchNotification(search, showNotification);
        }
    };

    private PhoneStateData phoneStateData;
    private SettingsHandler settings;

    /**
     * Last non-idle call state seen by the listener set in onCreate. Java's default 0 equals
     * CALL_STATE_IDLE, so until the listener fires the call counts as never having gone off-hook.
     */
    private int previousState;
    /**
     * Read once in onCreate and used only to detect a stale previousState.
     */
    private long callStartTime;
    private Context context;
    private CalldoradoApplication application;
    private Configs clientConfig;
    private WICController wicController;
    /**
     * Name last put into the search notification; the delayed recheck in buildSearchNotification
     * compares it with the searching-status text.
     */
    private String callerName = "";
    /**
     * Each scheduleServiceTimeout call replaces these two references, but runnables posted before
     * stay queued and still run; they return at once when finished is set.
     */
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    /**
     * Acts only when the state holds no number and READ_CALL_LOG is granted. It then registers a
     * listener with the call duration tracker, and the number arrives later from the call log
     * instead of from the phone-ready callback.
     */
    private void lookupNumberFromCallLog(){

        final WorkCallback callback;
        if ((phoneStateData.getPhoneNumber() == null || TextUtils.isEmpty(phoneStateData.getPhoneNumber()))
                && PermissionUtil.hasPermission(context, Manifest.permission.READ_CALL_LOG)) {
            callback = new WorkCallback() {
                @Override
                public void onThreadWorkFinished(final Object obj) {
                    CdoLogger.debug(TAG, "onThreadWorkFinished()");

                    // A result of any other type is logged as invalid and changes nothing.
                    if (obj instanceof CallLogObject) {

                        String number = ((CallLogObject) obj).getNumber();

                        CdoLogger.debug(TAG, "number = " + number);

                        if (!TextUtils.isEmpty(number)) {

                            // The hidden-number marker is trimmed before normalizing, and the
                            // result may be empty, which the next check rejects.
                            String correctFormat = TelephonyUtil.normalizePhone(TelephonyUtil.trimHiddenNumber(number));

                            CdoLogger.debug(TAG, "number normalized and trimmed = " + correctFormat);

                            // The state's number is checked again here because the phone-ready
                            // path may have filled it in while the log was read; a number already
                            // set wins over the log entry.
                            if (!TextUtils.isEmpty(correctFormat) && TextUtils.isEmpty(phoneStateData.getPhoneNumber())) {

                                // Only a leading plus is removed, so "+4512345678" becomes
                                // "4512345678"; any other character makes isDigitsOnly fail.
                                String digits = correctFormat.replace("+", "");

                                // signum must be 1, so the parsed value has to be positive; "000"
                                // parses to 0, fails, and is logged as a hidden number.
                                if (TextUtils.isDigitsOnly(digits) && Math.signum(Long.valueOf(digits)) == 1) {
                                    CdoLogger.debug(TAG, "onThreadWorkFinished: Math.signum(Long.valueOf(number) = " + Math.signum(Long.valueOf(digits)));

                                    /*
                                        if doing post-search then set the correctFormatted number
                                        as the correct format, so it doesn't do post-search again
                                    */
                                    CdoLogger.debug(TAG, "Doing post-search with " + correctFormat);

                                    // handleIncomingNumber sets this flag after handling a valid
                                    // number and onCallEnded clears it, so the log value is
                                    // written only while no number has been handled.
                                    if (!phoneStateData.isCallEnded()) {
                                        phoneStateData.setPhoneNumber(correctFormat);
                                    }

                                    // A saved contact gets a local search, stored and broadcast at
                                    // once; any other number is queued for a remote search, with
                                    // the outgoing flag given as the inverse of isIncomingCall.
                                    if (ContactApi.getApi().getContact(context, correctFormat) != null) {
                                        Search search = Search.createFromContact(context, correctFormat, correctFormat, false);
                                        clientConfig.getCommunicationConfig().setSearch(search, "WicForegroundService 3");
                                        Search.broadcastSearchAction(context);
                                    } else {
                                        SearchReceiverWorker.enqueueSearch(context, correctFormat, !phoneStateData.isIncomingCall());
                                    }
                                } else {
                                    CdoLogger.warn(TAG, "onThreadWorkFinished: number is hidden");
                                }
                            }
                        }
                    } else {
                        CdoLogger.debug(TAG, "onThreadWorkFinished: number invalid!");
                    }
                }
            };

            // The callback runs whenever the tracker delivers a call-log result, which may be
            // after onCallEnded has already run.
            CallLogCallback c = new CallLogCallback(callback);
            CallDurationTracker.getInstance(context).registerCallLogListener(c);
        }
    }

    /**
     * Handles the call-start command: records the start time, sends activation stats, preloads ads
     * and starts number resolution. Any exception is only printed, and the service stays up until
     * the end command or the timeout stops it.
     */
    private void onCallStarted() {
        try {

            CdoLogger.debug(TAG, "!Util.isCalldoradoAccepted(context) = " +
                    PermissionsUtil.isCalldoradoAccepted(context));
            CdoLogger.debug(TAG, "PermissionsUtil.isCalldoradoAccepted(context) = " +
                    PermissionsUtil.isCalldoradoAccepted(context));


            // The event name carries the user state in upper case after a "CALL_STARTED_" prefix.
            IntentUtil.sendFirebaseEventIfPossible(context, "CALL_STARTED_" + clientConfig.getClientConfig().getUserState().toUpperCase(),
                    IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
            // onCallEnded subtracts this timestamp from the hang-up time to estimate the call
            // length.
            phoneStateData.setTimeWhenCallWasInitiated(System.currentTimeMillis());
            boolean allSettingsDisabled = settings.areCallSettingsAllOff();
            boolean activatedByDefault = clientConfig.getClientConfig().isActivatedByDefault();

            // Noactivation stats go out when all call settings are off, or when the user neither
            // opted in nor is activated by default. Only the all-off case stops the service; the
            // opt-in case goes on to preload ads and resolve the number.
            if (allSettingsDisabled ||
                    (!clientConfig.getClientConfig().isOptInAccepted() && !activatedByDefault)) {
                CdoLogger.debug(TAG, "sending noactivation stats");
                if (allSettingsDisabled) {
                    StatsReceiver.broadcastStats(context, "noshow_settings", null);
                }
                StatsReceiver.broadcastStats(context, "noshow_noactivation", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow_noactivation",
                        IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

                if (allSettingsDisabled) {
                    StatsReceiver.broadcastInactiveUserPing(context);
                    finishService();
                    return;
                }
            }

            // Ads are preloaded before the number is resolved, so loading can overlap the call.
            preloadAds();

            // The handshake path runs when the GUID is null or differs from "0" and handshake is
            // enabled; otherwise the referrer is checked and the init service is started from its
            // response.
            if ((application.getConfigs().getClientConfig().getOrCreateGuid() == null || "0".compareTo(application.getConfigs().getClientConfig().getOrCreateGuid()) != 0) && application.getConfigs().getClientConfig().isServerHandshakeEnabled()) {
                // phoneReadyCallback receives the number once PhoneStateData has it.
                phoneStateData.whenPhoneReady(phoneReadyCallback);
            } else {
                CdoLogger.debug(TAG, " Clid = " + application.getConfigs().getClientConfig().getOrCreateGuid() + ", handshake = " + application.getConfigs().getClientConfig().isServerHandshakeEnabled());
                CampaignUtil.checkReferrer(context, new CampaignUtil.ReferralListener() {
                    @Override
                    public void onReferralResponse(String response) {
                        CalldoradoPermissionHandler.startInitService(context, TAG);
                    }
                });
            }

            CdoLogger.debug(TAG, "onCallStarted: " + phoneStateData.toString());

            // Stats dispatch runs on its own thread, so onStartCommand, which runs on the main
            // thread, does not wait for it.
            Thread statsThread = new Thread() {
                @Override
                public void run() {
                    StatsDispatcher.checkStatsHandling(context, "PhoneStateReceiver");
                }
            };
            statsThread.start();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Skips the number if the state is gone or the flag shows a number was already handled, so a
     * late or repeated phone-ready signal does not start a second search.
     */
    private final Calldorado.OnPhoneReadyCallback phoneReadyCallback = phone -> {
        if (phoneStateData != null && !phoneStateData.isCallEnded()) {
            handleIncomingNumber(phone);
        }
    };

    /**
     * Preloading is skipped on Android 10 and later without overlay permission, when the load type
     * is 3, when ads are off, or when every call setting is off.
     */
    private void preloadAds() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !com.calldorado.permissions.PermissionUtil.hasOverlayPermission(context)) {
            CdoLogger.debug(TAG, "Don't start adload as we are missing the overlay");
            return;
        }

        // Load type 3 means the ad is loaded after the call
        if (clientConfig.getAdConfig().getLoadType() != 3) {
            boolean showAds = clientConfig.getAdConfig().isShowAds();
            boolean settingsDisabled = settings.areCallSettingsAllOff();

            if (showAds && !settingsDisabled) {
                CdoLogger.debug(TAG, "Preloading ad");
                application.preloadAd();
            } else {
                CdoLogger.debug(TAG, "Don't start adload as showAds = " + showAds + ", allSettingsDisabled = " + settingsDisabled);
            }
        } else {
            CdoLogger.debug(TAG, "Don't start adload as config is set to post-load");
        }
    }

    /**
     * Resolves a number: a valid non-emergency number triggers a contact lookup or a remote
     * search. An invalid one falls back to the call log. Emergency numbers are only logged.
     */
    private void handleIncomingNumber(String phone) {
        if (phoneStateData == null) return;

        String correctFormat = TelephonyUtil.normalizePhone(phone);

        if (TelephonyUtil.isValidPhoneNumber(correctFormat)) {
            // Emergency numbers leave the flag unset and start no search.
            if (!TelephonyUtil.isEmergenzyNumber(CalldoradoApplication.getInstance(context).getMcc(context), correctFormat)) {
                // Marks the number as handled, which blocks the phone-ready callback and the
                // call-log path from acting on this call again.
                phoneStateData.setCallEnded(true);

                CdoLogger.debug(TAG, " Phonenumber is valid " + correctFormat);

                boolean contactShowUnknown = false;

                boolean inPhonebook = ContactApi.getApi().getContact(context, correctFormat) != null;

                if (!inPhonebook) {
                    CdoLogger.debug(TAG, "Started call generate search");

                    // A search is queued only when none is stored, so an earlier result for this
                    // call is not replaced.
                    if (clientConfig.getCommunicationConfig().getSearch() == null) {
                        // Enqueue a search for the number
                        SearchReceiverWorker.enqueueSearch(context, correctFormat, !phoneStateData.isIncomingCall());
                    }
                }

                if (inPhonebook) {
                    // The search is built from the normalized number, but the first phone of the
                    // first item then gets the raw, unnormalized number as given.
                    Search search = Search.createFromContact(context, correctFormat, phone, contactShowUnknown);
                    if (Search.hasItems(search) && search.getItems().get(0).hasPhones()) {
                        search.getItems().get(0).getPhones().get(0).setRawNumber(phone);
                    }

                    if (search != null) {
                        CdoLogger.info(TAG, "onCallStarted search = " + search.toString());
                    }

                    // As with the queued search, an already stored search is kept and the contact
                    // search is dropped.
                    if (clientConfig.getCommunicationConfig().getSearch() == null) {
                        clientConfig.getCommunicationConfig().setSearch(search, "WicForegroundService 4");
                    }
                }
            } else {
                CdoLogger.debug(TAG, "Emergenzy number. Number is = " + correctFormat);
            }
        } else {
            lookupNumberFromCallLog();
        }
    }



    /**
     * Handles the call-end command: works out the call's outcome, sends stats and takes the
     * after-call decision. Each path ends in finishService except the waiting and not-initialized
     * returns inside startAfterCallActivity, noted below.
     */
    private void onCallEnded() {
        try {
            // Make sure WIC and AC are stopped and cleaned up
            CdoLogger.debug(TAG, "Destroyed from CALL_STATE_IDLE");

            // Clears the number-handled flag so the next call's phone-ready and call-log paths can
            // act again.
            phoneStateData.setCallEnded(false);

            // Stop WIC since the call is done
            wicController.destroy(true, "CALLSTATE IDLE");

            // Record call end time in milliseconds
            long callHangupTimeInMs = System.currentTimeMillis();

            // Get approximate call length
            long callLengthInMs = callHangupTimeInMs - phoneStateData.getTimeWhenCallWasInitiated();
            // Worked example: initiated at 1,000,000 ms and hung up at 1,045,000 ms gives 45,000
            // ms. If onCallStarted did not run for this call, the start time left from an earlier
            // call is used.
            phoneStateData.setCurrentCallLength(callLengthInMs);



            // For an incoming call only the previous state decides whether it was completed
            if (phoneStateData.isIncomingCall()) {
                CdoLogger.debug(TAG, "CALL_STATE_IDLE 1");

                // RINGING followed by IDLE leaves previousState at RINGING, so a missed incoming
                // call is marked unsuccessful.
                if (previousState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    CdoLogger.debug(TAG, "CALL_STATE_IDLE 2");

                    phoneStateData.setLastCallSuccessful(true);
                } else {

                    CdoLogger.debug(TAG, "CALL_STATE_IDLE 3      previousState = " + previousState + ",     callLengthInMs = " + callLengthInMs + ",   phoneNumber=" + phoneStateData.getPhoneNumber());
                    phoneStateData.setLastCallSuccessful(false);
                }
            } else { // For an outgoing call both the previous state and the call length decide

                CdoLogger.debug(TAG, "CALL_STATE_IDLE 4");

                // If an outgoing call never reached OFFHOOK, lastCallSuccessful is not written
                // here and keeps its earlier value.
                if (previousState == TelephonyManager.CALL_STATE_OFFHOOK) {

                    CdoLogger.debug(TAG, "CALL_STATE_IDLE 5");

                    // Completed if the call lasted longer than the configured threshold
                    phoneStateData.setCurrentCallLength(callLengthInMs);

                    // With a threshold of 10,000 ms, a 45,000 ms call counts as completed and an
                    // 8,000 ms call does not.
                    phoneStateData.setLastCallSuccessful(callLengthInMs > clientConfig.getCommunicationConfig().getCompletedCallTimeConstantMs());
                }
            }

            String completedCallString = "";

            // The formatter only shapes the log text below and does not affect the decision.
            SimpleDateFormat formatter6 = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

            if (phoneStateData.isIncomingCall()) {
                String why;
                if (phoneStateData.isLastCallSuccessful()) {
                    why = "call was picked up";
                } else {
                    why = "call was refused";
                }
                completedCallString = "incoming completed call: " + phoneStateData.isLastCallSuccessful() + " because " + why;
            } else {
                completedCallString = "outgoing completed call: " + phoneStateData.isLastCallSuccessful() + " because " + formatter6.format(callLengthInMs) + " > " + formatter6.format(clientConfig.getCommunicationConfig().getCompletedCallTimeConstantMs());
            }

            CdoLogger.info(TAG, "PhoneStateData.getTimeWhenCallWasInitiated(): " +
                    formatter6.format(phoneStateData.getTimeWhenCallWasInitiated()) +
                    "\nPhoneStateReceiver callHangupTimeInMs: " +
                    formatter6.format(callHangupTimeInMs) +
                    "\nclientConfig.getCompletedCallTimeConstantMs(): " +
                    formatter6.format(clientConfig.getCommunicationConfig().getCompletedCallTimeConstantMs()) +
                    "\nCallLength without reading the log: " +
                    formatter6.format(callLengthInMs) +
                    "\n" + completedCallString);

            // getCallTime is in seconds; with 30 the limit is 30,000 ms, and longer calls are
            // stored as unknown-call events under the current number.
            if (callLengthInMs > ((long) clientConfig.getCommunicationConfig().getCallTime() * 1000)) {
                saveUnknownCallEvent(phoneStateData.getPhoneNumber());
            }

            // Set the current phone state now that we are done with it
            this.previousState = phoneStateData.getPhoneState();


            CdoLogger.debug(TAG, " call ended");
            // Records the hang-up moment for later diagnosis.
            saveInvestigationTimestamp(context,
                    "INVESTIGATION_KEY_LATEST_CALL_END");
            phoneStateData.setTimeAtHangup(System.currentTimeMillis());

            // The state's hang-up time is set just before this idle-end broadcast.
            StatsReceiver.broadCastIdleEnd(context);

            phoneStateData.setCallEnded(false);

            // Destroys the overlay again with a different reason label; the first destroy at the
            // top of the method already ran.
            wicController.destroy(true, "CALLSTATE onCallEnded");

            String phoneNumber = phoneStateData.getPhoneNumber();
            CdoLogger.debug(TAG, "PhoneStateData.phoneNumber: : " + phoneNumber);

            // The emergency check uses the number as resolved during the call; such calls send
            // noshow stats and stop the service without any after-call decision.
            if (TelephonyUtil.isEmergenzyNumber(CalldoradoApplication.getInstance(context).getMcc(context), phoneNumber)) {
                CdoLogger.warn(TAG, "Emergency number detected...returning");
                StatsReceiver.broadcastStats(context, "noshow", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow",
                        IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                StatsReceiver.broadcastStats(context, "noshow_emergency", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow_emergency",
                        IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                sendCallEndedEvent("EMERGENCY");
                finishService();
                return;
            } else if (clientConfig.getAftercallConfig().isBlocked()) {
                CdoLogger.debug(TAG, "Number is blocked in phoneStateData...returning");
                clientConfig.getAftercallConfig().setBlocked(false);
                StatsReceiver.broadcastStats(context, "noshow", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow",
                        IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                StatsReceiver.broadcastStats(context, "noshow_blocked", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow_blocked",
                        IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                sendCallEndedEvent("BLOCKED");
                finishService();
                return;
            }

            // A call muted by this code is unmuted, and the mute flag is reset for the next call.
            if (phoneStateData.isMutePressed()) {
                phoneStateData.setMutePressed(false);
                CallDurationTracker.getInstance(context).muteCall(false);
            }

            // Call stats are sent for every call that gets past the emergency and blocked checks,
            // whatever the after-call decision turns out to be.
            reportCallStats();

            // When AbstractReceiver is initialized, the decision uses an empty search and the
            // stored result is ignored.
            if (AbstractReceiver.isInitialized) {
                CdoLogger.debug(TAG, "Search active ");
                onSearchResultReady(Search.createEmpty());
            } else {
                CdoLogger.debug(TAG, "Search received");

                Search search = clientConfig.getCommunicationConfig().getSearch();

                if (search == null) {
                    CdoLogger.debug(TAG, "Search is null");

                    // With no stored search but a contact set, the after-call screen is started
                    // directly and the settings checks in onSearchResultReady are skipped.
                    if (ContactApi.getApi().getHasContactBeenSet()) {
                        startAfterCallActivity("onCallEndedContactsEnabled");
                    } else {
                        CdoLogger.debug(TAG, "Search is not a contact");
                        onSearchResultReady(Search.createEmpty());
                    }
                } else {
                    onSearchResultReady(search);
                }
            }
            CdoLogger.debug(TAG, "onCallEnded: " + phoneStateData.toString());

        } catch (Exception e) {
            // On any exception only the ERROR outcome is sent, and control falls through to
            // finishService below.
            sendCallEndedEvent("ERROR");
        }

        // This is reached after normal completion and after a caught exception. The emergency and
        // blocked branches call it themselves before returning. The wait-for-SMS and
        // not-initialized returns in startAfterCallActivity return earlier; in those cases the
        // service ends only through the timeout, once the phone is idle.
        finishService();
    }

    /**
     * Returns true only when unknown-call screens are enabled and the current number is not in the
     * no-show list. Each false result first sends noshow and noshow_settings stats.
     */
    private boolean shouldShowUnknown() {

        CdoLogger.debug(TAG, "shouldShowUnknown()");

        boolean showUnknown = settings.isUnknownCallsEnabled();

        if (showUnknown) {
            NoShowList noShowList = clientConfig.getAftercallConfig().getNoShowList();
            if (noShowList != null) {
                ArrayList<String> numbersList = noShowList.getNoShowList();
                // Each entry is compared with equalsIgnoreCase against the state's number, so a
                // null current number never matches and an entry must equal the whole number.
                for (String noShowNumber : numbersList) {
                    if (noShowNumber.equalsIgnoreCase(phoneStateData.getPhoneNumber())) {
                        CdoLogger.warn(TAG, "Not starting activity since the number is in the no-show list...returning");
                        StatsReceiver.broadcastStats(context, "noshow", null);
                        IntentUtil.sendFirebaseEventIfPossible(context, "noshow",
                                IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                        StatsReceiver.broadcastStats(context, "noshow_settings", null);
                        IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings",
                                IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

                        return false;
                    }
                }
            }
        } else {
            StatsReceiver.broadcastStats(context, "noshow", null);
            IntentUtil.sendFirebaseEventIfPossible(context, "noshow",
                    IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
            StatsReceiver.broadcastStats(context, "noshow_settings", null);
            IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings",
                    IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

            return false;
        }

        return true;
    }


    /**
     * Opens the after-call screen for an unknown caller if shouldShowUnknown allows it. The search
     * must be present, the phone idle and the return code not 101, or else the number must be
     * invalid.
     */
    private void startUnknownIfAllowed(String where, Search search) {
        CdoLogger.debug(TAG, "startUnknown from: " + where);

        boolean shouldShowUnknown = shouldShowUnknown();

        if (shouldShowUnknown) {
            if ((search != null && phoneStateData.getPhoneState() == TelephonyManager.CALL_STATE_IDLE && search.getReturnCode() != 101) ||
                    !TelephonyUtil.isValidPhoneNumber(phoneStateData.getPhoneNumber())) {
                startAfterCallActivity("startUnknown");
            }
        } else {
            CdoLogger.warn(TAG, "Not starting unknown activity...");
        }
    }

    /**
     * Every exit sends one CALL_ENDED_ outcome: waiting for SMS, SDK not initialized, phone not
     * idle, started, or one of the error kinds. All exceptions are caught here, so the caller
     * always continues.
     */
    private void startAfterCallActivity(String s) {

        try {

            CdoLogger.debug(TAG, "************clientConfig.getWaitForSms() = " + clientConfig.getWicConfig().getSecondsToWait());

            if (clientConfig != null) {
                // A wait value of -1 holds the screen back and records that on the WIC controller;
                // the service then ends only through the idle timeout.
                if (clientConfig.getWicConfig().getSecondsToWait() == -1) {

                    CdoLogger.debug(TAG, "halting aftercall for user to send sms");
                    if (wicController != null) {
                        wicController.setAcWasBlocked();
                    }
                    sendCallEndedEvent("WAITFORSMS");

                    return;
                } else if (!clientConfig.getClientConfig().isSdkInitialized()) {
                    CdoLogger.error(TAG, "Calldorado not initialized yet ...");
                    sendCallEndedEvent("SDKNOTINITIALIZED");

                    return;
                }
            }

            CdoLogger.debug(TAG, "generateIntentToActivity from = " + s);

            if (wicController != null) {
                // The shown flag is set before the idle check below, so it is set even when that
                // check skips the start.
                wicController.setAcShown(true);
            }

            Intent intent = new Intent(context, CallerIdActivity.class);
            intent.putExtra("from", "generateIntentToActivity");
            // NEW_TASK is required to start an activity from a non-activity context;
            // EXCLUDE_FROM_RECENTS keeps the screen out of the recent-apps list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_FROM_BACKGROUND
            );

            // if getPhoneState != CALL_STATE_IDLE then something is wrong
            if (CalldoradoApplication.getInstance(context.getApplicationContext()).getPhoneStateData().getPhoneState() != TelephonyManager.CALL_STATE_IDLE) {

                // If the phone is ringing or off-hook again by now, the screen is not started and
                // the skip is counted.
                sendCallEndedEvent("ERROR_PHONESTATENOTIDLE");
                StatsReceiver.broadCastDontStartActivity(context);
                CdoLogger.debug(TAG, "Skipping start of activity");

                return;
            }

            try {
                CdoLogger.debug(TAG, "Starting calleridactivity " + intent);

                // Only after startActivity returns are the started outcome and the investigation
                // timestamp recorded; any failure goes to the catch blocks below.
                context.startActivity(intent);
                sendCallEndedEvent("ACTIVITYSTARTED");

                DebugUtil.markInvestigationTime(context,
                        "INVESTIGATION_KEY_AFTERCALL_STARTED");

                return;

            } catch (ActivityNotFoundException e) {
                sendCallEndedEvent("ERROR_ACTIVITYNOTFOUND");
                CdoLogger.debug(TAG, "generateIntentToActivity: 1");
                e.printStackTrace();
                return;

            } catch (IllegalArgumentException e) {
                sendCallEndedEvent("ERROR_ACTIVITYILLEGALARGUMENTS");
                CdoLogger.debug(TAG, "generateIntentToActivity: 2");
                e.printStackTrace();
                return;

            } catch (Exception e) {
                sendCallEndedEvent("ERROR_ACTIVITYSTART");
                CdoLogger.debug(TAG, "generateIntentToActivity: 3");
                e.printStackTrace();
                return;
            }

        } catch (Exception e) {

            sendCallEndedEvent("ERROR_ACTIVITYINTENT");
            return;
        }
    }

    /**
     * Stores an unknown-screen phone-call event stamped with the current UTC time.
     */
    private void saveUnknownCallEvent(String phoneNumber) {

        // The time zone is set on the shared static formatter, which changes it for every other
        // user of EventModel.DATE_FORMAT as well.
        EventModel.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateWithZoneString = EventModel.DATE_FORMAT.format(Calendar.getInstance().getTime());

        EventModel eventModel = new EventModel(EventModel.EventScreen.UNKNOWN, false, false, false, EventModel.EventAction.PHONECALL, dateWithZoneString, "unknown", phoneNumber);

        EventStore.getInstance(context).insertEvent(eventModel);
    }

    /**
     * Hands the bound client this service through the shared binder field.
     */
    public IBinder onBind(Intent intent) {
        binder.setService(this);
        return binder;
    }

    /**
     * Loads settings, configs and the shared phone state once per instance and registers the state
     * listener. It stops early when the SDK is not initialized, and then wicController stays null.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        CdoLogger.debug(TAG, "onCreate: ");
        // All later calls use the application context rather than the service itself.
        context = getApplicationContext();

        try {
            CdoLogger.debug(TAG, "onReceive: ");
            settings = SettingsHandler.getInstance(context);
            application = CalldoradoApplication.getInstance(context);
            clientConfig = application.getConfigs();


            phoneStateData = application.getPhoneStateData();

            // The state before IDLE decides whether the call was answered, so each later non-idle
            // state of the call (OFFHOOK after RINGING) replaces the one read at creation.
            phoneStateData.addPhoneStateListener(state -> {
                if (state != TelephonyManager.CALL_STATE_IDLE) {
                    previousState = state;
                }
            });
            // This time is checked against a two-hour limit below.
            callStartTime = phoneStateData.getPhoneStateTime();

            // The first-call-after-update stat is sent once, because handling it clears the flag.
            if (shouldShowAfterUpdate(clientConfig)) {
                handleFirstCallAfterUpdate(clientConfig);
            }

            // Two hours is 7,200,000 ms; a non-idle previousState whose state time is older than
            // that is reset to IDLE so it cannot mark this call as answered.
            if (callStartTime > 0 && previousState > TelephonyManager.CALL_STATE_IDLE && System.currentTimeMillis() - callStartTime > 2 * 60 * 60 * 1000) {
                previousState = TelephonyManager.CALL_STATE_IDLE;
            }

            // Without initialization the controller is never fetched; the error event is sent only
            // while a call is ringing or off-hook.
            if (!clientConfig.getClientConfig().isSdkInitialized()) {
                CdoLogger.debug(TAG, "isSdkIsInitialized");
                // Record the error for the developers
                if (phoneStateData.getPhoneState() > TelephonyManager.CALL_STATE_IDLE) {
                    IntentUtil.sendFirebaseEventIfPossible(context, "CALL_STARTED_SDKNOTINITIALIZED",
                            IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                }
                return;
            } else {
                wicController = application.getWicController();
                CdoLogger.debug(TAG, "RECEIVE: ");
            }

            CdoLogger.debug(TAG, "SdkInitialized: " + clientConfig.getClientConfig().isSdkInitialized());

        } catch (Exception e) {

            // Any setup failure is reported as one event, and fields assigned before the failure
            // keep their values.
            IntentUtil.sendFirebaseEventIfPossible(context, "CALL_EVENT_RECEIVER_ERROR",
                    IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

        }
    }

    private static final String TAG = "WicForegroundService";
    public final ServiceBinder binder = new ServiceBinder();

    /**
     * Builds the minimal placeholder used with startForeground; the channel is created first
     * because on API 26 and later the notification needs its channel to exist.
     */
    private Notification buildForegroundNotification() {
        final String notificationChannelId = "new_calldorado_foreground_service";

        createNotificationChannel(context);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, notificationChannelId)
                .setContentTitle("Call started")
                .setContentText("")
                .setSmallIcon(R.drawable.cdo_ic_overlay_notification)
                .setVisibility(Notification.VISIBILITY_SECRET)
                .setPriority(Notification.PRIORITY_LOW);


        return notificationBuilder.build();
    }

    /**
     * Creating a channel with an existing id is allowed on Android and keeps its importance, so
     * this may be called on every notification build.
     */
    public static void createNotificationChannel(Context context) {
        final String notificationChannelId = "new_calldorado_foreground_service";

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String name = context.getString(R.string.cdo_channel_name);
            String description = context.getString(R.string.cdo_channel_description);
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel channel = new NotificationChannel(notificationChannelId, name, importance);
            channel.setDescription(description);
            channel.setShowBadge(false);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Goes foreground first, then re-arms the service and dispatches on the state extra. It then
     * refreshes the search notification, which also schedules the idle timeout. Exceptions are
     * printed and the default restart mode is returned.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        final Intent finalIntent = intent;

        CdoLogger.debug(TAG, "onStartCommand: ");

        try {

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android 10 and later the foreground start declares the phone-call service
                // type.
                startForeground(NOTIFY_ID, buildForegroundNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
            }
            else {
                startForeground(NOTIFY_ID, buildForegroundNotification());
            }


            // Re-arms the callbacks for this command, after a finishService from an earlier
            // command has set the flag.
            finished = false;

            Search.addListener(searchCallback, true);

            // A missing intent, missing extras or an unrecognised state value skips both handlers
            // and only refreshes the notification.
            if (finalIntent != null && finalIntent.getExtras() != null) {

                String stateExtra = finalIntent.getExtras().getString("foreground_state_extra");

                if (stateExtra != null) {
                    if (stateExtra.equals(PhoneStateHandler.CallState.ON_CALL_START.getStateName())) {
                        onCallStarted();
                    } else if (stateExtra.equals(PhoneStateHandler.CallState.ON_CALL_END.getStateName())) {
                        onCallEnded();
                    }
                }
            }

            // Uses the search currently stored in the configs, which may be null;
            // buildSearchNotification then shows the searching text.
            showSearchNotification(CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getSearch(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Posts the start to the main looper and only prints any exception, such as a refusal to start
     * in the background.
     */
    public void startForegroundServiceSafely(final Intent intent) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            try {
                ContextCompat.startForegroundService(WicForegroundService.this, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Builds notification text from the search. A null name shows the searching status and an
     * empty name shows the private-number text with every period removed. Missing numbers become
     * empty text, and the notification title is the localized "this call" string.
     */
    private Notification buildSearchNotification(Search search, boolean firstNotification) {
        final String notificationChannelId = "new_calldorado_foreground_service";

        String appName;

        if (application == null) {
            appName = "";
        } else {
            appName = LocaleStringsProvider.forContext(context).thisCall;
        }

        String name = Search.getName(search);
        String number = Search.getPhoneNumber(search);

        CdoLogger.debug(TAG, "getNotification 1: name: " + name + ", number: " + number + ", " + (search == null));

        if (name == null) {
            if (application != null) {
                name = LocaleStringsProvider.forContext(context).searchingStatus;
            }
            if (number == null) {
                number = "";
            }
        } else if (name.equals("") && application != null) {
            name = LocaleStringsProvider.forContext(context).privateNumberEllipsis.replace(".", "");
        }
        if (number == null) number = "";

        // The name is kept so the delayed check below can tell whether a result has replaced the
        // searching text.
        callerName = name;

        // The Handler binds to the calling thread's looper; after 3,000 ms, if the searching text
        // is still shown and the service is running, the notification is rebuilt from an empty
        // search.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (application != null && callerName != null && callerName.equals(LocaleStringsProvider.forContext(context).searchingStatus) && !finished) {
                    CdoLogger.debug(TAG, "run: updating notification");
                    showSearchNotification(Search.createEmpty(), false);
                }
            }
        }, 3000);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannelId)
                .setContentTitle(appName)
                .setContentText(name + " " + number)
                .setVisibility(Notification.VISIBILITY_SECRET)
                .setPriority(Notification.PRIORITY_LOW);
        // Only the small icon differs between the first and later notifications.
        if (firstNotification) {
            notificationBuilder.setSmallIcon(android.R.drawable.ic_popup_sync);
        } else {
            notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_sync_noanim);
        }

        return notificationBuilder.build();
    }

    /**
     * Posts the search notification under the shared id and schedules a 20-second idle check.
     * Without POST_NOTIFICATIONS permission neither happens, so the service then stops only
     * through finishService calls.
     */
    private void showSearchNotification(Search search, boolean firstNotification) {

        if (finished) return;

        Notification notification = buildSearchNotification(search, firstNotification);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {

            notificationManager.notify(NOTIFY_ID, notification);
            // 1000 * 20 is 20,000 ms; each call posts one more check chain.
            scheduleServiceTimeout(1000 * 20);
        }
    }

    /**
     * Polls the call state every millis milliseconds and finishes the service once the phone is
     * idle; each chain stops once finished is set.
     */
    private void scheduleServiceTimeout(long millis) {

        if (finished) return;

        final long timeToRun = millis;

        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {

                if (finished) return;

                // The state is read from the application's PhoneStateData at run time, so it
                // reflects the latest call state rather than the state when the check was
                // scheduled.
                if (CalldoradoApplication.getInstance(WicForegroundService.this).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
                    // Call ended, the service can finish
                    finishService();
                    CdoLogger.debug(TAG, "Shutting down service from timeout");
                } else {
                    // Call still in progress, check again later
                    scheduleServiceTimeout(timeToRun);
                }
            }
        };

        timeoutHandler.postDelayed(timeoutRunnable, timeToRun);
        CdoLogger.debug(TAG, "Service timeout set to " + timeToRun);
    }

    /**
     * Stops the service and removes its notification. The synchronized block keeps two callers,
     * such as the timeout and onCallEnded, from running the teardown at the same time.
     */
    @SuppressWarnings("deprecation")
    public void finishService() {
        CdoLogger.debug(TAG, "finishService: ");

        synchronized (this) {

            // The flag is set first so pending timeouts, delayed rechecks and search callbacks
            // return without acting.
            finished = true;

            int currentAndroidVersion = android.os.Build.VERSION.SDK_INT;

            // Below Android 8 the notification is cancelled before leaving the foreground.
            if (currentAndroidVersion < Build.VERSION_CODES.O) {
                final NotificationManagerCompat notificationManager
                        = NotificationManagerCompat.from(getApplicationContext());
                notificationManager.cancel(NOTIFY_ID);
            }

            // From Android 7, DETACH leaves the notification posted while the service leaves the
            // foreground; the cancel below then removes it.
            if (currentAndroidVersion >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_DETACH);
            } else {
                stopForeground(true);
            }

            // The listener is removed after stopSelf, so a search update arriving in between still
            // finds finished set and returns.
            stopSelf();
            Search.removeListener(searchCallback);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                mNotificationManager.cancel(NOTIFY_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void handleFirstCallAfterUpdate(Configs clientConfig) {
        StatsReceiver.broadcastStats(context, "after_update_first_call", null);
        clientConfig.getClientConfig().setSendFirstCallAfterUpgrade(false);
    }

    private boolean shouldShowAfterUpdate(Configs clientConfig) {
        return clientConfig.getClientConfig().isSendFirstCallAfterUpgrade();
    }

    /**
     * Decides from the search and the call's outcome whether to open the after-call screen. Known
     * numbers use the completed, missed or no-answer settings, and unknown ones go through the
     * unknown-call setting. Each path that does not start the screen sends noshow stats and one
     * outcome.
     */
    private void onSearchResultReady(final Search search) {
        try {

            String phoneNumber = phoneStateData.getPhoneNumber();

            boolean unknownCallerFromServer = search.isUnknownNumber();

            CdoLogger.debug(TAG, "unknownCallerFromServer=" + unknownCallerFromServer);

            CdoLogger.debug(TAG, "searchResultReady: " + settings.toString());

            String contactName = search.getDisplayName(context);

            // The call log is read for this number with the resolved display name before the
            // decision is made.
            CallDurationTracker.getInstance(context).readCallDetailsFromLog(phoneNumber, contactName);

            // The unknown branch applies when the server marks the number unknown and it is not a
            // contact, or when the number is invalid; a contact or a known server result goes to
            // the settings checks below.
            final boolean show = (unknownCallerFromServer && !search.isFromContact()) || !TelephonyUtil.isValidPhoneNumber(phoneNumber);

            if (!show) {

                // A completed known call opens the screen only when completed-call screens are
                // enabled.
                if (phoneStateData.isLastCallSuccessful()) {
                    CdoLogger.debug(TAG, "searchResultReady()  completed1");

                    if (settings.isCompletedCallsEnabled()) {
                        CdoLogger.debug(TAG, "searchResultReady()");
                        startAfterCallActivity("isCurrentCallCompleted");

                        return;
                    }

                    CdoLogger.debug(TAG, "Not showing AC. Completed call and completed call turned off in settings");
                    StatsReceiver.broadcastStats(context, "noshow_settings", null);
                    IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings",
                            IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                    StatsReceiver.broadcastStats(context, "noshow", null);
                    IntentUtil.sendFirebaseEventIfPossible(context, "noshow",
                            IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                    sendCallEndedEvent("COMPLETED_DISABLED");
                    return;

                } else if ((phoneStateData.isIncomingCall() && settings.isMissedCallsEnabled()) ||
                        (!phoneStateData.isIncomingCall() && settings.isDismissedCallsEnabled())) {

                    CdoLogger.debug(TAG, "Start aftercall from in-complete call with no contact\n" +
                            "Here are the params: " +
                            "Incoming=" + phoneStateData.isIncomingCall() + ", " +
                            "currentSetting.isMissedCallInContacts=" + settings.isMissedCallsEnabled() + ", " +
                            "currentSetting.isNoAnswerInContacts=" + settings.isDismissedCallsEnabled());

                    startAfterCallActivity("inCompletedCallServerResultReceived");

                    return;
                }

                // Reached when the call was not completed and its matching setting, missed for
                // incoming or no-answer for outgoing, is off.
                CdoLogger.warn(TAG, "Not starting activity.\n" +
                        "Here are the params: " +
                        "Incoming=" + phoneStateData.isIncomingCall() + ", " +
                        "currentSetting.isMissedCallInContacts=" + settings.isMissedCallsEnabled() + ", " +
                        "currentSetting.isNoAnswerInContacts=" + settings.isDismissedCallsEnabled());

                StatsReceiver.broadCastDontStartActivity(context);
                StatsReceiver.broadcastStats(context, "noshow_settings", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings",
                        IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                StatsReceiver.broadcastStats(context, "noshow", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow",
                        IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

                if (phoneStateData.isIncomingCall()) {
                    sendCallEndedEvent("MISSEDCALL_DISABLED");
                } else {
                    sendCallEndedEvent("NOANSWER_DISABLED");
                }

                return;
            }

            CdoLogger.debug(TAG, "Phonenumber is unknown");

            // With unknown-call screens enabled, startUnknownIfAllowed makes the final check,
            // including the no-show list.
            if (settings.isUnknownCallsEnabled()) {

                CdoLogger.debug(TAG, "Unknown is registered      isSettingNoAnswer = " + settings.isDismissedCallsEnabled() + ",     isCurrentCallCompleted = " + phoneStateData.isLastCallSuccessful());
                startUnknownIfAllowed("NoResAct onInCompleteCallEnded", search);
                return;

            } else if (phoneStateData.isLastCallSuccessful()) {

                // Both branches of a completed unknown call end without a screen and differ only
                // in the outcome sent: UNKNOWN_DISABLED when completed calls are enabled,
                // COMPLETED_DISABLED otherwise.
                if (settings.isCompletedCallsEnabled()) {
                    CdoLogger.debug(TAG, "Setting Unknown = " + settings.isUnknownCallsEnabled());

                    CdoLogger.debug(TAG, "Not showing aftercall due to setting deactivated for unknown caller");
                    StatsReceiver.broadcastStats(context, "noshow_settings", null);
                    IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings",
                            IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                    StatsReceiver.broadcastStats(context, "noshow", null);
                    IntentUtil.sendFirebaseEventIfPossible(context, "noshow",
                            IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                    sendCallEndedEvent("UNKNOWN_DISABLED");

                } else {

                    CdoLogger.debug(TAG, "Not starting...settings completed off 1");
                    StatsReceiver.broadcastStats(context, "noshow_settings", null);
                    IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings",
                            IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                    StatsReceiver.broadcastStats(context, "noshow", null);
                    IntentUtil.sendFirebaseEventIfPossible(context, "noshow",
                            IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                    sendCallEndedEvent("COMPLETED_DISABLED");
                }

            } else if (!(phoneStateData.isIncomingCall() && settings.isMissedCallsEnabled()) &&
                    !(!phoneStateData.isIncomingCall() && settings.isDismissedCallsEnabled())) {

                // An incomplete unknown call whose direction-specific setting is off ends here
                // with noshow stats.
                CdoLogger.debug(TAG, "Not starting...settings off 2");
                StatsReceiver.broadcastStats(context, "noshow_settings", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings",
                        IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                StatsReceiver.broadcastStats(context, "noshow", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow",
                        IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics, "");

                if (phoneStateData.isIncomingCall()) {
                    sendCallEndedEvent("MISSEDCALL_DISABLED");
                } else {
                    sendCallEndedEvent("NOANSWER_DISABLED");
                }

            } else {
                // An incomplete unknown call whose missed or no-answer setting is on is handed to
                // startUnknownIfAllowed.
                startUnknownIfAllowed("Starting unknown for incompleted missed or no answer", search);
            }
        } catch (Exception e) {
            // Any exception, such as a null search, is reported as a SEARCHERROR outcome, and
            // onCallEnded then finishes the service.
            sendCallEndedEvent("SEARCHERROR");
        }
    }
}
