/*
 * Tints a Switch's thumb and track with a multiply colour filter whenever its checked state is
 * set, so the colours follow setChecked.
 */
package com.calldorado.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Switch;

import unnamed.CdoLogger;

public class CustomizedSwitch extends Switch {

    private static final String TAG = "CustomizedSwitch";

    public CustomizedSwitch(Context context) {
        super(context);
    }

    public CustomizedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomizedSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Checked uses one colour for both thumb and track; unchecked keeps that thumb colour but
     * gives the track a second colour.
     */
    private void changeColor(boolean checked) {
        CdoLogger.debug(TAG, "changeColor");
        int colorToChangeTo = 0;
        int colorToChangeTo2 = 0;
        if (checked) {

            colorToChangeTo = Color.parseColor("#EAF1BA");
            colorToChangeTo2 = Color.parseColor("#EAF1BA");
        } else {

            colorToChangeTo = Color.parseColor("#EAF1BA");
            colorToChangeTo2 = Color.parseColor("#F2CC27");
        }

        // A missing thumb or track drawable throws NullPointerException, which is only logged, so
        // the state still changes without a tint.
        try {
            getThumbDrawable().setColorFilter(colorToChangeTo, PorterDuff.Mode.MULTIPLY);
            getTrackDrawable().setColorFilter(colorToChangeTo2, PorterDuff.Mode.MULTIPLY);
        } catch (NullPointerException e) {

            e.printStackTrace();
        }

    }

    /**
     * Sets if a switch should be checked
     */
    @Override
    public void setChecked(boolean checked) {

        // The base class stores the new state first, then the tint is applied to match it.
        super.setChecked(checked);
        changeColor(checked);
    }
}
