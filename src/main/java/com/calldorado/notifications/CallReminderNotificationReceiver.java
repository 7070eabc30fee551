/*
 * Posts a notification showing a caller's name and number, built from a search result serialized
 * as JSON, and clears it when the user swipes it away. onReceive handles both actions. For the
 * show action it parses the search, builds the text and title, then binds a contact avatar. The
 * avatar's callbacks render an image (or a fallback icon) and only then call notificationBuilder.
 * The delete intent comes back here with the dismiss action and the same notification ID, which is
 * how the two halves are linked. The fields screenName and bitmapIcon carry state from onReceive
 * into those callbacks.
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
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.calldorado.CalldoradoApplication;
import com.calldorado.search.Search;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.NotificationUtil;
import com.calldorado.util.PermissionsUtil;
import com.calldorado.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CdoLogger;
import unnamed.ContactAvatar;
import unnamed.LocaleStringsProvider;

public class CallReminderNotificationReceiver extends BroadcastReceiver
{
	private static final String TAG = "CallReminderNotificationReceiver";

	/**
	 * Both action strings are built by concatenation and equal the show and dismiss actions
	 * declared by the other receivers in this package. Broadcasts from getBroadcastIntent still
	 * reach only this class because they name it explicitly.
	 */
	public static final String NOTIFICATION_SHOW = "com.calldorado.android.intent" + ".NOTIFICATION_SHOW";
	public static final String NOTIFICATION_DISMISS = "com.calldorado.android" + ".intent.NOTIFICATION_DISMISS";
	public static final String CHANNEL_ID = "CallReminderNotificationReceiver";

	private String name;
	private Bitmap bitmapIcon;
	/**
	 * Set from the intent extra in onReceive, then overwritten with the title actually shown; the
	 * avatar callbacks read this field, not the extra.
	 */
	private String screenName;

	/**
	 * Tapping opens the caller ID screen with the search re-serialized to JSON, and swiping sends
	 * the dismiss broadcast back here. Any exception, including one from Search.toJson, is only
	 * logged, so nothing is posted in that case.
	 */
	private void notificationBuilder(final int notificationId, Bitmap bitmap, Search
			search, String phoneStateData, String fullString, String screenName, int
					screenType, Context context)
	{
		try
		{

			final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
					.setLargeIcon(bitmap).setSmallIcon(android.R.drawable.ic_menu_call).setContentTitle(screenName).setContentText(fullString)
					.setContentIntent(getActivityIntent(context, Search.toJson(search).toString(),
							phoneStateData, screenType, notificationId))
					.setPriority(NotificationCompat.PRIORITY_DEFAULT)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(fullString))
					.setDeleteIntent(getBroadcastIntent(context, notificationId, CallReminderNotificationReceiver.NOTIFICATION_DISMISS));

			// On API 26 and up the channel must exist before notify; creating it again with the
			// same ID does not add a second channel.
			createNotificationChannel(context);

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(notificationId, builder.build());
		} catch (final Exception e)
		{
			CdoLogger.error(TAG, e.getMessage());
		}
	}

	private void createNotificationChannel(Context context)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationChannel mNotificationChannel = new NotificationChannel(CHANNEL_ID,
					TAG, NotificationManager.IMPORTANCE_DEFAULT);
			mNotificationChannel.setDescription(TAG);
			mNotificationChannel.setShowBadge(false);
			NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(mNotificationChannel);
		}
	}

	private PendingIntent getBroadcastIntent(final Context context, final int notificationId,
	                                         final String action)
	{
		final Intent intent = new Intent(context, CallReminderNotificationReceiver.class);
		intent.putExtra("notificationId", notificationId);
		intent.setPackage(context.getPackageName());
		intent.setAction(action);
		// The request code is the notification ID, so different notifications get separate delete
		// intents, while a repeat for the same ID reuses the existing one and FLAG_UPDATE_CURRENT
		// refreshes its extras.
		return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent
				.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private PendingIntent getActivityIntent(Context context, String search, String phoneStateData
			, int screenType, int notificationId)
	{
		CdoLogger.debug(TAG, "getActivityIntent: " + search);
		Intent intent = new Intent(context, CallerIdActivity.class);
		intent.putExtra("aftercallFromNotification", true);
		intent.putExtra("search", search);
		intent.putExtra("phoneStateData", phoneStateData);
		intent.putExtra("notificationId", notificationId);
		intent.putExtra("screen_type", screenType);
		intent.setFlags(343932932);
		// The mask keeps the low 28 bits of the clock, so the request code is a non-negative int
		// below 268,435,456 that changes between posts; each notification thus gets its own
		// PendingIntent with its own search extras instead of sharing one.
		return PendingIntent.getActivity(context, (int) (System.currentTimeMillis() & 0xfffffffL),
				intent, PendingIntent.FLAG_IMMUTABLE);

	}

	/**
	 * Renders a view into a bitmap of its layout-param size. Width and height must be positive
	 * pixel values, as the 50 dp params set in onReceive are; MATCH_PARENT or WRAP_CONTENT are
	 * negative and would make createBitmap throw.
	 */
	public static Bitmap loadBitmapFromView(View v)
	{
		Bitmap b = null;
		b = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap
				.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// The view is never attached to a window, so it is laid out here to give it bounds before
		// drawing.
		v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
		v.draw(c);
		return b;
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		CdoLogger.debug(TAG, "onReceive: starts");
		if (intent == null)
		{
			return;
		}

		// -1 marks a missing ID: without a real ID, no notification is posted and a dismissal
		// removes nothing.
		final int notificationId = intent.getIntExtra("notificationId", -1);

		final String searchJson = intent.getStringExtra("search");
		final String phoneStateData = intent.getStringExtra("phoneStateData");
		screenName = intent.getStringExtra("screenName");
		final int screenType = intent.getIntExtra("screen_type", 1);

		if (intent.getAction().equals(NOTIFICATION_SHOW))
		{
			try
			{
				final Search search = Search.fromJson(new JSONObject(searchJson));
				CdoLogger.debug(TAG, "onReceive: search phone" + search.toString());
				final String aName = search.getDisplayName(context);
				String tempPhone = search.getFormattedPhoneNumber();
				// If there is no raw number, the first number is used. If that is empty too, no
				// notification is posted (see the isEmpty check on tempPhone below).
				if (TextUtils.isEmpty(tempPhone))
				{
					tempPhone = search.getFirstPhoneNumber();
				}

				final String fullString;
				// Example: name N with number 555 gives the text "N 555"; with no name the text is
				// just "555".
				if (!TextUtils.isEmpty(aName))
				{
					CdoLogger.debug(TAG, "notificationBuilder: Name on");
					fullString = aName + " " + tempPhone;
					name = aName;
				} else
				{
					CdoLogger.debug(TAG, "notificationBuilder: No name");
					fullString = tempPhone;
				}
				// The incoming title is kept only when it equals the localized no-answer or
				// missed-call string; any other value, or none, becomes the localized last-call
				// title.
				if (screenName != null && (screenName.equals(LocaleStringsProvider.forContext(context).noAnswerOption) ||
						screenName.equals(LocaleStringsProvider.forContext(context).missedCall)))
				{
					this.screenName = screenName;
				} else
				{
					CdoLogger.info(TAG, "screenType " + screenType);
					this.screenName = LocaleStringsProvider.forContext(context).lastCall;
				}

				if (notificationId != -1)
				{
					// Posting needs the acceptance check in PermissionsUtil to pass, notifications
					// to be enabled for the app and a non-empty number.
					if (PermissionsUtil.isCalldoradoAccepted(context) &&
							NotificationManagerCompat.from(context).areNotificationsEnabled()&&
							!TextUtils.isEmpty(tempPhone))
					{
						ContactAvatar avatar = new ContactAvatar(context);
						final View myView = avatar.getAvatarView();
						avatar.bindContact(search, 6);
						// Fixed 50 dp layout params give loadBitmapFromView the positive size it
						// needs.
						myView.setLayoutParams(new LinearLayout.LayoutParams(CustomizationUtil.convertDpToPixel(50, context), CustomizationUtil.convertDpToPixel(50, context)));
						// The notification is built only inside these callbacks, so it appears
						// once the avatar image has loaded or failed.
						avatar.setListener(new ContactAvatar.AvatarListener()
						{
							@Override
							public void onImageLoaded(View view)
							{
								bitmapIcon = loadBitmapFromView(view);
								notificationBuilder(notificationId, bitmapIcon, search, phoneStateData,
										fullString, screenName, screenType, context);
							}

							@Override
							public void onImageFailed()
							{
								try
								{
									// When no avatar image is available, the app's own icon is
									// used; if even that cannot be found, a blank 1x1 bitmap keeps
									// the notification postable.
									Drawable drawable = context.getPackageManager().getApplicationIcon
											(context.getPackageName());
									bitmapIcon = LocalNotificationReceiver.drawableToBitmap
											(drawable);
									notificationBuilder(notificationId, bitmapIcon, search,
											phoneStateData, fullString, screenName, screenType, context);
								} catch (PackageManager.NameNotFoundException e)
								{
									bitmapIcon = Bitmap.createBitmap(1, 1, Bitmap.Config
											.ARGB_8888);
									notificationBuilder(notificationId, bitmapIcon, search,
											phoneStateData, fullString, screenName, screenType, context);
									e.printStackTrace();
								}
							}
						});
					}
				}
				// The search is stored in the communication config whenever the JSON parses,
				// whether or not a notification was posted.
				CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().setSearch(search, TAG);


			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		if (intent.getAction().equals(NOTIFICATION_DISMISS))
		{
			CdoLogger.info(TAG, "Notification dismissed");
			if (notificationId != -1)
			{
				NotificationUtil.removeExistingNotification(context, notificationId);
				// After removing the notification, "none:0" is passed for this ID to the shared
				// notification list.
				NotificationUtil.updateNotificationList(context, "none:0", notificationId);
			}
		}

	}

}
