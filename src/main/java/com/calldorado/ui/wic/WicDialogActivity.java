/*
 * Hosts the WiC view, or a draggable pulsing badge when the "isBadge" extra is true, in a window
 * that lets outside touches through and can show over the lock screen. onCreate takes the view
 * from the WiC controller or builds a BadgeView wrapper, moves it into rootLayout, registers one
 * local broadcast receiver and adds a WicLayoutListener. After the first layout, that listener
 * calls setupPosition and fadeInWindow and attaches the touch handling. Broadcasts do the rest:
 * send_sms swaps in the SMS dialog and blocks closing until sms_status, restart_wic puts the WiC
 * view back, start_search runs one number search, open_keyboard makes the window focusable, and
 * stop_activity closes. The Back key, outside touches and flings all go through finishWic.
 */
package com.calldorado.ui.wic;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.CalldoradoUtils;
import com.calldorado.android.R;
import com.calldorado.badge.BadgeView;
import com.calldorado.configs.Configs;
import com.calldorado.search.manual_search.CDOPhoneNumber;
import com.calldorado.ui.BaseActivity;
import com.calldorado.util.DeviceUtil;

import unnamed.CdoLogger;
import unnamed.DebugUtil;

/**
 * This activity is there to show the WiC overlay
 * on its own activity in order to run searches etc
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class WicDialogActivity extends BaseActivity
{
    private static final String TAG = "WicDialogActivity";

    /**
     * Set in onCreate and cleared in onDestroy when it still refers to the destroyed activity.
     */
    static WicDialogActivity instance;
    /**
     * Static, so every instance shares it; startSearch holds it while it checks and sets
     * searchStarted.
     */
    public static final Object lock = new Object();
    /**
     * Set by the first search; nothing in this class resets it, so later start_search broadcasts
     * to the same activity are ignored.
     */
    public boolean searchStarted = false;
    /**
     * Public; finishWic sets it false as soon as closing starts.
     */
    public boolean canFinish = true;

    /**
     * The view shown in rootLayout: the controller's WiC view, or a FrameLayout wrapping a
     * BadgeView in badge mode; it may be null when the controller returns none.
     */
    ViewGroup wicView;
    RelativeLayout rootLayout;

    /**
     * When non-null, showSmsDialog puts this in rootLayout in place of the WiC.
     */
    private DialogLayout smsDialogLayout;
    Window window;
    /**
     * The window's own attributes object, edited in place by setupPosition and showSmsDialog and
     * shared with the touch listeners; an edit takes effect only after window.setAttributes.
     */
    WindowManager.LayoutParams layoutParams;
    /**
     * True from send_sms until sms_status; while it is set, finishWic returns without closing.
     */
    private boolean smsInProgress;
    boolean isBadge;
    /**
     * Width of rootLayout, recorded in setupPosition after the first layout; it stays 0 before
     * that.
     */
    public int containerWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CdoLogger.debug(TAG, "onCreate");

        // Visibility and touch flags for this activity

        window = getWindow();
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the screen behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH also delivers them here as ACTION_OUTSIDE, which
        // dispatchTouchEvent turns into finishWic. The other flags let the window show over the
        // keyguard and wake the screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Keeps the screen behind the WiC undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // setShowWhenLocked and setTurnScreenOn are only available from Android 8.1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }

        // Must be set before the layout listener runs, because WicLayoutListener passes
        // WicDialogActivity.instance to DragTouchListener.
        instance = this;

        // Fixes badge or full WiC mode for the life of this activity; a missing extra means the
        // full WiC.
        isBadge = getIntent().getBooleanExtra("isBadge", false);
        setContentView(R.layout.cdo_wic_activity);
        // Outside touches are handled in dispatchTouchEvent instead, so they go through finishWic
        // and an SMS in progress can block closing.
        setFinishOnTouchOutside(false);

        layoutParams = window.getAttributes();

        rootLayout = findViewById(R.id.rootDialogView);

        CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(this);

        CdoLogger.debug(TAG, "isBadgeActivity = " + isBadge);
        if (isBadge) {
            // Keeps the badge window inside the screen bounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            FrameLayout wrapper;
            // The wrapper, not the BadgeView, becomes wicView, so the wrapper is what gets moved
            // into rootLayout, positioned and given to DragTouchListener.
            wicView = wrapper = new FrameLayout(getApplicationContext());
            BadgeView badgeView = new BadgeView(getApplicationContext());
            FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            wrapper.addView(badgeView, lparams);
            startPulseAnimation();
        } else {
            CdoLogger.debug(TAG, "act wic 1");
            wicView = calldoradoApplication.getWicController().getWicView();

        }
        // Receives all broadcasts

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // A single receiver serves all six actions, and onReceive picks the case by action string.
        // LocalBroadcastManager delivers only broadcasts sent inside this process, and onDestroy
        // removes the receiver for every action at once.
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("stop_activity"));
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("send_sms"));
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("sms_status"));
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("open_keyboard"));
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("restart_wic"));
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("start_search"));

        CdoLogger.debug(TAG, "wicContainerLayout = " + wicView);
        if (wicView != null) {
            // The controller's view may still be attached somewhere else, and addView throws
            // IllegalStateException for a view that already has a parent.
            if (wicView.getParent() != null) {
                ((ViewGroup) wicView.getParent()).removeView(wicView);
            }

            rootLayout.removeAllViews();
            ViewGroup.LayoutParams wicParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            rootLayout.addView(wicView, wicParams);
            rootLayout.setKeepScreenOn(true);
            // Positioning needs measured sizes, so it waits for the first global layout; when
            // wicView is null, no listener is added and the window is never positioned or given
            // touch handling.
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new WicLayoutListener(this));
        }

        if (getIntent() != null) {
            // Defaults to true, so only an explicit false records the creation time.
            boolean enableWicStats = getIntent().getBooleanExtra("enableWicStats", true);
            if (!enableWicStats) {
                DebugUtil.markInvestigationTime(this, "INVESTIGATION_KEY_WIC_CREATED");
            }
        }


        CdoLogger.debug(TAG, "onCreate: keyguard on " + isKeyguardOn() + ", interactive=" + isDeviceInteractive() + ", interactive+nokeyguard " + isDeviceInteractiveNoKeyguard());

        if (!isDeviceInteractiveNoKeyguard()){
            CdoLogger.info(TAG, "onCreate: setting user listener");
        }
    }

    /**
     * Returns the live activity, or null once onDestroy has cleared it.
     */
    public static WicDialogActivity getInstance() {
        return instance;
    }

    private void startPulseAnimation()
    {
        // Scales x and y from 1.0 to 0.9 around the centre of rootLayout; REVERSE with INFINITE
        // repeats makes it shrink and grow back without end.
        ScaleAnimation growAnim = new ScaleAnimation(
                1.0f,
                0.9f,
                1.0f,
                0.9f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        growAnim.setDuration(300L);
        // This replaces the 300 ms set above, so each shrink or grow takes 500 ms.
        growAnim.setDuration(500L);
        growAnim.setRepeatCount(Animation.INFINITE);
        growAnim.setRepeatMode(Animation.REVERSE);
        growAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        rootLayout.startAnimation(growAnim);
    }

    /**
     * Badge only: makes the decor view transparent, then animates alpha to 1 over 200 ms after a 2
     * ms delay. The full WiC appears without a fade.
     */
    final void fadeInWindow()
    {
        if (isBadge) {
            window.getDecorView().setAlpha(0f);

            ObjectAnimator fadeIn = ObjectAnimator
                    .ofFloat(window.getDecorView(), "alpha", 1f);
            fadeIn.setDuration(200L);
            fadeIn.setStartDelay(2L);
            fadeIn.start();
        }
    }

    /**
     * smsInProgress is set before the null check, so finishWic is blocked even when no dialog is
     * shown, and rootLayout stays empty until restart_wic or sms_status.
     */
    private void showSmsDialog()
    {
        smsInProgress = true;
        CdoLogger.debug(TAG, "Starting sms dialog.");
        rootLayout.removeAllViews();

        CdoLogger.debug(TAG, "sendSms smsDialogLayout: " + smsDialogLayout);
        if (smsDialogLayout != null) {
            // Centres the window; clearing FLAG_NOT_TOUCH_MODAL makes it take all touches, so the
            // screen behind no longer receives them while the dialog is up.
            layoutParams.gravity = Gravity.CENTER;

            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.setAttributes(layoutParams);

            if (smsDialogLayout.getParent() != null) {
                ((ViewGroup) smsDialogLayout.getParent()).removeView(smsDialogLayout);
            }

            smsDialogLayout.setBackgroundColor(Color.TRANSPARENT);
            rootLayout.addView(smsDialogLayout);
        }
    }

    /**
     * Reverses the swap made by showSmsDialog by re-adding wicView at wrap-content size; window
     * gravity, touch flags and smsInProgress are left as they are.
     */
    private void restoreWicView()
    {
        CdoLogger.debug(TAG, "restartWic");
        RelativeLayout.LayoutParams wicParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.removeAllViews();

        if (wicView != null) {
            if (wicView.getParent() != null) {
                ((ViewGroup) wicView.getParent()).removeView(wicView);
            }

            rootLayout.addView(wicView, wicParams);
        }
    }

    /**
     * WicLayoutListener calls this with isFeature false; isMinimized is only logged. Feature mode
     * centres a window as wide as the screen. Otherwise the window is placed at the right edge,
     * and a saved position may then replace y, or x and y.
     */
    public void setupPosition(boolean isMinimized, boolean isFeature)
    {
        CdoLogger.debug(TAG, "setupPosition: , " + isMinimized);
        Configs cfg = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs();
        CdoLogger.debug(TAG, "isCfgWindowLastLocationSetFromWIC() = " + cfg.getWicConfig().getLocationSetFromWic());
        containerWidth = rootLayout.getWidth();


        ViewGroup.LayoutParams wicParams;

        if (isFeature) {
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.x = 0;
            // The WiC takes the full screen width, and the window matches its parent, centred with
            // no x offset.
            wicParams = new ViewGroup.LayoutParams(DeviceUtil.getScreenWidth(this),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {

            layoutParams.y = getIntent().getIntExtra("yLocation", 0);
            // With RIGHT gravity, x counts from the right edge, so the WiC sits 5 px in from it. With
            // no vertical gravity, y is an offset from the screen centre, as the touch listeners
            // store it, and a missing yLocation extra centres it.
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.x = 5;
            wicParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        try {
            // Re-adds wicView with the new size; removing it first keeps addView from finding an
            // existing parent. A failure is only logged, and the window attributes are still
            // applied below.
            rootLayout.removeView(wicView);
            rootLayout.addView(wicView, wicParams);
        } catch (Exception e) {
            CdoLogger.debug(TAG,"could not add Wic: "+e.getMessage());
        }

        // After the first WiC, the saved y replaces the yLocation extra: for example, with
        // yLocation 120 and a saved 300, y ends at 300. A badge takes both x and y from its saved
        // position, which overrides the 5 px right offset. A first-time full WiC keeps yLocation.
        if(!isBadge && !cfg.getWicConfig().isFirstTimeWic()){
            // Restore the last saved WiC position
            CdoLogger.debug(TAG, "cfg.getCfgWindowLastWICLocation() = " + cfg.getWicConfig().getLastWicLocation());
            layoutParams.y = cfg.getWicConfig().getLastWicLocation();

        }else if(isBadge) {
            layoutParams.y = (int)cfg.getWicConfig().getPositionY();
            layoutParams.x = cfg.getWicConfig().getPositionX();
        }

        // The window does not move until the edited attributes are pushed back to it.
        window.setAttributes(layoutParams);
    }

    /**
     * Lets the window take focus, which the soft keyboard needs; the open_keyboard broadcast
     * triggers it.
     */
    public void enableFocus() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Back is consumed even while an SMS is in progress, so during that time it does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWic("onKeyDown");
            return true;
        }

        CdoLogger.debug(TAG, "onKeyDown: " + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * from is used only for logging. The call is dropped while smsInProgress is set; the
     * sms_status case clears that flag before calling here. In badge mode the decor view fades out
     * over 200 ms and a Handler finishes after the same 200 ms; the full WiC finishes at once.
     */
    public void finishWic(String from) {

        if (smsInProgress) return;
        CdoLogger.debug(TAG, "finishWic from " + from);
        canFinish = false;

        if (isBadge) {
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(window.getDecorView(), "alpha", 0f);
            fadeOut.setDuration(200L);
            fadeOut.start();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CdoLogger.debug(TAG, "finish()0");
                    finish();
                }
            }, 200L);
        } else {
            CdoLogger.debug(TAG, "finish()1");
            finish();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void finish()
    {
        super.finish();
        CdoLogger.debug(TAG, "finish()2");

        // Must follow super.finish() to apply: there is no enter animation, and this activity
        // leaves with cdo_slide_out.
        overridePendingTransition(0, R.anim.cdo_slide_out);
    }

    @Override
    protected void onDestroy()
    {
        // Detaches wicView so the controller's view is not left inside this destroyed layout and
        // can be added to a new parent later.
        DebugUtil.markInvestigationTime(this, "INVESTIGATION_KEY_WIC_DESTROYED");
        if (rootLayout != null && wicView != null) {
            rootLayout.removeView(wicView);
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Cleared only if it still points here, so a newer activity created before this one is
        // destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    @Override
    protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        CdoLogger.debug(TAG, "onUserLeaveHint: ");
    }

    /**
     * Runs from the start_search case with the number taken from the intent's "number" extra.
     * Checking and setting searchStarted under lock lets only the first request search, and a
     * later request with a different number is ignored.
     */
    public synchronized void startSearch(Intent intent)
    {
        synchronized (lock) {
            if (!searchStarted) {
                CdoLogger.debug(TAG, "searchFromWic");
                searchStarted = true;
                CalldoradoUtils.searchNumber(this, new CDOPhoneNumber(intent.getStringExtra("number")), null, false);
            }
        }
    }

    /**
     * Finishes the WiC when a touch outside the window is detected
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_OUTSIDE) {
            finishWic("dispatchTouchEvent");
            CdoLogger.debug(TAG, "dispatchTouchEvent: Detected outside touch.");
            // The outside event is not passed on, and finishWic may still decline to close during
            // an SMS; all other touches go through normal dispatch to the views' listeners.
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each case matches one of the filters registered in onCreate; any other action falls
            // through with no effect.
            switch (intent.getAction()) {
                case "stop_activity": {
                    CdoLogger.debug(TAG, "onReceive: stop_activity");
                    finishWic(TAG);
                    break;
                }
                case "restart_wic": {
                    CdoLogger.debug(TAG, "onReceive: restart_wic");
                    restoreWicView();

                    break;
                }
                case "sms_status": {
                    CdoLogger.debug(TAG, "onReceive: sms_status");
                    // The guard is cleared first, because otherwise finishWic would return without
                    // closing.
                    smsInProgress = false;
                    finishWic("BROADCAST_ACTION_CHANGE_SMS_STATUS");
                    break;
                }
                case "send_sms": {
                    CdoLogger.debug(TAG, "onReceive: send_sms");
                    showSmsDialog();
                    break;
                }
                case "start_search": {
                    CdoLogger.debug(TAG, "onReceive: start_search, " + intent.getStringExtra("number"));
                    startSearch(intent);
                    break;
                }
                case "open_keyboard": {
                    CdoLogger.debug(TAG, "onReceive: open_keyboard");
                    enableFocus();
                    break;
                }
            }
        }
    };
}
