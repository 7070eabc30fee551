/*
 * A round checkbox built from two stacked image views: a ring drawn as an oval stroke, and a
 * smaller filled dot centered inside it. The views are created only after the first global layout
 * and sized from the layout height, so setters that touch them need layout to have run. A click or
 * setChecked flips isChecked and shows or hides one view with a 60 ms scale animation. Normally
 * the ring stays, the dot appears when checked and the ring switches stroke color. When inverted,
 * the dot stays and the ring appears when checked.
 */
package com.calldorado.ui.views.checkbox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.calldorado.CalldoradoApplication;

import unnamed.CdoLogger;

public class RoundedCheckBox extends FrameLayout {

    private static final String TAG = "RoundedCheckBox";
    private static final int DEFAULT_SIZE_DP = 32;
    private final static int ANIMATION_TIME = 60;
    private boolean isChecked = false;
    private int outerSize;
    private Context context;
    /**
     * Dot diameter as a fraction of the ring: a 100 px box gives a 60 px dot.
     */
    private float innerSize = 0.6f;
    private int checkedColor;
    private int uncheckedColor = Color.parseColor("#c7c7c7");
    private ViewGroup.LayoutParams layoutParams;
    private GradientDrawable outerCircle;
    private GradientDrawable innerCircle;
    private ImageView outerCircleIv;
    private ImageView innerCircleIv;
    private ScaleAnimation showScaleAnimation;
    private ScaleAnimation hideScaleAnimation;
    /**
     * Ring stroke in pixels, not dp.
     */
    private int strokeWidth = 5;
    private boolean isInverted = false;
    /**
     * Last stroke color given to the ring through layout or setStrokeColor; setStrokeWidth reuses
     * it, but check and uncheck repaint the ring with their own colors without updating it.
     */
    private int strokeColor;

    public RoundedCheckBox(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RoundedCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RoundedCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {


        // The accent color from the app's color customization becomes the checked color.
        checkedColor = CalldoradoApplication.getInstance(context).getColorCustomization().getAccent(context);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs once and later layouts add no more
                // child views.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutParams = getLayoutParams();
                // The side comes from the layout height, so that height must be an exact pixel
                // size; the width is then forced to match to keep the box square.
                outerSize = layoutParams.height;
                setClickable(true);
                if (layoutParams != null) {
                    layoutParams.height = outerSize;
                    layoutParams.width = outerSize;
                }
                outerCircle = new GradientDrawable();
                outerCircle.setShape(GradientDrawable.OVAL);
                // A transparent fill leaves only the stroke visible, giving a ring.
                outerCircle.setColor(0x00000000);
                outerCircle.setSize(outerSize, outerSize);
                outerCircle.setStroke(strokeWidth, uncheckedColor);
                strokeColor = uncheckedColor;

                innerCircle = new GradientDrawable();
                innerCircle.setShape(GradientDrawable.OVAL);
                innerCircle.setSize((int) (outerSize * innerSize),
                        (int) (outerSize * innerSize));
                innerCircle.setColor(checkedColor);
                outerCircleIv = new ImageView(context);
                LayoutParams outerLayoutParams =
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                outerCircleIv.setImageDrawable(outerCircle);

                innerCircleIv = new ImageView(context);
                LayoutParams innerLayoutParams =
                        new LayoutParams((int) (outerSize * innerSize), (int) (outerSize * innerSize));
                innerLayoutParams.gravity = Gravity.CENTER;
                innerCircleIv.setImageDrawable(innerCircle);


                // The dot is at index 0 and the ring at 1, so the ring draws over the dot.
                addView(innerCircleIv, 0, innerLayoutParams);
                addView(outerCircleIv, 1, outerLayoutParams);

                // Starts in the unchecked look for the current mode: inverted hides the ring,
                // otherwise the dot is hidden.
                if (isInverted) {
                    CdoLogger.debug(TAG, "Show inverted layout");
                    outerCircleIv.setVisibility(GONE);
                } else {
                    CdoLogger.debug(TAG, "Show non-inverted layout");
                    innerCircleIv.setVisibility(GONE);
                }

                if (layoutParams != null) {
                    // Applies the squared size back to the view.
                    setLayoutParams(layoutParams);
                }

                invalidate();

            }
        });

        // The animation is chosen from the old state, then the flag flips, in the same order as
        // setChecked.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CdoLogger.debug(TAG, "onClick: isChecked = " + isChecked);
                if (isChecked) {
                    startUnCheckedAnimation();
                } else {
                    startCheckedAnimation();
                }
                isChecked = !isChecked;
            }
        });

        // Shrinks from full size to zero around the center and is run on uncheck; fillAfter holds
        // the final scale after it ends.
        showScaleAnimation = new ScaleAnimation(1, 0, 1, 0,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        showScaleAnimation.setDuration(ANIMATION_TIME);
        showScaleAnimation.setInterpolator(new AccelerateInterpolator());
        showScaleAnimation.setFillAfter(true);

        // Grows from zero to full size around the center and is run on check.
        hideScaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        hideScaleAnimation.setDuration(ANIMATION_TIME);
        hideScaleAnimation.setInterpolator(new AccelerateInterpolator());
        hideScaleAnimation.setFillAfter(true);
    }

    /**
     * In inverted mode the ring disappears at once with no animation; otherwise the dot is hidden,
     * the shrink is started on it, and the ring returns to the unchecked color.
     */
    private void startUnCheckedAnimation() {
        if (isInverted) {
            outerCircleIv.setVisibility(GONE);
        } else {
            innerCircleIv.setVisibility(GONE);
            innerCircleIv.startAnimation(showScaleAnimation);
            outerCircle.setStroke(strokeWidth, uncheckedColor);
        }
    }

    private void startCheckedAnimation() {
        if (isInverted) {
            outerCircleIv.setVisibility(VISIBLE);
        } else {
            innerCircleIv.setVisibility(VISIBLE);
            innerCircleIv.startAnimation(hideScaleAnimation);
            outerCircle.setStroke(strokeWidth, checkedColor);
        }
    }

    /**
     * Reapplies visibility for the current state: the dot shows when inverted or checked, the ring
     * when not inverted or checked. The views from the first layout must already exist.
     */
    public void setInverted(boolean inverted) {

        CdoLogger.debug(TAG, "setInverted " + this.toString());
        isInverted = inverted;
        innerCircleIv.setVisibility(inverted || isChecked ? VISIBLE : GONE);
        outerCircleIv.setVisibility(!inverted || isChecked ? VISIBLE : GONE);
    }

    /**
     * The animation always runs, even when checked equals the current state.
     */
    public void setChecked(boolean checked) {
        CdoLogger.debug(TAG, "setChecked: isChecked: " + isChecked + ", checked: " + checked);
        if (checked) {
            startCheckedAnimation();
        } else {
            startUnCheckedAnimation();
        }
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Restrokes with strokeColor, which may differ from the color the last check or uncheck
     * applied.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        outerCircle.setStroke(strokeWidth, strokeColor);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        outerCircle.setStroke(strokeWidth, strokeColor);
    }

    public void setInnerColor(int color) {
        innerCircle.setColor(color);
    }

    /**
     * Resizes the dot's drawable from outerSize, which is set at layout; for example, factor 0.5
     * with a 40 px box gives 20 px.
     */
    public void setInnerSizeFactor(float factor) {
        innerSize = factor;
        innerCircle.setSize((int) (outerSize * (factor)),
                (int) (outerSize * (factor)));
    }

    /**
     * Read by startCheckedAnimation for the ring stroke; the dot's fill was set at layout, so
     * setInnerColor changes that.
     */
    public void setColorChecked(int color) {
        checkedColor = color;
    }

    /**
     * Applied at layout if set before it, otherwise on the next uncheck; the ring keeps its
     * current stroke until then.
     */
    public void setUncheckedColor(int color) {
        uncheckedColor = color;
    }
}
