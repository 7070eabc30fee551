/*
 * Shows a short-lived guide panel as a dimmed window anchored to the bottom; it can appear over
 * the lock screen and wakes the screen. Window flags and transitions are applied before
 * super.onCreate, then the layout is filled. The title comes from localized strings, and a card
 * with its margin view is kept only for remote-config variant 1. The activity finishes after 5
 * seconds, on any touch that reaches it, on a tap on the root layout, on back, or on a touch
 * outside the window.
 */
package com.calldorado.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Explode;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calldorado.android.R;

import unnamed.LocaleStringsProvider;
import unnamed.RemoteConfigManager;

public class OverlayGuideActivity extends AppCompatActivity {

    private Window window;
    private WindowManager.LayoutParams windowParams;
    private ConstraintLayout rootLayout;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        window = getWindow();
        // NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
        // WATCH_OUTSIDE_TOUCH together with setFinishOnTouchOutside closes the activity on such
        // touches. The keyguard and screen flags let it show over the lock screen.
        int flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.addFlags(flags);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setFinishOnTouchOutside(true);
        overridePendingTransition(R.anim.cdo_slide_up, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setEnterTransition(new Explode());
            window.setExitTransition(new Explode());
        }
        // Window flags and transitions are set before super.onCreate and setContentView; the
        // slide-up animation is requested again afterwards.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.cdo_slide_up, 0);
        setContentView(R.layout.cdo_activity_overlay_guide);

        // Any variant other than 1 hides the card and its spacing view.
        if (RemoteConfigManager.getInstance(this).getVariant() != 1) {
            findViewById(R.id.activity_overlay_guide_cv).setVisibility(View.GONE);
            findViewById(R.id.activity_overlay_guide_margin_view).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.text_overlay_title)).setText(LocaleStringsProvider.forContext(this).enableCallInfoFuture);

        windowParams = window.getAttributes();
        // With bottom gravity, y=80 is a pixel offset up from the bottom edge; the width fills the
        // screen and the height wraps the content.
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.y = 80;
        windowParams.x = 1;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.dimAmount = 0.5f;
        window.setAttributes(windowParams);

        // The Handler is created on the main thread during onCreate, so the activity finishes 5000
        // ms later even without user input; exceptions from finish are swallowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    finish();
                } catch (Exception ignored) {
                }
            }
        }, 5000);

        rootLayout = findViewById(R.id.overlay_root);
        // Keeps the screen on while the guide is visible.
        rootLayout.setKeepScreenOn(true);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests the slide-down exit animation as the activity is destroyed.
        overridePendingTransition(0, R.anim.cdo_slide_down);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch event, including the first down event, starts finishing the activity; the
        // event is still passed on normally.
        finish();
        return super.dispatchTouchEvent(ev);
    }
}
