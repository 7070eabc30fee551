/*
 * A CompoundButton that paints itself with a dp-sized RadioButtonDrawable and acts as a radio
 * button, since toggle only turns it on. Every constructor runs applyStyle, and
 * setCheckedImmediately changes the state without the drawable's transition.
 */
package com.calldorado.ui.views.radiobutton;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.calldorado.util.CustomizationUtil;

public class RadioButtonMaterial extends CompoundButton {


    public RadioButtonMaterial(Context context) {
        super(context);
        applyStyle(context);
    }

    public RadioButtonMaterial(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(context);
    }

    public RadioButtonMaterial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RadioButtonMaterial(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyStyle(context);
    }


    protected void applyStyle(Context context) {
        // A 24 dp square with a 9 dp ring, a 5 dp dot and a 2 dp stroke, each converted to pixels.
        int width = CustomizationUtil.convertDpToPixel(24, context);

        RadioButtonDrawable drawable = new RadioButtonDrawable.Builder(context, 0)
                .withRadius(CustomizationUtil.convertDpToPixel(9, context))
                .withInnerRadius(CustomizationUtil.convertDpToPixel(5, context))
                .withWidth(width)
                .withHeight(width)
                .withStrokeWidth(CustomizationUtil.convertDpToPixel(2, context))
                .build();

        drawable.setAnimationDisabled(isInEditMode());
        // setButtonDrawable pushes the current state into the drawable; switching animation off
        // around it keeps that first state static, and it is switched back on for later changes.
        drawable.setAnimateOnStateChange(false);
        setButtonDrawable(drawable);
        drawable.setAnimateOnStateChange(true);
    }

    @Override
    public void toggle() {
        // Toggling a checked button leaves it checked; only setChecked can uncheck it.
        if (!isChecked()) {
            super.toggle();
        }
    }

    public void setCheckedImmediately(boolean state) {
        // getButtonDrawable needs Android M, so on older versions the state is set directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same suppression as in applyStyle, so the new state shows at once; other drawables
            // just get setChecked.
            if (getButtonDrawable() instanceof RadioButtonDrawable) {
                RadioButtonDrawable btm = (RadioButtonDrawable) getButtonDrawable();
                btm.setAnimateOnStateChange(false);
                setChecked(state);
                btm.setAnimateOnStateChange(true);
            } else {
                setChecked(state);
            }
        } else {
            setChecked(state);
        }
    }

}
