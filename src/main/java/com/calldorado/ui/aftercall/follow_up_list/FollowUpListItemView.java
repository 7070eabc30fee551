/*
 * Builds in code a clickable list row with an icon on the left, a header above a gray description
 * on the right, and a thin divider along the bottom edge. Every constructor runs the same init,
 * which creates the children and keeps three of them in fields. Callers then fill the row through
 * the getters rather than looking children up. The view holds no data beyond these child
 * references.
 */
package com.calldorado.ui.aftercall.follow_up_list;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.ui.views.SvgFontView;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;

import unnamed.SizeConstants;

public class FollowUpListItemView extends FrameLayout {

    private TextView textHeaderView;
    private TextView textDescriptionView;
    private SvgFontView svgFontView;

    public FollowUpListItemView(Context context) {
        super(context);
        init();
    }

    public FollowUpListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FollowUpListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FollowUpListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Each call adds another body and divider to the FrameLayout, so it runs once per instance,
     * from the constructor.
     */
    private void init(){
        // Default width fills the parent and height wraps the content; a parent that adds the row
        // with its own layout params replaces these.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        ViewUtil.setBackgroundAttr(this.getContext(), this);
        // Clickable so the whole row, padding included, takes touches rather than only its
        // children.
        this.setClickable(true);

        LinearLayout body = new LinearLayout(this.getContext());
        body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        body.setOrientation(LinearLayout.HORIZONTAL);
        body.setGravity(Gravity.CENTER_VERTICAL);
        // 15 dp left and right and 12 dp top and bottom, converted to pixels for the current
        // screen density.
        int horizontalPadding = CustomizationUtil.convertDpToPixel(15, this.getContext().getApplicationContext());
        int verticalPadding = CustomizationUtil.convertDpToPixel(12, this.getContext().getApplicationContext());
        body.setPadding(horizontalPadding,verticalPadding,horizontalPadding,verticalPadding);
        {

            svgFontView = new SvgFontView(this.getContext());
            svgFontView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            body.addView(svgFontView);

            LinearLayout infoLayout = new LinearLayout(this.getContext());
            // MATCH_PARENT in a horizontal LinearLayout after the wrap-content icon lets the text
            // column take the remaining width. The 30 dp left margin pushes it away from the icon.
            LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            infoLayoutParams.setMargins(CustomizationUtil.convertDpToPixel(30, this.getContext()),0,0,0);
            infoLayout.setLayoutParams(infoLayoutParams);
            infoLayout.setOrientation(LinearLayout.VERTICAL);
            {

                textHeaderView = new TextView(this.getContext());
                textHeaderView.setTextColor(Color.parseColor("#44444f"));
                textHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
                textHeaderView.setGravity(Gravity.LEFT);
                textHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                infoLayout.addView(textHeaderView);

                textDescriptionView = new TextView(this.getContext());
                textDescriptionView.setTextColor(Color.GRAY);
                // The one-argument setTextSize reads its value as sp, like the header's explicit
                // 16 sp.
                textDescriptionView.setTextSize(SizeConstants.getRadius12());
                textDescriptionView.setGravity(Gravity.LEFT);
                textDescriptionView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                infoLayout.addView(textDescriptionView);

            }
            body.addView(infoLayout);

        }

        // Divider height comes from SizeConstants in dp. Gravity.BOTTOM pins it to the bottom edge
        // of the FrameLayout, inside the body's bottom padding.
        View divider = new View(this.getContext());
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, CustomizationUtil.convertDpToPixel(SizeConstants.getStepOne(), this.getContext()));
        dividerParams.gravity = Gravity.BOTTOM;
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(Color.parseColor("#f2f3f4"));

        // The divider is added after the body, so it is drawn on top of it where they overlap.
        this.addView(body);
        this.addView(divider);
    }

    /**
     * The getters return the views created in init; they are non-null once any constructor has
     * returned.
     */
    public SvgFontView getSvgFontView() {
        return svgFontView;
    }

    public TextView getTextHeaderView() {
        return textHeaderView;
    }

    public TextView getTextDescriptionView() {
        return textDescriptionView;
    }
}
