/*
 * An AppCompat button styled from the app-wide color customization and optional XML attributes: an
 * accent or white fill, an optional leading icon tinted with the feature-button color, and a
 * corner radius. Every constructor runs init, which reads the styled attributes when an
 * AttributeSet is given. It then sets the text color and the icon, and on Android 5 and above a
 * ripple background. setIconColor and setStrokeColor restyle the icon and the border afterwards.
 */
package com.calldorado.ui.views.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;

import java.util.Arrays;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.ViewUtil;

public class Button extends androidx.appcompat.widget.AppCompatButton {
    /**
     * Stroke width in pixels, used by setStrokeColor.
     */
    private int strokeSize = 3;
    private ColorCustomization colorCustomization;

    public Button(Context context) {
        super(context);
        init(null);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    private void init(AttributeSet set) {
        colorCustomization = CalldoradoApplication.getInstance(getContext()).getColorCustomization();
        // Defaults for a button built from code with no attributes: accent fill, no icon and
        // radius 16.
        boolean useAccentForegroundFinal = true;
        Drawable drawable = null;
        // Same default as the styled attribute; RoundRectShape needs at least 8 radii
        int setCorners = 16;
        if (set != null) {
            // Recycled in the finally block, so the TypedArray is released even if a read throws.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(set, R.styleable.Button, 0, 0);
            try {
                useAccentForegroundFinal = a.getBoolean(R.styleable.Button_usePrimaryAccentFill, true);

                // Below API 21 the icon is loaded through VectorDrawableCompat. A resource id of 0
                // means the attribute is absent, and then no icon is set.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    int resourceId = a.getResourceId(R.styleable.Button_setIcon, 0);
                    if (resourceId != 0) {
                        drawable = VectorDrawableCompat.create(a.getResources(), resourceId, null);

                    }
                } else {
                    drawable = a.getDrawable(R.styleable.Button_setIcon);
                }

                // This value is used as the radius of every corner.
                setCorners = a.getInteger(R.styleable.Button_setCorners, 16);

            } finally {
                a.recycle();
            }
        }
        // Fill color is the customization accent when usePrimaryAccentFill is true, and opaque
        // white otherwise.
        int colorValue = 0;
        if (useAccentForegroundFinal) {
            colorValue = colorCustomization.getAccentColorFor(getContext());

        } else {
            colorValue = Color.parseColor("#ffffff");
        }

        // The text color comes from the customization, whatever the fill color is.
        setTextColor(colorCustomization.getTabIconButtonText());
        if (drawable != null) {
            setIcon(drawable);
        }

        GradientDrawable gradientDrawable = (GradientDrawable) AppCompatResources.getDrawable(getContext(), R.drawable.cdo_button_with_border);
        if (DeviceUtil.isAndroid5OrAbove()) {

            float[] radii = new float[8];
            // All eight values (an x and a y radius for each of the four corners) take the same
            // number, used directly as pixels. For example, setCorners 16 rounds every corner by
            // 16 px.
            Arrays.fill(radii, setCorners);
            RoundRectShape rr = new RoundRectShape(radii, null, null);
            ShapeDrawable bd = new ShapeDrawable(rr);

            ColorStateList colorSttList = ViewUtil.getPressedColorSelector(colorValue, Color.parseColor("#D4D4D4"));

            // Mutating first keeps setColor from changing other drawables loaded from the same
            // resource, since they share its constant state.
            gradientDrawable.mutate();
            gradientDrawable.setColor(colorValue);

            // The ripple draws the colored border drawable as its content and clips its effect to
            // the rounded-rectangle mask. Below Android 5, init sets no background.
            setBackground(new RippleDrawable(colorSttList, gradientDrawable, bd));


        }
    }

    public void setIcon(Drawable iconResId) {
        if (iconResId != null) {
            // A multiply color with zero RGB wipes each pixel's color, and then the feature-button
            // color is added. Opaque pixels therefore take that color, and alpha is kept.
            iconResId.setColorFilter(new LightingColorFilter(Color.parseColor("#FF000000"), colorCustomization.getFeatureButtonsColor()));
            setCompoundDrawablesWithIntrinsicBounds(iconResId, null, null, null);
            setCompoundDrawablePadding(CustomizationUtil.convertDpToPixel(15, this.getContext()));

        }

    }

    public void setIconColor(Drawable iconResId) {
        if (iconResId != null) {
            LightingColorFilter lightingColorFilter;

            int add = Color.parseColor("#FF000000");

            // When the feature-button color is opaque white, the multiply color turns white. The
            // icon then keeps its own colors and the tab text color is added on top, with each
            // channel capped at 255.
            if(colorCustomization.getFeatureButtonsColor() == Color.parseColor("#FFFFFF")){
                add = Color.parseColor("#ffffff");
            }


            lightingColorFilter = new LightingColorFilter(add,colorCustomization.getTabIconButtonText());

            InsetDrawable inset;
            // Up to API 21 the icon has no inset; above that it gets a 15 dp left inset.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                inset = new InsetDrawable(iconResId, 0,0,0,0);
            } else {
                inset = new InsetDrawable(iconResId, CustomizationUtil.convertDpToPixel(15, this.getContext()),0,0,0);
            }


            inset.setBounds(CustomizationUtil.convertDpToPixel(10, this.getContext()),0, CustomizationUtil.convertDpToPixel(10, this.getContext()),0);
            inset.setColorFilter(lightingColorFilter);

            setCompoundDrawablesWithIntrinsicBounds(inset, null, null, null);
            setCompoundDrawablePadding(CustomizationUtil.convertDpToPixel(15, this.getContext()));
        }

    }

    /**
     * Only acts when the current background, or the content of a ripple background, is a
     * GradientDrawable. mutate() keeps the stroke change off other drawables that share its state.
     */
    public void setStrokeColor(int color) {
        Drawable background = getBackground();
        // Layer 0 of the ripple built in init is the border drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && background instanceof RippleDrawable) {
            background = ((RippleDrawable) background).getDrawable(0);
        }
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setStroke(strokeSize, color);
        }
    }
}
