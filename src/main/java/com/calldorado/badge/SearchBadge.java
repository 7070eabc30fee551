/*
 * Controls a single badge through static state that all callers share. create returns early if a
 * badge view is already recorded or the host config disables badges. Otherwise it launches
 * WicDialogActivity with the isBadge extra one second later, when the WIC config allows it. A
 * keyguard check started by scheduleLockscreenCheck polls once a second and calls destroy once the
 * device is locked. destroy stops polling and removes the recorded views from their window
 * managers.
 */
package com.calldorado.badge;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.wic.WicDialogActivity;

import unnamed.CdoLogger;
import unnamed.ScreenInfo;

/**
 * This is a core class that manages showing and hiding of the SearchBadge. Can be created via {@link SearchBadge#create(Activity)}.
 */
public abstract class SearchBadge {

	private static final String TAG = "kTA";
	/**
	 * Holds the Handler of the latest lockscreen check; disable only drops this reference and
	 * cancels nothing already posted, so pending runs stop through shouldRunLockscreenCheck
	 * instead.
	 */
	public static Handler handler;
	private static WindowManager wm;
	/**
	 * Gate read by scheduleLockscreenCheck and its runnable; disable clears it, and create sets it
	 * again on the shouldShowBadge path.
	 */
	private static boolean shouldRunLockscreenCheck = true;


	public static void create(final Activity context) {
		Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
		CdoLogger.debug(TAG, "SearchBadge.create()");

		// A non-null wicRootView means a badge is already shown; only
		// removeWindowManagersAndViews resets it.
		if (wicRootView != null) {
			CdoLogger.debug(TAG, "wicRootView not null, returning");
			return;
		}

		if (!CalldoradoApplication.getInstance(context).getConfigs().getHostAppConfig().isBadgeEnable()) {
			CdoLogger.debug(TAG, "disabled from server, returning");
			return;
		}
		if (configs.getWicConfig().canShowBadge(context)) {

			// new Handler() binds to the calling thread's Looper, so create must run on a thread
			// that has one, such as the main thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context, WicDialogActivity.class);
					intent.putExtra("isBadge", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}, 1000);
		} else if (configs.getWicConfig().shouldShowBadge(context)) {
			configs.getWicConfig().canShowBadge(context);

			ScreenInfo.init(context);
			shouldRunLockscreenCheck = true;
		}


		// Sent on every call that gets past the two early returns, whether or not an activity was
		// launched.
		StatsReceiver.broadcastStats(context, "aftercall_back_badge_shown", null);
	}

	public static View wicRootView;
	public static View secondaryView;
	public static boolean wicRootViewAdded = false;
	private static WindowManager secondaryWindowManager;

	private static void removeWindowManagersAndViews() {
		CdoLogger.debug(TAG, "removeWindowManagersAndViews()");
		if (wicRootView != null) {

			try {
				// Uses the stored wm if set, otherwise the window manager from the view's own
				// context.
				WindowManager manager = wm != null ? wm
						: (WindowManager) wicRootView.getContext().getSystemService(Context.WINDOW_SERVICE);
				manager.removeViewImmediate(wicRootView);
				wicRootViewAdded = false;
			} catch (IllegalArgumentException e) {
				CdoLogger.error(TAG, "IllegalArgumentException", e);
			} catch (Exception e) {
				CdoLogger.error(TAG, "Exception", e);
			}

		}
		if (secondaryView != null) {
			try {
				secondaryWindowManager.removeViewImmediate(secondaryView);
			} catch (IllegalArgumentException e) {
				CdoLogger.error(TAG, "IllegalArgumentException", e);
			} catch (Exception e) {
				CdoLogger.error(TAG, "Exception", e);
			}
		}
		// Both references are cleared even when removal threw, so a later create is no longer
		// stopped by the wicRootView check.
		wicRootView = null;
		secondaryView = null;
	}

	/**
	 * Stops the lockscreen check and removes the badge views.
	 */
	public static void destroy() {
		disable();
		removeWindowManagersAndViews();
	}

	public static void disable() {
		shouldRunLockscreenCheck = false;
		if (handler != null) {
			handler = null;
		}
	}

	/*
	 * Repeatedly checks whether the keyguard is locked and destroys the badge once it is.
	 */
	public static void scheduleLockscreenCheck(final Context context,
											   final int delayMillis) {
		CdoLogger.debug(TAG, "shouldRunLockscreenCheck = "
				+ shouldRunLockscreenCheck);
		if (!shouldRunLockscreenCheck) {
			return;
		}
		handler = new Handler();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (context == null || !shouldRunLockscreenCheck) {
					CdoLogger.debug(TAG, "context is null, shouldRunLockscreenCheck = "
							+ shouldRunLockscreenCheck);
					return;
				}
				KeyguardManager myKM = (KeyguardManager) context
						.getSystemService(Context.KEYGUARD_SERVICE);
				if (myKM != null) {
					boolean isLocked = myKM.isKeyguardLocked();
					CdoLogger.debug(TAG, "isLocked=" + isLocked);
					if (isLocked) {
						SearchBadge.destroy();
					} else {
						// While unlocked, the check reposts itself with a fixed 1000ms delay,
						// whatever delayMillis was first given; it ends only on lock, on disable,
						// or when no KeyguardManager is returned.
						scheduleLockscreenCheck(context, 1000);
					}
				} else {
					CdoLogger.debug(TAG, "keyguardManager==null");
				}

			}
		}, delayMillis);
	}
}
