/*
 * A foreground service that turns phone-state broadcasts into call-start and call-end handling and
 * may open the aftercall screen. onStartCommand promotes the service to the foreground, registers
 * a search listener and hands the wrapped broadcast to handleReceivedIntent. handleReceivedIntent
 * records the previous state and passes the broadcast to processIntent, which sorts the transition
 * and calls handleCallState. On ringing or off-hook, onCallStarted shows the WIC overlay and
 * starts or caches a search. On idle, onCallEnded filters the call and routes it through
 * searchResultReady and generateIntentToActivity. All steps share PhoneStateData and Configs from
 * the application instance, and the isFinished flag stops notifications and timeouts once
 * finishService has run.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.permissions.CalldoradoPermissionHandler;
import com.calldorado.receivers.chain.AbstractReceiver;
import com.calldorado.receivers.chain.SearchReceiverWorker;
import com.calldorado.search.Search;
import com.calldorado.search.contact.ContactApi;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.stats.StatsDispatcher;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventModel;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventStore;
import com.calldorado.ui.wic.WICController;
import com.calldorado.util.CampaignUtil;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.IntentUtil.EXTERNAL_BROADCAST_TYPE;
import com.calldorado.util.PermissionsUtil;
import com.calldorado.util.TelephonyUtil;
import com.calldorado.util.UpgradeUtil;

import java.text.SimpleDateFormat;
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
import unnamed.ServiceBinder;
import unnamed.SettingsHandler;
import unnamed.WorkCallback;

/**
 * onCreate must run before any other method here, because it sets context, calldoradoApp,
 * clientConfig and phoneStateData, which every other method dereferences.
 */
public class LegacyForegroundService extends Service {
    private static final String TAG = "ForegroundService";

    /**
     * onBind attaches this service to the binder before returning it, so bound callers reach this
     * instance through the binder.
     */
    public final ServiceBinder serviceBinder = new ServiceBinder();

    /**
     * Channel ID shared by the foreground notification and the status-bar notification;
     * createNotificationChannel registers the channel under this same ID.
     */
    private static final String NEW_CALLDORADO_FOREGROUND_SERVICE = "new_calldorado_foreground_service";

    /**
     * The same ID is used for startForeground and for notify, so showNotification replaces the
     * content of the foreground notification instead of adding a second one, and finishService
     * cancels it by this ID.
     */
    public static final int PERSISTENT_NOTIFICATION_ID = 11553353;

    private Configs clientConfig;

    private WICController wicController;

    /**
     * Set to true by finishService and back to false in onStartCommand; the search callback,
     * showNotification, setServiceTimeout, its runnable and the delayed refresh in getNotification
     * all check it, so none of them post anything after the service has finished.
     */
    private boolean isFinished = false;

    /**
     * Call state shared with the application instance: number, phone state, timestamps, direction
     * and success of the current call.
     */
    private PhoneStateData phoneStateData;

    /**
     * The phone state stored before the current broadcast; handleReceivedIntent loads it before it
     * overwrites the stored state, and processIntent compares it with the state in the broadcast
     * to classify the transition.
     */
    private int previousState;

    /**
     * Replaced on every setServiceTimeout call, so only the latest handler and runnable are kept
     * in these fields.
     */
    private Handler timeoutHandler;

    private Runnable timeoutRunnable;

    /**
     * Time at which the stored phone state was last written; used only for the two-hour staleness
     * check in handleReceivedIntent.
     */
    private long lastCallTime;

    private CalldoradoApplication calldoradoApp;

    /**
     * The phone-state broadcast that came in the "extra_intent" extra of the start intent;
     * handleReceivedIntent reads the new state from it and processIntent handles it.
     */
    private Intent extraIntent;

    /**
     * The application context, not the service, set in onCreate; it is what receives startActivity
     * and the stats broadcasts.
     */
    private Context context;

    /**
     * Set only in handleReceivedIntent, so onCallStarted, processIntent, searchResultReady and the
     * other settings checks rely on that method having run first.
     */
    private SettingsHandler currentSettings;


    /**
     * Called when a search result is published; it refreshes the status notification unless the
     * service has finished. onStartCommand registers it and finishService removes it.
     */
    Search.Listener searchCallback = (pSearch, shouldOverrideCurrent) -> {
        if (!isFinished) showNotification(pSearch, shouldOverrideCurrent);
    };

    /**
     * Name shown in the latest notification; the delayed runnable in getNotification compares it
     * with the searching-status text to decide whether a refresh is still needed.
     */
    private String lastNotifiedName = "";

    /**
     * The channel is registered first because on API 26 and above a notification needs an existing
     * channel before startForeground can post it; VISIBILITY_SECRET keeps it off the lock screen.
     */
    private Notification createForegroundNotification() {
        createNotificationChannel(context);
        return new NotificationCompat.Builder(this, NEW_CALLDORADO_FOREGROUND_SERVICE)
                .setContentTitle("Call started")
                .setContentText("")
                .setSmallIcon(R.drawable.cdo_ic_overlay_notification)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    /**
     * Has the same value as NotificationCompat.PRIORITY_LOW and is passed to setPriority for the
     * status notification.
     */
    public static final int FOREGROUND_SERVICE_PRIORITY_PREFERENCE = -1;

    /**
     * Static so callers without a service instance can register the channel; it does nothing below
     * API 26, and registering an ID that already exists does not add a second channel, so calling
     * it on every start is harmless.
     */
    public static void createNotificationChannel(Context pContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = pContext.getString(R.string.cdo_channel_name);
            String description = pContext.getString(R.string.cdo_channel_description);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(NEW_CALLDORADO_FOREGROUND_SERVICE, name, importance);
            channel.setDescription(description);
            // Only shows for API 26 and above
            channel.setShowBadge(false);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = pContext.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

    }

    /**
     * The event name carries the upper-cased user state, so a user state of "active" gives
     * "CALL_STARTED_ACTIVE".
     */
    private void sendCallStartedEvent() {
        IntentUtil.sendFirebaseEventIfPossible(context,
                "CALL_STARTED_" + clientConfig.getClientConfig().getUserState().toUpperCase(),
                EXTERNAL_BROADCAST_TYPE.crashlytics,
               "");
    }

    /**
     * Each exit of the call-end decision passes its own tag, so "EMERGENCY" gives
     * "CALL_ENDED_EMERGENCY" and the outcomes can be counted apart.
     */
    private void sendCallEndedEvent(String pState) {
        IntentUtil.sendFirebaseEventIfPossible(context,
                "CALL_ENDED_" + pState,
                EXTERNAL_BROADCAST_TYPE.crashlytics,
                "");
    }

    /**
     * Dispatches on the new phone state: ringing starts an incoming call, off-hook either starts
     * an outgoing call or marks the pickup, and idle measures the call, decides whether it counted
     * as successful and then runs the call-end flow.
     */
    private void handleCallState(int currentPhoneState) {
        switch (currentPhoneState) {
            case TelephonyManager.CALL_STATE_RINGING:
                CdoLogger.debug(TAG, "CALL_STATE_RINGING 1");
                onCallStarted(true);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // The start time is reset at every off-hook, so for an answered incoming call the
                // length measured at idle covers only the talk time after pickup.
                phoneStateData.setTimeWhenCallWasInitiated(System.currentTimeMillis());
                CdoLogger.debug(TAG, "CALL_STATE_OFFHOOK 1");
                // Off-hook straight from idle means the user dialed out; off-hook after ringing is
                // an answered incoming call, and onCallStarted already ran for it.
                if (previousState == TelephonyManager.CALL_STATE_IDLE) {
                    onCallStarted(false);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE: {
                CdoLogger.debug(TAG, "Destroyed from CALL_STATE_IDLE");
                // Clears the flag that processIntent sets once a number is known; while that flag
                // is set, the stored number is not replaced, so clearing it lets the next call
                // store its own number.
                phoneStateData.setCallEnded(false);

                wicController.destroy(true, "CALLSTATE IDLE");

                long callHangupTimeMs = System.currentTimeMillis();
                // Length runs from the last recorded start to now; for example, a start at
                // 10:00:00.000 and a hang-up at 10:00:45.500 give 45500 ms.
                long callLengthInMs = callHangupTimeMs - phoneStateData.getTimeWhenCallWasInitiated();
                phoneStateData.setCurrentCallLength(callLengthInMs);

                // An incoming call counts as successful only if it went through off-hook; an
                // outgoing call that reached off-hook counts only if it lasted longer than the
                // completed-call constant, so with a constant of 5000 ms a 4000 ms call is
                // unsuccessful.
                if (phoneStateData.isIncomingCall()) {
                    CdoLogger.debug(TAG, "CALL_STATE_IDLE 1");
                    if (previousState == TelephonyManager.CALL_STATE_OFFHOOK) {
                        CdoLogger.debug(TAG, "CALL_STATE_IDLE 2");
                        phoneStateData.setLastCallSuccessful(true);
                    } else {
                        CdoLogger.debug(TAG, "CALL_STATE_IDLE 3" +
                                "      previousState = " + previousState + "," +
                                "     callLengthInMs = " + callLengthInMs + "," +
                                "   phoneNumber=" + phoneStateData.getPhoneNumber());
                        phoneStateData.setLastCallSuccessful(false);
                    }
                } else {
                    CdoLogger.debug(TAG, "CALL_STATE_IDLE 4");
                    if (previousState == TelephonyManager.CALL_STATE_OFFHOOK) {
                        CdoLogger.debug(TAG, "CALL_STATE_IDLE 5");
                        phoneStateData.setCurrentCallLength(callLengthInMs);
                        phoneStateData.setLastCallSuccessful(
                                callLengthInMs > clientConfig.getCommunicationConfig()
                                        .getCompletedCallTimeConstantMs());
                    }
                }
                // This formatter is used only to render the timestamps and lengths in the log
                // lines below.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
                String lastCallReason;
                if (phoneStateData.isIncomingCall()) {
                    String subReason = phoneStateData.isLastCallSuccessful() ? "call was picked up" : "call was refused";
                    lastCallReason = "incoming completed call: " + phoneStateData.isLastCallSuccessful() + " because " + subReason;
                } else {
                    lastCallReason = "outgoing completed call: " + phoneStateData.isLastCallSuccessful() + " because " + format.format(callLengthInMs) + " > " + format.format(clientConfig.getCommunicationConfig().getCompletedCallTimeConstantMs());
                }
                CdoLogger.info(TAG,
                        "PhoneStateData.getTimeWhenCallWasInitiated(): " + format.format(phoneStateData.getTimeWhenCallWasInitiated()) + "\n" +
                                "PhoneStateReceiver callHangupTimeInMs: " + format.format(callHangupTimeMs) + "\n" +
                                "clientConfig.getCompletedCallTimeConstantMs(): " + format.format(clientConfig.getCommunicationConfig().getCompletedCallTimeConstantMs()) + "\n" +
                                "CallLength without reading the log: " + format.format(callLengthInMs) + "\n" +
                                lastCallReason);
                // getCallTime is in seconds and is multiplied by 1000, so with a value of 10 only
                // calls longer than 10000 ms are stored as phone-call events.
                if (callLengthInMs
                        > clientConfig.getCommunicationConfig().getCallTime() * 1000) {
                    insertCallEvent(phoneStateData.getPhoneNumber());
                }
                CdoLogger.debug(TAG, "CALL_STATE_IDLE 6" + " previousState=" + previousState + ", state=" + currentPhoneState);

                // The stored state is set to idle before onCallEnded, because
                // generateIntentToActivity refuses to start the aftercall unless the application's
                // stored phone state is idle.
                previousState = currentPhoneState;
                phoneStateData.setPhoneState(currentPhoneState);
                onCallEnded();
                break;
            }
            default: {
                break;
            }
        }
    }


    /**
     * Decides what happens after a call ends. An emergency number, or the one-shot blocked flag
     * (which it consumes), stops the flow before any stats or search. Otherwise the search result, or a direct contact
     * launch, drives the aftercall decision. Exceptions are reported as CALL_ENDED_ERROR.
     */
    private void onCallEnded() {
        try {
            CdoLogger.debug(TAG, " call ended");
            // Stores the call-end time in the shared preferences file that putInvestigationTime
            // writes.
            putInvestigationTime(context, "INVESTIGATION_KEY_LATEST_CALL_END");
            phoneStateData.setTimeAtHangup(System.currentTimeMillis());

            StatsReceiver.broadCastIdleEnd(context);
            phoneStateData.setCallEnded(false);
            wicController.destroy(true, "CALLSTATE onCallEnded");

            String phoneNumberTmp = phoneStateData.getPhoneNumber();
            CdoLogger.debug(TAG, "PhoneStateData.phoneNumber: : " + phoneNumberTmp);
            // The emergency check depends on the network country code from the application
            // instance, so the same digits can be treated differently in different countries.
            if (TelephonyUtil.isEmergenzyNumber(CalldoradoApplication.getInstance(context).getMcc(context), phoneNumberTmp)) {
                CdoLogger.warn(TAG, "Emergency number detected...returning");
                StatsReceiver.broadcastStats(context, "noshow", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                StatsReceiver.broadcastStats(context, "noshow_emergency", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow_emergency", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                sendCallEndedEvent("EMERGENCY");
                finishService();
                return;
            } else if (clientConfig.getAftercallConfig().isBlocked() == true) {
                CdoLogger.debug(TAG, "Number is blocked in phoneStateData...returning");
                clientConfig.getAftercallConfig().setBlocked(false);
                StatsReceiver.broadcastStats(context, "noshow", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                StatsReceiver.broadcastStats(context, "noshow_blocked", null);
                IntentUtil.sendFirebaseEventIfPossible(context, "noshow_blocked", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                sendCallEndedEvent("BLOCKED");
                finishService();
                return;
            }

            // Releases the mute that may have been applied during the call, so it does not carry
            // over to the next call.
            if (phoneStateData.isMutePressed()) {
                phoneStateData.setMutePressed(false);
                CallDurationTracker.getInstance(context).muteCall(false);
            }
            // Call statistics are sent only after the emergency and blocked filters, so those
            // calls are counted only by their noshow events.
            broadcastCallStats();

            // While AbstractReceiver.isInitialized is true, any cached search is ignored and the
            // decision runs on an empty result.
            if (AbstractReceiver.isInitialized) {
                CdoLogger.debug(TAG, "Search active ");
                searchResultReady(Search.createEmpty()); // Empty search result
            } else {
                CdoLogger.debug(TAG, "Search received");

                // The cached search is whatever onCallStarted, startSearchFromPostPopulate or
                // readNumberFromCallLog stored during the call.
                Search cdoSearchResult = clientConfig.getCommunicationConfig().getSearch();
                if (cdoSearchResult == null) {
                    CdoLogger.debug(TAG, "Search is null");
                    // When there is no cached search but a contact is set, the aftercall starts
                    // directly and skips the settings checks in searchResultReady.
                    if (ContactApi.getApi().getHasContactBeenSet()) {
                        generateIntentToActivity("onCallEndedContactsEnabled");
                    } else {
                        CdoLogger.debug(TAG, "Search is not a contact");
                        searchResultReady(Search.createEmpty()); // Empty search result
                    }
                } else {
                    searchResultReady(cdoSearchResult);
                }
            }
            CdoLogger.debug(TAG, "onCallEnded: " + phoneStateData.toString());
        } catch (Exception e) {
            // Any exception in the flow is reported as CALL_ENDED_ERROR and the finishService call
            // below still runs, so every path through this method ends with the service finished.
            sendCallEndedEvent("ERROR");
        }
        finishService();
    }

    /**
     * Each call produces three stats events: "phone_calls", one direction event and one answered
     * or unanswered event, so an unsuccessful outgoing call gives phone_calls,
     * phone_calls_outgoing and phone_calls_outgoing_unanswered.
     */
    private void broadcastCallStats() {
        StatsReceiver.broadcastStats(context, "phone_calls", null);
        IntentUtil.sendFirebaseEventIfPossible(context, "phone_calls", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
        boolean isIncoming = phoneStateData.isIncomingCall();
        boolean isSuccessful = phoneStateData.isLastCallSuccessful();
        if (isIncoming) {
            StatsReceiver.broadcastStats(context, "phone_calls_incoming", null);
            if (isSuccessful) {
                StatsReceiver.broadcastStats(context, "phone_calls_incoming_answered", null);
            } else {
                StatsReceiver.broadcastStats(context, "phone_calls_incoming_unanswered", null);
            }
        } else {
            StatsReceiver.broadcastStats(context, "phone_calls_outgoing", null);
            if (isSuccessful) {
                StatsReceiver.broadcastStats(context, "phone_calls_outgoing_answered", null);
            } else {
                StatsReceiver.broadcastStats(context, "phone_calls_outgoing_unanswered", null);
            }
        }
    }

    /**
     * Writes the current time in milliseconds under the given key in the private
     * "investigation_prefs" file; apply stores it without waiting for the disk write.
     */
    public static void putInvestigationTime(Context pContext, String pKey) {
        SharedPreferences prefs = pContext.getSharedPreferences("investigation_prefs", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(pKey, System.currentTimeMillis());
        edit.apply();
    }

    /**
     * Fallback used when a repeated broadcast arrives without a number: it asks
     * CallDurationTracker to read the call log and, when the result arrives, stores the normalized
     * number and starts a contact or server search. Without READ_CALL_LOG permission it does
     * nothing.
     */
    private void readNumberFromCallLog() {
        if (TextUtils.isEmpty(phoneStateData.getPhoneNumber()) || phoneStateData.getPhoneNumber() == null) {
            //if read phone log permission is denied, then we cant read call log
            if (PermissionUtil.hasPermission(context, Manifest.permission.READ_CALL_LOG)) {
                CallDurationTracker.getInstance(context).registerCallLogListener(new CallLogCallback(new WorkCallback() {
                    @Override
                    public void onThreadWorkFinished(Object pResultObject) {
                        CdoLogger.debug(TAG, "onThreadWorkFinished()");

                        // Any result that is not a CallLogObject is only logged and ignored.
                        if (pResultObject instanceof CallLogObject) {
                            CallLogObject callLogObject = (CallLogObject) pResultObject;
                            String number = callLogObject.getNumber();
                            CdoLogger.debug(TAG, "number = " + number);
                            if (!TextUtils.isEmpty(number)) {
                                // Hidden-number markers are trimmed and the number is normalized
                                // before the checks below, so a result that normalizes to empty is
                                // ignored.
                                number = TelephonyUtil.trimHiddenNumber(number);
                                number = TelephonyUtil.normalizePhone(number);
                                CdoLogger.debug(TAG, "number normalized and trimmed = " + number);

                                if (!TextUtils.isEmpty(number)) {
                                    String phoneNumberTmp = phoneStateData.getPhoneNumber();
                                    // The call-log number is used only if the broadcasts still
                                    // have not provided one while the query ran.
                                    if (TextUtils.isEmpty(phoneNumberTmp)) {
                                        // The number must be all digits once '+' is removed and
                                        // greater than zero; for example, "+4512345678" passes as
                                        // 4512345678, while "0000" gives a signum of 0 and is
                                        // treated as hidden.
                                        if (TextUtils.isDigitsOnly(number.replace("+", "")) && Math.signum(Long.valueOf(number.replace("+", ""))) == 1) {
                                            CdoLogger.debug(TAG, "onThreadWorkFinished: Math.signum(Long.valueOf(number) = " + Math.signum(Long.valueOf(number.replace("+", ""))));
                                            CdoLogger.debug(TAG, "Doing post-search with " + number);
                                            if (phoneStateData.isCallEnded() == false) {
                                                phoneStateData.setPhoneNumber(number);
                                            }
                                            // A number that matches a contact gets a local search,
                                            // which is cached and broadcast; any other number is
                                            // queued for a search, where the third argument is
                                            // true for outgoing calls.
                                            if (ContactApi.getApi().getContact(context, number) != null) {
                                                Search search = Search.createFromContact(context, number, number, false);

                                                clientConfig.getCommunicationConfig().setSearch(search, "ForegroundService 3");
                                                Search.broadcastSearchAction(context);
                                            } else {
                                                SearchReceiverWorker.enqueueSearch(context, number, phoneStateData.isIncomingCall() == false);
                                            }
                                        } else {
                                            CdoLogger.warn(TAG, "onThreadWorkFinished: number is hidden");
                                        }
                                    }

                                }

                            }
                        } else {
                            CdoLogger.debug(TAG, "onThreadWorkFinished: number invalid!");
                        }
                    }


                }));
            }
        }
    }

    /**
     * Runs at the start of a call: it shows the WIC when both caller ID and WIC are enabled, may
     * start call-log tracking, and either prepares a search for the number or, without a usable
     * identifier or handshake, checks the referrer and starts initialization.
     */
    private void onCallStarted(boolean pIsIncoming) {
        try {
            CdoLogger.debug(TAG, "onCallStarted: " + phoneStateData.toString());

            if (clientConfig.getHostAppConfig().isCallerIdEnabled() && clientConfig.getFeaturesConfig().isWicEnabled()) {
                // wicController.create is posted to the main looper so the overlay is created on
                // the main thread whatever thread calls this method.
                new Handler(Looper.getMainLooper()).post(() -> {
                    wicController.create(context, () -> {
                        CdoLogger.debug(TAG, "Wic is visible");
                    });
                });

            } else {
                CdoLogger.debug(TAG, "onCallStarted: WIC IS DISABLED");
            }

            // Call-log tracking starts only when overlays are allowed (or the device is below
            // Android Q), the ad load type is not 3, ads are shown and at least one call setting
            // is on.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || com.calldorado.permissions.PermissionUtil.hasOverlayPermission(context)) && clientConfig.getAdConfig().getLoadType() != 3 && clientConfig.getAdConfig().isShowAds() && !currentSettings.areCallSettingsAllOff()) {
                calldoradoApp.startCallLogTracking();
            }

            String clid = calldoradoApp.getConfigs().getClientConfig().getOrCreateGuid();
            // The search branch runs only when the identifier differs from "0" and the server
            // handshake is enabled; otherwise the else branch checks the referrer and starts the
            // init service from its callback.
            if ((clid == null || "0".compareTo(calldoradoApp.getConfigs().getClientConfig().getOrCreateGuid()) != 0) && calldoradoApp.getConfigs().getClientConfig().isServerHandshakeEnabled()) {
                String phoneNumberTmp = TelephonyUtil.normalizePhone(phoneStateData.getPhoneNumber());
                if (TelephonyUtil.isValidPhoneNumber(phoneNumberTmp)) {
                    if (!TelephonyUtil.isEmergenzyNumber(CalldoradoApplication.getInstance(context).getMcc(context), phoneNumberTmp)) {
                        CdoLogger.debug(TAG, " Phonenumber is valid " + phoneNumberTmp);
                        // A non-contact number gets a queued search unless one is already cached;
                        // a contact number gets a local search instead, so no server search is
                        // queued for contacts here.
                        boolean isInContact = ContactApi.getApi().getContact(context, phoneNumberTmp) != null;
                        if (!isInContact) {
                            CdoLogger.debug(TAG, "Started call generate search");
                            if (clientConfig.getCommunicationConfig().getSearch() == null) {
                                SearchReceiverWorker.enqueueSearch(context, phoneNumberTmp, phoneStateData.isIncomingCall() == false);
                            }
                        }

                        if (isInContact) {
                            Search search = Search.createFromContact(context, phoneNumberTmp, phoneStateData.getPhoneNumber(), false);

                            if (Search.hasItems(search) && search.getItems().get(0).hasPhones()) {
                                // Puts the number exactly as it came from the broadcast on the
                                // first phone of the contact search, in place of the normalized
                                // one.
                                search.getItems().get(0).getPhones().get(0).setRawNumber(phoneStateData.getPhoneNumber());
                            }
                            if (search != null) {
                                CdoLogger.info(TAG, "onCallStarted search = " + search.toString());
                            }

                            // An existing cached search is kept; the contact search is stored only
                            // when nothing is cached yet.
                            if (clientConfig.getCommunicationConfig().getSearch() == null)
                                clientConfig.getCommunicationConfig().setSearch(search, "ForegroundService 4");
                        }
                    } else {
                        CdoLogger.debug(TAG, "Emergenzy number. Number is = " + phoneNumberTmp);
                    }

                }
            } else {
                CdoLogger.debug(TAG, " Clid = " + calldoradoApp.getConfigs().getClientConfig().getOrCreateGuid() + ", handshake = " + calldoradoApp.getConfigs().getClientConfig().isServerHandshakeEnabled());
                CampaignUtil.checkReferrer(context, new CampaignUtil.ReferralListener() {
                    @Override
                    public void onReferralResponse(String pResponse) {
                        CalldoradoPermissionHandler.startInitService(context, TAG);
                    }
                });
            }


            CdoLogger.debug(TAG, "onCallStarted: " + phoneStateData.toString());
            // The stats check runs on its own thread so it does not hold up the broadcast
            // handling.
            new Thread() {
                public void run() {
                    StatsDispatcher.checkStatsHandling(context, "PhoneStateReceiver");
                }
            }.start();

        } catch (Exception e) {
            // Exceptions during call start are only printed, so a failure here never stops the
            // later call-end handling.
            e.printStackTrace();
        }

    }


    /**
     * Runs when a later broadcast brings the number after the call has started; it prefers the
     * formatted number, skips invalid numbers, destroys the WIC for emergency numbers and
     * otherwise starts a search under the enabled settings.
     */
    private void postPopulateTheWic() {
        String number = TelephonyUtil.normalizePhone(phoneStateData.getPhoneNumber());
        if (!TextUtils.isEmpty(phoneStateData.getFormattedNumber())) {
            number = phoneStateData.getFormattedNumber();
        }
        if (TelephonyUtil.isValidPhoneNumber(number)) {
            if (TelephonyUtil.isEmergenzyNumber(CalldoradoApplication.getInstance(context).getMcc(context), number) == false) {

                // With caller ID enabled, a search starts only once the WIC exists; with it
                // disabled, only the missed-calls setting decides, for incoming and outgoing calls
                // alike.
                if (clientConfig.getHostAppConfig().isCallerIdEnabled()) {
                    if (wicController.isWicCreated()) {
                        startSearchFromPostPopulate(number, true);
                    }
                } else {
                    if (phoneStateData.isIncomingCall()) {
                        if (currentSettings.isMissedCallsEnabled()) {
                            startSearchFromPostPopulate(number, false);
                        }
                    } else {
                        if (currentSettings.isMissedCallsEnabled()) {
                            startSearchFromPostPopulate(number, false);
                        }
                    }
                }
            } else {
                CdoLogger.debug(TAG, "postPopulateTheWic - emergency number!");
                // Errors while destroying the WIC for an emergency number are ignored, so this
                // path never throws.
                try {
                    wicController.destroy(true, "Emergency");
                } catch (Exception e) {
                }

            }

        } else {
            CdoLogger.debug(TAG, "postPopulateTheWic - Valid phonenumber");
        }

    }

    // Creates the notification shown in the status bar
    private Notification getNotification(Search pSearch, boolean pShouldOverrideCurrent) {
        // The title is empty until the application instance exists; the text is "name number",
        // with the searching status in place of a null name and the private-number text with every
        // '.' removed in place of an empty name.
        String title = calldoradoApp == null ? "" : LocaleStringsProvider.forContext(context).thisCall;
        String name = Search.getName(pSearch);
        String number = Search.getPhoneNumber(pSearch);

        CdoLogger.debug(TAG,
                "getNotification 1: name: " + name + ", number: " + number + ", " + (pSearch == null));

        if (name == null) {
            if (calldoradoApp != null) {
                name = LocaleStringsProvider.forContext(context).searchingStatus;
            }
            if (number == null) number = "";

        } else if (name.equals("") && calldoradoApp != null)
            name = LocaleStringsProvider.forContext(context).privateNumberEllipsis.replace(".", "");


        if (number == null) number = "";

        lastNotifiedName = name;

        // The no-argument Handler binds to the current thread's looper, so this method must run on
        // a thread that has one. After 3000 ms it reposts the notification with an empty search if
        // the last shown name is still the searching status, which moves the text on from
        // "searching".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (calldoradoApp != null) {
                    if (lastNotifiedName != null && lastNotifiedName.equals(LocaleStringsProvider.forContext(context).searchingStatus) && !isFinished) {
                        CdoLogger.debug(TAG, "run: updating notification");
                        showNotification(Search.createEmpty(), false);
                    }
                }
            }
        }, 3000);
        //Build notification
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NEW_CALLDORADO_FOREGROUND_SERVICE)
                .setContentTitle(title)
                .setContentText(name + " " + number)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setPriority(FOREGROUND_SERVICE_PRIORITY_PREFERENCE);

        // The override flag picks the animated sync icon; otherwise the non-animated sync icon is
        // used.
        if (pShouldOverrideCurrent) {
            notificationBuilder.setSmallIcon(android.R.drawable.ic_popup_sync);
        } else {
            notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_sync_noanim);
        }


        return notificationBuilder.build();
    }

    /**
     * Does nothing after finishService or without POST_NOTIFICATIONS permission; otherwise it
     * replaces the foreground notification and arms the shutdown timeout.
     */
    private void showNotification(Search pSearch, boolean pShouldOverrideCurrent) {
        if (isFinished) {
            return;
        }
        //Build notification from above method
        Notification notification = getNotification(pSearch, pShouldOverrideCurrent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        if (ActivityCompat.
                checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        notificationManager.notify(PERSISTENT_NOTIFICATION_ID, notification);

        // Each posted notification schedules a check 20000 ms later, which finishes the service
        // once the phone is idle or checks again after another 20000 ms.
        setServiceTimeout(20000);
    }

    /**
     * The caller decides whether to search; this method chooses between a local contact search and
     * a queued server search and leaves an already cached search in place. pWicIsVisible is only
     * logged.
     */
    private void startSearchFromPostPopulate(String pNumber, boolean pWicIsVisible) {
        CdoLogger.debug(TAG, "startSearchFromPostPopulate: ");
        if (ContactApi.getApi().getContact(context, pNumber) != null) {
            CdoLogger.debug(TAG, "startSearchFromPostPopulate: is contact!");
            if (clientConfig.getHostAppConfig().isCallerIdEnabled()) {

                CdoLogger.debug(TAG, "postPopulateTheWic - setting contact details on WIC");
                Search.createFromContact(context, pNumber, phoneStateData.getPhoneNumber(), false);
            } else {
                // Without caller ID, contacts get no WIC, so an existing one is removed after
                // clearing the flag that protects the stored number.
                CdoLogger.debug(TAG, "postPopulateTheWic - WIC not enabled for contacts, destroying it if it exists");
                phoneStateData.setCallEnded(false);
                wicController.destroy(true, "ForegroundService postPopulateTheWic()");
            }

            // The contact search is cached and broadcast only if nothing is cached yet, so an
            // earlier result is never overwritten here.
            if (clientConfig.getCommunicationConfig().getSearch() == null) {
                CdoLogger.debug(TAG, "startSearchFromPostPopulate: setting contact search");
                Search search = Search.createFromContact(context, pNumber, phoneStateData.getPhoneNumber(), false);
                clientConfig.getCommunicationConfig().setSearch(search, "ForegroundService 4");
                Search.broadcastSearchAction(context);
            } else {
                CdoLogger.debug(TAG, "startSearchFromPostPopulate: contact search already set");
            }
        } else {
            CdoLogger.debug(TAG, "startSearchFromPostPopulate - generate search broadcast. With WIC = " + pWicIsVisible);

            // check if contact
            if (clientConfig.getCommunicationConfig().getSearch() == null) {
                CdoLogger.debug(TAG, "startSearchFromPostPopulate: cfg search is null");
                SearchReceiverWorker.enqueueSearch(context, pNumber, phoneStateData.isIncomingCall() == false);
            } else {
                CdoLogger.debug(TAG, "startSearchFromPostPopulate: cfg search is NOT null");
            }
        }
    }

    /**
     * Returns true only if the unknown-calls setting is on and the number is not in the no-show
     * list, where numbers are compared ignoring case; both refusals send the noshow and
     * noshow_settings events.
     */
    private boolean shouldShowUnknown() {
        CdoLogger.debug(TAG, "shouldShowUnknown()");
        boolean result = false;
        if (currentSettings.isUnknownCallsEnabled()) {
            result = true;
            NoShowList noShowList = clientConfig.getAftercallConfig().getNoShowList();
            if (noShowList != null) {
                // Stops at the first match, so a number listed twice still sends each refusal
                // event once.
                for (String stringNumber : noShowList.getNoShowList()) {
                    if (stringNumber.equalsIgnoreCase(phoneStateData.getPhoneNumber())) {
                        result = false;
                        CdoLogger.warn(TAG, "Not starting activity since the number is in the no-show list...returning");
                        StatsReceiver.broadcastStats(context, "noshow", null);
                        IntentUtil.sendFirebaseEventIfPossible(context, "noshow", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                        StatsReceiver.broadcastStats(context, "noshow_settings", null);
                        IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                        break;
                    }
                }
            }
        } else {
            StatsReceiver.broadcastStats(context, "noshow", null);
            IntentUtil.sendFirebaseEventIfPossible(context, "noshow", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
            StatsReceiver.broadcastStats(context, "noshow_settings", null);
            IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
        }
        return result;
    }

    /**
     * After shouldShowUnknown agrees, the aftercall starts either for a non-null search whose
     * return code is not 101 while the phone is idle, or for a number that fails phone-number
     * validation.
     */
    private void startUnknown(String pTag, Search pSearch) {
        CdoLogger.debug(TAG, "startUnknown from: " + pTag);
        if (shouldShowUnknown()) {
            if (pSearch != null && phoneStateData.getPhoneState() == TelephonyManager.CALL_STATE_IDLE && pSearch.getReturnCode() != 101) {
                generateIntentToActivity("startUnknown");
            } else if (!TelephonyUtil.isValidPhoneNumber(phoneStateData.getPhoneNumber())) {
                generateIntentToActivity("startUnknown");
            }
        } else {
            CdoLogger.warn(TAG, "Not starting unknown activity...");
        }
    }

    /**
     * Final gate before the aftercall screen: a wait-for-SMS value of -1 holds the aftercall back
     * and marks it blocked on the WIC, an uninitialized SDK stops it, and the activity starts only
     * while the stored phone state is idle. Each outcome sends its own CALL_ENDED_ tag.
     */
    private void generateIntentToActivity(String pFromWhere) {
        try {
            CdoLogger.debug(TAG, "************clientConfig.getWaitForSms() = " + clientConfig.getWicConfig().getSecondsToWait());

            Configs localConfig = clientConfig;
            if (null != localConfig) {
                // Holding the aftercall for an SMS means returning before the activity starts;
                // processIntent later runs onCallEnded again when an intent carries
                // shouldTriggerAcFromSms.
                if (localConfig.getWicConfig().getSecondsToWait() == -1) {
                    CdoLogger.debug(TAG, "halting aftercall for user to send sms");
                    WICController localWicController = wicController;
                    if (null != localWicController)
                        localWicController.setAcWasBlocked();
                    sendCallEndedEvent("WAITFORSMS");
                    return;
                } else if (!clientConfig.getClientConfig().isSdkInitialized()) {
                    CdoLogger.error(TAG, "Calldorado not initialized yet ...");
                    sendCallEndedEvent("SDKNOTINITIALIZED");
                    return;
                }
            }

            CdoLogger.debug(TAG, "generateIntentToActivity from = " + pFromWhere);

            WICController localWicController = wicController;
            // The WIC is told the aftercall was shown before the start is tried, so it is marked
            // even if startActivity fails below.
            if (null != localWicController)
                localWicController.setAcShown(true);

            Intent activityIntent = new Intent(context, CallerIdActivity.class);
            activityIntent.putExtra("from", "generateIntentToActivity");
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an activity; the clear flags make it replace
            // any earlier aftercall task.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_FROM_BACKGROUND);

            // If another call has started in the meantime the phone is not idle, so the aftercall
            // is skipped and reported instead of covering the new call.
            if (CalldoradoApplication.getInstance(context.getApplicationContext()).getPhoneStateData().getPhoneState() != TelephonyManager.CALL_STATE_IDLE) {
                sendCallEndedEvent("ERROR_PHONESTATENOTIDLE");
                StatsReceiver.broadCastDontStartActivity(context);
                CdoLogger.debug(TAG, "Skipping start of activity");
                return;
            }
            try {
                CdoLogger.debug(TAG, "Starting calleridactivity " + activityIntent);
                context.startActivity(activityIntent);
                sendCallEndedEvent("ACTIVITYSTARTED");
                DebugUtil.markInvestigationTime(context, "INVESTIGATION_KEY_AFTERCALL_STARTED");
            } catch (ActivityNotFoundException anfe) {
                sendCallEndedEvent("ERROR_ACTIVITYNOTFOUND");
                CdoLogger.debug(TAG, "generateIntentToActivity: 1");
                anfe.printStackTrace();
            } catch (IllegalArgumentException iae) {
                sendCallEndedEvent("ERROR_ACTIVITYILLEGALARGUMENTS");
                CdoLogger.debug(TAG, "generateIntentToActivity: 2");
                iae.printStackTrace();
            } catch (Exception e) {
                sendCallEndedEvent("ERROR_ACTIVITYSTART");
                CdoLogger.debug(TAG, "generateIntentToActivity: 3");
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Errors while building the intent or reading the configuration are reported
            // separately from errors while starting the activity.
            sendCallEndedEvent("ERROR_ACTIVITYINTENT");
        }
    }


    private void insertCallEvent(String pPhoneNumber) {
        // DATE_FORMAT is a shared static formatter; its time zone is set to UTC before each use,
        // so stored event times are in UTC and every other user of that formatter also sees UTC
        // afterwards.
        EventModel.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = EventModel.DATE_FORMAT.format(Calendar.getInstance().getTime());
        EventStore.getInstance(context).insertEvent(
                new EventModel(EventModel.EventScreen.UNKNOWN,
                        false,
                        false,
                        false,
                        EventModel.EventAction.PHONECALL,
                        time,
                        "unknown",
                        pPhoneNumber));
    }

    /**
     * True until handleAfterUpdateFirstCall clears the flag, so the after-update stat is sent for
     * only one call.
     */
    private boolean isAfterUpdateFirstCall(Configs clientConfig) {
        return clientConfig.getClientConfig().isSendFirstCallAfterUpgrade();
    }

    private void handleAfterUpdateFirstCall(Configs clientConfig) {
        StatsReceiver.broadcastStats(context, "after_update_first_call", null);
        clientConfig.getClientConfig().setSendFirstCallAfterUpgrade(false);
    }

    /**
     * Decides from the search result, the call's success and the user's settings whether the
     * aftercall starts; every refusal sends noshow and noshow_settings plus a CALL_ENDED_ tag
     * naming the disabled setting.
     */
    private void searchResultReady(Search pSearchParcelable) {
        try {
            String phoneNumber = phoneStateData.getPhoneNumber();
            boolean unknownCallerFromServer = pSearchParcelable.isUnknownNumber();
            CdoLogger.debug(TAG, "unknownCallerFromServer=" + unknownCallerFromServer);
            CdoLogger.debug(TAG, "searchResultReady: " + currentSettings.toString());
            String displayName = pSearchParcelable.getDisplayName(context);
            // Call details are read from the log for every call, before any of the show or no-show
            // decisions below.
            CallDurationTracker.getInstance(context).readCallDetailsFromLog(phoneNumber, displayName);

            // The known-caller path needs a valid number and either a server result that is not
            // unknown or a result that came from a contact; everything else goes to the
            // unknown-caller branch.
            if ((unknownCallerFromServer == false || pSearchParcelable.isFromContact()) && TelephonyUtil.isValidPhoneNumber(phoneNumber)) {
                if (phoneStateData.isLastCallSuccessful()) {
                    CdoLogger.debug(TAG, "searchResultReady()  completed1");
                    if (currentSettings.isCompletedCallsEnabled()) {
                        CdoLogger.debug(TAG, "searchResultReady()");
                        generateIntentToActivity("isCurrentCallCompleted");
                    } else {
                        CdoLogger.debug(TAG, "Not showing AC. Completed call and completed call turned off in settings");
                        StatsReceiver.broadcastStats(context, "noshow_settings", null);
                        IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                        StatsReceiver.broadcastStats(context, "noshow", null);
                        IntentUtil.sendFirebaseEventIfPossible(context, "noshow", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                        sendCallEndedEvent("COMPLETED_DISABLED");
                        return;
                    }

                } else {

                    // Missed means incoming and unsuccessful, no-answer means outgoing and
                    // unsuccessful; for example, an unanswered incoming call with the missed-calls
                    // setting on starts the aftercall, whatever the no-answer setting says.
                    boolean shouldShowMissedCallActivity = (phoneStateData.isIncomingCall() && currentSettings.isMissedCallsEnabled());
                    boolean shouldShowNoAnswerActivity = (!phoneStateData.isIncomingCall() && currentSettings.isDismissedCallsEnabled());
                    if (shouldShowMissedCallActivity || shouldShowNoAnswerActivity) {
                        CdoLogger.debug(TAG, "Start aftercall from in-complete call with no contact"
                                + "\nHere are the params: Incoming=" + phoneStateData.isIncomingCall() + ", currentSetting" +
                                ".isMissedCallInContacts=" + currentSettings.isMissedCallsEnabled() + ", currentSetting" +
                                ".isNoAnswerInContacts=" + currentSettings.isDismissedCallsEnabled());
                        generateIntentToActivity("inCompletedCallServerResultReceived");
                    } else {
                        CdoLogger.warn(TAG, "Not starting activity.\nHere are the params: Incoming=" + phoneStateData.isIncomingCall() + ", currentSetting" +
                                ".isMissedCallInContacts=" + currentSettings.isMissedCallsEnabled() + ", currentSetting" +
                                ".isNoAnswerInContacts=" + currentSettings.isDismissedCallsEnabled());
                        StatsReceiver.broadCastDontStartActivity(context);
                        StatsReceiver.broadcastStats(context, "noshow_settings", null);
                        IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                        StatsReceiver.broadcastStats(context, "noshow", null);
                        IntentUtil.sendFirebaseEventIfPossible(context, "noshow", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                        if (phoneStateData.isIncomingCall()) {
                            sendCallEndedEvent("MISSEDCALL_DISABLED");
                        } else {
                            sendCallEndedEvent("NOANSWER_DISABLED");
                        }
                        return;
                    }

                }

            } else {
                CdoLogger.debug(TAG, "Phonenumber is unknown");
                // With the unknown-calls setting on, startUnknown makes the final choice,
                // including the no-show list check.
                if (currentSettings.isUnknownCallsEnabled()) {
                    CdoLogger.debug(TAG, "Unknown is registered" +
                            "      isSettingNoAnswer = " + currentSettings.isDismissedCallsEnabled() + "," +
                            "     isCurrentCallCompleted = " + phoneStateData.isLastCallSuccessful());
                    startUnknown("NoResAct onInCompleteCallEnded", pSearchParcelable);
                } else {
                    // With unknown calls off, a successful call never starts the aftercall; the
                    // two branches differ only in the CALL_ENDED_ tag, UNKNOWN_DISABLED or
                    // COMPLETED_DISABLED.
                    if (phoneStateData.isLastCallSuccessful()) {

                        if (currentSettings.isCompletedCallsEnabled()) {
                            CdoLogger.debug(TAG, "Setting Unknown = " + currentSettings.isUnknownCallsEnabled());
                            CdoLogger.debug(TAG, "Not showing aftercall due to setting deactivated for unknown caller");
                            StatsReceiver.broadcastStats(context, "noshow_settings", null);
                            IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                            StatsReceiver.broadcastStats(context, "noshow", null);
                            IntentUtil.sendFirebaseEventIfPossible(context, "noshow", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                            sendCallEndedEvent("UNKNOWN_DISABLED");


                        } else {
                            CdoLogger.debug(TAG, "Not starting...settings completed off 1");
                            StatsReceiver.broadcastStats(context, "noshow_settings", null);
                            IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                            StatsReceiver.broadcastStats(context, "noshow", null);
                            IntentUtil.sendFirebaseEventIfPossible(context, "noshow", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                            sendCallEndedEvent("COMPLETED_DISABLED");
                        }
                    } else {
                        boolean shouldShowMissedCallActivity = (phoneStateData.isIncomingCall() && currentSettings.isMissedCallsEnabled());
                        boolean shouldShowNoAnswerActivity = (!phoneStateData.isIncomingCall() && currentSettings.isDismissedCallsEnabled());
                        if (shouldShowMissedCallActivity || shouldShowNoAnswerActivity) {
                            // startUnknown checks the unknown-calls setting again through
                            // shouldShowUnknown before it starts anything.
                            startUnknown("Starting unknown for incompleted missed or no answer", pSearchParcelable);
                        } else {
                            CdoLogger.debug(TAG, "Not starting...settings off 2");
                            StatsReceiver.broadcastStats(context, "noshow_settings", null);
                            IntentUtil.sendFirebaseEventIfPossible(context, "noshow_settings", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                            StatsReceiver.broadcastStats(context, "noshow", null);
                            IntentUtil.sendFirebaseEventIfPossible(context, "noshow", EXTERNAL_BROADCAST_TYPE.crashlytics, "");

                            if (phoneStateData.isIncomingCall()) {
                                sendCallEndedEvent("MISSEDCALL_DISABLED");
                            } else {
                                sendCallEndedEvent("NOANSWER_DISABLED");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during the decision is reported as CALL_ENDED_SEARCHERROR, and
            // onCallEnded then finishes the service.
            sendCallEndedEvent("SEARCHERROR");
        }
    }

    /**
     * Each call creates a new handler and overwrites both fields, so earlier pending runnables are
     * not cancelled; the isFinished check at the top of the runnable keeps them from acting after
     * the service finished.
     */
    private void setServiceTimeout(long timeToRun) {
        if (isFinished == true) {
            return;
        }
        timeoutHandler = new Handler();
        timeoutRunnable = () -> {
            if (isFinished == true) {
                return;
            }
            // Finish once the phone is idle, otherwise check again later
            if (CalldoradoApplication
                    .getInstance(this).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
                finishService();
                CdoLogger.debug(TAG, "Shutting down service from timeout");
            } else {
                setServiceTimeout(timeToRun);
            }

        };
        timeoutHandler.postDelayed(timeoutRunnable, timeToRun);
        CdoLogger.debug(TAG, "Service timeout set to " + timeToRun);
    }

    public IBinder onBind(Intent pIntent) {
        // The binder gets this instance on every bind, so a client always reaches the current
        // service.
        serviceBinder.setService(this);
        return serviceBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CdoLogger.debug(TAG, "onCreate: ");

        // The application context is kept instead of the service, so the work that outlives a
        // single command runs against the application.
        context = this.getApplicationContext();
        calldoradoApp = CalldoradoApplication.getInstance(context);
        clientConfig = calldoradoApp.getConfigs();
        // wicController and currentSettings are still unset at this point; handleReceivedIntent
        // assigns them.
        phoneStateData = calldoradoApp.getPhoneStateData();

    }

    @Override
    public int onStartCommand(Intent pIntent, int pFlags, int pStartId) {
        CdoLogger.debug(TAG, "onStartCommand: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            startForeground(PERSISTENT_NOTIFICATION_ID, createForegroundNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
        else
            startForeground(PERSISTENT_NOTIFICATION_ID, createForegroundNotification());

        // Cleared on every start so that a service that finished and was started again shows
        // notifications again.
        isFinished = false;
        Search.addListener(searchCallback, true);
        Object extra;
        // Only an Intent stored under "extra_intent" is handled; a missing or differently typed
        // extra skips the call handling entirely.
        if (pIntent != null && pIntent.getExtras() != null && (extra = pIntent.getExtras().get("extra_intent")) instanceof Intent) {
            this.extraIntent = (Intent) extra;
            handleReceivedIntent();
        }


        // The configuration is read again from the application instance, so the notification shows
        // the search cached at this moment.
        clientConfig = CalldoradoApplication.getInstance(context).getConfigs();
        showNotification(clientConfig.getCommunicationConfig().getSearch(), false);

        return super.onStartCommand(pIntent, pFlags, pStartId);
    }

    /**
     * Posts the start to the main looper, so callers on any thread can use it; ContextCompat picks
     * startForegroundService or startService depending on the API level.
     */
    public void startForegroundServiceSafely(Intent pIntent) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            ContextCompat.startForegroundService(this, pIntent);
        });
    }

    /**
     * Sorts a phone-state broadcast by comparing previousState with the state it carries: first
     * broadcasts reset the number, and the branches below start call handling, handle idle, add a
     * late number to the WIC, change state without a number, or fall back to the call log for
     * repeated broadcasts.
     */
    public void processIntent(Intent pIntent) {

        CdoLogger.debug(TAG, "processIntent");
        int currentState = phoneStateData.getPhoneState();

        if (TelephonyUtil.isFirstBroadcast(previousState, currentState)) {
            sendCallStartedEvent();
        }

        CdoLogger.debug(TAG, "CanDrawOverlay=" + PermissionUtil.canDrawOverlays(context));

        // An SMS-triggered intent skips the broadcast analysis and runs the call-end flow at once,
        // releasing an aftercall that was held back by the wait-for-SMS setting.
        if (pIntent.getBooleanExtra("shouldTriggerAcFromSms", false)) {
            CdoLogger.debug(TAG, "processIntent()   starting Aftercall after sending a sms");
            sendCallEndedEvent("ACFROMSMS");
            onCallEnded();
            return;
        }

        boolean isAllOff =
                currentSettings.areCallSettingsAllOff();
        CdoLogger.
                debug(TAG, "!Util.isCalldoradoAccepted(context) = " + PermissionsUtil.isCalldoradoAccepted(context));

        StatsDispatcher.checkStatsHandling(context, "Phone State");

        CdoLogger.debug(TAG, "PermissionsUtil.isCalldoradoAccepted(context) = " + PermissionsUtil.isCalldoradoAccepted(context));

        boolean isForceAftercallEnabled = clientConfig.getClientConfig().isForceAftercall();
        // Broadcasts are handled when at least one call setting is on and the aftercall is
        // enabled; the force-aftercall flag overrides both.
        if ((!isAllOff && clientConfig.getClientConfig().isAcEnabled()) || isForceAftercallEnabled == true) {

            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(pIntent.getAction())) {
                CdoLogger.info(TAG, "ACTION PHONE_STATE");
                CdoLogger.debug(TAG, "Intent extra: " + TelephonyUtil.printIntentExtra(pIntent));

                int intentState = TelephonyUtil.getPhoneState(pIntent);
                CdoLogger.debug(TAG, "currentState: " + TelephonyUtil.getPhoneStateString(intentState));

                // On the first broadcast of a call the stored number is cleared, unless the
                // protecting flag is set, so a number from the previous call is not reused.
                if (TelephonyUtil.isFirstBroadcast(previousState, intentState)) {
                    phoneStateData.setPhoneState(intentState);
                    CdoLogger.debug(TAG, "First broadcast, resetting phonenumber");
                    if (phoneStateData.isCallEnded() == false) {
                        phoneStateData.setPhoneNumber(null);
                    }
                }
                CdoLogger.debug(TAG, "phoneStateData.getRawPhoneNumber(): " + phoneStateData.getPhoneNumber());
                String broadcastNumber = null;
                Bundle bundle = pIntent.getExtras();
                if (bundle != null) {
                    //extract phone number
                    if (TextUtils.isEmpty(phoneStateData.getPhoneNumber())) {
                        broadcastNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    }
                }
                CdoLogger.info(TAG, "Phone number = " + broadcastNumber);
                if (broadcastNumber != null) {
                    if (phoneStateData.isCallEnded() == false) {
                        phoneStateData.setPhoneNumber(broadcastNumber);
                    }
                }

                // A non-idle transition with a known number starts call handling and sets the flag
                // that protects the stored number from later broadcasts.
                if (TelephonyUtil.isNotIdleState(previousState, intentState) && !TextUtils.isEmpty(phoneStateData.getPhoneNumber())) {
                    CdoLogger.debug(TAG, "Broadcast handling - got the number in the first broadcast");
                    phoneStateData.setPhoneState(intentState);
                    phoneStateData.setCallEnded(true);
                    handleCallState(intentState);
                } else if (TelephonyUtil.isIdleState(previousState, intentState)) {
                    CdoLogger.debug(TAG, "Broadcast handling - is in idle state");
                    phoneStateData.setPhoneState(intentState);
                    handleCallState(intentState);
                } else if (!TelephonyUtil.isFirstStateChange(previousState, intentState) && broadcastNumber != null && intentState != TelephonyManager.CALL_STATE_IDLE) {
                    CdoLogger.debug(TAG, "Broadcast handling - second broadcast with number " + phoneStateData.getPhoneNumber());
                    if (phoneStateData.isCallEnded() == false) {
                        postPopulateTheWic();
                    }
                    if (!TextUtils.isEmpty(phoneStateData.getPhoneNumber())) {
                        phoneStateData.setCallEnded(true);
                    }
                } else if (TelephonyUtil.isFirstStateChange(previousState, intentState)) {
                    CdoLogger.debug(TAG, "Broadcast handling - no number in the first broadcast, changing state");
                    handleCallState(intentState);
                } else {
                    // Anything else is treated as a repeated broadcast, and the number is looked
                    // up in the call log.
                    CdoLogger.debug(TAG, "Broadcast handling - double broadcast...returning");
                    readNumberFromCallLog();
                    return;
                }
            }
        } else {
            // With the aftercall off, the only work is on the first broadcast of a call: retry the
            // handshake when a call starts from idle and send the no-activation stats.
            CdoLogger.debug(TAG, "cdo deactivated1");
            int intentState = TelephonyUtil.getPhoneState(pIntent);
            if (TelephonyUtil.isFirstBroadcast(previousState, intentState)) {
                if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(pIntent.getAction())) {
                    if (previousState == TelephonyManager.CALL_STATE_IDLE &&
                            (intentState == TelephonyManager.CALL_STATE_RINGING ||
                                    intentState == TelephonyManager.CALL_STATE_OFFHOOK)) {
                        UpgradeUtil.tryHandshakeAgainIfMissing(context, TAG);
                    }

                    CdoLogger.debug(TAG, "sending noactivation stats");
                    if (isAllOff) {
                        StatsReceiver.broadcastStats(context, "noshow_settings", null);
                    }
                    StatsReceiver.broadcastStats(context, "noshow_noactivation", null);
                    IntentUtil.sendFirebaseEventIfPossible(context, "noshow_noactivation", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                    if (isAllOff) {
                        StatsReceiver.broadcastInactiveUserPing(context);
                    }
                }
            }

            if (isAllOff) {
                finishService();
            }
        }

        // When every call setting is off the service always stops here, including when forced
        // aftercall let the broadcast be handled above.
        if (isAllOff) {
            finishService();
        }
    }

    public void finishService() {
        // Synchronized on the service, so concurrent callers set the flag and stop the service one
        // at a time.
        CdoLogger.debug(TAG, "finishService: ");

        synchronized (this) {
            // The flag is set first so pending timeouts, delayed refreshes and search callbacks
            // stop posting while the service shuts down.
            isFinished = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
                notificationManager.cancel(PERSISTENT_NOTIFICATION_ID);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                stopForeground(true);
            } else {
                // From API 24 the notification is detached rather than removed by stopForeground,
                // and the explicit cancel below removes it; below API 26 it is cancelled here as
                // well.
                stopForeground(Service.STOP_FOREGROUND_DETACH);
            }
            stopSelf();
            Search.removeListener(searchCallback);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                // Errors from cancelling the notification are ignored, so finishService does not
                // throw at this step.
                notificationManager.cancel(PERSISTENT_NOTIFICATION_ID);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads the settings and the previous state, stores the new state, and stops early when the
     * SDK is not initialized. In that case wicController stays unset and processIntent is not
     * reached.
     */
    public void handleReceivedIntent() {

        try {
            CdoLogger.debug(TAG, "onReceive: ");
            currentSettings = SettingsHandler.getInstance(context);
            previousState = phoneStateData.getPhoneState();

            // Kept for the staleness check below.
            lastCallTime = phoneStateData.getPhoneStateTime();

            // The after-upgrade stat is sent for the first broadcast after an upgrade and the flag
            // is then cleared.
            if (isAfterUpdateFirstCall(clientConfig)) {
                handleAfterUpdateFirstCall(clientConfig);
            }

            // Reset previousState if the last stored phone state is older than two hours
            if (lastCallTime > 0 && previousState > 0) {
                if (System.currentTimeMillis() - lastCallTime > 7200000) { //2 hours
                    previousState = TelephonyManager.CALL_STATE_IDLE;
                }
            }



            // This overwrites the stored state with the state in the incoming intent before
            // processIntent runs. After this, phoneStateData holds the new state and
            // previousState holds the old one. The transition checks in processIntent compare
            // these two values, so the order matters.
            phoneStateData.setPhoneState(TelephonyUtil.getPhoneState(this.extraIntent));

            if (clientConfig.getClientConfig().isSdkInitialized() == false) {
                CdoLogger.debug(TAG, "isSdkIsInitialized");
                // Only a non-idle state sends the not-initialized call-start event, so idle
                // broadcasts are not counted.
                if (phoneStateData.getPhoneState() > 0) {
                    IntentUtil.sendFirebaseEventIfPossible(context, "CALL_STARTED_SDKNOTINITIALIZED", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
                }
                return;
            } else {
                wicController = calldoradoApp.getWicController();
            }

            CdoLogger.debug(TAG, "RECEIVE: ");
            processIntent(this.extraIntent);

            CdoLogger.debug(TAG, "SdkInitialized: " + clientConfig.getClientConfig().isSdkInitialized());
        } catch (Exception e) {
            // Exceptions anywhere in the receive path are reported as one event, and the service
            // keeps running until a later timeout or finishService call stops it.
            IntentUtil.sendFirebaseEventIfPossible(context, "CALL_EVENT_RECEIVER_ERROR", EXTERNAL_BROADCAST_TYPE.crashlytics, "");
        }

    }
}
