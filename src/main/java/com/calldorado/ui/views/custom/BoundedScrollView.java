/*
 * A ScrollView whose height never goes above a dp cap (default 10000) or the parent's height
 * limit, while shorter content keeps its own height. It also declines key presses.
 */
package com.calldorado.ui.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ScrollView;

import com.calldorado.util.CustomizationUtil;

public class BoundedScrollView extends ScrollView {
    /**
     * Read as dp during measurement. setMaxHeight only stores the value, so a new cap takes effect
     * from the next measure pass.
     */
    private int maxHeight = 10000;
    private int minHeight = 0;
    private Context context;

    public BoundedScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public BoundedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BoundedScrollView(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setMaxHeight(int transToHeight) {
        maxHeight = transToHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is capped by maxHeight and by the parent's height limit, if it has one. maxHeight
        // is read as dp and converted to pixels. AT_MOST lets shorter content stay short.
        int maxPx = CustomizationUtil.convertDpToPixel(maxHeight, this.getContext());
        // Example: if 300 dp converts to 600 px and the parent allows at most 400 px, the spec
        // becomes AT_MOST 400.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            maxPx = Math.min(maxPx, MeasureSpec.getSize(heightMeasureSpec));
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                maxPx,
                MeasureSpec.AT_MOST
        );

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super leaves every key press unconsumed by this view.
        return false;
    }
}
