/*
 * Makes a white, full-width ad row: an empty LinearLayout that centres its children horizontally,
 * with a thin grey divider along the bottom. The container is handed out through
 * getAdviewContainer so a caller can place ad content inside it. Every constructor calls init, so
 * the container exists as soon as the view is built.
 */
package com.calldorado.ui.aftercall.follow_up_list;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calldorado.util.CustomizationUtil;

import unnamed.SizeConstants;

public class BannerViewSimple extends FrameLayout {

    private LinearLayout adviewContainer;

    public BannerViewSimple(Context context) {
        super(context);
        init(context);
    }

    public BannerViewSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public BannerViewSimple(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BannerViewSimple(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);

    }

    /**
     * Not null after construction, because every constructor runs init, which assigns it.
     */
    public LinearLayout getAdviewContainer() {
        return adviewContainer;
    }

    public void init(final Context context) {
        final FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(fl);
        this.setBackgroundColor(Color.parseColor("#ffffff"));

        adviewContainer = new LinearLayout(context);
        adviewContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        // The RelativeLayout size constants are the shared ViewGroup.LayoutParams values, so they
        // mean the same in these LinearLayout params.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        View view = new View(getContext());

        // The divider's height is the SizeConstants step value converted from dp; bottom gravity
        // pins it to the frame's lower edge.
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                CustomizationUtil.convertDpToPixel(SizeConstants.getStepOne(), getContext()));
        flParams.gravity = Gravity.BOTTOM;
        view.setLayoutParams(flParams);
        view.setBackgroundColor(Color.parseColor("#f2f3f4"));


        // The container goes in first and the divider second, so where the two overlap the divider
        // is drawn on top of the container's bottom edge.
        addView(adviewContainer, layoutParams);
        addView(view, flParams);

    }
}
