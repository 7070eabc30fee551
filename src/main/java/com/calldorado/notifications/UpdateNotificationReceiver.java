/*
 * Posts a notification whose message is a localized string with the host app's name filled in. It
 * is posted only when a show broadcast also carries skipConditions set to true. Tapping opens the
 * host app's main activity with a flag extra and, through auto-cancel, removes the notification.
 * The dismiss action sends a broadcast back here that is only logged.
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

import com.calldorado.util.AppUtils;
import com.calldorado.util.xml.XMLAttributes;

import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;

public class UpdateNotificationReceiver extends BroadcastReceiver
{
	private static final String TAG = "UpdateNotificationReceiver";

	public static final String NOTIFICATION_SHOW = "com.calldorado.android.intent" + ".NOTIFICATION_SHOW";
	public static final String NOTIFICATION_DISMISS = "com.calldorado.android" + ".intent.NOTIFICATION_DISMISS";

	public static final String CHANNEL_ID = "UpdateNotificationReceiver";

	/**
	 * Unlike the other receivers in this package, auto-cancel is set, so a tap removes the
	 * notification. Any exception, such as an unreadable logo, is logged and nothing is posted.
	 */
	private void notificationBuilder(final Context appContext, final int notificationId)
	{
		try
		{
			XMLAttributes.getInstance(appContext);
			// getAppLogo is called twice, so both calls must yield arrays of the same length for
			// the offset and length to be valid.
			final Bitmap bitmap = BitmapFactory.decodeByteArray(AppUtils.getAppLogo(appContext), 0, AppUtils.getAppLogo(appContext).length);


			// When no launch activity exists, the content intent is null; the notification is
			// still posted, just without a tap action.
			final NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
					.setLargeIcon(bitmap).setSmallIcon(android.R.drawable.ic_dialog_info)
					.setContentTitle(LocaleStringsProvider.forContext(appContext).goToApp)
					.setContentText(getMessage(appContext))
					.setContentIntent(getActivityIntent(appContext))
					.setPriority(NotificationCompat.PRIORITY_DEFAULT)
					.setStyle(new NotificationCompat.BigTextStyle()
					.bigText(getMessage(appContext)))
					.setDeleteIntent(getBroadcastIntent(appContext, notificationId, UpdateNotificationReceiver
					.NOTIFICATION_DISMISS)).setAutoCancel(true);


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

	private static String getMessage(Context appContext)
	{
		// The placeholder here is the plain text app_name, not #APP_NAME as in the re-opt-in
		// messages; every occurrence is replaced.
		String a = LocaleStringsProvider.forContext(appContext).appUpdatedPrivacy.replace("app_name", AppUtils.getHostAppName(appContext));
		return a;
	}

	private static PendingIntent getBroadcastIntent(final Context context, final int notificationId,
	                                                final String action)
	{
		final Intent intent = new Intent(context, UpdateNotificationReceiver.class);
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
		// A missing launch activity is handled by returning null here, so notificationBuilder
		// still posts.
		Intent main = manager.getLaunchIntentForPackage(context.getPackageName());
		if (main != null)
		{
			CdoLogger.debug(TAG, "getActivityIntent: Could find a main activity for current package.");
			main.putExtra("updateOptinFromNotification", true);
			main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Request code 0 with identical intents means repeated posts share one PendingIntent.
			return PendingIntent.getActivity(context, 0, main, PendingIntent.FLAG_IMMUTABLE);
		}
		CdoLogger.debug(TAG, "getActivityIntent: Could NOT find main activity for package.");
		return null;
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		CdoLogger.info(TAG, "onReceive");

		// The equals calls below would throw on a null action, so it returns first.
		if (intent == null || intent.getAction() == null)
		{
			return;
		}

		// The show action alone is not enough: unless the sender sets skipConditions to true, the
		// broadcast is ignored.
		if (intent.getAction().equals(NOTIFICATION_SHOW) && intent.getBooleanExtra
				("skipConditions", false))
		{
			// A missing ID defaults to 0, so such posts replace each other.
			final int notificationId = intent.getIntExtra("notificationId", 0);
			notificationBuilder(context, notificationId);
		}

		if (intent.getAction().equals(NOTIFICATION_DISMISS))
		{
			CdoLogger.info(TAG, "Notification dismissed");
		}
	}

}
