/*
 * Handles the SDK init broadcast. processIntent checks the action, opt-in and duplicate state,
 * then enqueues a one-off InitSDKWorker job. initCalldorado reads the account id, app id and wsf
 * flag from manifest meta-data into the configs and records the installer package. It then marks
 * the init receiver done, may send a first-init event, and resumes init through UpgradeUtil.
 * sendInitBroadcast sends the init action restricted to this package.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.services.InitSDKWorker;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.UpgradeUtil;

import unnamed.CdoLogger;

public class InitSdkReceiver extends AbstractReceiver {
	public static final String TAG = "Gdf";


	public InitSdkReceiver(Context context) {
		super(context);
	}


	/**
	 * Order matters. Configs are filled first, then the done flag is set, then the first-init
	 * event is sent, then init resumes. A missing account id throws before any of the last three
	 * steps run.
	 */
	public static void initCalldorado(@NonNull Context context, Intent intent) {
		CalldoradoApplication application = CalldoradoApplication.getInstance(context);
		Configs cfg = CalldoradoApplication.getInstance(context).getConfigs();
		cfg.getSessionConfig().setInitReceiverTime(System.currentTimeMillis());
		// Logs the milliseconds between the communication config's init timing and this receiver's
		// start.
		CdoLogger.debug("timing", "init receiver " + (cfg.getSessionConfig().getInitReceiverTime() - cfg.getCommunicationConfig().getInitTiming()));
		try {

			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;
			if (bundle == null) {
				throw new IllegalStateException("Missing account id --- Calldorado init failed! No meta-data found in the manifest.");
			}
			String accountId = bundle.getString("com.calldorado.AccountId");
			String appId = bundle.getString("com.calldorado.AppId");
			boolean isWsf = bundle.getBoolean("com.calldorado.wsf");
			bundle.getBoolean("showTopBar");
			if (accountId == null || accountId.isEmpty()) {
				// accountId not found, or it's not properly defined!!!

				throw new IllegalStateException("Missing account id --- Calldorado init failed! Please refer to the integration guide at my.sdk-portal.example.");
			}


			application.getConfigs().getClientConfig().setAccountId(accountId);
			// The manifest app id is applied only when no apid is stored, so an earlier value is
			// never overwritten.
			if (appId != null && application.getConfigs().getClientConfig().getApid() == null) {
				application.getConfigs().getClientConfig().setApid(appId);
			}

			String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
			// A null or empty installer name leaves the stored store id unchanged.
			if (installerPackageName != null && !installerPackageName.isEmpty()) {
				application.getConfigs().getClientConfig().setStoreId(installerPackageName);
			}
			application.getConfigs().getCommunicationConfig().setWsf(isWsf);
			CdoLogger.debug(TAG, "wsf=" + isWsf);
		} catch (PackageManager.NameNotFoundException e) {
			CdoLogger.error(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
			// A failed package lookup is turned into the same kind of exception as a missing
			// account id.
			throw new IllegalStateException("Missing account id --- Calldorado init failed! Meta data can´t be found in the manifest, please refer to the integration guide at my.sdk-portal.example.");
		} catch (IllegalStateException e) {
			// No account id: init stops here instead of going on without one.
			throw e;
		} catch (Exception e) {
			// Other exceptions are printed, and init carries on to the done flag and resume steps.
			e.printStackTrace();
		}

		cfg.getSessionConfig().setInitReceiverDone(true);

		// Send Firebase event if we consider this a new install
		sendFirstInitEvent(context, cfg);

		resumeInit(context, intent);

	}

	private static void sendFirstInitEvent(Context context, Configs cfg) {
		// The sent flag is set before the event goes out, so the event is attempted at most once
		// per install even if sending fails.
		if (UpgradeUtil.isNewUser(context) && !cfg.getClientConfig().isFirstInitEventSent()) {
			cfg.getClientConfig().setFirstInitEventSent(true);
			IntentUtil.sendFirebaseEventIfPossible(context, "first_cdo_init", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "");
		}
	}

	public static void sendInitBroadcast(Context mContext, String from) {
		Intent initIntent = new Intent();
		initIntent.setAction("com.calldorado.android.intent.INITSDK");
		// Setting the package limits delivery to this app's own receivers. processIntent logs the
		// "from" extra.
		initIntent.setPackage(mContext.getPackageName());
		initIntent.putExtra("from", from);
		mContext.sendBroadcast(initIntent);
	}


	@Override
	public void processIntent(Intent intent) {
		try {
			Configs cfg = CalldoradoApplication.getInstance(context).getConfigs();
			// All three conditions must hold: the init action, accepted opt-in, and IntentUtil
			// reporting the broadcast as not a duplicate. Otherwise the intent passes down the
			// chain.
			if (intent.getAction().equals("com.calldorado.android.intent.INITSDK")
					&& cfg.getClientConfig().isOptInAccepted() && !IntentUtil.isBroadcastDuplicate(context, "com.calldorado.android.intent.INITSDK")) {
				CdoLogger.debug(TAG, " processing intent from " + intent.getStringExtra("from"));

				pendingIntent = intent;

				// The worker receives only the action string. The full intent stays in
				// pendingIntent.
				Data inputData = new Data.Builder()
						.putString("action", intent.getAction())
						.build();
				WorkRequest initSDKWork =
						new OneTimeWorkRequest.Builder(InitSDKWorker.class)
								.setInputData(inputData)
								.build();
				WorkManager.getInstance(context).enqueue(initSDKWork);
			} else {
				if (null != nextReceiver) {
					nextReceiver.processIntent(intent);
				}
			}
		} catch (Exception e) {
			// Exceptions, including an init failure thrown during processing, are printed and not
			// rethrown.
			e.printStackTrace();
		}
	}

}
