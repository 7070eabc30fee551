/*
 * Builds, in code, a fixed-height horizontal bar with two equally wide clickable tabs, each a
 * centred bold label over a bottom indicator strip. One flag, isTab1Active, is the shared state. A
 * click on the inactive tab flips it, updateTabs repaints both labels and indicators from it, and
 * only then is the registered callback told which tab was chosen. Tab 1 starts active, and that
 * first state is painted during construction without notifying the callback.
 */
package com.calldorado.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;

import unnamed.LocaleStringsProvider;
import unnamed.SizeConstants;

/**
 * Class that is used to switch on and off tabs of information.
 */


public class TabBarView extends LinearLayout {

    /**
     * True while the first tab is selected; the click listeners only ever flip it, so exactly one
     * tab is active at a time.
     */
    private boolean isTab1Active = true;

    private TextView tab1TextView;
    private View tab1Indicator;

    private TextView tab2TextView;
    private View tab2Indicator;

    /**
     * Optional listener; while it is null, clicks still switch the visuals but notify no one.
     */
    private OnTabBarClickCallback callback;

    public interface OnTabBarClickCallback {
        void onTab1Selected(View v);

        void onTab2Selected(View v);
    }

    public TabBarView(final Context context) {
        super(context);
        init(context);
    }

    public TabBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TabBarView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabBarView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this, so all child views and listeners exist before any public
     * method can run.
     */
    private void init(final Context context) {

        // The dp-to-pixel conversion is applied once to getHeight48() minus 2 dp and plus the
        // indicator height, all of which are in dp.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                CustomizationUtil.convertDpToPixel(
                        SizeConstants.getHeight48() - 2 +
                                SizeConstants.getMinCount3(), context)));
        this.setOrientation(LinearLayout.HORIZONTAL);

        this.setBackgroundColor(Color.parseColor("#456281"));

        //First tab layout(background for the clickable part)
        final RelativeLayout tab1Layout = new RelativeLayout(context);
        // A width of 0 with weight 1 on both tabs splits the bar evenly; for example, a 360 px
        // wide bar gives each tab 180 px.
        final LayoutParams frameParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        frameParams.weight = 1;
        tab1Layout.setLayoutParams(frameParams);

        tab1Layout.setClickable(true);

        ViewUtil.setBackgroundAttr(context, tab1Layout);

        tab1TextView = new TextView(context);

        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        tab1TextView.setLayoutParams(textViewParams);


        tab1TextView.setGravity(Gravity.CENTER);
        tab1TextView.setTypeface(null, Typeface.BOLD);
        tab1TextView.setText(LocaleStringsProvider.forContext(context).alternatives);
        tab1TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SizeConstants.getTextSize18());


        tab1Layout.addView(tab1TextView);

        tab1Indicator = new View(context);
        // The strip is getMinCount3() dp tall and pinned to the bottom, which is why the same
        // amount is added to the bar's height above.
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CustomizationUtil.convertDpToPixel(SizeConstants.getMinCount3(), context));
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        tab1Indicator.setLayoutParams(indicatorParams);

        tab1Indicator.setBackgroundColor(Color.parseColor("#a4dcdc"));
        tab1Layout.addView(tab1Indicator);


        //Second tab layout(background for the clickable part)
        final RelativeLayout tab2Layout = new RelativeLayout(context);
        final LayoutParams frameParams2 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        frameParams2.weight = 1;
        tab2Layout.setLayoutParams(frameParams2);

        tab2Layout.setClickable(true);
        ViewUtil.setBackgroundAttr(context, tab2Layout);

        tab2TextView = new TextView(context);
        RelativeLayout.LayoutParams textView2Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView2Params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        tab2TextView.setLayoutParams(textView2Params);

        tab2TextView.setGravity(Gravity.CENTER);
        tab2TextView.setText(LocaleStringsProvider.forContext(context).details);
        tab2TextView.setTypeface(null, Typeface.BOLD);
        tab2TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SizeConstants.getTextSize18());

        tab2Layout.addView(tab2TextView);
        tab2Indicator = new View(context);

        RelativeLayout.LayoutParams indicatorParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CustomizationUtil.convertDpToPixel(SizeConstants.getMinCount3(), context));
        indicatorParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        tab2Indicator.setLayoutParams(indicatorParams2);

        tab2Indicator.setBackgroundColor(Color.parseColor("#a4dcdc"));
        tab2Layout.addView(tab2Indicator);

        this.addView(tab1Layout);
        this.addView(tab2Layout);

        // Paints the starting state (tab 1 active) before the listeners are attached, so no
        // callback fires for it.
        updateTabs(context);

        tab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already active does nothing, so the callback reports
                // only real changes.
                if (isTab1Active)
                    return;
                isTab1Active = true;
                // The visuals are updated before the callback runs, so a callback that inspects
                // the bar already sees the new selection.
                updateTabs(context);

                if (callback != null)
                    callback.onTab1Selected(v);
            }
        });

        tab2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the first listener and is ignored while tab 2 is already active.
                if (!isTab1Active)
                    return;
                isTab1Active = false;

                updateTabs(context);

                if (callback != null)
                    callback.onTab2Selected(v);
            }
        });

        ViewUtil.setSelectorOrRipple(context, tab1Layout, true);
        ViewUtil.setSelectorOrRipple(context, tab2Layout, true);
    }

    /**
     * Sets all four child states from the flag. The active label is opaque white, the other is
     * white at alpha 0x66 (about 40 percent), and only the active tab's indicator is shown.
     * INVISIBLE rather than GONE keeps the strip's space, so the labels do not shift.
     */
    private void updateTabs(Context context) {
        if (isTab1Active) {
            tab1TextView.setTextColor(Color.parseColor("#ffffff"));
            tab2TextView.setTextColor(Color.parseColor("#66ffffff"));

            tab1Indicator.setVisibility(View.VISIBLE);
            tab2Indicator.setVisibility(View.INVISIBLE);
        } else {
            tab1TextView.setTextColor(Color.parseColor("#66ffffff"));
            tab2TextView.setTextColor(Color.parseColor("#ffffff"));

            tab1Indicator.setVisibility(View.INVISIBLE);
            tab2Indicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications, since both click handlers
     * check for null.
     */
    public void setOnTabBarClickCallback(final OnTabBarClickCallback callback) {
        this.callback = callback;
    }
}
