/*
 * Runs as a WorkManager job that reads an "action" string from its input data. Depending on that
 * action, it stores stat events in the local StatsDatabase, records active or inactive pings
 * through StatsDispatcher, or posts stored events to the configured stats URL. Stored events go
 * through saveEventToDb. Dispatch runs dispatchAndSetAlarm, then dispatchStoredEvents,
 * dispatchBatch and postEventsToServer, and ends in reportSuccess or reportError. A successful
 * post calls dispatchStoredEvents again, so batches go out one after another until the database
 * returns an empty list or a post fails. Every return in doWork is Result.success(), so
 * WorkManager does not retry this work by itself.
 */
package com.calldorado.stats;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.CoroutineWorker;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.configs.DebugConfig;
import com.calldorado.util.AppUtils;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.NotificationUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import kotlin.coroutines.Continuation;

import unnamed.CdoLogger;
import unnamed.StatModel;
import unnamed.StatsDatabase;

public class StatsCommunicationWorker extends CoroutineWorker {

    public StatsCommunicationWorker(@NonNull Context context,
                             @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * The suspending entry point is overridden directly, so all work runs synchronously on the
     * worker's thread and the continuation is never used.
     */
    @Override
    public Object doWork(@NonNull Continuation<? super Result> continuation) {
        String TAG = "StatsCommunicationWorker";
        CdoLogger.debug(TAG, "doWork: START");

        final Configs configs = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs();
        boolean enableStats = configs.getCommunicationConfig().getStatsEnabled();
        // When stats are off in the communication config, the job ends before the input is read.
        // The logged flag is always false at this point.
        if (!enableStats) {
            CdoLogger.debug(TAG, "Skipping event logging, disabled from server or locally. ServerEnabledStats=" + enableStats);
            return Result.success();
        }


        final Data inputData = getInputData();

        String action = inputData.getString("action");
        // A missing or empty action is logged as an error but still reported as finished work, not
        // as a failure.
        if (action == null || action.isEmpty()) {
            CdoLogger.error(TAG, "Event action is null!");
            return Result.success();
        }
        switch (action) {
            // The test action only logs and changes nothing.
            case "com.calldorado.stats.action.test":
                CdoLogger.debug(TAG, "ACTION_TEST");
                break;
            case "com.calldorado.stats.action.dispatch_stat_event":
                CdoLogger.debug(TAG, "ACTION_DISPATCH_STAT_EVENT");
                dispatchAndSetAlarm();
                break;
            case "com.calldorado.stats.action.ping_event":
                CdoLogger.debug(TAG, "ACTION_PING");
                sendPing();
                break;
            case "com.calldorado.stats.action.inactive_ping_event":
                CdoLogger.debug(TAG,"ACTION_PING_INACTIVE");
                sendInactivePing();
                break;
            case "com.calldorado.stats.action.dispatch_stat_array_event_string":
                // Each string in the array becomes its own row. All rows share the same timestamp,
                // which is 0 when the key is absent, and the same ad unit id.
                for(final String stat : inputData.getStringArray("com.calldorado.stats.receiver.extra.event_array")) {
                    CdoLogger.debug(TAG, "Stat = " +  stat);
                    saveEventToDb(stat, inputData.getLong("PARAM_EXTRA_EVENT_TIMESTAMP", 0),
                            inputData.getString("PARAM_EXTRA_AD_UNIT_ID_STRING"), 1);
                    CdoLogger.info(TAG, "ACTION_PERMISSION_CLICK_EVENT: " + stat);
                }
                break;
            case "com.calldorado.stats.action.insert_stat_event":
                final String eventName =
                        inputData.getString("com.calldorado.stats.receiver.extra.event_string");

                saveEventToDb(eventName,
                        inputData.getLong("PARAM_EXTRA_EVENT_TIMESTAMP", 0),
                        inputData.getString("PARAM_EXTRA_AD_UNIT_ID_STRING"),
                        1);

                // After saving, an event listed in AutoGenStats.getCriticalStats() triggers an
                // immediate dispatch. The activator label is saved first, so the debug
                // notification can read it.
                if (eventName != null && AutoGenStats.getCriticalStats() != null && AutoGenStats.getCriticalStats().contains(eventName)) {
                    CdoLogger.debug(TAG, "ACTION_DISPATCH_STAT_EVENT from critical");
                    StatsDispatcher.saveLastWorkManagerActivator(getApplicationContext(), "Critical stat: " + eventName);
                    dispatchAndSetAlarm();
                }
                break;
            case "com.calldorado.stats.action.insert_stat_with_bundle_event":
                // The event name is checked here and again inside insertStatFromBundle. Here a
                // null name gets an error log before returning.
                if (inputData.getString("com.calldorado.stats.receiver.extra.event_string") == null) {
                    CdoLogger.error(TAG, "Bundle event name is null!");
                    return Result.success();
                }
                CdoLogger.debug(TAG, "event to insert = " + inputData.getString("com.calldorado.stats.receiver.extra.event_string"));

                insertStatFromBundle(inputData);
                break;
            // Unknown actions are logged as a warning and still end in success.
            default:
                CdoLogger.warn(TAG, "Default case...");
                break;
        }
        CdoLogger.debug(TAG, "doWork: END");
        return Result.success();
    }

    /**
     * Posts the stored events and then calls scheduleDailyAlarm. When both getQwcbEnabled and
     * getDebugHaltStats are set, neither step runs, so events stay in the database.
     */
    private void dispatchAndSetAlarm() {
        Configs configs = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs();
        DebugConfig debugConfig = configs.getDebugConfig();
        if (debugConfig.getQwcbEnabled() && debugConfig.getDebugHaltStats()) {
            CdoLogger.debug("StatsCommunicationWorker", "dispatchAndSetAlarm: NOT sending stats. Halting enabled");
            return;
        }
        dispatchStoredEvents();
        StatsDispatcher.scheduleDailyAlarm(getApplicationContext());
    }

    private void showDispatchNotification(int size) {
        final Configs configs = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs();
        // The notification appears only when both debug flags are on. Its text shows the batch
        // size and the "last_work_manager_activator" preference, or an empty string when that
        // preference is unset.
        if (configs.getDebugConfig().getQwcbEnabled() && configs.getDebugConfig().getStatsNotifications()) {
            NotificationUtil.createNotificationChannel(getApplicationContext(), "Stat",
                    "", "Stat_debug");
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(getApplicationContext(), "Stat_debug")
                            .setSmallIcon(R.drawable.cdo_ic_re_star)
                            .setContentTitle("Stat sent!")
                            .setContentText("Dispatching " + size + " stats from " +
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                            .getString("last_work_manager_activator", ""))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            // Get an instance of the Notification manager
            NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(getApplicationContext());

            // Build the notification and issue it with notification manager.
            mNotificationManager.notify(new Random().nextInt(100000), builder.build());
        }
    }

    /**
     * Inserts one row, tagged with getCdoVersion() as its source package. A null or empty event is
     * dropped without a log. The tries argument counts attempts: when insertEvent returns -1, the
     * call repeats with tries 2 and then 3. A third -1 is not logged and falls through to the
     * consent check.
     */
    private void saveEventToDb(String event, long timestamp, String adUnitId, int tries) {
        final String TAG = "StatsCommunicationWorker";
        CdoLogger.debug(TAG, "Saving event to local db: " + event + ",    timestamp = " +
                timestamp + ",    adUnitID = " + adUnitId);
        if (event != null && !TextUtils.isEmpty(event)) {
            final String sourcePackage = CalldoradoApplication.getInstance(getApplicationContext()).getCdoVersion();
            StatModel statModel = new StatModel(event, timestamp, adUnitId, sourcePackage);
            long rowId = StatsDatabase.getInstance(getApplicationContext()).insertEvent(statModel);
            if (rowId != -1) {
                CdoLogger.info(TAG, "handleStringEventDispatch for rowID = " + rowId);
            } else if (tries < 3){
                tries += 1;
                // The return after the recursive call stops the consent check from running twice,
                // because the recursive call already performs it.
                saveEventToDb(event, timestamp, adUnitId, tries);
                return;
            }
            // Revoked consent is dispatched at once with the reason "User revoke", even when all
            // three insert attempts failed.
            if ("user_consent_revoked_by_user".equals(event)){
                CdoLogger.debug(TAG, "consent revoked by user -dispatching event");
                dispatchWithReason(getApplicationContext(),"User revoke");
            }
        }
    }

    /**
     * Fetches up to getSendStatsLimit() rows and posts them as a single batch. Because
     * reportSuccess calls back into this method, it loops until a fetch returns no rows or a post
     * fails.
     */
    private void dispatchStoredEvents() {
        String TAG = "StatsCommunicationWorker";
        StatsDatabase statsDatabase = StatsDatabase.getInstance(getApplicationContext());

        ActivityManager.MemoryInfo mi = getMemoryInfo();

        int statDispatchRowLimit = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs().getCommunicationConfig().getSendStatsLimit();
        CdoLogger.debug(TAG, "Row limit from server = " + statDispatchRowLimit);
        StatEventList2 statBatchList = statsDatabase.getEvents(statDispatchRowLimit);

        // Stop looking for events to dispatch if no data is in the database.
        if (statBatchList.isEmpty()) {
            // An empty database still updates the last dispatch time, just as a successful post
            // does.
            StatsDispatcher.saveLastDispatchTime(getApplicationContext());
            CdoLogger.debug(TAG, "Rows are empty, returning");
            return;
        }

        dispatchBatch(statBatchList);
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }


    /**
     * Flattens the input into one event string, "name;key=value;...". For example, event "click"
     * with the extra "source"="menu" is stored as "click;source=menu". The timestamp, ad unit id
     * and event name keys are excluded because they are passed separately.
     */
    private void insertStatFromBundle(final Data bundle) {
        if (bundle == null) {
            return;
        }

        final long timestamp = bundle.getLong("PARAM_EXTRA_EVENT_TIMESTAMP", 0);
        final String adUnitID =
                bundle.getString("PARAM_EXTRA_AD_UNIT_ID_STRING");

        final String event = bundle.getString("com.calldorado.stats.receiver.extra.event_string");

        if (event == null) {
            return;
        }

        StringBuilder sb = new StringBuilder(event);
        Map<String, Object> extras = bundle.getKeyValueMap();
        // Keys are appended in the map's iteration order, and values are written with their
        // toString form. Null values are skipped entirely, including their key.
        for (String key : extras.keySet()) {

            if (!Objects.equals(key, "PARAM_EXTRA_EVENT_TIMESTAMP")
                    && !Objects.equals(key, "PARAM_EXTRA_AD_UNIT_ID_STRING")
                    && !Objects.equals(key, "com.calldorado.stats.receiver.extra.event_string")) {
                if (extras.get(key) != null) {
                    sb.append(";").append(key).append("=").append(extras.get(key));
                }
            }
        }


        saveEventToDb(sb.toString(), timestamp, adUnitID, 1);
    }

    /**
     * The request body is the buildHeader output for this batch, followed directly by
     * toEventString() of the same batch. No separator is added between the two.
     */
    private void dispatchBatch(StatEventList2 statBatchList) {
        String TAG = "StatsCommunicationWorker";
        CdoLogger.info(TAG, "Trying to dispatch " + statBatchList.size() +
                " event(s) in this batch");

        StringBuilder sb = new StringBuilder();
        String header = StatsDispatcher.buildHeader(getApplicationContext(), statBatchList);
        sb.append(header);

        String allEvents = statBatchList.toEventString();

        CdoLogger.debug(TAG, "allEvents = " + allEvents);
        sb.append(allEvents);
        String data = sb.toString();
        postEventsToServer(data, statBatchList);
    }

    /**
     * Posts the body as form-encoded UTF-8 with 10-second connect and read timeouts. Only HTTP 200
     * sets success. Any other status code, a timeout or any other exception ends in reportError
     * for the same batch.
     */
    private void postEventsToServer(String data, StatEventList2 statBatchList) {
        String TAG = "StatsCommunicationWorker";
        CdoLogger.info(TAG, "Dispatching event: " + data);
        HttpURLConnection connection = null;
        boolean success = false;
        try {
            String url = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs()
                    .getCommunicationConfig().getStatsUrl();
            CdoLogger.debug(TAG, "url = " + url);
            URI uri = new URI(url);
            URL url2 = uri.toURL();
            connection = (HttpURLConnection) url2.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The length is counted in UTF-8 bytes, not characters, to match the encoding the
            // writer uses.
            connection.setRequestProperty("Content-Length", Integer.toString(data.getBytes(StandardCharsets.UTF_8).length));
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setChunkedStreamingMode(0);

            // Tags this thread's socket traffic for TrafficStats. The finally block clears the
            // tag, so later work on this thread is not counted under it.
            TrafficStats.setThreadStatsTag(0xDC0);
            // getOutputStream already opens the connection, so the body is fully written before
            // connect(), and that later call has no further effect.
            OutputStream os = new BufferedOutputStream(connection.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(data);
            writer.flush();
            writer.close();
            os.close();
            connection.connect();
            CdoLogger.debug(TAG, statBatchList.size() +
                    " event(s) strings dispatched");
            // The response is only checked for a 200 status, and the response body is never read.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                CdoLogger.info(TAG, "Successfully dispatched " + statBatchList.size() +
                        " event(s) with the following rowIds " + statBatchList.toString());
                success = true;
            }
            else {
                CdoLogger.error(TAG, "Failed to dispatch " + statBatchList.size() +
                        " event(s)");
            }
        } catch (SocketTimeoutException ste) {
            CdoLogger.warn(TAG, "Stat transmission failed because of a " +
                    "SocketTimeoutException! " +
                    "The batch of " + statBatchList.size() + " events not sent this round.");
        } catch (Exception e) {
            CdoLogger.warn(TAG, "Stat transmission failed! " +
                    "The batch of " + statBatchList.size() + " events not sent this round. " +
                    "     exception = " + e.getMessage());
        } finally {
            if (connection != null) {
                try {
                    // The status is read again only for logging. On a failed connection,
                    // getResponseCode can throw; that is caught so disconnect() and the tag
                    // clearing still run.
                    int requestStatusCode = connection.getResponseCode();
                    String requestStatusMessage = connection.getResponseMessage();
                    CdoLogger.debug(TAG, "Statserver: requestStatusCode = " + requestStatusCode +
                            ", requestStatusMessage = " + requestStatusMessage);
                } catch (Exception e) {
                    CdoLogger.debug(TAG, "Exception on response message and code");
                }
                connection.disconnect();

            } else {
                CdoLogger.error(TAG, "connection is null");
            }
            TrafficStats.clearThreadStatsTag();
        }

        // Report the outcome of the batch
        if (success) {
            reportSuccess(statBatchList);
        } else {
            reportError(statBatchList);
        }
    }

    /**
     * Marks a non-empty batch as STATUS_FAIL and passes it to
     * StatsDispatcher.dispatchCompletedBatch. An empty batch is only logged.
     */
    private void reportError(StatEventList2 statBatchList) {
        String TAG = "StatsCommunicationWorker";
        if (!statBatchList.isEmpty()) {
            statBatchList.setStatus(StatEventList2.BatchStatus.STATUS_FAIL);
            CdoLogger.info(TAG, "Handle dispatch completed reportError for ids above");
            StatsDispatcher.dispatchCompletedBatch(getApplicationContext(), statBatchList);
        } else {
            CdoLogger.warn(TAG, "ids = null in reportError");
        }
    }

    /**
     * Saves the dispatch time and shows the debug notification before it marks the batch as
     * STATUS_SUCCESS and hands it to dispatchCompletedBatch.
     */
    private void reportSuccess(StatEventList2 statBatchList) {
        String TAG = "StatsCommunicationWorker";

        StatsDispatcher.saveLastDispatchTime(getApplicationContext());
        showDispatchNotification(statBatchList.size());

        if (!statBatchList.isEmpty()) {
            statBatchList.setStatus(StatEventList2.BatchStatus.STATUS_SUCCESS);
            CdoLogger.info(TAG, "Handle dispatch completed reportSuccess for ids above");
            StatsDispatcher.dispatchCompletedBatch(getApplicationContext(), statBatchList);

            // When the sent batch held the consent-revoked event, DATA_CLEARED with this package
            // name is broadcast to matching receivers first, and only then is the app's data
            // deleted.
            if (statBatchList.containsStat("user_consent_revoked_by_user")) {
                final Intent removedIntent = new Intent("com.calldorado.android.intent.DATA_CLEARED");
                removedIntent.putExtra("packageName", getApplicationContext().getPackageName());
                IntentUtil.broadcastToMatchingReceiverComponents(getApplicationContext(), removedIntent);
                AppUtils.deleteAppData(getApplicationContext());
            }

            // Each successful batch adds a nested call chain through dispatchStoredEvents,
            // dispatchBatch and postEventsToServer, until a batch comes back empty or fails.
            dispatchStoredEvents();
        } else {
            CdoLogger.warn(TAG, "statBatchList is empty in reportSuccess");
        }
    }

    /**
     * A ping records both the daily and the monthly active-user stats.
     */
    private void sendPing() {
        StatsDispatcher.recordDailyActiveUsers(getApplicationContext());
        StatsDispatcher.recordMonthlyActiveUsers(getApplicationContext());
    }

    /**
     * The inactive ping records the daily and monthly inactive-user counterparts.
     */
    private void sendInactivePing() {
        StatsDispatcher.recordDailyInactiveUsers(getApplicationContext());
        StatsDispatcher.recordMonthlyInactiveUsers(getApplicationContext());
    }


    /**
     * A null reason falls back to the "from" value in the input data. The reason is saved as the
     * last activator before dispatching, and dispatching is still skipped when stats halting is
     * on.
     */
    public void dispatchWithReason(Context context, String reason) {
        if (reason == null) {
            reason = getInputData().getString("from");
        }
        StatsDispatcher.saveLastWorkManagerActivator(context, reason);
        dispatchAndSetAlarm();
    }
}
