/*
 * Runs the SDK's one-time upgrade routine after the host app's package is replaced, and builds the
 * parameter bundles for server config requests. packageReplaced is the entry point. It clears
 * stale state, migrates preferences and XML, arms the permission dialogs and sets upgrade flags,
 * then starts a config request either directly through resumeUpgrade or through the job scheduler.
 * createBundle reads the shared Configs and rotates the server host pointer through getHost, so
 * each call moves the stored host index. resumeInit, resumeUpgrade and tryHandshakeAgainIfMissing
 * start the install, update or retry paths, and the first two send their request through
 * configRequest.
 */
package com.calldorado.util;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.calldorado.CalldoradoApplication;
import com.calldorado.CalldoradoEventsManager;
import com.calldorado.configs.ClientConfig;
import com.calldorado.configs.Configs;
import com.calldorado.permissions.CalldoradoPermissionHandler;
import com.calldorado.receivers.chain.InitSdkReceiver;
import com.calldorado.services.CalldoradoJobSchedulerService;
import com.calldorado.stats.PeriodicDauUmlautWorker;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.stats.StatsDispatcher;
import com.calldorado.util.history.HistoryUtil;
import com.calldorado.util.workmanagers.CalldoradoCommunicationCoroutineWorker;
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils;
import com.calldorado.util.xml.CalldoradoXML;
import com.calldorado.util.xml.XMLAttributes;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdUtils;
import unnamed.CdoLogger;
import unnamed.ClientState;
import unnamed.NewsUtils;
import unnamed.RemoteConfigManager;
import unnamed.SettingsHandler;
import unnamed.StatsDatabase;
import unnamed.StatsEventDispatcher;

public class UpgradeUtil
{
	public static final String TAG = "UpgradeUtil";
    /**
     * Only compared for equality in removeTCFValueFromPref; its content is never parsed here.
     */
    static String oldConsentString ="BOaKcpuOaKcpuABABBENCA-AAAAc4AAABAAAAAAAAAIAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";


    /**
     * Steps run in a fixed order. The checks that read the stored previous version (ad-zone
     * restore, call-log reset and the handshake reset) all run before savePreviousVersion
     * overwrites it near the end.
     */
    public static void packageReplaced(final Context context, final String TAG)
    {
    	CalldoradoApplication application = CalldoradoApplication.getInstance(context.getApplicationContext());
    	Configs conf = application.getConfigs();

		CdoLogger.debug(TAG, "getCfgSrvHandshake " + conf.getClientConfig().isServerHandshakeEnabled());
		CdoLogger.debug(TAG, "isCalldoradoAccepted " + PermissionsUtil.isCalldoradoAccepted(context));

        // The DAU report and the notification channel cleanup run before the initialization check,
        // so they happen even when the rest of the upgrade is skipped.
        PeriodicDauUmlautWorker.Companion.reportDau(context);

        deleteOldNotificationChannel(context);

        if (!conf.getClientConfig().isSdkInitialized())
        {
            CdoLogger.error(TAG, "cdo not initialized yet, skipping upgrade");
            return;
        }

        removeTCFValueFromPref(context);

        deleteFbAdCache(context);
    	
    	final int previousMajorVersion = conf.getCommunicationConfig().getPreviousMajorVersionDigit();
    	final int previousMinorVersion = conf.getCommunicationConfig().getPreviousMinorVersionDigit();

    	
    	// Restores ad zones only when upgrading from below 8.3. For example, major 8 with minor 2
    	// restores them, while 8.3 or 9.0 does not.
    	if(previousMajorVersion < 8 || (previousMajorVersion == 8 && previousMinorVersion < 3))
    	{
    	    AdUtils.restoreAdZones(context);
    	}

    	CdoLogger.debug(TAG,"currentCalldoradoVersion 8.9.7.4127");
    	CdoLogger.debug(TAG,"conf.getPreviousVersion() " + conf.getCommunicationConfig().getPreviousVersion());
    	CdoLogger.debug(TAG,"conf.isNewXMLLoaded() " +conf.getCommunicationConfig().getNewXmlLoaded());

		if(conf.getClientConfig().isServerHandshakeEnabled())
		{
			conf.getClientConfig().setCalldoradoStartCalled(true);
    	}



		try {
			// The loaded flag is set before the XML is touched. A NumberFormatException caught
			// below therefore still leaves the migration marked done, and it is not retried on a
			// later upgrade.
			if(!conf.getCommunicationConfig().getNewXmlLoaded())
			{
				conf.getCommunicationConfig().setNewXmlLoaded(true);
				XMLAttributes xmlHandler = XMLAttributes.getInstance(context);
				CalldoradoXML xml = xmlHandler.getXml(context);
				if(xml != null)
				{
					CdoLogger.debug(TAG,"xml != null");
					// An existing XML gets its id set to "0" and is reset. When none exists, a
					// fresh one with id "0" and empty content is stored instead.
					xml.setXlid("0");
					xmlHandler.resetXml(context);
				}
				else
				{
					CdoLogger.debug(TAG,"xml == null");
					xmlHandler.setXml(context, new CalldoradoXML("0", ""));
				}
			}
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
		}

		CdoLogger.debug(TAG,"isCountryInEEA " +TelephonyUtil.isCountryInEEA(context));
		CdoLogger.debug(TAG,"isEEAModeEnabled " + ClientConfig.isEeaEnabled(context));
		CdoLogger.debug(TAG,"isEEATermsAccepted " + conf.getClientConfig().isEeaTermsAccepted());

    	// If the user has not accepted the SDK, the re-opt-in dialog is armed when its "update"
    	// trigger is active. If they have accepted but every call setting is off, the re-activate
    	// dialog is armed instead.
    	if(!PermissionsUtil.isCalldoradoAccepted(context))
		{
			if(PermissionsUtil.isTriggerActivated(application.getConfigs().getPermissionsConfig().getReOptinDialogConditions(), "update"))
			{
				PermissionsUtil.setDialogActivationDate(context, conf.getPermissionsConfig().getReOptinDialogConditions());
			}
		}
		else
		{
			if(SettingsHandler.getInstance(context).areCallSettingsAllOff() && PermissionsUtil.isTriggerActivated
					(application.getConfigs().getPermissionsConfig().getReActivateDialogConditions(), "update"))
			{
				PermissionsUtil.setDialogActivationDate(context, application.getConfigs().getPermissionsConfig().getReActivateDialogConditions());
			}
		}

    	application.getAdConfigManager().setBpid("");

		NotificationUtil.initAftercallNotificationList(conf);
    	
		// Applies only on API levels above 27 and only when the previous version value is below
		// 5900000. A stored "2" is turned back into "1", and commit writes it synchronously before
		// the upgrade continues.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1 &&
				conf.getCommunicationConfig().getPreviousVersion() < 5900000
				&& PreferenceManager.getDefaultSharedPreferences(context)
				.getString("newCallLogPermissionStatus", "1").equals("2"))
		{
			PreferenceManager.getDefaultSharedPreferences
					(context).edit().putString("newCallLogPermissionStatus", "1").commit();

		}

    	// Marks the upgrade as handled and acknowledged, forces permissions to be checked again,
    	// and flags the first call and first after-call after the upgrade for sending.
    	conf.getPermissionsConfig().setPermissionsChecked(false);
    	conf.getCommunicationConfig().setUpgradeHandled(true);
    	conf.getCommunicationConfig().setUpgradeAcknowledged(true);
    	conf.getClientConfig().setSendFirstCallAfterUpgrade(true);
    	conf.getClientConfig().setSendFirstAfterCallAfterUpgrade(true);

		// On Android O and newer with a target SDK of 26 or more, the update request is handed to
		// the job scheduler with argument 2. Otherwise resumeUpgrade sends it right away.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			if(DeviceUtil.getTargetSdk(context) >= 26)
			{
				CalldoradoJobSchedulerService.schedule(context, 2);
			}
			else
			{
				resumeUpgrade(context);
			}
		}
		else
		{
			resumeUpgrade(context);
		}

		// Only the first three digits of the previous version are compared with 4, 2, 0. A
		// previous version with fewer than three digits always matches. For such old installs, the
		// handshake is disabled and the ad list id is cleared before the init broadcast.
		if (isVersionLesserOrEqual(conf.getCommunicationConfig().getPreviousVersion(), 420, TAG))
		{
			conf.getClientConfig().setServerHandshakeEnabled(false);
			CdoLogger.debug(TAG, "Requesting new ad list");

			application.getAdConfigManager().setBpid("");

			InitSdkReceiver.sendInitBroadcast(context, TAG);
		}

        // Prunes old stats, then broadcasts a "client_update" stat, schedules the daily alarm,
        // dispatches an "Update" event and sets up the stats worker.
        StatsDispatcher.deleteStatsOlderThan(context, 150);

        StatsReceiver.broadcastStats(context, "client_update", null);
        StatsDispatcher.scheduleDailyAlarm(context);
		StatsEventDispatcher.dispatchStatEvent(context, "Update");
        StatsDispatcher.setupStatsWorker(context);

        HistoryUtil.captureHistory(context);
	
		conf.getCommunicationConfig().savePreviousVersion();

    	// The returned instance is not used; the call only obtains it.
    	RemoteConfigManager.getInstance(context);

    	CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig()
                .setLastDauTs(StatsDatabase.getInstance(context).getActiveUserTimestamp(context, 1));

		NewsUtils.clearNewsCache(context);
    }


	/**
	 * Deletes every notification channel the app owns, not just particular ones. Each deletion has
	 * its own try, so one failure does not stop the rest.
	 */
	private static void deleteOldNotificationChannel(Context context){
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
    		NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
    		for(NotificationChannel notificationChannel : notificationManager.getNotificationChannels()){
    			try {
					notificationManager.deleteNotificationChannel(notificationChannel.getId());
				} catch (Exception e) {
					e.printStackTrace();
					CdoLogger.debug(TAG, "deleteOldNotificationChannel: exception : " + e.getMessage());
				}
			}
		}


	}

	/**
	 * The "tcf_removed" flag is written only when the stored consent string equals
	 * oldConsentString. If the string differs or is missing, nothing is written and the check runs
	 * again on the next upgrade.
	 */
	private static void removeTCFValueFromPref(Context context)
    {
        SharedPreferences sp = androidx.preference.PreferenceManager.getDefaultSharedPreferences(
                context
        );

        if (sp.getBoolean("tcf_removed", false))
        {
            return;
        }

        if (sp.getString("IABConsent_ConsentString", "").equals(oldConsentString))
        {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove("IABConsent_ConsentString");
            editor.remove("IABConsent_SubjectToGDPR");
            editor.remove("IABConsent_CMPPresent");
            editor.remove("IABConsent_ParsedVendorConsents");
            editor.remove("IABConsent_ParsedPurposeConsents");
            editor.putBoolean("tcf_removed",true);
            editor.apply();
        }

    }

	/**
	 * Compares only the first three decimal digits of each value as major, middle and minor.
	 * newVersion needs at least three digits, or substring throws. An oldVersion with fewer than
	 * three digits counts as lesser.
	 */
	private static boolean isVersionLesser(int oldVersion, int newVersion, final String TAG){
		int oldMajor, newMajor;
		int oldMid, newMid;
		int oldMin, newMin;
		boolean isLesser = false;

		if(String.valueOf(oldVersion).length() >= 3 /*parse version*/){
			oldMajor = Integer.parseInt(Integer.toString(oldVersion).substring(0,1));
			newMajor = Integer.parseInt(Integer.toString(newVersion).substring(0,1));
			oldMid = Integer.parseInt(Integer.toString(oldVersion).substring(1,2));
			newMid = Integer.parseInt(Integer.toString(newVersion).substring(1,2));
			oldMin = Integer.parseInt(Integer.toString(oldVersion).substring(2,3));
			newMin = Integer.parseInt(Integer.toString(newVersion).substring(2,3));

			if(oldMajor < newMajor){
				isLesser = true;
			} else if(oldMajor == newMajor){
				if(oldMid < newMid){
					isLesser = true;
				} else if(oldMid == newMid){
					if(oldMin < newMin){
						isLesser = true;
					} else{
						isLesser = false;
					}
				} else{
					isLesser = false;
				}
			} else{
				isLesser = false;
			}
		} else{
			isLesser = true;
		}
		CdoLogger.debug(TAG,"Version is lesser = " + isLesser);
		return isLesser;
	}/*end of function isVersionLesser*/

	/**
	 * Same as isVersionLesser, except that equal minors also count. For example, old 4205000
	 * against 420 gives digits 4,2,0 against 4,2,0, which returns true. Old 5900000 gives 5
	 * against 4 on the major digit, which returns false.
	 */
	private static boolean isVersionLesserOrEqual(int oldVersion, int newVersion, final String TAG){
		int oldMajor, newMajor;
		int oldMid, newMid;
		int oldMin, newMin;
		boolean isLesser = false;

		if(String.valueOf(oldVersion).length() >= 3 /*parse version*/){
			oldMajor = Integer.parseInt(Integer.toString(oldVersion).substring(0,1));
			newMajor = Integer.parseInt(Integer.toString(newVersion).substring(0,1));
			oldMid = Integer.parseInt(Integer.toString(oldVersion).substring(1,2));
			newMid = Integer.parseInt(Integer.toString(newVersion).substring(1,2));
			oldMin = Integer.parseInt(Integer.toString(oldVersion).substring(2,3));
			newMin = Integer.parseInt(Integer.toString(newVersion).substring(2,3));

			if(oldMajor < newMajor){
				isLesser = true;
			} else if(oldMajor == newMajor){
				if(oldMid < newMid){
					isLesser = true;
				} else if(oldMid == newMid){
					if(oldMin < newMin || oldMin == newMin){
						isLesser = true;
					} else{
						isLesser = false;
					}
				} else{
					isLesser = false;
				}
			} else{
				isLesser = false;
			}
		} else{
			isLesser = true;
		}
		CdoLogger.debug(TAG,"Version is lesser = " + isLesser);
		return isLesser;
	}

    /**
     * Treats the app as never updated when its first install time equals its last update time.
     * Returns true if the package cannot be found.
     */
    public static boolean isNewUser(Context ctx)
    {
    	try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime == ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return true;
    }

    /**
     * Returns 0 when the package lookup fails, so a zero result cannot tell a failed lookup apart
     * from an install made this instant.
     */
    public static long msSinceFirstInstall(Context ctx)
    {
    	try {	
			return System.currentTimeMillis() - ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return 0;   	
    } 
    
    /**
     * Logs a few known entries, then empties two ad-network preference files. Commit is used on
     * purpose, so the clears finish synchronously; the lint suppression above allows this.
     */
    @SuppressLint("ApplySharedPref")
	private static void deleteFbAdCache(Context context) {
    	SharedPreferences fbAdPrefs = context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE);
    	if(fbAdPrefs != null){
    		if(fbAdPrefs.contains("deviceIdHash")){
    			CdoLogger.debug(TAG, "FB deviceIdHash: " + fbAdPrefs.getString("deviceIdHash", "Non existent"));
			}
    		fbAdPrefs.edit().clear().commit();
		}
		SharedPreferences otherFbPrefs = context.getSharedPreferences("com.facebook.ads.FEATURE_CONFIG", Context.MODE_PRIVATE);
		if(otherFbPrefs != null){
			if(otherFbPrefs.contains("adnw_enable_exoplayer")){
				CdoLogger.debug(TAG, "FB adnw_enable_exoplayer=" + otherFbPrefs.getString("adnw_enable_exoplayer", "Non existent"));
			}
			if(otherFbPrefs.contains("ios_load_app_store_in_background_enabled")){
				CdoLogger.debug(TAG, "FB ios_load_app_store_in_background_enabled=" + otherFbPrefs.getString("ios_load_app_store_in_background_enabled", "Non existent"));
			}
			if(otherFbPrefs.contains("adnw_android_video_caching_enabled")){
				CdoLogger.debug(TAG, "FB adnw_android_video_caching_enabled=" + otherFbPrefs.getString("adnw_android_video_caching_enabled", "Non existent"));
			}
			otherFbPrefs.edit().clear().commit();
		}
	}
    
    /**
     * Round-robin host selection that persists the new pointer on every call. With pointer 2 and
     * three hosts, nextIndex 3 wraps to 0 and host 0 is returned. The host list must not be empty.
     */
    public static String getHost(Context context)
    {
    	Configs conf = CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs();
    	int index = conf.getCommunicationConfig().getServerAddressPointer();
    	List<String> hostList = conf.getCommunicationConfig().getServerAddressUrls();
		// advance to the next host, wrapping around at the end of the list
		int nextIndex = index + 1;
		if (nextIndex >= hostList.size())
		{
			nextIndex = 0;
		}
		String host = hostList.get(nextIndex);
		conf.getCommunicationConfig().setServerAddressPointer(nextIndex);
    	return host;
    }
    
    /**
     * Every call advances the host pointer through getHost and the request sequence through
     * nextRequestSequence, so building a bundle changes the stored state.
     */
    public static Bundle createBundle(Context context, String command)
	{
		Bundle bundle = new Bundle();

		final String host = UpgradeUtil.getHost(context);
		bundle.putString("host", host);
		CalldoradoApplication application = CalldoradoApplication.getInstance(context.getApplicationContext());
		String clid = application.getConfigs().getClientConfig().getOrCreateGuid();
		// A missing client id, "0", or one starting with "bx-" is replaced by the init guid. In
		// that case the bundle also carries package, market, app version, SDK key, account, app
		// name and API level.
		if (clid == null || "0".equals(clid) || clid.startsWith("bx-"))
		{
			clid = application.getConfigs().getClientConfig().getGuidInit();
			CdoLogger.debug(TAG, "createBundle CLID (guid) = " + clid);

			bundle.putString("package", application.getConfigs()
                    .getClientConfig().getEffectivePackageName());

			bundle.putString("am", application.getAppMarket());
			bundle.putString("av", application.getAppVersion());
			bundle.putString("diid", application.getConfigs()
					.getClientConfig().getSdkKey());

			bundle.putString("acid", application.getConfigs()
                    .getClientConfig().getAccountId());


			bundle.putString("name", AppUtils.getHostAppName(context));

			bundle.putInt("api-level", application.getApiLevel());
		}
		bundle.putString("clid", clid);
		bundle.putString("bnid", application.getBnid());
		bundle.putString("apid", application.getConfigs()
                .getClientConfig().getApid());

		bundle.putString("rseq", application.getConfigs()
				.getCommunicationConfig().nextRequestSequence());

		bundle.putString("adid", application.getConfigs()
                .getCommunicationConfig().getAdid());

		bundle.putString("advid", application.getConfigs()
                .getAdConfig().getAdvertisingId());

		bundle.putString("bpid", application.getAdConfigManager().getBpid());

		bundle.putBoolean("addt", application.getConfigs()
                .getCommunicationConfig().getBannerTesting());

		bundle.putString("said", application.getConfigs()
                .getCommunicationConfig().getServerAddressId());


		bundle.putBoolean("premium", !application.getConfigs()
                .getAdConfig().isShowAds());

		bundle.putString("suid", application.getConfigs()
                .getCommunicationConfig().getBillingInfoId());


		bundle.putString("fuid", application.getConfigs().getAftercallConfig().getFollowUpLists().getFuid());

		bundle.putString("mcc", application.getMcc(context.getApplicationContext()));
		bundle.putString("mnc", application.getMnc(context.getApplicationContext()));
		bundle.putString("command", command);
		bundle.putLong("first-install-time", KUtilsKt.firstInstallTime(context));
		bundle.putLong("last-update-time", KUtilsKt.lastUpdateTime(context));
		ClientState cs = null;
		// The client-state "setting" JSON is added only when the server and client state ids
		// differ and the final clid is longer than three characters without the "bx-" prefix.
		if (application.getConfigs().getCommunicationConfig().getSstId() != application.getConfigs().getCommunicationConfig().getCstId() && clid != null && clid.length() > 3 && !clid.substring(0, 3).equals("bx-"))
		{
			cs = new ClientState();
			cs.setCstId(application.getConfigs().getCommunicationConfig().getSstId());
			cs.setClientId(clid);
			cs.setActive(true);
			cs.setScreen(application.getConfigs()
                    .getHostAppConfig().getSetting());
			bundle.putString("setting", ClientState.toJson
                    (cs).toString());
		}

		XMLAttributes xmlHandler = XMLAttributes.getInstance(context);
		// Falls back to "0" when no XML handler instance is available.
		bundle.putString("xlid", xmlHandler == null ? "0":xmlHandler.getXlid());

		// Both lists are always sent empty.
		ArrayList<String> listNames = new ArrayList<>();
		ArrayList<String> listVersions = new ArrayList<>();
		bundle.putStringArrayList("list_names", listNames);
		bundle.putStringArrayList("list_vers", listVersions);

		bundle.putString("store_id", application.getConfigs().getClientConfig().getStoreId());

		// Until the referral is marked sent, the bundle repeats av and api-level and adds the app
		// version. A successful add sets appVersionSent, so the later check usually skips a second
		// add.
		if (!application.getConfigs().getCommunicationConfig().getGooglePlayReferralSent())
		{
			bundle.putString("google_referral", application.
                    getConfigs().getCommunicationConfig().getGooglePlayReferral());
			bundle.putString("av", application.getAppVersion());
			bundle.putInt("api-level", application.getApiLevel());
			addAppVersionToBundle(bundle, context);
		}

		// The external ad unit id and distribution partner id keys are added only when they are
		// non-null.
		if(application.getConfigs().getAdConfig().getExternalAdUnitId() != null){
			bundle.putString("externalAdUnitId",application.getConfigs().getAdConfig().getExternalAdUnitId());
		}
		if(application.getConfigs().getCommunicationConfig().getDistributionPartnerId() != null){
			bundle.putString("distributionPartnerId",application.getConfigs().getCommunicationConfig().getDistributionPartnerId());
		}

		if (!application.getConfigs().getCommunicationConfig().getAppVersionSent())
		{
			addAppVersionToBundle(bundle, context);
		}

		return bundle;
	}
    
    /**
     * The sent flag is set only after both values are put. On any exception nothing is flagged,
     * and a later bundle tries again.
     */
    private static void addAppVersionToBundle(Bundle bundle, Context context){
    	try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName()
                    , 0);
            String versionName = pInfo.versionName;
            final int versionCode = pInfo.versionCode;
            bundle.putString("appVersionName", versionName);
            bundle.putInt("appVersionCode", versionCode);
    		CalldoradoApplication.getInstance(context).getConfigs().
					getCommunicationConfig().setAppVersionSent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Wraps the caller's label in a Config start command and hands it to the communication
	 * coroutine worker. The network request itself runs in that worker.
	 */
	public static void configRequest(Context context, String from){
    	CdoLogger.debug(TAG, "configRequest from: " + from);
    	NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand.Config config = new NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand.Config(from);
		CalldoradoCommunicationCoroutineWorker.Companion.startWorker(context, config);
	}


	/**
	 * Without a handshake, the server state id is reset to 0, an "install" config request is sent
	 * and SDK loading is started. Once the handshake is done, only third-party libraries are run.
	 */
	public static void resumeInit(Context context, Intent intent)
	{
		Configs config = CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs();

		if (!config.getClientConfig().isServerHandshakeEnabled())
		{
			config.getCommunicationConfig().setSstId(0);
			configRequest(context, "install");
			CalldoradoEventsManager.getInstance().startLoadingSDK();
			CdoLogger.debug(TAG, "handshake is false");
		} 
		else 
		{
			CdoLogger.debug(TAG, "handshake is true");
			CalldoradoApplication.getInstance(context).getThirdPartyManager().runThirdPartyLibraries(TAG);
		}

	}

	/**
	 * Bumps the server state id by one and marks the upgrade as requested before sending an
	 * "update" config request. createBundle compares this id with the client state id to decide
	 * whether to include the setting JSON.
	 */
	public static void resumeUpgrade(Context context)
	{
		Configs config = CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs();

		config.getCommunicationConfig().setSstId(config.getCommunicationConfig().getSstId() + 1);
		config.getCommunicationConfig().setUpgradeRequested(true);
		configRequest(context, "update");
	}

	/**
	 * Retries only when the guid is empty or no handshake has happened. The init service starts
	 * after the referrer check answers, whatever referrer value comes back.
	 */
	public static void tryHandshakeAgainIfMissing(final Context context, String from){
		Configs config = CalldoradoApplication.getInstance(context).getConfigs();
		if (TextUtils.isEmpty(config.getClientConfig().getOrCreateGuid()) || !config.getClientConfig().isServerHandshakeEnabled()){
			CdoLogger.debug(TAG, "tryHandshakeAgainIfMissing from " + from);
			CampaignUtil.checkReferrer(context, new CampaignUtil.ReferralListener(){

				@Override
				public void onReferralResponse(String referrer)
				{
					CalldoradoPermissionHandler.startInitService(context, TAG);
				}
			});
		}
	}
	
}
