/*
 * Starts and ends the call window for one call, either as an overlay view held by a WicLayoutBase
 * or as a WicDialogActivity launched after a configured delay, picked in create from the WIC
 * config. destroy undoes whichever kind create chose: an overlay is removed by sending message 1
 * to a main-looper handler whose MessageCallback takes the view out of the WindowManager, and an
 * activity is told to stop by a local broadcast. create posts a removal of message 1, which drops
 * a teardown still queued on the main thread when that runnable runs. wicCreated makes create run
 * once until destroy clears it. The minimized flag is stored in the WIC config and toggled by
 * minimizeOrExpand, which then calls release on the layout.
 */
package com.calldorado.ui.wic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.receivers.WicForegroundService;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.util.TelephonyUtil;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.CdoLogger;
import unnamed.DebugUtil;

public class WICController {

    private static final String TAG = "WICController";
    public static final String SEARCH_FROM_WIC = "searchFromWic";
    /**
     * Bound to the main looper, so MessageCallback and the runnable posted in create run on the
     * main thread whatever thread calls create or destroy.
     */
    private final Handler handler;
    private Context context;
    private boolean animationFlag = false;
    private boolean searchFlag = false;
    private String initPhoneNumber;
    private boolean acIsShown = false;
    private boolean acWasBlocked = false;
    private boolean wicCreated = false;
    /**
     * Null until create builds a layout for the overlay or activity path, and set back to null by
     * MessageCallback after removal.
     */
    private WicLayoutBase wicLayoutBase = null;
    /**
     * destroy reads this to choose between removing the overlay and broadcasting stop_activity;
     * create and startActivityWic set it to false for every non-overlay path.
     */
    private boolean isOverlayWic = true;
    private boolean minimized;

    public WICController() {
        handler = new Handler(Looper.getMainLooper(), new MessageCallback());
        // The starting minimized state is read from the stored WIC config when the controller is
        // built.
        minimized =  CalldoradoApplication.getInstance(context)
                .getConfigs().getWicConfig().isWicMinimized();
    }

    private void setWICVisible() {
        if (wicLayoutBase != null && wicLayoutBase.getWicView() != null) {
            CdoLogger.debug(TAG, "containerLl view is not null");
            // isShown is false when the view or any ancestor is not visible, and only then is the
            // view itself made VISIBLE.
            if (!wicLayoutBase.getWicView().isShown()) {
                CdoLogger.debug(TAG, "containerLl view is not null 2222");
                wicLayoutBase.getWicView().setVisibility(View.VISIBLE);
            }
        }
    }

    public void minimizeOrExpand() {

        if (wicLayoutBase != null) {
            // The flag is toggled and written back to the WIC config only while a layout exists,
            // and a minimize or maximize event is broadcast for each toggle.
            minimized = !minimized;
            CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs()
                    .getWicConfig()
                    .setWicMinimized(minimized);
            if(minimized){
                StatsReceiver.broadCastWicClickEvent(context,"wic_minimize");
            }else{
                StatsReceiver.broadCastWicClickEvent(context,"wic_maximize");
            }
        }

        if (wicLayoutBase != null) {
            // release is called after the toggle and stats, whenever a layout exists.
            wicLayoutBase.release();
        }
    }

    /**
     *
     * @param minimize if truly should minimize
     */
    public void minimizeOrExpand(boolean minimize) {
        // Flips boolean passed in.
        minimized = !minimize;
        // Example: minimize = true sets minimized to false, and the toggle then turns it to true
        // and stores it; with no layout the toggle is skipped and minimized stays false.
        minimizeOrExpand();
    }

    public boolean isMinimized() {
        return minimized;
    }


    public interface WicVisibilityCallback {
        void onShown();
    }

    public void create(Context context, final WicVisibilityCallback visibilityCallback) {
        DebugUtil.markInvestigationTime(context, "INVESTIGATION_KEY_WIC_STARTED");
        // A second create is a no-op until destroy resets wicCreated, so context and layout are
        // not replaced mid-call.
        if (wicCreated) {
            return;
        }

        this.context = context;

        acIsShown = false;
        acWasBlocked = false;
        CalldoradoApplication application = CalldoradoApplication.getInstance(context);
        Configs configs = CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs();
        // Posted to the main thread, this drops any message 1 still queued when it runs, so a
        // teardown that has not run yet does not remove the window about to be built.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeMessages(1);
            }
        });

        CdoLogger.debug("INCOMING: " + TAG, context.getPackageName());
        // state 0 is idle
        if (application.getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
            CdoLogger.warn(TAG, "Phone State is IDLE! Not creating the WIC!");
            return;
        }

        boolean usedWic = true;

        // The overlay is tried first; the activity window is used only when the overlay is
        // disabled and the config allows the activity; otherwise nothing is shown.
        if (configs.getWicConfig().isOverlayEnabled(context)) {
            CdoLogger.debug(TAG, "using overlay wic");
            isOverlayWic = true;
            wicLayoutBase = new WicLayoutBase(context, this, true);
            wicLayoutBase.useOldWic(visibilityCallback);
        } else if (configs.getWicConfig().shouldShowActivityWic(context)) {
            CdoLogger.debug(TAG, "using activity wic");
            isOverlayWic = false;

            wicLayoutBase = new WicLayoutBase(context, this, false);
            wicLayoutBase.onResume();

            // The activity is not started at once; startActivityWic schedules it after the
            // configured delay.
            startActivityWic(false, application);

        } else {
            CdoLogger.debug(TAG, "WIC not configured to display from the server ");
            isOverlayWic = false;
            usedWic = false;
        }

        // Only the overlay window reports itself shown. With the activity WIC or none, the call
        // handling that waits on onShown goes on at once.
        if (!isOverlayWic && visibilityCallback != null) {
            visibilityCallback.onShown();
        }

        setWICVisible();

        // Stats are sent only when a window was built: ringing adds wic_c_shown, off hook adds
        // wic_d_shown, and wic_a_shown is sent in both cases.
        if (usedWic) {
            if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_RINGING) {
                StatsReceiver.broadCastWicClickEvent(context, "wic_c_shown");
            }
            if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                StatsReceiver.broadCastWicClickEvent(context, "wic_d_shown");
            }
            StatsReceiver.broadCastWicClickEvent(context, "wic_a_shown");
        }

        // Set even when no window was built, so create stays a no-op until destroy.
        wicCreated = true;

        StatsReceiver.broadcastActiveUserOldPing(context);
        // The active-user ping is sent below Android Q, or on Q and later only when the app may
        // draw overlays; the old ping is always sent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Settings.canDrawOverlays(context)) {
            StatsReceiver.broadcastActiveUserPing(context);
        }

        DebugUtil.markInvestigationTime(context, "INVESTIGATION_KEY_WIC_CREATED");
    }

    /**
     * used to call wicLayoutBase's updateFrameWindow method
     */
    public void updateFrameLayout() {
        if (wicLayoutBase != null) {
            wicLayoutBase.updateFrameWindow();
        }
    }

    public void hideRevealView() {
        if (wicLayoutBase != null) {
            wicLayoutBase.pause();
        }
    }

    public void startActivityWic(final boolean secondWic, final CalldoradoApplication calldoradoApplication) {
        CdoLogger.debug(TAG, "startActivityWic()");

        // context is set by create, so calling this before any create only logs and returns.
        if (context == null) {
            CdoLogger.error(TAG,"no wic, null context - isSecondWic = " + secondWic);
            return;
        }

        isOverlayWic = false;

        // The flag is written at once with commit and also put on the intent as an extra.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("enableWicStats", secondWic).commit();

        int delay;

        // The locked-screen delay applies only to the first window of an incoming call on a locked
        // device; every other case uses the default delay. Timer.schedule reads it as
        // milliseconds.
        if (calldoradoApplication.getPhoneStateData().isIncomingCall() && !secondWic
                && TelephonyUtil.isDeviceLocked(context)) {
            delay =
                    calldoradoApplication.getConfigs().getWicConfig().getLockedScreenWicDelay();
        } else {
            delay =
                    calldoradoApplication.getConfigs().getWicConfig().getDefaultWicDelay();
        }

        CdoLogger.debug(TAG, "startActivityWic - isSecondWic = " + secondWic);

        // Each call makes its own Timer, so the activity starts on that timer's background thread
        // after the delay.
        Timer timer = new Timer();
        TimerTask doAsyncTask = new TimerTask() {
            @Override
            public void run() {

                Intent intent = new Intent(context, WicDialogActivity.class);
                intent.putExtra("enableWicStats", secondWic);
                // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity.
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
                context.startActivity(intent);

                StatsReceiver.broadcastStats(context, "wic_shown", null);
                StatsReceiver.broadcastStats(context, calldoradoApplication.getPhoneStateData().isIncomingCall()
                        ? "wic_shown_incoming" : "wic_shown_outgoing", null);

                // The investigation timestamp is saved only for the first window of a call, not
                // for a second one.
                if (!secondWic) {
                    WicForegroundService.saveInvestigationTimestamp(context, "INVESTIGATION_KEY_WIC_STARTED");
                }
            }
        };
        timer.schedule(doAsyncTask, delay);
    }

    public WicLayoutBase getWicLayoutBase() {
        return wicLayoutBase;
    }

    public ViewGroup getWicView() {
        if (wicLayoutBase != null) {
            return wicLayoutBase.getWicView();
        } else {
            return null;
        }
    }

    public void setAcShown(boolean isShown) {
        // The shown flag changes only while a layout exists; with none, the call is ignored.
        if (wicLayoutBase != null) {
            acIsShown = isShown;
        }

    }

    public boolean isAcShown() {
        return acIsShown;
    }

    public void setAcWasBlocked() {
        acWasBlocked = true;
    }


    public boolean acWasBlocked() {
        return acWasBlocked;
    }

    public void destroy(boolean animate, String from) {
        CdoLogger.debug(TAG, "Destroy from " + from + ",       isOverlayWic = " + isOverlayWic);
        // Cleared first, so create can run again even when the teardown below finds no view.
        wicCreated = false;

        if (isOverlayWic) {
            if (wicLayoutBase == null || wicLayoutBase.getWicView() == null) {
                CdoLogger.debug(TAG, " view was already null");
            } else {
                // onWicDestroyed runs now, but the view is removed later on the main thread when
                // MessageCallback handles message 1.
                wicLayoutBase.onWicDestroyed();
                if (wicLayoutBase != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        } else {
            // For the activity window, stop_activity is broadcast only if the config still selects
            // the activity window at this moment.
            if (context != null && CalldoradoApplication.getInstance(context.getApplicationContext())
                    .getConfigs().getWicConfig().shouldShowActivityWic(context)) {
                LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
                Intent destroyIntent = new Intent("stop_activity");
                mLocalBroadcastManager.sendBroadcast(destroyIntent);
            }
        }
    }

    public void setAnimationFlag(boolean animationFlag) {
        this.animationFlag = animationFlag;
    }

    public boolean getSearchFlag() {
        return searchFlag;
    }

    public boolean isWicCreated() {
        return wicCreated;
    }

    /**
     * Handles only message 1 while a layout with a view exists; anything else returns false and
     * falls through to the Handler's own handling.
     */
    private final class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            CdoLogger.debug(TAG, "hide:" + (msg.what == 1 ? "true" : "false"));
            if (msg.what == 1 && wicLayoutBase != null && wicLayoutBase.getWicView() != null) {

                try {
                    // removeView throws if the view is not attached to this WindowManager; the
                    // exception is swallowed so the hide and cleanup steps below still run.
                    WindowManager wm =
                            (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    wm.removeView(wicLayoutBase.getWicView());
                } catch (Exception e) {
                }

                if (wicLayoutBase != null && wicLayoutBase.getWicView() != null) {
                    wicLayoutBase.getWicView().setVisibility(View.GONE);
                    wicLayoutBase.getWmContainer().setVisibility(View.GONE);
                }

                if (wicLayoutBase != null) {
                    // After removeWic the layout is dropped, so getWicView returns null and a
                    // later destroy finds no view.
                    wicLayoutBase.removeWic();
                    wicLayoutBase = null;
                }

                CdoLogger.debug(TAG,
                        "Incoming view was shown and now "
                                + "is gone from callback. All "
                                + "the other handler callbacks we"
                                + "re removed if any were present.");
                return true;
            } else {
                return false;
            }
        }
    }
}
