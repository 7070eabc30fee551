/*
 * Posts one notification whose text is a localized template with the received phone number filled
 * in. Tapping it opens the caller ID screen with the received extras plus fixed screen settings.
 * onReceive reads the header and number and builds the activity PendingIntent through
 * getSearchIntent. Only when that succeeds does it call notificationBuilder, which posts under ID
 * 0. drawableToBitmap is public and static, and CallReminderNotificationReceiver also uses it for
 * its fallback icon.
 */
package com.calldorado.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import com.calldorado.ui.aftercall.CallerIdActivity;

import java.util.Set;

import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;

public class LocalNotificationReceiver extends BroadcastReceiver
{
	private static final String TAG = "LocalNotificationReceiver";

	public static final String CHANNEL_ID = "LocalNotificationReceiver";

	/**
	 * Below API 11 nothing is posted. PRIORITY_HIGH only matters before API 26; from 26 on, the
	 * channel's default importance decides. Auto-cancel removes the notification once it is
	 * tapped.
	 */
	private void notificationBuilder(Context context, PendingIntent resultPendingIntent,String header, String text, int notificationId)
	{
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			Notification.Builder mBuilder;
			// From O on, a notification shows only on a channel that exists.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				createNotificationChannel(context);
				mBuilder = new Notification.Builder(context, CHANNEL_ID);
			} else
			{
				mBuilder = new Notification.Builder(context);
			}


			mBuilder.setContentIntent(resultPendingIntent);


			mBuilder.setContentTitle(header).setContentText(text);


			mBuilder.setAutoCancel(true)
					.setSmallIcon(android.R.drawable.ic_menu_info_details);


			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				mBuilder.setColor(Color.parseColor("#f2f3f4"));

			}


			Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
			bigTextStyle.bigText(text);
			mBuilder.setStyle(bigTextStyle);


			mBuilder.setPriority(Notification.PRIORITY_HIGH);


			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
			}


			Drawable d = null;
			try
			{
				// If the app icon cannot be loaded, d stays null and the notification simply has
				// no large icon.
				d = context.getPackageManager()
						.getApplicationIcon(context.getApplicationContext().getPackageName());

			} catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			if (d != null)
			{
				mBuilder.setLargeIcon(drawableToBitmap(d));
			}

			if (mNotificationManager != null)
			{
				mNotificationManager.notify(notificationId, mBuilder.build());
			}
		}
	}

	/**
	 * It has no version check of its own, so it must be called only on API 26 and up, as
	 * notificationBuilder does.
	 */
	private static void createNotificationChannel(Context context)
	{
		NotificationChannel mNotificationChannel = new NotificationChannel(CHANNEL_ID,
				TAG, NotificationManager.IMPORTANCE_DEFAULT);
		mNotificationChannel.setDescription(TAG);
		mNotificationChannel.setShowBadge(false);
		NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
		notificationManager.createNotificationChannel(mNotificationChannel);
	}

	/**
	 * Returns the drawable's own bitmap when it has one, without copying. Otherwise it draws into
	 * a new bitmap at the intrinsic size, e.g. 48x48 for a 48x48 drawable, or at 1x1 when either
	 * dimension is non-positive, as with drawables that have no intrinsic size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		if (drawable instanceof BitmapDrawable)
		{
			BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
			if (bitmapDrawable.getBitmap() != null)
			{
				return bitmapDrawable.getBitmap();
			}
		}

		Bitmap bitmap;
		if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
		{
			bitmap = Bitmap.createBitmap(1, 1,
					Bitmap.Config.ARGB_8888);
		} else
		{
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		// Bounds must match the canvas, or the drawable would draw at whatever bounds it had
		// before.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Copies the received extras into an activity intent and adds zone, screen type 1 and
	 * postLoading, overwriting received extras with the same keys. A null intent, or one without
	 * extras, throws here; onReceive catches that and posts nothing.
	 */
	private Intent getSearchIntent(Context context, Intent intent)
	{
		Bundle extras = intent.getExtras();
		Intent i = new Intent(context, CallerIdActivity.class);
		i.setFlags(343932932);

		extras.putString("zone", "completed_not_in_phonebook_unknown_bottom");
		extras.putInt("screen_type", 1);
		extras.putBoolean("postLoading", true);

		Set<String> keys = extras.keySet();
		for (String key : keys)
		{
		}
		i.putExtras(extras);

		return i;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// These defaults hold only when the intent has no extras. An absent HEADER key still yields null.
		String header = "";

		String phoneNumber = "";
		if (intent != null && intent.getExtras() != null)
		{

			header = intent.getStringExtra("HEADER");

			phoneNumber = intent.getStringExtra("PHONENUMBER");
			if (phoneNumber == null)
			{
				phoneNumber = "";
			}
		}

		CdoLogger.debug(TAG, "onReceive header " + header + ", phoneNumber" + phoneNumber);

		PendingIntent resultPendingIntent = null;
		try
		{
			// Request code 0 with FLAG_UPDATE_CURRENT makes every post share one PendingIntent,
			// whose extras are replaced by those of the latest broadcast.
			resultPendingIntent = PendingIntent.getActivity(context, 0, getSearchIntent(context, intent), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} catch (RuntimeException ignored)
		{
		}

		if (resultPendingIntent != null)
		{
			// A fixed ID means each new notification replaces the previous one.
			int notificationId = 0;

			// The ### placeholder in the template is replaced by the number, or removed when none
			// was sent; the pattern is a regex, and ### matches literally.
			notificationBuilder(context, resultPendingIntent,header
					, LocaleStringsProvider.forContext(context).callBackTemplate.replaceAll("###", phoneNumber),
					notificationId);
		}
	}
}
