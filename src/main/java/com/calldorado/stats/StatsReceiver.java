/*
 * Static helpers build an Intent aimed at StatsEventDispatcher that carries the stat name under
 * PARAM_EXTRA_EVENT_STRING, a timestamp, and sometimes an ad unit id or a bundle, then hand it to
 * one of the dispatcher's insert or dispatch methods. Several helpers first check whether a
 * ValueMatcher over the communication config's log level contains a named level, and log a debug
 * line instead of sending when it does not. The active-user, gesture and notification helpers add
 * once-per-day, once-per-month or once-ever guards, kept as timestamps in the communication config
 * or as flags in default shared preferences. The receiver itself acts only on ACTION_DAILY_ALARM.
 */
package com.calldorado.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.AdConfig;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.UpgradeUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import unnamed.CdoLogger;
import unnamed.DebugUtil;
import unnamed.RemoteConfigManager;
import unnamed.StatsEventDispatcher;
import unnamed.ValueMatcher;

/**
 * Broadcast receiver for the daily stats alarm, plus static helpers that turn app events into stat
 * intents for StatsEventDispatcher. Most helpers call StatsDispatcher.validateStat before building the
 * intent.
 */
public class StatsReceiver extends BroadcastReceiver {
	private static final String TAG = "StatsReceiver";
	/**
	 * Intent extra keys shared by every helper below; each stat intent is read back by these same
	 * strings.
	 */
	public static final String PARAM_EXTRA_EVENT_STRING = "com.calldorado.stats.receiver.extra.event_string";
	public static final String PARAM_EXTRA_EVENT_ARRAY = "com.calldorado.stats.receiver.extra.event_array";
	public static final String PARAM_EXTRA_EVENT_TIMESTAMP = "PARAM_EXTRA_EVENT_TIMESTAMP";
	public static final String PARAM_EXTRA_EVENT_BUNDLE = "PARAM_EXTRA_EVENT_BUNDLE";
	public static final String PARAM_EXTRA_AD_UNIT_ID_STRING = "PARAM_EXTRA_AD_UNIT_ID_STRING";

	public static final String PROVIDER_NAME_APPLOVIN = "applovin_open_bidding";
	public static final String PROVIDER_NAME_DFP = "dfp";
	public static final String PROVIDER_NAME_GAM_OB = "gam_open_bidding";
	public static final String PROVIDER_NAME_ADMOB = "admob";
	/**
	 * Appended to the ad click and ad loaded stat names, e.g. provider "admob" gives
	 * "ad_click_admob;zone=unknown".
	 */
	public static final String ZONE_UNKNOWN = ";zone=unknown";


	/**
	 * The only action onReceive acts on.
	 */
	public static final String ACTION_DAILY_ALARM = "ACTION_DAILY_ALARM";

	// Host apps whose stats are sent regardless of the configured logging level
	private static ArrayList<String> packageNamesBypassList = new ArrayList<String>(Arrays.asList("net.skstudios.notes", "hr.titaniumrecorder.android.free", "com.email.email", "call.blacklist.blocker", "com.ztnstudio.notepad", "com.korrisoft.ringtone.maker", "callid.name.announcer", "com.adaffix.publisher.tr.android", "com.sappalodapps.callblocker", "com.ciamedia.caller.id", "embware.phoneblocker", "call.blacklist.blocker", "me.truecontact.free", "com.concentriclivers.mms.com.android.mms", "call.message.sms", "callid.name.announcer", "flash.caller.announcer.alert.block", "com.caller.notes", "com.notas.controlador", "com.simplenotepad2", "net.skstudios.notes", "id.caller.email", "com.email.email", "info.myapp.allemailaccess", "hr.titaniumrecorder.android.free", "com.korrisoft.voice.recorder", "com.korrisoft.ringtone.maker", "mp3.audio.video.cutter.ringtone.maker", "com.bestinspirational.quotes", "com.reminder.todo", "flashalerts.flashlight.calls.messages", "com.cleanphone.cleanmasternew", "callidentifier.record.voice", "cleaner.booster.batterysaver", "com.calldorado.manhattan"
	));

	/**
	 * Sends "ps_idle_end_call" only when the log level contains "phonestate"; a null context, app
	 * instance, configs or log level leaves the matcher null, so the debug branch runs instead.
	 */
	public static void broadCastIdleEnd(Context context) {
		ValueMatcher vm = null;
		if (context != null && CalldoradoApplication.getInstance(context) != null && CalldoradoApplication.getInstance(context).getConfigs() != null && CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getLogLevel() != null) {
			vm = new ValueMatcher(CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getLogLevel());
		}
		if (vm != null && vm.contains("phonestate")) {
			final String statString = "ps_idle_end_call";
			StatsDispatcher.validateStat(statString);

			// The intent is not broadcast; it is passed to insertStatEvent together with the
			// application context.
			Intent eventIntent = new Intent(context, StatsEventDispatcher.class);
			eventIntent.putExtra(PARAM_EXTRA_EVENT_STRING, statString);
			eventIntent.putExtra(PARAM_EXTRA_EVENT_TIMESTAMP, System.currentTimeMillis());
			StatsEventDispatcher.insertStatEvent(context.getApplicationContext(), eventIntent);
		} else {
			CdoLogger.debug(TAG, "Logging disabled for - phonestate");
		}
	}

	/**
	 * Same gate and flow as broadCastIdleEnd, for "ps_ringing_call".
	 */
	public static void broadCastRinging(Context context) {
		ValueMatcher vm = null;
		if (context != null && CalldoradoApplication.getInstance(context) != null && CalldoradoApplication.getInstance(context).getConfigs() != null && CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getLogLevel() != null) {
			vm = new ValueMatcher(CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getLogLevel());
		}
		if (vm != null && vm.contains("phonestate")) {
			final String statString = "ps_ringing_call";
			StatsDispatcher.validateStat(statString);

			Intent eventIntent = new Intent(context, StatsEventDispatcher.class);
			eventIntent.putExtra(PARAM_EXTRA_EVENT_STRING, statString);
			eventIntent.putExtra(PARAM_EXTRA_EVENT_TIMESTAMP, System.currentTimeMillis());
			StatsEventDispatcher.insertStatEvent(context.getApplicationContext(), eventIntent);
		} else {
			CdoLogger.debug(TAG, "Logging disabled for - phonestate");
		}
	}
	/**
	 * Sends stat + "_" + variant name at most once while its preference flag stays set, e.g. stat
	 * "x" with variant "B" sends "x_B"; an empty variant name sends nothing. The send goes through
	 * broadcastStats with no logging level, so no log-level gate applies, and the two Firebase
	 * events are logged only together with that first send.
	 */
	public static void broadcastNotificationsStats(Context context, String stat) {

		String variantName = RemoteConfigManager.getInstance(context).getVariantName();
		if (!variantName.isEmpty()) {
			String fullStatName = stat + "_" + variantName;
			if (!wasSend(context, fullStatName)) {
				// The flag is written before sending, so the same full name is never sent twice,
				// even if the send that follows is skipped.
				setSend(context, fullStatName);
				broadcastStats(context, fullStatName, null);
				if (stat.equals("overlay_permission_notification_clicked_first")) {
					CdoLogger.debug(TAG, "firebase: Stat = notification_clicked_firebase");
					FirebaseAnalytics.getInstance(context)
							.logEvent("notification_clicked_firebase", null);
				} else if (stat.equals("overlay_permission_notification_overlay_accepted_first")) {
					CdoLogger.debug(TAG, "firebase: Stat = overlay_accepted_firebase");
					FirebaseAnalytics.getInstance(context)
							.logEvent("overlay_accepted_firebase", null);
				}

			}
		}
	}

	/**
	 * Uses the stat name itself as the key in default shared preferences; apply updates memory at
	 * once and writes to disk in the background, so a wasSend call right after already sees true.
	 */
	public static void setSend(Context context, String stat) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(stat, true);
		editor.apply();
	}

	/**
	 * False for any stat never passed to setSend.
	 */
	public static boolean wasSend(Context context, String stat) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean wasSend = pref.getBoolean(stat, false);
		return wasSend;
	}

	/**
	 * Same gate and flow as broadCastIdleEnd, for "ps_start_activity_call".
	 */
	public static void broadCastStartActivity(Context context) {
		ValueMatcher vm = null;
		if (context != null && CalldoradoApplication.getInstance(context) != null && CalldoradoApplication.getInstance(context).getConfigs() != null && CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getLogLevel() != null) {
			vm = new ValueMatcher(CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getLogLevel());
		}
		if (vm != null && vm.contains("phonestate")) {
			final String statString = "ps_start_activity_call";
			StatsDispatcher.validateStat(statString);

			Intent eventIntent = new Intent(context, StatsEventDispatcher.class);
			eventIntent.putExtra(PARAM_EXTRA_EVENT_STRING, statString);
			eventIntent.putExtra(PARAM_EXTRA_EVENT_TIMESTAMP, System.currentTimeMillis());
			StatsEventDispatcher.insertStatEvent(context.getApplicationContext(), eventIntent);
		} else {
			CdoLogger.debug(TAG, "Logging disabled for - phonestate");
		}
	}

	/**
	 * Same gate and flow as broadCastIdleEnd, for "ps_dont_start_activity_call".
	 */
	public static void broadCastDontStartActivity(Context context) {
		ValueMatcher vm = null;
		if (context != null && CalldoradoApplication.getInstance(context) != null && CalldoradoApplication.getInstance(context).getConfigs() != null && CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getLogLevel() != null) {
			vm = new ValueMatcher(CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getLogLevel());
		}
		if (vm != null && vm.contains("phonestate")) {
			final String statString = "ps_dont_start_activity_call";
			StatsDispatcher.validateStat(statString);

			Intent eventIntent = new Intent(context, StatsEventDispatcher.class);
			eventIntent.putExtra(PARAM_EXTRA_EVENT_STRING, statString);
			eventIntent.putExtra(PARAM_EXTRA_EVENT_TIMESTAMP, System.currentTimeMillis());
			StatsEventDispatcher.insertStatEvent(context.getApplicationContext(), eventIntent);
		} else {
			CdoLogger.debug(TAG, "Logging disabled for - phonestate");
		}
	}

	public static void broadcastActiveUserOldPing(Context context) {
		StatsEventDispatcher.insertPingEvent(context.getApplicationContext());
	}

	/**
	 * Runs the daily check, then the monthly check; each follows its own schedule, so one call can
	 * send zero, one or two stats.
	 */
	public static void broadcastActiveUserPing(Context context) {
		reportDau(context);
		reportMau(context);
	}


	/**
	 * Daily ping. Reports active users (stat and firebase event) only if the day or the year
	 * differs from the last recorded time.
	 */
	private static void reportDau(Context context) {
		long lastTimeStat = CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getLatestDauReportedTimestamp();
		Calendar lastTimeStatCalendar = Calendar.getInstance();
		lastTimeStatCalendar.setTimeInMillis(lastTimeStat);
		int lastTimeStatDay = lastTimeStatCalendar.get(Calendar.DAY_OF_YEAR);

		Calendar now = Calendar.getInstance();
		int currentDay = now.get(Calendar.DAY_OF_YEAR);

		// Day-of-year alone would match the same date a year apart, such as day 40 of two
		// different years, so the year is compared too. A stored 0 lands in 1969 or 1970 depending
		// on the time zone, which makes the first call always report. Both calendars use the
		// device's local time zone.
		if (currentDay != lastTimeStatDay || now.get(Calendar.YEAR) != lastTimeStatCalendar.get(Calendar.YEAR)) {
			// The timestamp is stored before sending, so a second call on the same day sends
			// nothing.
			CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().setLatestDauReportedTimestamp(now.getTimeInMillis());
			String tag = "active_users_cdo";
			IntentUtil.sendFirebaseEventIfPossible(context, tag, IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "active_users_reported_once_a_day");
			broadcastStats(context, "ActiveUsers", null);
		}
	}

	/**
	 * Same system as for active users
	 */
	public static void reportNavGesturesEnabledStat(Context context) {
		long lastTimeStat = CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getLatestGestureEventReportedTimestamp();
		Calendar lastTimeStatCalendar = Calendar.getInstance();
		lastTimeStatCalendar.setTimeInMillis(lastTimeStat);
		int lastTimeStatDay = lastTimeStatCalendar.get(Calendar.DAY_OF_YEAR);

		Calendar now = Calendar.getInstance();
		int currentDay = now.get(Calendar.DAY_OF_YEAR);

		// Unlike reportDau, the stat is sent first and the timestamp is stored afterwards.
		if (currentDay != lastTimeStatDay || now.get(Calendar.YEAR) != lastTimeStatCalendar.get(Calendar.YEAR)) {
			broadcastStats(context, "navigation_gestures_enabled", null);
			CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().setLatestGestureEventReportedTimestamp(now.getTimeInMillis());
		}
	}

	/**
	 * Monthly ping. Sends when no lastDate or finds different month of the last registered time
	 */
	private static void reportMau(Context context) {
		long lastMonth = CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getLatestMauReportedTimestamp();
		Calendar thisMonth = Calendar.getInstance();

		Calendar lastMonthCalendar = Calendar.getInstance();
		lastMonthCalendar.setTimeInMillis(lastMonth);

		// Month and year in local time are compared: a last report on 31 January and a call on 1
		// February differ by month and send, and the same month a year later differs by year.
		if (lastMonth == 0 || lastMonthCalendar.get(Calendar.MONTH) != thisMonth.get(Calendar.MONTH)
				|| lastMonthCalendar.get(Calendar.YEAR) != thisMonth.get(Calendar.YEAR)) {
			CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().setLatestMauReportedTimestamp(System.currentTimeMillis());
			broadcastStats(context, "MonthlyActiveUsers", null);
		}
	}



	public static void broadcastInactiveUserPing(Context context) {
		StatsEventDispatcher.insertInactivePingEvent(context.getApplicationContext());
	}

	/**
	 * Dispatches a "Charging" stat, then retries the handshake if it is missing, the same retry
	 * the daily alarm makes.
	 */
	public static void broadcastSystemCharge(Context context) {
		CdoLogger.debug(TAG, "ACTION_SYSTEM_CHARGE. Dispatching stat events");
		StatsEventDispatcher.dispatchStatEvent(context.getApplicationContext(), "Charging");

		UpgradeUtil.tryHandshakeAgainIfMissing(context, TAG);
	}

	/**
	 * Records two stats: "ActivityShown" with the caller's timestamp, then activityshown_incoming
	 * or activityshown_outgoing stamped with the current time through broadcastStats with no
	 * logging level, which sends it whenever the context is non-null.
	 */
	public static void broadCastActivityShown(Context context, long timestamp, boolean isIncoming) {
		final String statString = "ActivityShown";
		StatsDispatcher.validateStat(statString);
	  
		Intent eventIntent = new Intent(context, StatsEventDispatcher.class);
		eventIntent.putExtra(PARAM_EXTRA_EVENT_STRING, statString);
		eventIntent.putExtra(PARAM_EXTRA_EVENT_TIMESTAMP, timestamp);
		StatsEventDispatcher.insertStatEvent(context.getApplicationContext(), eventIntent);

		broadcastStats(context.getApplicationContext(), isIncoming ?
						"activityshown_incoming" :
						"activityshown_outgoing",
				null);
	}

	/**
	 * Uses the caller's timestamp rather than the current time and attaches the ad unit id as a
	 * separate extra.
	 */
	public static void broadCastAdShown(Context context, long timestamp, String adUnitID) {
		final String statString = "AdShown";
		StatsDispatcher.validateStat(statString);
	  
		Intent eventIntent = new Intent(context, StatsEventDispatcher.class);
		eventIntent.putExtra(PARAM_EXTRA_EVENT_STRING, statString);
		eventIntent.putExtra(PARAM_EXTRA_AD_UNIT_ID_STRING, adUnitID);
		eventIntent.putExtra(PARAM_EXTRA_EVENT_TIMESTAMP, timestamp);
		StatsEventDispatcher.insertStatEvent(context.getApplicationContext(), eventIntent);
	}

	/**
	 * The argument is used unchanged as the stat name, with no log-level gate.
	 */
	public static void broadCastImpressionShownLessThan(Context context, String adImpressionTime) {
		StatsDispatcher.validateStat(adImpressionTime);
	  
		Intent eventIntent = new Intent(context, StatsEventDispatcher.class);
		eventIntent.putExtra(PARAM_EXTRA_EVENT_STRING, adImpressionTime);
		eventIntent.putExtra(PARAM_EXTRA_EVENT_TIMESTAMP, System.currentTimeMillis());
		StatsEventDispatcher.insertStatEvent(context.getApplicationContext(), eventIntent);
	}

	/**
	 * Ungated, like broadCastImpressionShownLessThan; the caller supplies the whole stat name.
	 */
	public static void broadCastNoShow(Context context, String noShowEvent) {
		StatsDispatcher.validateStat(noShowEvent);
	  
		Intent eventIntent = new Intent(context, StatsEventDispatcher.class);
		eventIntent.putExtra(PARAM_EXTRA_EVENT_STRING, noShowEvent);
		eventIntent.putExtra(PARAM_EXTRA_EVENT_TIMESTAMP, System.currentTimeMillis());
		StatsEventDispatcher.insertStatEvent(context.getApplicationContext(), eventIntent);
	}
	
	public static void broadCastAdStats(Context context, String stat) {
		// Sends only when the log level contains "adservice"; a null context takes the debug
		// branch.
		if (context != null && new ValueMatcher(CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getLogLevel()).contains("adservice")) {
			StatsDispatcher.validateStat(stat);
			Intent eventIntent = new Intent(context, StatsEventDispatcher.class);
			eventIntent.putExtra(PARAM_EXTRA_EVENT_STRING, stat);
			eventIntent.putExtra(PARAM_EXTRA_EVENT_TIMESTAMP, System.currentTimeMillis());
			StatsEventDispatcher.insertStatEvent(context.getApplicationContext(), eventIntent);
		} else {
			CdoLogger.debug(TAG,"Logging disabled for - adservice");
		}
	}

	/**
	 * Sends when the context is non-null and either loggingLevel is null or empty or the log level
	 * contains it, or when the host package is in packageNamesBypassList. Example: ("x", null)
	 * always sends with a non-null context, while ("x", "phonestate") sends only if the log level
	 * contains "phonestate" or the package is bypassed.
	 */
	public static void broadcastStats(Context context, String stat, String loggingLevel) {
		CdoLogger.debug(TAG, "broadcastStats: stat = " + stat + " ,loggingLevel = "+loggingLevel);
		boolean shouldByPass = false;
		// Bypass needs a non-null context, so the send branch never runs with a null context.
		if (context != null && context.getPackageName() != null && packageNamesBypassList.contains(context.getPackageName())) {
			shouldByPass = true;
		}

		if ((context != null && (TextUtils.isEmpty(loggingLevel)
						|| new ValueMatcher(CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getLogLevel()).contains(loggingLevel))) || (shouldByPass)) {

			StatsDispatcher.validateStat(stat);

			Intent i = new Intent(context, StatsEventDispatcher.class);
			i.putExtra(PARAM_EXTRA_EVENT_STRING, stat);
			i.putExtra(PARAM_EXTRA_EVENT_TIMESTAMP, System.currentTimeMillis());
			StatsEventDispatcher.insertStatEvent(context.getApplicationContext(), i);
		} else {
			CdoLogger.debug(TAG, "Logging disabled for - "+loggingLevel);
		}
	}

	/**
	 * The only gate is the null-context check; the bundle travels as an extra to
	 * insertStatWithBundleEvent, not to insertStatEvent.
	 */
	public static void broadcastStatWithBundle(Context context, String stat, Bundle bundle) {
		if (context != null) {
			StatsDispatcher.validateStat(stat);

			Intent i = new Intent(context, StatsEventDispatcher.class);
			i.putExtra(PARAM_EXTRA_EVENT_STRING, stat);
			i.putExtra(PARAM_EXTRA_EVENT_BUNDLE, bundle);
			i.putExtra(PARAM_EXTRA_EVENT_TIMESTAMP, System.currentTimeMillis());
			StatsEventDispatcher.insertStatWithBundleEvent(context.getApplicationContext(), i);
		} else {
			CdoLogger.debug(TAG, "Context null, not sending stat: " + stat);
		}
	}

	public static void broadcastLiveNewsStats(Context context, String stat, String topicId) {
		// Appends the topic as a key=value pair, e.g. ("open", "42") sends "open;topic-id=42" with
		// no log-level gate.
		broadcastStats(context, stat + ";topic-id=" + topicId, null);
	}

	public static void broadCastAdsSdkAdClickEvent(Context context, String adProvider, String adUnit) {

		// The provider is part of the stat name and the zone is always "unknown"; the ad unit
		// travels in its own extra.
		String statString = "ad_click_" + adProvider + ZONE_UNKNOWN;
		StatsDispatcher.validateStat(statString);


		Intent eventIntent = new Intent(context, StatsEventDispatcher.class);
		eventIntent.putExtra(StatsReceiver.PARAM_EXTRA_EVENT_STRING, statString);
		eventIntent.putExtra(StatsReceiver.PARAM_EXTRA_AD_UNIT_ID_STRING, adUnit);
		eventIntent.putExtra(StatsReceiver.PARAM_EXTRA_EVENT_TIMESTAMP, System.currentTimeMillis());
		StatsEventDispatcher.insertStatEvent(context.getApplicationContext(), eventIntent);
	}

	public static void broadCastAdsSdkAdLoadedEvent(Context context, AdConfig adConfig, String adProvider, String adUnit) {

		// E.g. PROVIDER_NAME_DFP gives "ad_loaded_dfp;zone=unknown".
		String statString = "ad_loaded_" + adProvider + ZONE_UNKNOWN;
		StatsDispatcher.validateStat(statString);
		// The AdConfig is used only for this DebugUtil record; it does not change the stat that is
		// sent.
		DebugUtil.recordAdConfigUse(adConfig);

		Intent eventIntent = new Intent(context, StatsEventDispatcher.class);
		eventIntent.putExtra(StatsReceiver.PARAM_EXTRA_EVENT_STRING, statString);
		eventIntent.putExtra(StatsReceiver.PARAM_EXTRA_AD_UNIT_ID_STRING, adUnit);
		eventIntent.putExtra(StatsReceiver.PARAM_EXTRA_EVENT_TIMESTAMP, System.currentTimeMillis());
		StatsEventDispatcher.insertStatEvent(context.getApplicationContext(), eventIntent);
	}

	/**
	 * Validates every entry, then sends all of them as one array extra through
	 * dispatchStatArrayEvent, with one timestamp shared by the whole list.
	 */
	public static void broadCastSettingsClickEvents(Context context, StatEventList statsEvents) {
		statsEvents.forEach(StatsDispatcher::validateStat);

		Intent eventIntent = new Intent(context, StatsEventDispatcher.class);
		eventIntent.putExtra(PARAM_EXTRA_EVENT_ARRAY, StatsDispatcher.toStringArray(statsEvents));
		eventIntent.putExtra(PARAM_EXTRA_EVENT_TIMESTAMP, System.currentTimeMillis());
		StatsEventDispatcher.dispatchStatArrayEvent(context.getApplicationContext(), eventIntent);
	}
	/**
	 * Single-event form: wraps the event in a one-element StatEventList and takes the same array
	 * path as the list form.
	 */
	public static void broadCastSettingsClickEvents(Context context, String event) {
		StatEventList statEvents = new StatEventList();
		
		statEvents.add(event);
		
		statEvents.forEach(StatsDispatcher::validateStat);

		Intent eventIntent = new Intent(context, StatsEventDispatcher.class);
		eventIntent.putExtra(PARAM_EXTRA_EVENT_ARRAY, StatsDispatcher.toStringArray(statEvents));
		eventIntent.putExtra(PARAM_EXTRA_EVENT_TIMESTAMP, System.currentTimeMillis());
		StatsEventDispatcher.dispatchStatArrayEvent(context.getApplicationContext(), eventIntent);

	}

	/**
	 * Same array path as the list form of broadCastSettingsClickEvents.
	 */
	public static void broadCastPermissionClickEvents(Context context, StatEventList statsEvents) {
		statsEvents.forEach(StatsDispatcher::validateStat);

		Intent eventIntent = new Intent(context, StatsEventDispatcher.class);
		eventIntent.putExtra(PARAM_EXTRA_EVENT_ARRAY, StatsDispatcher.toStringArray(statsEvents));
		eventIntent.putExtra(PARAM_EXTRA_EVENT_TIMESTAMP, System.currentTimeMillis());
		StatsEventDispatcher.dispatchStatArrayEvent(context.getApplicationContext(), eventIntent);
	}

	public static void broadCastWicClickEvent(Context context, String event) {
		SharedPreferences sPrefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false, so unless the preference is set to true, every event is sent.
		boolean wicStatsEnabled = sPrefs.getBoolean("enableWicStats", false);

		// Skips "wic_a" events other than the search ones when the preference is set
		if (wicStatsEnabled &&
				!event.equals("wic_a_search_during_call") &&
				!event.equals("wic_a_search_during_ring") &&
				event.contains("wic_a")){
			// E.g. with the flag true, "wic_a_close" is dropped here, while "wic_b_close" and the
			// two search events go on.
			return;
		}
		StatsDispatcher.validateStat(event);

		Intent eventIntent = new Intent(context, StatsEventDispatcher.class);
		eventIntent.putExtra(PARAM_EXTRA_EVENT_STRING, event);
		eventIntent.putExtra(PARAM_EXTRA_EVENT_TIMESTAMP, System.currentTimeMillis());
		StatsEventDispatcher.insertStatEvent(context.getApplicationContext(), eventIntent);
	}

	/**
	 * Ungated: validated and inserted with the current time.
	 */
	public static void broadCastAfterCallClickEvent(Context context, String event) {
		StatsDispatcher.validateStat(event);

		Intent eventIntent = new Intent(context, StatsEventDispatcher.class);
		eventIntent.putExtra(PARAM_EXTRA_EVENT_STRING, event);
		eventIntent.putExtra(PARAM_EXTRA_EVENT_TIMESTAMP, System.currentTimeMillis());
		StatsEventDispatcher.insertStatEvent(context.getApplicationContext(), eventIntent);
	}

	/**
	 * The fill type itself is the stat name; it is sent with the ad unit id and no gate.
	 */
	public static void broadCastFillType(Context applicationContext, String fillType, String adUnitID) {
		StatsDispatcher.validateStat(fillType);
	  
		Intent eventIntent = new Intent(applicationContext, StatsEventDispatcher.class);
		eventIntent.putExtra(PARAM_EXTRA_EVENT_STRING, fillType);
		eventIntent.putExtra(PARAM_EXTRA_AD_UNIT_ID_STRING, adUnitID);
		eventIntent.putExtra(PARAM_EXTRA_EVENT_TIMESTAMP, System.currentTimeMillis());
		StatsEventDispatcher.insertStatEvent(applicationContext.getApplicationContext(), eventIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents without an action are logged as errors and ignored; any action other than
		// ACTION_DAILY_ALARM falls through the switch and does nothing.
		if (intent.getAction() == null) {
			CdoLogger.error(TAG, "Stat action is null");
			return;
		}
		switch (intent.getAction()) {
			case ACTION_DAILY_ALARM: {
				CdoLogger.debug(TAG, "ACTION_DAILY_ALARM. Dispatching stat events");
				StatsDispatcher.checkStatsHandling(context, "Alarm");
				// The handshake retry runs after the stats check on every daily alarm.
				UpgradeUtil.tryHandshakeAgainIfMissing(context, TAG);
				break;
			}
		}
	}
}
