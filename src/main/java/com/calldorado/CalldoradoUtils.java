/*
 * Connects the host app to the SDK's shared state. Many methods fetch the CalldoradoApplication
 * singleton for the given context, then read or write one of its config objects or build an
 * Intent. A manual search runs searchNumber, then performSearch. It needs a completed handshake
 * and a free slot in the per-minute throttle. It then either builds a local result from the
 * contact book and reports it at once, or queues the number for a background worker and
 * LoadingActivity. showLastCallScreen reuses that search path for the most recent call once
 * contact permissions are granted. The colour and icon setters fill the application's shared
 * customization objects from caller maps, while the consent, legislation and settings helpers keep
 * the stored acceptance string and the toggles in step.
 */
package com.calldorado;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.configs.AdConfig;
import com.calldorado.configs.Configs;
import com.calldorado.configs.in_app.HostAppDataConfig;
import com.calldorado.permissions.CalldoradoPermissionHandler;
import com.calldorado.receivers.chain.SearchReceiverWorker;
import com.calldorado.search.Search;
import com.calldorado.search.contact.ContactApi;
import com.calldorado.search.data_models.Contact;
import com.calldorado.search.manual_search.CDOPhoneNumber;
import com.calldorado.search.manual_search.CDOSearchProcessListener;
import com.calldorado.search.manual_search.LoadingActivity;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.settings.SettingsActivity;
import com.calldorado.util.AppUtils;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.LegislationUtil;
import com.calldorado.util.PermissionsUtil;
import com.calldorado.util.TelephonyUtil;
import com.calldorado.util.UpgradeUtil;
import com.calldorado.util.third_party.CalldoradoThirdPartyAsync;
import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner;
import com.calldorado.util.third_party.ThirdPartyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import unnamed.CallDurationTracker;
import unnamed.CardIconConfig;
import unnamed.CdoLogger;
import unnamed.DebugUtil;
import unnamed.DevSettingsHandler;
import unnamed.LocaleStringsProvider;
import unnamed.ManualSearchManager;
import unnamed.PermissionUtil;
import unnamed.PhoneStateData;
import unnamed.SettingsHandler;
import unnamed.UsaLegislationBottomSheet;

/**
 * Declared abstract and holding only static members, so it is used without instances; protected
 * members are reached from this package or from subclasses.
 */
public abstract class CalldoradoUtils
{
	/**
	 * Log tag, also used as the prefix or whole reason string passed to setContact, setSearch and
	 * configRequest.
	 */
	private static final String TAG = "kTA";
	
	
	/**
	 * Turns a condition map into a comma-terminated acceptance string and one combined flag. For
	 * {EULA=true, PRIVACY_POLICY=true} the string is "eula,privacy," (order follows map iteration)
	 * and acceptCalldorado gets true. For {EULA=true, PRIVACY_POLICY=false} the string is "eula,"
	 * and the flag is false. A null or empty map still makes both calls, passing "" and false.
	 */
	protected static void applyConditions(Context context, Map map)
	{
		String value = "";
		boolean eula = false;
		boolean privacy = false;
		if (map == null || map.isEmpty())
		{
		} else
		{
			Set set = map.entrySet();
			Iterator i = set.iterator();
			while (i.hasNext())
			{
				// Keys are enum constants, so identity comparison is enough. Each value is unboxed
				// through a cast, so a null or non-Boolean value throws here.
				Map.Entry me = (Map.Entry) i.next();
				if (me.getKey() == Calldorado.Condition.EULA)
				{
					// eula keeps the last value seen, but the string only gains "eula," when that
					// value is true, so a false entry leaves no trace in value.
					eula = (boolean) me.getValue();
					if ((boolean) me.getValue())
					{
						value += "eula,";
					}
				}
				if (me.getKey() == Calldorado.Condition.PRIVACY_POLICY)
				{
					privacy = (boolean) me.getValue();
					if ((boolean) me.getValue())
					{
						value += "privacy,";
					}
				}
			}
		}
		
		// Both conditions must be true for acceptCalldorado; a map missing either key counts that
		// condition as not accepted.
		PermissionsUtil.acceptCalldorado(context, (eula&&privacy), false);
		PermissionsUtil.acceptConditions(context, value);
		// Stat names may hold only letters, digits and underscores (StatsDispatcher.validateStat).
		StatsReceiver.broadcastStats(context, "on_conditions_accepted", null);
	}
	
	/**
	 * Reads back the string written by applyConditions with substring tests: a stored "eula,"
	 * gives {EULA=true, PRIVACY_POLICY=false}. If no string was ever stored, the map is empty
	 * rather than filled with false, so callers must treat a missing key as unknown.
	 */
	protected static Map<Calldorado.Condition, Boolean> getConditionsMap(Context context)
	{
		HashMap<Calldorado.Condition, Boolean> map = new HashMap<>();
		Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
		if(configs.getPermissionsConfig().getAcceptedConditions()!=null)
		{
			map.put(Calldorado.Condition.EULA, configs.getPermissionsConfig().getAcceptedConditions().contains("eula"));
			map.put(Calldorado.Condition.PRIVACY_POLICY, configs.getPermissionsConfig().getAcceptedConditions().contains("privacy"));
		}
		return map;
	}
	
	/**
	 * Uses the same substring tests as getConditionsMap but requires both words, and a null stored
	 * string gives false. isUserActive uses this as its consent check.
	 */
	public static boolean isEulaAndPrivacyAccepted(Context context)
	{
		Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
		if(configs.getPermissionsConfig().getAcceptedConditions()!=null)
		{
			return (
				configs.getPermissionsConfig().getAcceptedConditions().contains("eula") &&
					configs.getPermissionsConfig().getAcceptedConditions().contains("privacy"));
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Writes the host-app caller id switch directly; applySettingsToggles calls this for the
	 * real-time toggle.
	 */
	protected static void setWicEnabled(Context context, boolean enabled)
	{
		CalldoradoApplication.getInstance(context).getConfigs().getHostAppConfig().setCallerIdEnabled(enabled);
	}
	
	
	/**
	 * NO_HISTORY together with EXCLUDE_FROM_RECENTS keeps the settings screen out of the back
	 * stack and the recents list. The "reactivation" flag is copied from the calling activity's
	 * own intent and defaults to false when absent.
	 */
	protected static void openSettingsActivity(final Activity context)
	{
		Intent i = new Intent(context, SettingsActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			| Intent.FLAG_ACTIVITY_CLEAR_TOP
			| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		i.putExtra("reactivation", context.getIntent().getBooleanExtra("reactivation", false));
		context.startActivity(i);
	}
	
	/**
	 * Packs the five toggle values into extras of an intent limited to this app's package and
	 * hands it to DevSettingsHandler.applyDevSettings; this method sends nothing itself.
	 * applySettingsToggles passes its no-answer value in the redial slot, so that value arrives
	 * under the "redial" key.
	 */
	protected static void broadcastCallTypes(Context context, boolean wic, boolean redial,
											 boolean missedCall, boolean completedCall, boolean unknownCaller)
	{
		Intent intent = new Intent();
		intent.putExtra("wic", wic);
		intent.putExtra("redial", redial);
		intent.putExtra("missed_call", missedCall);
		intent.putExtra("completed_call", completedCall);
		intent.putExtra("unknown_caller", unknownCaller);
		intent.setPackage(context.getApplicationContext().getPackageName());
		
		DevSettingsHandler.applyDevSettings(context, intent);
	}
	
	/**
	 * Null extras change nothing. adUnitId and distributionPartnerId overwrite stored values only
	 * when present. language is written whenever extras exist, so a bundle without a "language"
	 * key sets it to null.
	 */
	protected static void applyExtrasConfig(Context context, Bundle extras)
	{
		Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
		if (extras != null)
		{
			String adUnitId = extras.getString("adUnitId");
			if (adUnitId != null)
			{
				configs.getAdConfig().setExternalAdUnitId(adUnitId);
			}
			
			String distributionPartnerId = extras.getString("distributionPartnerId");
			if (distributionPartnerId != null)
			{
				configs.getCommunicationConfig().setDistributionPartnerId(distributionPartnerId);
			}
			
			configs.getClientConfig().setLanguage(extras.getString("language"));
		}
	}


	/**
	 * Entry point for manual lookups. A number with input errors stops the call; hasInputErrors
	 * receives the listener along with the number. Otherwise the held contact is cleared and
	 * performSearch runs, but only after a handshake.
	 */
	public static void searchNumber(Context context, CDOPhoneNumber number, 
									CDOSearchProcessListener listener, boolean fromWIC)
	{
		if (TelephonyUtil.hasInputErrors(number, listener))
		{
			CdoLogger.error(TAG, "Phone input errors");
			return;
		}

		// Cleared before the handshake check, so even a rejected search drops the previously held
		// contact.
		ContactApi.getApi().setContact(null, false, TAG + " search()");

		Configs configs = CalldoradoApplication.getInstance(context).getConfigs();

		// Without a completed handshake, the search is dropped after a log line, and a listener,
		// if given, gets a failure callback.
		if (configs.getClientConfig().isServerHandshakeEnabled())
		{
			CdoLogger.info(TAG, "Starting search - handshake ok");
			configs.getClientConfig().setServerHandshakeEnabled(true);
			performSearch(configs, number, context, listener, fromWIC);
		} else
		{
			CdoLogger.error(TAG, "Not starting search - handshake not performed");
			// The caller sees no exception; the listener, if any, receives the exception's message
			// text, "Please initialize before searching".
			try
			{
				throw new RuntimeException("Please initialize before searching");
			} catch (RuntimeException e)
			{
				if (listener != null)
				{
					listener.onSearchFailed(e.getMessage());
				}
			}
		}
	}

	/**
	 * Chooses between a local result and a server search. A Search built from the contact book is
	 * stored and reported at once. A null Search (no WRITE_CONTACTS permission, or
	 * createFromContact returned null) sends the raw number to SearchReceiverWorker, and reporting
	 * is left to ManualSearchManager or LoadingActivity.
	 */
	private static void performSearch(Configs configs, CDOPhoneNumber pfNumber, Context context,
									  CDOSearchProcessListener listener, boolean fromWic)
	{
		// Asked once: each allowed call counts one search against the per-minute throttle.
		boolean canPerformSearch = configs.getCommunicationConfig().canPerformSearch();
		CdoLogger.info(TAG, "canSearchManually = " + canPerformSearch);
		// When the throttle refuses, control jumps to the final else branch, which reports a fixed
		// error code instead of the exception text.
		if (canPerformSearch)
		{
			Search contactSearch = null;

			// The contact path depends on WRITE_CONTACTS, not READ_CONTACTS; without it
			// contactSearch stays null and the server path runs.
			if (PermissionUtil.hasPermission(context, Manifest.permission.WRITE_CONTACTS))
			{
				Contact contact = null;
				boolean isContact = false;
				String cleanNumber = "";
				// formattedNumber starts as the raw input and becomes the split clean number only
				// when that clean number matches a named contact.
				String formattedNumber = pfNumber.getPhoneNumber();

				try
				{
					// Index 0 of the split result is used as the clean number. If splitPhoneNumber
					// yields null, the NullPointerException is caught, cleanNumber stays "" and
					// contact stays null.
					cleanNumber = TelephonyUtil.splitPhoneNumber(context, pfNumber.getPhoneNumber())[0];

					CdoLogger.debug(TAG, "cleanNumber = " + cleanNumber);

					contact = ContactApi.getApi().getContact(context, cleanNumber);
				} catch (NullPointerException npe)
				{
				}

				// Two lookups run in turn: first by the clean number, then by the raw string. A
				// contact stored under the clean form matches first and switches formattedNumber
				// to it. A contact found only by the raw string leaves formattedNumber raw.
				if (contact != null && contact.getName() != null && !contact.getName().isEmpty())
				{
					isContact = true;
					formattedNumber = cleanNumber;
				} else
				{
					contact = ContactApi.getApi().getContact(context, pfNumber.getPhoneNumber());

					if (contact != null && contact.getName() != null && !contact.getName().isEmpty())
					{
						isContact = true;
					}
				}
				// isContact is only logged; createFromContact decides on its own whether a local
				// Search exists.
				CdoLogger.debug(TAG, "isContact = " + isContact);
				// Receives cleanNumber even when the match came from the raw string, and "" when
				// splitting failed.
				contactSearch = Search.createFromContact(context, cleanNumber, formattedNumber, fromWic);
			}

			if (contactSearch == null)
			{
				CdoLogger.debug(TAG, "contactSearch==null making a serversearch");

				// Without a listener the UI is LoadingActivity with LOCAL_CONTACT=false. With a
				// listener, ManualSearchManager keeps it so the server result can be delivered to
				// it.
				if (listener == null)
				{
					CdoLogger.debug(TAG, "searchProcessListener is null");
					Intent intent = new Intent(context, LoadingActivity.class);
					intent.putExtra("LOCAL_CONTACT", false);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(intent);
				} else
				{
					ManualSearchManager.getInstance(context).setSearchListener(listener);
				}

				// The server path records and enqueues the raw input, not the clean form,
				// whichever branch registered the listener.
				ManualSearchManager.getInstance(context)
					.setSearchNumber(pfNumber.getPhoneNumber());


				// Phone-state data is only overwritten by searches started outside the WIC.
				if(!fromWic)
				{
					CalldoradoApplication.getInstance(context).getPhoneStateData().setPhoneNumber(pfNumber.getPhoneNumber());
				}

				// The network lookup is queued on the worker, so this method returns before any
				// result exists.
				SearchReceiverWorker.enqueueSearchRequest(context,pfNumber.getPhoneNumber(), false, true, fromWic);

			} else
			{
				CdoLogger.debug(TAG, "contactSearch=" + contactSearch.toString());

				// fromWic picks the storage slot: WicConfig for WIC lookups, CommunicationConfig
				// otherwise. showLastCallScreen later reads the CommunicationConfig slot to decide
				// whether a result is already held.
				if (fromWic)
				{
					CalldoradoApplication.getInstance(context).getConfigs().getWicConfig().setSearch(contactSearch, TAG + " 1");
				} else
				{
					CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().setSearch(contactSearch, TAG + " 2");
				}
				// requestAds runs only on this local-result path, after the Search has been
				// stored.
				CalldoradoApplication.getInstance(context).requestAds();
				
				// Non-WIC results also pass the found number and name to CallDurationTracker and
				// record the formatted number in phone-state data.
				if(!fromWic) {
					
					CallDurationTracker.getInstance(context).readCallDetailsFromLog(Search.getPhoneNumber(contactSearch), Search.getName(contactSearch));
					
					CalldoradoApplication.getInstance(context).getPhoneStateData().setFormattedNumber(Search.getPhoneNumber(contactSearch));
				}

				// LoadingActivity gets LOCAL_CONTACT=true here. With a listener, notifySearchSent
				// is called before notifySearchSuccess, and both run before performSearch returns.
				if (listener == null)
				{
					Intent intent = new Intent(context, LoadingActivity.class);
					intent.putExtra("LOCAL_CONTACT", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(intent);
				} else
				{
					ManualSearchManager.getInstance(context).setSearchListener(listener);
					ManualSearchManager.getInstance(context).notifySearchSent();
					ManualSearchManager.getInstance(context).notifySearchSuccess(fromWic);
				}

			}
		} else
		{
			// On throttle refusal the exception only serves to print a stack trace naming the
			// per-minute limit. The listener gets the fixed code
			// ERROR_SEARCH_LIMIT_PER_MINUTE_REACHED.
			try
			{
				throw new Exception("Search too fast - limited to " 
					+ configs.getCommunicationConfig().getSearchThrottle() + " a minute.");
			} catch (Exception e)
			{
				e.printStackTrace();
				if (listener != null)
				{
					listener.onSearchFailed("ERROR_SEARCH_LIMIT_PER_MINUTE_REACHED");
				}
			}
		}
	}
	
	/**
	 * Public wrapper over softCheck. It returns nothing, so callers get no signal besides the log.
	 */
	public static void runSoftCheck(Context context)
	{
		softCheck(context);
	}

	private static void softCheck(Context context)
	{
		CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(context);


		String accountId = calldoradoApplication
			.getConfigs().getClientConfig().getAccountId();
		String applicationId = calldoradoApplication
			.getConfigs().getClientConfig().getApid();
		CdoLogger.debug(TAG, "SoftCheck()   accountId = " + accountId + ", "
			+ "     apId = " + applicationId);

		// Null and empty IDs are treated alike. A missing ID only produces an error log, and
		// execution continues.
		if (accountId == null || accountId.isEmpty()
			|| applicationId == null || applicationId.isEmpty())
		{
			CdoLogger.error("Calldorado", "Unless running " + AppUtils.getHostAppName(context)
				+ " for the first time, please check Build.Gradle for having setup Calldorado " +
				"IDs correctly.");
		}
	}

	/**
	 * Falls back to two empty strings when TelephonyUtil returns null, so callers can index 0 and
	 * 1 without a null check. A non-null result is returned as is, whatever its length.
	 */
	protected static String[] splitNumber(Context context, String phoneNumber)
	{
		String[] string = new String[] {"", ""};
		String[] dump = TelephonyUtil.splitPhoneNumber(context, phoneNumber);
		if (dump != null)
		{
			return dump;
		}

		return string;
	}


	/**
	 * Returns the SDK key stored in the client config.
	 */
	public static String getConfigString(Context context)
	{
		return CalldoradoApplication.getInstance(context)
			.getConfigs().getClientConfig().getSdkKey();
	}

	/**
	 * Confirming only dismisses the dialog and broadcasts the user_consent_revoked_by_user stat;
	 * no stored data is touched in this method. The cancel label is upper-cased before display,
	 * and the other three strings are used as LocaleStringsProvider gives them.
	 */
	protected static void showDeleteDataDialog(Activity context)
	{
		CustomizationUtil.showMaterialDesignDialog(context,
			LocaleStringsProvider.forContext(context).deleteDataContent,
			LocaleStringsProvider.forContext(context).confirmDeleteAll,
			LocaleStringsProvider.forContext(context).deleteAction,
			LocaleStringsProvider.forContext(context).cancelLabel.toUpperCase(),
			new CustomizationUtil.MaterialDialogListener()
			{


				@Override
				public void onButtonYes(Dialog dialog)
				{
					CdoLogger.debug(TAG, "callback yes on delete info dialog  = delete");
					dialog.dismiss();
					StatsReceiver.broadcastStats(context,
						"user_consent_revoked_by_user",
						null);
				}

				@Override
				public void onButtonNo(Dialog dialog)
				{
					// Dismissed only while it is still showing.
					if(dialog.isShowing())
					{
						dialog.dismiss();
					}
					CdoLogger.debug(TAG, "callback no on delete info dialog  = cancel");
				}
			});
	}


	/**
	 * Reads the ad config's advertising switch as stored.
	 */
	protected static boolean isAdConfigEnabled(Context context)
	{
		return CalldoradoApplication.getInstance(context).getConfigs().getAdConfig().isAdvertisingOn();
	}

	protected static void openGoogleAdSettings(Activity context)
	{
		IntentUtil.takeUserToGoogleAdSettings(context);
	}

	/**
	 * The state string becomes the stat name and "inapp" the second argument, sent through the
	 * same StatsReceiver.broadcastStats path as the other stats here.
	 */
	protected static void sendInAppStat(Context context, String state)
	{
		StatsReceiver.broadcastStats(context, state, "inapp");
	}


	/**
	 * Checks every bundle entry before anything is sent. Values must be String, Boolean, Long,
	 * Double or Integer, and strings may not contain ";". One bad entry aborts with
	 * IllegalArgumentException and nothing is broadcast. Example: {"count"=3, "src"="a;b"} throws
	 * on "src"; {"ratio"=1.5f} throws because Float is not accepted.
	 */
	protected static void sendStatWithBundle(Context context, String stat, Bundle bundle)
	{
		// A null bundle is logged and dropped rather than thrown, unlike a bad entry.
		if (bundle == null)
		{
			CdoLogger.error(TAG, "sendStatWithBundle: bundle is null !!!");
			return;
		} else
		{
			Set<String> keys = bundle.keySet();
			for (String key : keys)
			{
				Object value = bundle.get(key);

				// A null value fails every instanceof test, so it is rejected as an unsupported
				// type.
				if (!(value instanceof String) && !(value instanceof Boolean) &&
					!(value instanceof Long) && !(value instanceof Double)
					&& !(value instanceof Integer))
				{
					throw new IllegalArgumentException("Unsupported value type in stat bundle");
				}
				if (value instanceof String && ((String) value).contains(";"))
				{
					throw new IllegalArgumentException("Stat bundle must not have strings " +
						"containing \";\" characters");
				}
			}
		}
		StatsReceiver.broadcastStatWithBundle(context, stat, bundle);
	}
	
	/**
	 * Reopens the after-call screen for the latest call. A Search already held in
	 * CommunicationConfig is shown directly through startCallerIdActivity. Otherwise a number is
	 * taken from the newest call-log row when READ_CALL_LOG is granted, or else from phone-state
	 * data, and passed to Calldorado.search.
	 */
	public static final void showLastCallScreen(Context context) {
		// Cleared first so the contact lookups below start from nothing.
		ContactApi.getApi().setContact(null, false, TAG + " showLastCallScreen()");
		
		CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(context);
		Search contactSearch = calldoradoApplication.getConfigs().getCommunicationConfig().getSearch();
		PhoneStateData phoneStateData = calldoradoApplication.getPhoneStateData();
		String number = phoneStateData.getPhoneNumber();
		CdoLogger.debug(TAG, "phoneNumber 1 = " + number);
		
		// Without READ_CONTACTS the method asks for four permissions and stops. The callback calls
		// this method again only if both READ_CONTACTS and READ_PHONE_STATE were granted, so a
		// denial ends the flow without looping.
		if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PermissionChecker.PERMISSION_GRANTED) {
			ArrayList<String> permissionList = new ArrayList<>();
			
			permissionList.add(Manifest.permission.READ_PHONE_STATE);
			permissionList.add(Manifest.permission.CALL_PHONE);
			permissionList.add(Manifest.permission.WRITE_CONTACTS);
			permissionList.add(Manifest.permission.READ_CONTACTS);
			
			Calldorado.requestPermissions(context, permissionList, false, new Calldorado.FullCallback()
			{
				@Override
				public void onInitDone(boolean b, String[] strings, int[] ints)
				{
					if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PermissionChecker.PERMISSION_GRANTED &&
						PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PermissionChecker.PERMISSION_GRANTED) {
						showLastCallScreen(context);
					}
				}
			});
			return;
		}
		
		// callType (2 for incoming, 3 otherwise), bool and contact only feed the debug log below;
		// none of them affects which screen opens.
		int callType = -1;
		boolean bool = false;
		Contact contact = null;
		String cleanNumber = "";
		
		String[] dump = TelephonyUtil.splitPhoneNumber(context, number);
		
		// A null or empty split result skips the clean-number lookup, leaving only the raw-number
		// lookup.
		if (dump != null && dump.length > 0) {
			cleanNumber = dump[0];
			CdoLogger.debug(TAG, "cleanNumber = " + cleanNumber);
			contact = ContactApi.getApi().getContact(context, cleanNumber);
		}
		if ((contact != null && contact.getName() != null && !contact.getName().isEmpty())) {
			bool = true;
		} else {
			contact = ContactApi.getApi().getContact(context, number);
			if ((contact != null && contact.getName() != null && !contact.getName().isEmpty())) {
				bool = true;
			}
		}
		if (phoneStateData.isIncomingCall())
		{
			callType = 2;
		} else {
			callType = 3;
		}
		CdoLogger.debug(TAG, "isContact = " + bool + " callType = " + callType);
		
		// A held Search takes precedence over any call-log or phone-state number.
		if (contactSearch != null) {
			startCallerIdActivity(context);
			return;
		}
		
		// With READ_CALL_LOG the search always runs, even when the query gives no rows or a null
		// cursor. number then stays the phone-state value, which may be null.
		if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PermissionChecker.PERMISSION_GRANTED) {
			Cursor c = null;
			try {
				// Only the NUMBER column is read, newest first, so moveToFirst lands on the most
				// recent call.
				c = context.getApplicationContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[]{CallLog.Calls.NUMBER},
					null, null,
					CallLog.Calls.DATE + " DESC");
				if (c != null) {
					int numberColumn = c.getColumnIndex(CallLog.Calls.NUMBER);
					
					if (c.moveToFirst()) {
						number = c.getString(numberColumn);
						CdoLogger.info(TAG, "phoneNumber 2 =" + number);
					}
				} else {
					CdoLogger.warn(TAG, "Cursor was null, not querying");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				// Closed in finally so the cursor is released even when the query throws
				// SQLException.
				if (c != null) {
					c.close();
				} else {
					CdoLogger.warn(TAG, "Cursor was null, not closing");
				}
			}
			Calldorado.search(context, new CDOPhoneNumber(number));
		} else {
			// Without call-log access, a null or empty stored number shows a short toast instead
			// of searching.
			if (number != null && !number.isEmpty()) {
				Calldorado.search(context, new CDOPhoneNumber(number));
			} else {
				Toast.makeText(context, "No information about last call available", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * Starts CallerIdActivity only while the phone state is idle; otherwise it only reports the
	 * skip through a stat. The start stat is broadcast before startActivity, so it is sent even
	 * when the start then throws. Start failures are printed and not passed on.
	 */
	private static void startCallerIdActivity(final Context context) {
		CdoLogger.info(TAG, "Ad loaded - starting activity!");
		
		// triggerAcFromHost=true and from="DeveloperFeatureHandler" travel as extras for
		// CallerIdActivity to read.
		Intent i = new Intent(context, CallerIdActivity.class);
		i.putExtra("triggerAcFromHost", true);
		i.putExtra("from", "DeveloperFeatureHandler");
		
		if (CalldoradoApplication.getInstance(context.getApplicationContext()).getPhoneStateData()
				.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
			try {
				CdoLogger.debug(TAG, "Starting calleridactivity");
				StatsReceiver.broadCastStartActivity(context);
				
				context.startActivity(i);
			} catch (ActivityNotFoundException anf) {
				anf.printStackTrace();
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			StatsReceiver.broadCastDontStartActivity(context);
			CdoLogger.debug(TAG, "Skipping start of activity");
		}
	}


	/**
	 * isSecured is passed through unchanged to ClientConfig.putBundleValues.
	 */
	public static void saveSecureBundle(Context context, Bundle bundle, boolean isSecured)
	{
		CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().putBundleValues(bundle, isSecured);
	}

	/**
	 * Only the element name "logLevelString" is acted on. Any other name is ignored without
	 * notice, and a null element throws from equals.
	 */
	public static void setLogLevel(Context context, String element, String level)
	{
		if (element.equals("logLevelString"))
		{
			CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().setLogLevel(level);
		}
	}
	
	public static Bundle processBundle(Context context, Bundle secureBundle)
	{
		return CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().toBundle(secureBundle);
	}

	/**
	 * Builds a fresh ColorCustomization from the configs instead of editing the one the
	 * application holds. It sets the three info-bottom colours and installs the new object; the
	 * other fields take whatever the constructor derives from the configs.
	 */
	protected static void setGradientColors(Context context,  int textAndIcons,
											int bgColorLeft, int bgColorRight)
	{
		ColorCustomization colorCustomization = new ColorCustomization(CalldoradoApplication.getInstance(context).getConfigs());

		colorCustomization.setInfoBottomTextIcon(textAndIcons);
		colorCustomization.setInfoBottomRightBg(bgColorRight);
		colorCustomization.setInfoBottomLeftBg(bgColorLeft);

		CalldoradoApplication.getInstance(context).setColorCustomization(colorCustomization);

	}

	/**
	 * Uses the same replace-with-new pattern as setGradientColors, for the WIC background and
	 * text-and-icon colours.
	 */
	protected static void setSolidColors(Context context,  int textAndIconColor,
										int bgColor)


	{
		ColorCustomization colorCustomization = new ColorCustomization(CalldoradoApplication.getInstance(context).getConfigs());

		colorCustomization.setWicBgColor(bgColor);
		colorCustomization.setWicTextAndIconColor(textAndIconColor);

		CalldoradoApplication.getInstance(context).setColorCustomization(colorCustomization);
	}

	/**
	 * Edits the application's current ColorCustomization in place for each ColorElement key
	 * present, then stores it back. Keys absent from the map keep their current colours, and a
	 * null map stores null as the customization.
	 */
	protected static void setColorCustomization(Context context, HashMap colorMap)
	{
		CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(context);
		ColorCustomization colorCustomization = null;

		if (colorMap != null)
		{
			colorCustomization = calldoradoApplication.getColorCustomization();

			// Null values are replaced with 0 in the caller's own map before the casts below. So
			// {CardBgColor=null} sets the card background to 0 and leaves the map holding 0.
			// Non-null values must be Integer or the cast throws.
			for (Object o : colorMap.entrySet())
			{
				Map.Entry e = (Map.Entry)o;
				if (e.getValue() == null)
				{
					e.setValue(0);
				}
			}
			if (colorMap.containsKey(Calldorado.ColorElement.AftercallBgColor))
			{
				colorCustomization.setAcBg((Integer) colorMap.get(Calldorado.ColorElement.AftercallBgColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.CardBgColor))
			{
				colorCustomization.setCardBg((Integer) colorMap.get(Calldorado.ColorElement.CardBgColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.CardTextColor))
			{
				colorCustomization.setCardHeaderText((Integer) colorMap.get(Calldorado.ColorElement.CardTextColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.AftercallAdSeparatorColor))
			{
				colorCustomization.setAcAdSeparatorColor((Integer) colorMap.get(Calldorado.ColorElement.AftercallAdSeparatorColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.InfoTopTextIconColor))
			{
				colorCustomization.setInfoTopTextIcon((Integer) colorMap.get(Calldorado.ColorElement.InfoTopTextIconColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.InfoTopBgColor))
			{
				colorCustomization.setInfoTopBg((Integer) colorMap.get(Calldorado.ColorElement.InfoTopBgColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.InfoBottomTextIconColor))
			{
				colorCustomization.setInfoBottomTextIcon((Integer) colorMap.get(Calldorado.ColorElement.InfoBottomTextIconColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.InfoBottomRightBgColor))
			{
				colorCustomization.setInfoBottomRightBg((Integer) colorMap.get(Calldorado.ColorElement.InfoBottomRightBgColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.InfoBottomLeftBgColor))
			{
				colorCustomization.setInfoBottomLeftBg((Integer) colorMap.get(Calldorado.ColorElement.InfoBottomLeftBgColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.InfoCircleBorderColor))
			{
				colorCustomization.setInfoCircleBorder((Integer) colorMap.get(Calldorado.ColorElement.InfoCircleBorderColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.InfoCircleBgColor))
			{
				colorCustomization.setInfoCircleBg((Integer) colorMap.get(Calldorado.ColorElement.InfoCircleBgColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.InfoCircleImageColor))
			{
				colorCustomization.setInfoCircleImage((Integer) colorMap.get(Calldorado.ColorElement.InfoCircleImageColor));
			}

			if (colorMap.containsKey(Calldorado.ColorElement.AftercallStatusBarColor))
			{
				colorCustomization.setAcStatusBar((Integer) colorMap.get(Calldorado.ColorElement.AftercallStatusBarColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.CardSecondaryColor))
			{
				colorCustomization.setCardSecondaryColor((Integer) colorMap.get(Calldorado.ColorElement.CardSecondaryColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.DialogBgColor))
			{
				colorCustomization.setDialogBg((Integer) colorMap.get(Calldorado.ColorElement.DialogBgColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.DialogHeaderTextColor))
			{
				colorCustomization.setDialogHeaderText((Integer) colorMap.get(Calldorado.ColorElement.DialogHeaderTextColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.DialogSummaryTextColor))
			{
				colorCustomization.setDialogSummaryText((Integer) colorMap.get(Calldorado.ColorElement.DialogSummaryTextColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.WICTextAndIconColor))
			{
				colorCustomization.setWicTextAndIconColor((Integer) colorMap.get(Calldorado.ColorElement.WICTextAndIconColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.WICBgColor))
			{
				colorCustomization.setWicBgColor((Integer) colorMap.get(Calldorado.ColorElement.WICBgColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.DialogButtonTextColor))
			{
				colorCustomization.setDialogButtonTextColor((Integer) colorMap.get(Calldorado.ColorElement.DialogButtonTextColor));
			}
			// ThemeColor sets the main accent colour, which is separate from AccentColor and
			// DarkAccentColor below.
			if (colorMap.containsKey(Calldorado.ColorElement.ThemeColor))
			{
				colorCustomization.setMainAccentColor((Integer) colorMap.get(Calldorado.ColorElement.ThemeColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.TabIconColor))
			{
				colorCustomization.setTabIconColor((Integer) colorMap.get(Calldorado.ColorElement.TabIconColor));
			}
			// TabIconSelectedColor sets the alternate accent, while SelectedTabIconColor further
			// down sets the alternate tab icon colour; the two keys are distinct.
			if (colorMap.containsKey(Calldorado.ColorElement.TabIconSelectedColor))
			{
				colorCustomization.setAlternateAccent((Integer) colorMap.get(Calldorado.ColorElement.TabIconSelectedColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.MainColor))
			{
				colorCustomization.setMain((Integer) colorMap.get(Calldorado.ColorElement.MainColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.ToolbarColor))
			{
				colorCustomization.setToolbar((Integer) colorMap.get(Calldorado.ColorElement.ToolbarColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.FeatureBgColor))
			{
				colorCustomization.setBackground((Integer) colorMap.get(Calldorado.ColorElement.FeatureBgColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.MainTextColor))
			{
				colorCustomization.setTextColor((Integer) colorMap.get(Calldorado.ColorElement.MainTextColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.NavigationColor))
			{
				colorCustomization.setNavigation((Integer) colorMap.get(Calldorado.ColorElement.NavigationColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.AccentColor))
			{
				colorCustomization.setAccent((Integer) colorMap.get(Calldorado.ColorElement.AccentColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.TabIconButtonTextColor))
			{
				colorCustomization.setTabIconButtonText((Integer) colorMap.get(Calldorado.ColorElement.TabIconButtonTextColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.SelectedTabIconColor))
			{
				colorCustomization.setTabIconColorAlt((Integer) colorMap.get(Calldorado.ColorElement.SelectedTabIconColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.FeatureViewCloseColor))
			{
				colorCustomization.setFeatureViewClose((Integer) colorMap.get(Calldorado.ColorElement.FeatureViewCloseColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.NativeFieldToolbarColor))
			{
				colorCustomization.setNativeFieldToolbar((Integer) colorMap.get(Calldorado.ColorElement.NativeFieldToolbarColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.NativeFieldCloseColor))
			{
				colorCustomization.setNativeFieldClose((Integer) colorMap.get(Calldorado.ColorElement.NativeFieldCloseColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.DarkAccentColor))
			{
				// DarkAccentColor is stored as the secondary accent.
				colorCustomization.setAccentSecondary((Integer) colorMap.get(Calldorado.ColorElement.DarkAccentColor));
			}
			if (colorMap.containsKey(Calldorado.ColorElement.FeatureButtonColor))
			{
				colorCustomization.setFeatureButtonsColor(
					(Integer) colorMap.get(Calldorado.ColorElement.FeatureButtonColor));
			}

		}
		calldoradoApplication.setColorCustomization(colorCustomization);
	}



	/**
	 * Works like setColorCustomization for card and action icons. For each IconElement key
	 * present, the drawable named by its value is resolved to a resource id and written into the
	 * application's CardIconConfig. Keys absent from the map keep their current ids, and a null
	 * map stores null as the icon config.
	 */
	protected static void setIconCustomization(Context context, HashMap iconMap)
	{
		CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(context);
		CardIconConfig iconCustomization = null;

		if (iconMap != null) {

			iconCustomization = calldoradoApplication.getCardIconConfig();

			if (iconMap.containsKey(Calldorado.IconElement.GreetingsCard)) {
				iconCustomization.setGreetingsCard(getIconResourceId(context, iconMap, Calldorado.IconElement.GreetingsCard));
			}
			if (iconMap.containsKey(Calldorado.IconElement.SummaryCard)) {
				iconCustomization.setSummaryCard(getIconResourceId(context, iconMap, Calldorado.IconElement.SummaryCard));
			}
			if (iconMap.containsKey(Calldorado.IconElement.AddressCard)) {
				iconCustomization.setAddressCard(getIconResourceId(context, iconMap, Calldorado.IconElement.AddressCard));
			}
			if (iconMap.containsKey(Calldorado.IconElement.AlternativeBusinessCard)) {
				iconCustomization.setAlternativeBusinessCard(getIconResourceId(context, iconMap, Calldorado.IconElement.AlternativeBusinessCard));
			}
			if (iconMap.containsKey(Calldorado.IconElement.MissedCallCard)) {
				iconCustomization.setMissedCallCard(getIconResourceId(context, iconMap, Calldorado.IconElement.MissedCallCard));
			}
			if (iconMap.containsKey(Calldorado.IconElement.WeatherCard)) {
				iconCustomization.setWeatherCard(getIconResourceId(context, iconMap, Calldorado.IconElement.WeatherCard));
			}
			if (iconMap.containsKey(Calldorado.IconElement.EmailCard)) {
				iconCustomization.setEmailCard(getIconResourceId(context, iconMap, Calldorado.IconElement.EmailCard));
			}
			if (iconMap.containsKey(Calldorado.IconElement.HistoryCard)) {
				iconCustomization.setHistoryCard(getIconResourceId(context, iconMap, Calldorado.IconElement.HistoryCard));
			}
			if (iconMap.containsKey(Calldorado.IconElement.RateBusinessCard)) {
				iconCustomization.setRateBusinessCard(getIconResourceId(context, iconMap, Calldorado.IconElement.RateBusinessCard));
			}
			if (iconMap.containsKey(Calldorado.IconElement.HelpUsIdentifyCard)) {
				iconCustomization.setHelpUsIdentifyCard(getIconResourceId(context, iconMap, Calldorado.IconElement.HelpUsIdentifyCard));
			}
			if (iconMap.containsKey(Calldorado.IconElement.SearchOnGoogleCard)) {
				iconCustomization.setSearchOnGoogleCard(getIconResourceId(context, iconMap, Calldorado.IconElement.SearchOnGoogleCard));
			}
			if (iconMap.containsKey(Calldorado.IconElement.WarnYourFriendsCard)) {
				iconCustomization.setWarnYourFriendsCard(getIconResourceId(context, iconMap, Calldorado.IconElement.WarnYourFriendsCard));
			}
			if (iconMap.containsKey(Calldorado.IconElement.NewsCard)) {
				iconCustomization.setNewsCard(getIconResourceId(context, iconMap, Calldorado.IconElement.NewsCard));
			}
			if (iconMap.containsKey(Calldorado.IconElement.CallAction)) {
				iconCustomization.setCallAction(getIconResourceId(context, iconMap, Calldorado.IconElement.CallAction));
			}
			if (iconMap.containsKey(Calldorado.IconElement.SaveContactAction)) {
				iconCustomization.setSaveContactAction(getIconResourceId(context, iconMap, Calldorado.IconElement.SaveContactAction));
			}
			if (iconMap.containsKey(Calldorado.IconElement.EditContactAction)) {
				iconCustomization.setEditContactAction(getIconResourceId(context, iconMap, Calldorado.IconElement.EditContactAction));
			}
			if (iconMap.containsKey(Calldorado.IconElement.MessageAction)) {
				iconCustomization.setMessageAction(getIconResourceId(context, iconMap, Calldorado.IconElement.MessageAction));
			}
			if (iconMap.containsKey(Calldorado.IconElement.QuickMessageAction)) {
				iconCustomization.setQuickMessageAction(getIconResourceId(context, iconMap, Calldorado.IconElement.QuickMessageAction));
			}
			if (iconMap.containsKey(Calldorado.IconElement.SettingsAction)) {
				iconCustomization.setSettingsAction(getIconResourceId(context, iconMap, Calldorado.IconElement.SettingsAction));
			}
			if (iconMap.containsKey(Calldorado.IconElement.BackToAftercallAction)) {
				iconCustomization.setBackToAftercallAction(getIconResourceId(context, iconMap, Calldorado.IconElement.BackToAftercallAction));
			}
		}
		calldoradoApplication.setCardIconConfig(iconCustomization);
	}

	/**
	 * Resolves the map value as a drawable name in the app's own package. Returns -1 when the
	 * value is null and 0 when the lookup throws; otherwise it returns what
	 * Resources.getIdentifier gives, which is 0 for an unknown name. A non-String value fails the
	 * cast inside the try and so also gives 0.
	 */
	private static int getIconResourceId(Context context, HashMap iconMap, Calldorado.IconElement iconElement)
	{
		int iconResourceId = -1;
		String packageName = context.getPackageName();
		if (iconMap.get(iconElement) != null)
		{
			try
			{
				iconResourceId = context.getResources().getIdentifier((String)iconMap.get(iconElement), "drawable", packageName);
			} catch (Exception e) {
				iconResourceId = 0;
				e.printStackTrace();
			}
		}
		return iconResourceId;
	}

	/**
	 * Maps 14 elements to null, which getIconResourceId turns into -1 for each handled card.
	 * FavouriteCard has no branch in setIconCustomization and is ignored. The action icons are
	 * left as they are because they are not in the map.
	 */
	public static void resetIconsToDefault(Context context)
	{
		HashMap<Calldorado.IconElement, String> iconMap = new HashMap<>();
		iconMap.put(Calldorado.IconElement.GreetingsCard, null);
		iconMap.put(Calldorado.IconElement.SummaryCard, null);
		iconMap.put(Calldorado.IconElement.AddressCard, null);
		iconMap.put(Calldorado.IconElement.MissedCallCard, null);
		iconMap.put(Calldorado.IconElement.WeatherCard, null);
		iconMap.put(Calldorado.IconElement.EmailCard, null);
		iconMap.put(Calldorado.IconElement.HistoryCard, null);
		iconMap.put(Calldorado.IconElement.NewsCard, null);
		iconMap.put(Calldorado.IconElement.FavouriteCard, null);
		iconMap.put(Calldorado.IconElement.RateBusinessCard, null);
		iconMap.put(Calldorado.IconElement.HelpUsIdentifyCard, null);
		iconMap.put(Calldorado.IconElement.SearchOnGoogleCard, null);
		iconMap.put(Calldorado.IconElement.WarnYourFriendsCard, null);
		iconMap.put(Calldorado.IconElement.AlternativeBusinessCard, null);

		setIconCustomization(context, iconMap);
	}

	/**
	 * Uses the same 14 keys as resetIconsToDefault but with "" instead of null, so each value goes
	 * through the resource lookup rather than the -1 shortcut.
	 */
	public static void clearIconCustomization(Context context)
	{
		HashMap<Calldorado.IconElement, String> iconMap = new HashMap<>();
		iconMap.put(Calldorado.IconElement.GreetingsCard, "");
		iconMap.put(Calldorado.IconElement.SummaryCard, "");
		iconMap.put(Calldorado.IconElement.AddressCard, "");
		iconMap.put(Calldorado.IconElement.MissedCallCard, "");
		iconMap.put(Calldorado.IconElement.WeatherCard, "");
		iconMap.put(Calldorado.IconElement.EmailCard, "");
		iconMap.put(Calldorado.IconElement.HistoryCard, "");
		iconMap.put(Calldorado.IconElement.NewsCard, "");
		iconMap.put(Calldorado.IconElement.FavouriteCard, "");
		iconMap.put(Calldorado.IconElement.RateBusinessCard, "");
		iconMap.put(Calldorado.IconElement.HelpUsIdentifyCard, "");
		iconMap.put(Calldorado.IconElement.SearchOnGoogleCard, "");
		iconMap.put(Calldorado.IconElement.WarnYourFriendsCard, "");
		iconMap.put(Calldorado.IconElement.AlternativeBusinessCard, "");

		setIconCustomization(context, iconMap);
	}

	/**
	 * A null config, or one equal to the stored one, is ignored. A changed config is stored as the
	 * temporary config and a config request is started, tagged with TAG; the config returned by
	 * getHostAppDataConfig is not replaced here.
	 */
	public static void updateHostAppDataConfig(Context context,
											   HostAppDataConfig newHostAppDataConfig)
	{
		Configs configs = CalldoradoApplication.getInstance(context).getConfigs();

		if (newHostAppDataConfig != null && !newHostAppDataConfig.equals(configs.getHostAppConfig().getHostAppDataConfig()))
		{
			configs.getHostAppConfig().setTempHostAppDataConfig(newHostAppDataConfig);
			UpgradeUtil.configRequest(context, TAG);
		}
	}

	public static HostAppDataConfig getHostAppDataConfig(Context context)
	{
		return CalldoradoApplication.getInstance(context).getConfigs().getHostAppConfig().getHostAppDataConfig();
	}

	/**
	 * Resolves the name as a drawable in the app package and always stores the result as the
	 * after-call logo id. The id is -1 when the name is empty, when branding is off, or when the
	 * lookup throws; otherwise it is getIdentifier's result, 0 for an unknown name. Calling with
	 * an empty name therefore resets the logo id to -1.
	 */
	public static void setWicIconResource(Context context, String iconToBeFoundInAssets)
	{
		Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
		String packageName = context.getPackageName();
		int resolvedValue = -1;
		if (!TextUtils.isEmpty(iconToBeFoundInAssets)
			&& configs.getAftercallConfig().isBrandingEnabled())
		{
			try
			{
				resolvedValue = context.getResources().getIdentifier(iconToBeFoundInAssets,"drawable", packageName);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		configs.getAftercallConfig().setLogoResId(resolvedValue);
	}

	/**
	 * Starts from the current SettingsHandler values and overrides only the toggles present in the
	 * map, so {MISSED_CALL=false} broadcasts the stored values for the other four. Values are
	 * unboxed by cast, so a null value throws. A null map does nothing, not even the broadcast.
	 */
	protected static void applySettingsToggles(Context context, Map map)
	{
		if (map != null)
		{
			SettingsHandler settingsHandler = SettingsHandler.getInstance(context);

			boolean wic = settingsHandler.isAnyCallSettingEnabled();
			boolean missedCall = settingsHandler.isMissedCallsEnabled();
			boolean noAnswerCall = settingsHandler.isDismissedCallsEnabled();
			boolean completedCall = settingsHandler.isCompletedCallsEnabled();
			boolean unknownCall = settingsHandler.isUnknownCallsEnabled();

			if (map.containsKey(Calldorado.SettingsToggle.REAL_TIME_CALLER_ID))
			{
				wic = (boolean) map.get(Calldorado.SettingsToggle.REAL_TIME_CALLER_ID);
				// The real-time caller id is the switch enableCallerId sets; the "wic" extra below
				// is not read by DevSettingsHandler.
				setWicEnabled(context, wic);
			}
			// Unlike the real-time toggle, these values are not stored here; they only reach
			// broadcastCallTypes.
			if (map.containsKey(Calldorado.SettingsToggle.MISSED_CALL))
			{
				missedCall = (boolean) map.get(Calldorado.SettingsToggle.MISSED_CALL);
			}
			if (map.containsKey(Calldorado.SettingsToggle.COMPLETED_CALL))
			{
				completedCall = (boolean) map.get(Calldorado.SettingsToggle.COMPLETED_CALL);
			}
			if (map.containsKey(Calldorado.SettingsToggle.NO_ANSWER_CALL))
			{
				noAnswerCall = (boolean) map.get(Calldorado.SettingsToggle.NO_ANSWER_CALL);
			}
			if (map.containsKey(Calldorado.SettingsToggle.UNKNOWN_CALL))
			{
				unknownCall = (boolean) map.get(Calldorado.SettingsToggle.UNKNOWN_CALL);
			}
			// Argument order matters: noAnswerCall fills the redial parameter.
			broadcastCallTypes(context, wic, noAnswerCall, missedCall, completedCall, unknownCall);
		}
	}

	/**
	 * showAds is the inverse of premiumConnected. Any exception while reaching the ad config is
	 * printed and the state is left unchanged.
	 */
	public static void setPremiumAdsState(Context context, boolean premiumConnected)
	{
		try
		{
			AdConfig adConfig = CalldoradoApplication.getInstance(context).getConfigs().getAdConfig();

			adConfig.setShowAds(premiumConnected ? false : true);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Both values are written unconditionally, so a null address is stored as given.
	 */
	public static void setOptOutWithAddress(Context context, boolean optout, String agreedAddress)
	{
		Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
		configs.getHostAppConfig().setSupportEmailPublisherEnabled(optout);
		configs.getHostAppConfig().setSupportEmailAddress(agreedAddress);
	}

	/**
	 * Stores the cleaner on the application before sending a local CLEANER_CLASS_SET_ACTION
	 * broadcast, so receivers of the broadcast can already read it. The intent names
	 * SettingsActivity as its component and this package; LocalBroadcastManager delivers only
	 * within this process.
	 */
	public static void setThirdPartyCleaner(Context context, CalldoradoThirdPartyCleaner cleaner)
	{
		CalldoradoApplication.getInstance(context).setThirdPartyCleaner(cleaner);
		ComponentName component = new ComponentName(context, SettingsActivity.class);
		Intent intent = new Intent("CLEANER_CLASS_SET_ACTION");
		intent.setComponent(component);
		intent.setPackage(context.getPackageName());
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

	}


	/**
	 * Each call creates and executes a new CalldoradoThirdPartyAsync with true as its second
	 * argument and the listener as its third.
	 */
	public static void runThirdPartyCleaner(Context context, ThirdPartyListener resultListener)
	{
		new CalldoradoThirdPartyAsync(context, true, resultListener)
			.execute();
	}

	/**
	 * Order: the config and a debug default flag are written, DARK_MODE_EVENT is posted, then
	 * SettingsHandler is updated. LocalBroadcastManager.sendBroadcast queues delivery on the main
	 * looper, so when called on the main thread, receivers run after SettingsHandler has also been
	 * updated.
	 */
	public static void setDarkTheme(Context context, Boolean useDark)
	{
		CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().setDarkModeUI(useDark);
		DebugUtil.saveDarkModeDefault(context, "dark_mod_default_checked", true);
		Intent intent = new Intent("DARK_MODE_EVENT");
		LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);

		SettingsHandler.getInstance(context).setDarkModeEnabled(useDark);
	}


	/**
	 * Returns the client config's isTestAdServerForced value, read on each call.
	 */
	public static boolean isCallerIdEnabled(Context context)
	{
		return CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().isTestAdServerForced();
	}

	/**
	 * Returns the permissions config's CCPA host-app value as stored.
	 */
	public static boolean isUserConsentGiven(Context context)
	{
		return CalldoradoApplication.getInstance(context).getConfigs().getPermissionsConfig().getCcpaHostAppConfig();
	}

	/**
	 * Sets the after-call config's blocked flag to true; nothing in this method clears it again.
	 */
	public static void markOnboardingDone(Context context)
	{
		CalldoradoApplication.getInstance(context).getConfigs().
			getAftercallConfig().setBlocked(true);
	}

	/**
	 * Delegates the process check to CalldoradoPermissionHandler.
	 */
	public static boolean isMainProcess(Context context)
	{
		return CalldoradoPermissionHandler.isMainProcess(context);
	}

	/**
	 * Stored in the client config as given, with no format check.
	 */
	public static void setPrivacyUrl(Context context, String url)
	{
		CalldoradoApplication.getInstance(context).getConfigs()
			.getClientConfig().setPrivacyPolicyUrl(url);
	}

	public static void setDoNotSell(Context context, boolean value)
	{
		CalldoradoApplication.getInstance(context).setDoNotSell(value);
	}

	public static void setConsentGiven(Context context, boolean value)
	{
		CalldoradoApplication.getInstance(context).setConsentGiven(value);
	}

	/**
	 * Stored in the client config as the EULA URL, as given, with no format check.
	 */
	public static void setTermsUrl(Context context, String url)
	{
		CalldoradoApplication.getInstance(context).getConfigs()
			.getClientConfig().setEulaUrl(url);
	}

	/**
	 * Title, message and the state selector are handed to the client config in one call, so they
	 * are stored as a set.
	 */
	public static void setUsaLegislationText(Context context,
											 String title,
											 String message,
											 LegislationUtil.UsaStates usaStates)
	{
		CalldoradoApplication.getInstance(context).getConfigs()
			.getClientConfig().setStateText(title, message, usaStates);
	}

	/**
	 * True only when all five checks pass. They are: overlay permission (tested only above Android
	 * 9, so on 9 and below it counts as met), EULA and privacy both accepted, READ_PHONE_STATE
	 * granted, server handshake done, and SettingsHandler not reporting isNoCallSettingOn.
	 * Example: an Android 10 device without overlay permission returns false even when everything
	 * else is in place.
	 */
	public static boolean isUserActive(Context context)
	{
		boolean wicPermissionMet = true;
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P && !Settings.canDrawOverlays(context))
		{
			wicPermissionMet = false;
		}

		boolean isCdoAccepted = CalldoradoUtils.isEulaAndPrivacyAccepted(context);
		boolean isPhoneStatePermissionGranted = ContextCompat.checkSelfPermission(context,
			Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

		boolean isServerHandShakeDone = CalldoradoApplication.getInstance(context)
			.getConfigs().getClientConfig().isServerHandshakeEnabled();

		boolean areSettingsOn = SettingsHandler.getInstance(context).isNoCallSettingOn() == false;

		CdoLogger.debug(TAG, "isUserActive: can draw wic = " + wicPermissionMet + ", " +
			"isCdoAccepted = " + isCdoAccepted + ", " +
			"isPhoneStatePermissionGranted = " + isPhoneStatePermissionGranted + ", " +
			"isServerHandShakeDone = " + isServerHandShakeDone + ", " +
			"areSettingsOn = " + areSettingsOn);

		return wicPermissionMet && isCdoAccepted && isPhoneStatePermissionGranted &&
			isServerHandShakeDone && areSettingsOn;
	}

	/**
	 * Any legislation type other than OUTSIDE_USA counts as a USA user.
	 */
	public static Boolean isUsaUser(Context context)
	{
		LegislationUtil.USALegislationUser usaLegislationUser = LegislationUtil.getUSAUserLegislationType(context);
		return usaLegislationUser != LegislationUtil.USALegislationUser.OUTSIDE_USA;
	}

	/**
	 * For USA users the callback is stored on the application and the bottom sheet is shown with
	 * the user's legislation type, which is looked up a second time for it. Outside the USA no UI
	 * appears, and the callback, if given, is answered with true at once.
	 */
	public static void showUsaLegislationDialog(Context context,
												FragmentManager fragmentManager,
												Calldorado.USALegislationDialogResult usaLegislationDialogResult)
	{
		LegislationUtil.USALegislationUser usaLegislationUser = LegislationUtil.getUSAUserLegislationType(context);
		if (usaLegislationUser != LegislationUtil.USALegislationUser.OUTSIDE_USA)
		{

			CalldoradoApplication.getInstance(context.getApplicationContext()).setUsaLegislationCallback(usaLegislationDialogResult);

			UsaLegislationBottomSheet usaLegislationBottomSheet =
				new UsaLegislationBottomSheet(LegislationUtil
					.getUSAUserLegislationType(context));

			usaLegislationBottomSheet.show(fragmentManager,
					UsaLegislationBottomSheet.class.getSimpleName());
		} else
		{
			if (usaLegislationDialogResult != null)
			{
				usaLegislationDialogResult.onResult(true);
			}
		}
	}
}
