/*
 * Builds a full-size frame holding one 75dp square image pinned to the right edge, whose picture
 * comes from the app's card icon configuration. Every constructor calls init. init sets
 * match-parent layout params, makes the frame focusable in touch mode and then adds the badge
 * image.
 */
package com.calldorado.badge;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.calldorado.CalldoradoApplication;
import com.calldorado.util.CustomizationUtil;

import unnamed.CardIconConfig;
import unnamed.CdoLogger;

public class BadgeView extends FrameLayout {
    /**
     * Fixed id given to the badge ImageView in createBadge.
     */
    public static final int ID_BADGE = 1001;
    public static final int ID_CONTENT = 1002;
    public static final int ID_SEARCH_ET = 1003;
    private static final String TAG = "BadgeView";
    private EditText searchEt;

    public BadgeView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BadgeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BadgeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public BadgeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Focusable in touch mode lets the frame take focus from a touch, not only from key or
        // trackball navigation.
        setFocusableInTouchMode(true);

        createBadge(context);

    }


    private void createBadge(Context context) {

        // Any failure here, such as a missing config instance or image resource, is logged and
        // leaves the frame without a badge instead of failing construction.
        try {
            CardIconConfig cardIconConfig = CalldoradoApplication.getInstance(context).getCardIconConfig();

            // dpToPx turns density-independent units into pixels, so the badge stays 75dp square
            // on any screen density.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(CustomizationUtil.dpToPx(context, 75), CustomizationUtil.dpToPx(context, 75));

            ImageView ivBadge = new ImageView(context);
            ivBadge.setId(ID_BADGE);

            layoutParams.gravity = Gravity.RIGHT;
            ivBadge.setLayoutParams(layoutParams);
            // Uneven padding of 5dp left, 8dp right and 4dp top and bottom leaves a 62dp by 67dp
            // area for the image inside the 75dp square.
            ivBadge.setPadding(CustomizationUtil.dpToPx(context, 5), CustomizationUtil.dpToPx(context, 4), CustomizationUtil.dpToPx(context, 8), CustomizationUtil.dpToPx(context, 4));
            ivBadge.setImageResource(cardIconConfig.getBackToAftercallAction());

            addView(ivBadge);
        } catch (Exception e) {
            CdoLogger.error(TAG, "Failed to add BADGE");
            e.printStackTrace();
        }
    }

}
