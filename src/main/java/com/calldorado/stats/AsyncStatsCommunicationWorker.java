/*
 * Runs as a WorkManager coroutine worker that stores stat events in the local StatsDatabase and
 * posts them to the configured stats URL in batches through one shared Volley queue. doWork reads
 * an "action" from its input data and then does one of these: inserts a single event, a key/value
 * bundle event or an array of events; records active or inactive pings; or starts a dispatch. A
 * dispatch reads up to the configured row limit, prepends the StatsDispatcher header and POSTs the
 * text. The success listener marks the batch and fetches the next one until a read comes back
 * empty, while the error listener marks the batch failed. The last-log-dispatch time in the
 * communication config is the shared state that blocks a second dispatch for 30 seconds while one
 * is in flight, and both listeners reset it to 0.
 */
package com.calldorado.stats;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.CoroutineWorker;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.configs.DebugConfig;
import com.calldorado.util.AppUtils;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.NotificationUtil;
import com.calldorado.util.NetworkUtil;
import com.calldorado.util.workmanagers.RequestQueueFactory;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import kotlin.coroutines.Continuation;

import unnamed.CdoLogger;
import unnamed.StatModel;
import unnamed.StatsDatabase;

/**
 * Every path through doWork returns Result.success(), even after a caught exception, so
 * WorkManager does not retry a run.
 */
public class AsyncStatsCommunicationWorker extends CoroutineWorker {

    /**
     * Created lazily and started once per process, then shared by every worker instance. It stays
     * null until the first dispatch or after a failed creation.
     */
    private static RequestQueue requestQueue = null;

    public AsyncStatsCommunicationWorker(@NonNull Context context,
				 @NonNull WorkerParameters workerParams) {

	super(context, workerParams);
    }

    private RequestQueue getRequestQueue() {
	try {
	    // If the factory throws, the field stays null and null is returned, so the next call tries
	    // to create the queue again.
	    if (requestQueue == null) {
		CdoLogger.debug("AsyncStatsCommunicationWorker", "Creating new RequestQueue");
		requestQueue = RequestQueueFactory.INSTANCE.create(getApplicationContext());
		// A Volley queue only processes added requests after start() has launched its dispatchers,
		// so this call must come before any add.
		requestQueue.start();
	    }
	    return requestQueue;
	}
	catch (Exception e) {
	    CdoLogger.debug("AsyncStatsCommunicationWorker", "getRequestQueue Exception caught: " + e.getMessage());
	    return null;
	}
    }

    private void dispatchAndSetAlarm() {
	try {
	    // Debug config - Halt dispatching stats
	    DebugConfig debugConfig = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs().getDebugConfig();
	    // Halting needs both debug flags to be on. A halted run also skips rescheduling the daily
	    // alarm, because the return comes before that call.
	    if (debugConfig.getQwcbEnabled() && debugConfig.getDebugHaltStats()) {
		CdoLogger.debug("AsyncStatsCommunicationWorker", "dispatchAndSetAlarm: NOT sending stats. Halting enabled");
		return;
	    }

	    // Send stats
	    handleEventTransmissionForRowIDs();

	    // Schedule new daily alarm
	    StatsDispatcher.scheduleDailyAlarm(getApplicationContext());
	}
	catch (Exception e) {
	    CdoLogger.debug("AsyncStatsCommunicationWorker", "dispatchAndSetAlarm Exception caught: " + e.getMessage());
	}
    }

    /**
     * DEBUG
     * When calldorado stats is enabled for debug,
     * send an android notification after successfully dispatching stats
     */
    private void sendStatNotification(int size) {
	try {
	    // Debug config - Display stat notifications
	    Configs configs = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs();
	    // Both debug flags must be on; otherwise a successful send shows nothing.
	    if (configs.getDebugConfig().getQwcbEnabled() &&
		    configs.getDebugConfig().getStatsNotifications()) {
		String CHANNEL_ID = "Stat_debug";
		NotificationUtil.createNotificationChannel(getApplicationContext(), "Stat", "", CHANNEL_ID);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),
			CHANNEL_ID)
			.setSmallIcon(R.drawable.cdo_ic_re_star)
			.setContentTitle("Stat sent!")
			.setContentText(
				"Dispatching " + size + " stats from " +
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("last_work_manager_activator", ""))
			.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		NotificationManagerCompat notificationManager =
			NotificationManagerCompat.from(getApplicationContext());
		// A random id below 100000 gives each notification its own id, so a new one usually does
		// not replace the previous one.
		notificationManager.notify(new Random().nextInt(100000), builder.build());
	    }
	}
	catch (Exception e) {
	    CdoLogger.debug("AsyncStatsCommunicationWorker", "sendStatNotification Exception caught: " + e.getMessage());
	}
    }

    /**************************
     * Event save area
     *************************/

    /**
     * Stores a single event in the local database, retrying the insert up to three times
     */
    private void handleStringEventDispatch(String event, long date, String adunitID, int n) {
	try {
	    CdoLogger.debug("AsyncStatsCommunicationWorker", "Saving event to local db: " + event + ",    timestamp = " + date + ",    adUnitID = " + adunitID);
	    // Null and empty event names are dropped before any row is built, although the log line
	    // above still prints them.
	    if (event == null) {
		return;
	    }
	    if (TextUtils.isEmpty(event)) {
		return;
	    }

	    // The value stored with the event here is the version string returned by getCdoVersion.
	    String lastConsent = CalldoradoApplication.getInstance(getApplicationContext()).getCdoVersion();
	    StatModel statEvent = new StatModel(event, date, adunitID, lastConsent);

	    // Store event in local database...
	    long l = StatsDatabase.getInstance(getApplicationContext()).insertEvent(statEvent);
	    // insertEvent returns -1 when the insert fails. Callers start with n = 1, so a failure
	    // recurses with 2 and then with 3, where the n < 3 guard stops. An event therefore gets at
	    // most three insert attempts.
	    if (l != -1) {
		CdoLogger.info("AsyncStatsCommunicationWorker", "handleStringEventDispatch for rowID = " + l);
	    }
	    else if (n < 3) {
		handleStringEventDispatch(event, date, adunitID, ++n);
	    }

	    // A revoked-consent event is sent at once rather than waiting for the next scheduled
	    // dispatch, with "User revoke" saved as the activator.
	    if ("user_consent_revoked_by_user".equals(event)) {
		CdoLogger.debug("AsyncStatsCommunicationWorker", "consent revoked by user -dispatching event");
		dispatchStatEvents(getApplicationContext(), "User revoke");
	    }
	}
	catch (Exception e) {
	    CdoLogger.debug("AsyncStatsCommunicationWorker", "handleStringEventDispatch Exception caught: " + e.getMessage());
	}
    }

    /**
     * Creates a string for posting to server from a bundle intent
     *
     * @param data The data to be formatted as a string
     */
    private void handleBundleEventDispatch(Data data) {
	if (data == null) {
	    return;
	}

	// A missing timestamp becomes 0 and a missing ad unit id stays null, because both have their
	// own columns rather than being part of the string.
	long timestamp = data.getLong("PARAM_EXTRA_EVENT_TIMESTAMP", 0);
	String adunitID = data.getString("PARAM_EXTRA_AD_UNIT_ID_STRING");

	String eventName = data.getString("com.calldorado.stats.receiver.extra.event_string");
	if (eventName == null) {
	    return;
	}
	StringBuilder eventString = new StringBuilder(eventName);

	// Every other non-null entry is appended as ";key=value" in the map's iteration order. For
	// example, name "call" with an extra count=2 becomes "call;count=2".
	Map<String, Object> getKeyValueMap = data.getKeyValueMap();
	for (String key : getKeyValueMap.keySet()) {
	    if (Objects.equals(key, "PARAM_EXTRA_EVENT_TIMESTAMP")
		    || Objects.equals(key, "PARAM_EXTRA_AD_UNIT_ID_STRING")
		    || Objects.equals(key, "com.calldorado.stats.receiver.extra.event_string")) {
		// skip if it's one of these...since they have their own keys in the db
	    }
	    else if (getKeyValueMap.get(key) != null) {
		// If not null, append key=value
		// If the value is double, print up to 15 decimal places
		Object tmp = getKeyValueMap.get(key);
		// The pattern prints doubles without exponents and with at most 15 fraction digits: 1.0E20
		// becomes "100000000000000000000", 2.0 becomes "2", and 1.5E-20 rounds to "0".
		if (tmp instanceof Double) {
		    // "0.###############" decimal format to convert big exponential values to plain strings
		    DecimalFormat decimalformat = new DecimalFormat("0.###############");
		    eventString.append(";").append(key).append("=").append(decimalformat.format(tmp));
		}
		else {
		    eventString.append(";").append(key).append("=").append(tmp);
		}
	    }
	}
	// The assembled string is stored like any single event, starting at n = 1 so all three insert
	// attempts remain available.
	handleStringEventDispatch(eventString.toString(), timestamp, adunitID, 1);
    }

    /**
     * Reads a batch of stored events from the local db and transmits it
     */
    private void handleEventTransmissionForRowIDs() {
	try {
	    long lastDispatch = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs().getCommunicationConfig().getLastLogDispatch();
	    // The 30-second window is measured from the time dispatchEvent saves when it queues a
	    // POST. For example, a value 10000 ms old fails the test and logs "Dispatch in progress",
	    // while the 0 written by either listener passes.
	    boolean limitEvent = ((System.currentTimeMillis() - lastDispatch) > 30000);
	    boolean isNetworkAvailable = NetworkUtil.isNetworkConnected(getApplicationContext());
	    if (isNetworkAvailable && limitEvent) {
		StatsDatabase statsDatabase = StatsDatabase.getInstance(getApplicationContext());
		StatEventList2 statBatchList;

		int rowLimit = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs().getCommunicationConfig().getSendStatsLimit();
		CdoLogger.debug("AsyncStatsCommunicationWorker", "Row limit from server = " + rowLimit);
		// At most rowLimit rows are read per batch, so a larger backlog goes out over several
		// POSTs chained from reportSuccess.
		statBatchList = statsDatabase.getEvents(rowLimit);

		// An empty read ends the chain and still records a dispatch time through
		// saveLastDispatchTime.
		if (statBatchList.isEmpty()) {
		    StatsDispatcher.saveLastDispatchTime(getApplicationContext());
		    CdoLogger.debug("AsyncStatsCommunicationWorker", "Rows are empty, returning");
		    return;
		}
		CdoLogger.debug("AsyncStatsCommunicationWorker", "Attempting to dispatch " + statBatchList.size() + " events");
		transmitEvents(statBatchList);
	    }
	    else if (!isNetworkAvailable) {
		CdoLogger.debug("AsyncStatsCommunicationWorker", "handleEventTransmissionForRowIDs - No network available");
	    }
	    else {
		CdoLogger.debug("AsyncStatsCommunicationWorker", "handleEventTransmissionForRowIDs - Dispatch in progress. Waiting....");
	    }
	}
	catch (Exception e) {
	    CdoLogger.debug("AsyncStatsCommunicationWorker", "handleEventTransmissionForRowIDs Exception caught: " + e.getMessage());
	}
    }

    /**
     * Builds the request body from the batch and dispatches it
     */
    private void transmitEvents(StatEventList2 statBatchList) {
	try {
	    CdoLogger.info("AsyncStatsCommunicationWorker", "Async: Trying to dispatch " + statBatchList.size() + " event(s) in this batch");
	    // The body is the StatsDispatcher header followed directly by the batch's event string; no
	    // separator is added here.
	    StringBuilder allEvents = new StringBuilder()
		    .append(StatsDispatcher.buildHeader(getApplicationContext(), statBatchList));

	    String eventBody = statBatchList.toEventString();
	    CdoLogger.debug("AsyncStatsCommunicationWorker", "allEvents = " + eventBody);

	    allEvents.append(eventBody);
	    dispatchEvent(allEvents.toString(), statBatchList);
	}
	catch (Exception e) {
	    CdoLogger.debug("AsyncStatsCommunicationWorker", "transmitEvents Exception caught: " + e.getMessage());
	}
    }

    /**
     * Post directly to the server
     *
     * @param events - A string representing the events to be dispatched
     */
    private void dispatchEvent(final String events, final StatEventList2 statBatchList) {
	CdoLogger.info("AsyncStatsCommunicationWorker", "Dispatching event: " + events);

	String targetURL = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs().getCommunicationConfig().getStatsUrl();

	// Without a queue nothing can be sent, so the batch is reported as failed at once, which also
	// clears the 30-second lock.
	RequestQueue objRequestQueue = getRequestQueue();
	if (objRequestQueue == null) {
	    CdoLogger.debug("AsyncStatsCommunicationWorker", "objRequestQueue was null. Cannot dispatch");
	    reportError(statBatchList);
	    return;
	}

	// Whether the send counts as success or failure depends only on which Volley listener is
	// called. The response listener receives the status text built in parseNetworkResponse.
	StringRequest strReq = new StringRequest(Request.Method.POST, targetURL,
		new Response.Listener<String>() {

		    @Override
		    public void onResponse(String response) {
			CdoLogger.debug("AsyncStatsCommunicationWorker", "Volley Response");
			CdoLogger.debug("AsyncStatsCommunicationWorker", response.toString());
			reportSuccess(statBatchList);
		    }
		}, new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
		    CdoLogger.debug("AsyncStatsCommunicationWorker", "Volley Error");
		    CdoLogger.debug("AsyncStatsCommunicationWorker", error.toString());
		    reportError(statBatchList);
		}
	    }) {
	    @Override
	    public String getBodyContentType() {
		// The body is the same "key=value;" text the synchronous worker sends, under the same type.
		return "application/x-www-form-urlencoded";
	    }

	    @Override
	    public byte[] getBody() {
		try {
		    // The body is the UTF-8 encoding of the whole string, and a null string sends no body.
		    return events == null ? null : events.getBytes("utf-8");
		}
		catch (UnsupportedEncodingException uee) {

		    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
			    new Object[]{events, "utf-8"});
		    return null;
		}
	    }

	    @Override
	    protected Response parseNetworkResponse(NetworkResponse response) {
		String responseString = "";
		if (response != null) {
		    // Only the status code becomes the response value, so onResponse receives text such as
		    // "200" rather than the server's body. A null response leaves the empty string.
		    responseString = String.valueOf(response.statusCode);
		}
		CdoLogger.debug("AsyncStatsCommunicationWorker", "Volley HTTP response Code " + responseString);
		return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
	    }

	    @Override
	    public Map getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", "Mozilla/5.0");
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		// Content-Length counts UTF-8 bytes to match getBody: "é" is one character but two bytes.
		headers.put("Content-Length", Integer.toString(events.getBytes(StandardCharsets.UTF_8).length));
		return headers;
	    }
	};

	// Save last dispatch time
	CalldoradoApplication.getInstance(getApplicationContext()).getConfigs().getCommunicationConfig().setLastLogDispatch(System.currentTimeMillis());

	// The timestamp is saved before the request is queued, so any handleEventTransmissionForRowIDs
	// run in the next 30 seconds sees a dispatch in progress and skips. The POST finishes later on
	// Volley's threads, after this method has returned.
	objRequestQueue.add(strReq);
    }

    /**
     * Report error on dispatching
     */
    private void reportError(StatEventList2 statBatchList) {
	try {
	    // Reset last dispatch time, so we can dispatch again
	    CalldoradoApplication.getInstance(getApplicationContext()).getConfigs().getCommunicationConfig().setLastLogDispatch(0);

	    // A failed batch is only marked STATUS_FAIL and handed to
	    // StatsDispatcher.dispatchCompletedBatch; no retry is started from here.
	    if (!statBatchList.isEmpty()) {
		statBatchList.setStatus(StatEventList2.BatchStatus.STATUS_FAIL);
		CdoLogger.info("AsyncStatsCommunicationWorker", "Handle dispatch completed reportError for ids above");
		StatsDispatcher.dispatchCompletedBatch(getApplicationContext(), statBatchList);
	    }
	    else {
		CdoLogger.warn("AsyncStatsCommunicationWorker", "ids = null in reportError");
	    }
	}
	catch (Exception e) {
	    CdoLogger.debug("AsyncStatsCommunicationWorker", "reportError Exception caught: " + e.getMessage());
	}
    }

    /**
     * Report successfully dispatched event
     */
    private void reportSuccess(StatEventList2 statBatchList) {
	try {
	    // Clearing the time to 0 lets the chained handleEventTransmissionForRowIDs call below pass
	    // the 30-second check immediately.
	    CalldoradoApplication.getInstance(getApplicationContext()).getConfigs().getCommunicationConfig().setLastLogDispatch(0);
	    // The debug notification is sent before the empty check, so it also uses the size of an
	    // empty batch.
	    StatsDispatcher.saveLastDispatchTime(getApplicationContext());

	    // If we have successfully dispatched events - send this notification out
	    sendStatNotification(statBatchList.size());

	    // After a non-empty batch is marked STATUS_SUCCESS and completed, the next batch is
	    // fetched. The loop ends when a read returns no rows, the network is down, or a POST
	    // fails.
	    if (!statBatchList.isEmpty()) {
		statBatchList.setStatus(StatEventList2.BatchStatus.STATUS_SUCCESS);
		CdoLogger.debug("AsyncStatsCommunicationWorker", "Successfully dispatched " + statBatchList.size() + " events");
		CdoLogger.info("AsyncStatsCommunicationWorker", "Handle dispatch completed reportSuccess for ids above");
		StatsDispatcher.dispatchCompletedBatch(getApplicationContext(), statBatchList);

		// If registration was successful, and contains user revoked consent - clear data!
		if (statBatchList.containsStat("user_consent_revoked_by_user")) {
		    // When the sent batch held a revoked-consent event, matching receivers are told
		    // through a DATA_CLEARED broadcast carrying this package name, and only then is the
		    // app data deleted.
		    Intent intent = new Intent("com.calldorado.android.intent.DATA_CLEARED");
		    intent.putExtra("packageName", getApplicationContext().getPackageName());
		    IntentUtil.broadcastToMatchingReceiverComponents(getApplicationContext(), intent);

		    // Delete app data
		    AppUtils.deleteAppData(getApplicationContext());
		}

		// Send next batch
		handleEventTransmissionForRowIDs();
	    }
	    else {
		CdoLogger.warn("AsyncStatsCommunicationWorker", "statBatchList is empty in reportSuccess");
	    }
	}
	catch (Exception e) {
	    CdoLogger.debug("AsyncStatsCommunicationWorker", "reportSuccess Exception caught: " + e.getMessage());
	}
    }

    /**
     * Saves an active ping
     */
    private void addActiveUsersStatsOld() {
	try {
	    // Both active-user records are made through StatsDispatcher; nothing is sent from here.
	    StatsDispatcher.recordDailyActiveUsers(getApplicationContext());
	    StatsDispatcher.recordMonthlyActiveUsers(getApplicationContext());
	}
	catch (Exception e) {
	    CdoLogger.debug("AsyncStatsCommunicationWorker", "addActiveUsersStatsOld Exception caught: " + e.getMessage());
	}
    }

    /**
     * Saves an inactive ping
     */
    private void addInactiveUsersStats() {
	try {
	    // Both inactive-user records are made through StatsDispatcher, in the same way as the
	    // active ping.
	    StatsDispatcher.recordDailyInactiveUsers(getApplicationContext());
	    StatsDispatcher.recordMonthlyInactiveUsers(getApplicationContext());
	}
	catch (Exception e) {
	    CdoLogger.debug("AsyncStatsCommunicationWorker", "addInactiveUsersStats Exception caught: " + e.getMessage());
	}
    }

    /**
     * Records who triggered the dispatch and dispatches the stored events.
     *
     * @param context
     * @param from the activator; read from the input data when null
     */
    public void dispatchStatEvents(Context context, String from) {
	try {
	    // A null activator falls back to the worker's "from" input, which may itself be null.
	    if (from == null) {
		from = getInputData().getString("from");
	    }
	    StatsDispatcher.saveLastWorkManagerActivator(context, from);
	    dispatchAndSetAlarm();
	}
	catch (Exception e) {
	    CdoLogger.debug("AsyncStatsCommunicationWorker", "dispatchStatEvents Exception caught: " + e.getMessage());
	}
    }

    @Override
    public Object doWork(Continuation<? super Result> continuation) {
	try {
	    CdoLogger.debug("AsyncStatsCommunicationWorker", "doWork: START");
	    // With stats disabled in the communication config, the run ends before the action is read,
	    // so no event is stored or sent.
	    boolean serverEnabledStats = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs().getCommunicationConfig().getStatsEnabled();
	    if (!serverEnabledStats) {
		CdoLogger.debug("AsyncStatsCommunicationWorker", "Skipping event logging, disabled from server or locally. ServerEnabledStats=" + serverEnabledStats);
		return Result.success();
	    }

	    String action = getInputData().getString("action");
	    // A missing or empty action still returns success, so the request is dropped rather than
	    // retried.
	    if (action == null || action.isEmpty()) {
		CdoLogger.error("AsyncStatsCommunicationWorker", "Event action is null!");
		return Result.success();
	    }
	    switch (action) {
		case "com.calldorado.stats.action.dispatch_stat_event":
		    CdoLogger.debug("AsyncStatsCommunicationWorker", "ACTION_DISPATCH_STAT_EVENT");
		    dispatchAndSetAlarm();
		    break;

		case "com.calldorado.stats.action.insert_stat_event":
		    String event = getInputData().getString("com.calldorado.stats.receiver.extra.event_string");
		    CdoLogger.debug("AsyncStatsCommunicationWorker", "event to insert = " + event);
		    long date = getInputData().getLong("PARAM_EXTRA_EVENT_TIMESTAMP", 0);
		    String adunitID = getInputData().getString("PARAM_EXTRA_AD_UNIT_ID_STRING");
		    handleStringEventDispatch(event, date, adunitID, 1);

		    // If the inserted stat is a part of AutoGenStats, dispatch events
		    if (event != null && AutoGenStats.getCriticalStats() != null && AutoGenStats.getCriticalStats().contains(event)) {
			CdoLogger.debug("AsyncStatsCommunicationWorker", "ACTION_DISPATCH_STAT_EVENT from critical");
			StatsDispatcher.saveLastWorkManagerActivator(getApplicationContext(), "Critical stat: " + event);
			dispatchAndSetAlarm();
		    }
		    break;

		case "com.calldorado.stats.action.ping_event":
		    CdoLogger.debug("AsyncStatsCommunicationWorker", "ACTION_PING");
		    addActiveUsersStatsOld();
		    break;

		case "com.calldorado.stats.action.inactive_ping_event":
		    CdoLogger.debug("AsyncStatsCommunicationWorker", "ACTION_PING_INACTIVE");
		    addInactiveUsersStats();
		    break;

		case "com.calldorado.stats.action.insert_stat_with_bundle_event":
		    String event_string = getInputData().getString("com.calldorado.stats.receiver.extra.event_string");
		    // The bundle path needs the event-name key; without it nothing is built or stored.
		    if (event_string == null) {
			CdoLogger.error("AsyncStatsCommunicationWorker", "Bundle event name is null!");
			return Result.success();
		    }
		    CdoLogger.debug("AsyncStatsCommunicationWorker", "event to insert = " + event_string);
		    handleBundleEventDispatch(getInputData());
		    break;

		case "com.calldorado.stats.action.dispatch_stat_array_event_string":
		    String[] events = getInputData().getStringArray("com.calldorado.stats.receiver.extra.event_array");
		    // Each array entry is stored as a separate event, and all of them share the one
		    // timestamp and ad unit id from the input.
		    for (String stat : events) {
			CdoLogger.debug("AsyncStatsCommunicationWorker", "Stat = " + stat);

			long time = getInputData().getLong("PARAM_EXTRA_EVENT_TIMESTAMP", 0);
			String unit = getInputData().getString("PARAM_EXTRA_AD_UNIT_ID_STRING");
			handleStringEventDispatch(stat, time, unit, 1);

			CdoLogger.info("AsyncStatsCommunicationWorker", "ACTION_PERMISSION_CLICK_EVENT: " + stat);
		    }
		    break;

		case "com.calldorado.stats.action.test":
		    CdoLogger.debug("AsyncStatsCommunicationWorker", "ACTION_TEST");
		    // The test action only logs and then falls through to success.
		    break;

		// Unknown actions are logged and still end in success.
		default:
		    CdoLogger.warn("AsyncStatsCommunicationWorker", "Default case...");
	    }
	    CdoLogger.debug("AsyncStatsCommunicationWorker", "doWork: END");
	    return Result.success();
	}
	catch (Exception e) {
	    CdoLogger.debug("AsyncStatsCommunicationWorker", "doWork Exception caught: " + e.getMessage());
	    // A caught exception is logged and also reported as success.
	    return Result.success();
	}
    }
}
