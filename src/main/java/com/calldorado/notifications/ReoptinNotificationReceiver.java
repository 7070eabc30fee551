/*
 * Posts a notification prompting the user either to complete setup or to re-enable call features,
 * depending on whether acceptance has been given. onReceive returns early when re-opt-in is
 * disabled in the permissions config. On the show action it posts only if acceptance is missing or
 * every call setting is off. notificationBuilder assembles the title, message and button from
 * localized strings with the host app's name filled in. Both the body and the button launch the
 * host app's main activity with a flag extra; the dismiss action only logs.
 */
package com.calldorado.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.util.AppUtils;
import com.calldorado.util.PermissionsUtil;
import com.calldorado.util.xml.XMLAttributes;

import unnamed.CdoLogger;
import unnamed.SettingsHandler;
import unnamed.LocaleStringsProvider;

public class ReoptinNotificationReceiver extends BroadcastReceiver
{
	private static final String TAG = "ReoptinNotificationReceiver";

	/**
	 * These action strings equal those of the other receivers in this package; the delete
	 * broadcast still reaches only this class because getBroadcastIntent names it explicitly.
	 */
	public static final String NOTIFICATION_SHOW = "com.calldorado.android.intent.NOTIFICATION_SHOW";
	public static final String NOTIFICATION_DISMISS = "com.calldorado.android.intent.NOTIFICATION_DISMISS";

	public static final String CHANNEL_ID = "ReoptinNotificationReceiver";

	/**
	 * Any exception, including an unreadable logo or a missing launch activity, is logged and
	 * leaves nothing posted.
	 */
	private void notificationBuilder(final Context appContext, final int notificationId)
	{
		try
		{
			XMLAttributes.getInstance(appContext);
			// getAppLogo is called twice, once for the bytes and once for the length, so both
			// calls must yield arrays of the same length for the offset and length to be valid.
			final Bitmap bitmap = BitmapFactory.decodeByteArray(AppUtils.getAppLogo(appContext), 0, AppUtils.getAppLogo(appContext).length);


			// The title replaces #APP_NAME with the host app name. The body and the action button
			// open the same activity, and with no auto-cancel a tap leaves the notification in
			// place.
			final NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
					.setLargeIcon(bitmap).setSmallIcon(android.R.drawable.ic_dialog_info)
					.setContentTitle(LocaleStringsProvider.forContext(appContext).getMostOutOfApp.replace("#APP_NAME", AppUtils.getHostAppName(appContext)))
					.setContentText(getMessage(appContext))
					.setContentIntent(getActivityIntent(appContext))
					.setPriority(NotificationCompat.PRIORITY_DEFAULT)

					.addAction(android.R.drawable.ic_menu_directions, getButtonMessage(appContext), getActivityIntent(appContext))
					.setStyle(new NotificationCompat.BigTextStyle()
					.bigText(getMessage(appContext)))
					.setDeleteIntent(getBroadcastIntent(appContext, notificationId, ReoptinNotificationReceiver.NOTIFICATION_DISMISS));


			createNotificationChannel(appContext);

			final NotificationManager notificationManager = (NotificationManager) appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(notificationId, builder.build());
		} catch (final Exception e)
		{
			CdoLogger.error(TAG, e.getMessage());
		}
	}

	private static void createNotificationChannel(Context appContext)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationChannel mNotificationChannel = new NotificationChannel(CHANNEL_ID,
					TAG, NotificationManager.IMPORTANCE_DEFAULT);
			mNotificationChannel.setDescription(TAG);
			mNotificationChannel.setShowBadge(false);
			NotificationManager notificationManager = appContext.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(mNotificationChannel);
		}
	}

	private static CharSequence getButtonMessage(Context appContext)
	{
		// Before acceptance the button invites completing setup; after acceptance it invites
		// activating.
		String b = LocaleStringsProvider.forContext(appContext).completeSetup;
		if (PermissionsUtil.isCalldoradoAccepted(appContext))
		{
			b = LocaleStringsProvider.forContext(appContext).activate;
		}
		return b;
	}

	/**
	 * Follows the same split as getButtonMessage: a setup notice before acceptance and a settings
	 * warning after, each with #APP_NAME replaced.
	 */
	private static String getMessage(Context appContext)
	{
		String a = LocaleStringsProvider.forContext(appContext).incompleteSetupNotice;
		if (PermissionsUtil.isCalldoradoAccepted(appContext))
		{
			a = LocaleStringsProvider.forContext(appContext).settingsNotEnabledWarning;
		}
		a = a.replace("#APP_NAME", AppUtils.getHostAppName(appContext));
		return a;
	}

	private static PendingIntent getBroadcastIntent(final Context context, final int notificationId,
	                                                final String action)
	{
		final Intent intent = new Intent(context, ReoptinNotificationReceiver.class);
		intent.putExtra("notificationId", notificationId);
		intent.setPackage(context.getPackageName());
		intent.setAction(action);
		// The request code is the notification ID, and FLAG_UPDATE_CURRENT lets a repeat for the
		// same ID refresh the existing delete intent.
		return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent
				.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static PendingIntent getActivityIntent(Context context)
	{
		PackageManager manager = context.getPackageManager();
		// getLaunchIntentForPackage returns null when the package has no launcher activity; the
		// next line then throws, and notificationBuilder's catch logs it.
		Intent main = manager.getLaunchIntentForPackage(context.getPackageName());
		main.putExtra("reOptinFromNotification", true);
		// NEW_TASK with CLEAR_TASK starts the host app in a fresh task, discarding any activities
		// already in it.
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Called twice per notification with request code 0 and identical intents, so both calls
		// resolve to the same PendingIntent.
		return PendingIntent.getActivity(context, 0, main, PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
		// The re-opt-in switch in the permissions config gates both actions, not just showing.
		if (intent == null || !configs.getPermissionsConfig().isReOptinEnable())
		{
			return;
		}

		if (intent.getAction().equals(NOTIFICATION_SHOW))
		{
			// The condition reduces to "not accepted, or every call setting off". Example:
			// accepted with one call setting on posts nothing.
			if (!PermissionsUtil.isCalldoradoAccepted(context) || (PermissionsUtil.isCalldoradoAccepted(context) && SettingsHandler.getInstance(context).areCallSettingsAllOff()))
			{
				// Without an ID extra, 0 is used, so such posts replace each other.
				final int notificationId = intent.getIntExtra("notificationId", 0);
				notificationBuilder(context, notificationId);
			}
		}
		if (intent.getAction().equals(NOTIFICATION_DISMISS))
		{
			CdoLogger.info(TAG, "Notification dismissed");
		}
	}

}
