/*
 * Handles phone-state broadcasts by passing them to PhoneStateHandler. resetCallValues clears
 * per-call state across the application, configs, phone-state data, contact and search before a
 * new call is tracked. It also resets the shared AbstractReceiver.isInitialized flag. With
 * fromShowLastAftercallFeature set, it stops after the aftercall-related values and keeps the
 * session, stats and call-data state.
 */
package com.calldorado.receivers.chain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.ClientConfig;
import com.calldorado.configs.Configs;
import com.calldorado.receivers.WicForegroundService;
import com.calldorado.search.contact.ContactApi;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.cards_page.CardsViewPage;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import unnamed.CdoLogger;
import unnamed.PhoneStateData;
import unnamed.PhoneStateHandler;

public class PhoneStateReceiver extends BroadcastReceiver {

	private static final String TAG = "PhoneStateReceiver";

	/**
	 * Each call restores the same values. incoming is written to phoneStateData only on the full
	 * path.
	 */
	public static void resetCallValues(Context context, boolean incoming, boolean fromShowLastAftercallFeature) {
		CdoLogger.debug(TAG, "resetValues: start");
		CalldoradoApplication mApplication = CalldoradoApplication.getInstance(context);
		Configs mCfg = mApplication.getConfigs();
		PhoneStateData phoneStateData = mApplication.getPhoneStateData();
		mApplication.callValuesReset = true;
		mApplication.clearCallState();
		mApplication.setCallTimestamp(0L);
		mApplication.screenState = CalldoradoApplication.ScreenState.AFTERCALL_SCREEN;

		mCfg.getAftercallConfig().setAftercallPending(false);
		mApplication.callHandled = false;

		// Runs on both paths, before the early return.
		setupMaxAdClicksPerDayValues(mCfg.getClientConfig());

		CardsViewPage.weatherCardShownCounter = 0;

		// The "show last aftercall" path stops here, so session timing, stats, contact, search and
		// phone-state data keep their values.
		if (fromShowLastAftercallFeature) {
			return;
		}

		mCfg.getSessionConfig().setLastCallStartTime(System.currentTimeMillis());
		mCfg.getSessionConfig().setCallCount(0);

		mCfg.getDebugConfig().startTimer(System.currentTimeMillis());

		// Turns off the "enableWicStats" preference for the new call.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("enableWicStats", false).apply();

		WicForegroundService.saveInvestigationTimestamp(context, "INVESTIGATION_KEY_LATEST_CALL_START");

		StatsReceiver.broadCastRinging(context);

		ContactApi.getApi().setContact(null, false, TAG);

		mCfg.getCommunicationConfig().setSearch(null, TAG + " 2");
		mCfg.getSessionConfig().setCallActive(false);

		// Shared chain flag. Each call reset clears it for every receiver.
		AbstractReceiver.isInitialized = false;

		phoneStateData.setTimeWhenCallWasInitiated(System.currentTimeMillis());
		phoneStateData.setFormattedNumber((String) null);
		phoneStateData.setCurrentCallLength(0L);
		phoneStateData.setPhoneNumber(null);
		phoneStateData.setIncomingCall(incoming);
		CdoLogger.debug(TAG, "resetValues: end");
	}

	/**
	 * Stores today's day of the year (1 to 366) only when it differs from the stored day. Example:
	 * 1 February gives 32, and 32 is written unless it is already stored.
	 */
	private static void setupMaxAdClicksPerDayValues(ClientConfig appCfg) {
		Date currentDate = new Date(System.currentTimeMillis());
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(currentDate);
		int currentDay = calendar.get(Calendar.DAY_OF_YEAR);

		// If last day is not the same as current day
		if (currentDay != appCfg.getLastAftercallDayNumber()) {
			appCfg.setLastAftercallDayNumber(currentDay);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Objects.equals lets a null action return here without throwing.
		if (!Objects.equals(intent.getAction(), "android.intent.action.PHONE_STATE")) return;

		// Either branch hands the intent to PhoneStateHandler.onPhoneStateChanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			PhoneStateHandler.onPhoneStateChanged(context, intent);
		} else {
			PhoneStateHandler.onPhoneStateChanged(context, intent);
		}
	}

}
