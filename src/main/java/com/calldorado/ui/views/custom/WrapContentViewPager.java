package com.calldorado.ui.views.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager as tall as its current page (ViewPagerAdapter tells it which page that is), so the
 * feature pages can sit in a scroll view.
 */
public class WrapContentViewPager extends ViewPager {
    private final int from;
    private View currentView;

    /**
     * @param from where the pager is shown (WicAftercallViewPager.FROM_AFTERCALL)
     */
    public WrapContentViewPager(Context context, int from) {
        super(context);
        this.from = from;
    }

    public void setCurrentView(ViewGroup currentView) {
        this.currentView = currentView;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentView != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = currentView.getMeasuredHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
