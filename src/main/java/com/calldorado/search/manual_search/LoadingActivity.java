/*
 * Shows a dimmed full-screen overlay with a progress view, a localized "searching" label and
 * animated dots while a manual search runs. It closes itself when the shared ManualSearchManager
 * reports that the search succeeded or failed. onCreate registers that listener first, then builds
 * the whole view tree in code. Only after setContentView does it send the sent and success
 * notifications itself when the intent says the contact is local. The listener is therefore
 * already in place when those notifications go out.
 */
package com.calldorado.search.manual_search;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calldorado.android.R;
import com.calldorado.ui.BaseActivity;
import com.calldorado.ui.wic.dancing_dots.DotsTextView;

import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;
import unnamed.ManualSearchManager;

public class LoadingActivity extends BaseActivity {

    private static final String TAG = "LoadingActivity";

    /**
     * The size is in dp because it is applied with COMPLEX_UNIT_DIP, which ignores the user's font
     * scale; the label and the dots share it so they line up.
     */
    private final int SEARCH_TEXT_SIZE_DP = 20;
    private boolean hasContactLocally = false;
    /**
     * This is the intent extra key read in onCreate. When the extra is absent it reads as false,
     * so the activity waits for a real search result.
     */
    public static final String LOCAL_CONTACT = "LOCAL_CONTACT";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hasContactLocally = getIntent().getBooleanExtra(LOCAL_CONTACT, false);
        CdoLogger.debug(TAG, "hasContactLocally = " + hasContactLocally);


        // Both success and failure end with finish(), so the overlay never stays on screen after a
        // result. The text-changed and sent callbacks change nothing.
        ManualSearchManager.getInstance(LoadingActivity.this).setSearchListener(new CDOSearchProcessListener() {
            @Override
            public void onTextChanged(String newText) {
            }

            @Override
            public void onSearchSent() {
                CdoLogger.debug(TAG, "onSearchSent");
            }

            @Override
            public void onSearchSuccess(boolean searchFromWic) {
                CdoLogger.debug(TAG, "onSearchSuccess");
                finish();
            }

            @Override
            public void onSearchFailed(String errorMessage) {
                CdoLogger.error(TAG, "onSearchFailed with " + errorMessage);
                // The exception is created and caught on the spot only so that printStackTrace
                // writes a trace of the failure to the log; it never propagates.
                try {
                    throw new Exception("onSearchFailed with " + errorMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });


        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout layout = new FrameLayout(this);
        // The colour has alpha 0x88, so the full-window layout is a semi-transparent black.
        layout.setBackgroundColor(Color.parseColor("#88000000"));

        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER;


        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpv.gravity = Gravity.CENTER_HORIZONTAL;

        // The result is cast to LinearLayout, so cdo_progress_bar must have a LinearLayout root or
        // the cast throws ClassCastException.
        View progressBar = (LinearLayout) LinearLayout.inflate(this, R.layout.cdo_progress_bar, null);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.addView(progressBar);


        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        TextView staticText = new TextView(this);

        staticText.setTextColor(getResources().getColor(R.color.white_translucid));
        staticText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SEARCH_TEXT_SIZE_DP);
        // Every "..." is removed from the localized status text because the dots view next to it
        // supplies the dots.
        staticText.setText(LocaleStringsProvider.forContext(this).searchingStatus.replace("...", ""));
        ll.addView(staticText);

        TextView dots;
        // DotsTextView is used only above API 10. On older releases a plain TextView shows a fixed
        // "...".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            DotsTextView dotsTextView = new DotsTextView(this);
            dotsTextView.setPeriod(1000);
            dots = dotsTextView;
        } else {
            TextView dotsTextView = new TextView(this);
            dotsTextView.setText("...");
            dots = dotsTextView;
        }
        dots.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SEARCH_TEXT_SIZE_DP);
        dots.setTextColor(getResources().getColor(R.color.white_translucid));
        dots.setLayoutParams(lpv);
        ll.addView(dots);

        linearLayout.addView(ll, lpv);
        layout.addView(linearLayout, linearParams);
        setContentView(layout, params);

        CdoLogger.debug(TAG, "hasContactLocally=" + hasContactLocally);
        // For a local contact no search result will arrive, so the sent and success notifications
        // are sent directly with searchFromWic false; through the listener above, the success call
        // finishes the activity at once.
        if (hasContactLocally) {
            ManualSearchManager.getInstance(LoadingActivity.this).notifySearchSent();
            ManualSearchManager.getInstance(LoadingActivity.this).notifySearchSuccess(false);
        }
    }
}
