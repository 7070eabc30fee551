/*
 * A ScrollView that keeps a pause flag and a paused offset; startScroll sets the offset to minus
 * the view's width, marks it paused and calls resumeScroll.
 */
package com.calldorado.ui.views;

import android.content.Context;
import android.widget.ScrollView;
import android.widget.Scroller;

public class AutoScrollView extends ScrollView {
    private Scroller mSlr;
    /**
     * Evaluates to 250.
     */
    private int mRndDuration = 200 * 250 / 200;
    private int mXPaused = 0;
    private boolean mPaused = true;

    public AutoScrollView(Context context) {
        super(context);
    }

    public void startScroll() {
        mXPaused = getWidth() * -1;
        mPaused = true;
        resumeScroll();
    }

    public void resumeScroll() {
    }

}
