package com.calldorado.ui.views.custom;

import android.content.Context;

import androidx.core.widget.NestedScrollView;

import com.calldorado.ui.shared_wic_aftercall.viewpager.WicAftercallViewPager;

/**
 * The after-call's scroll view. While the listener is set, each scroll tells it the height the
 * layout above should now have: its largest height (from) less the distance scrolled, never
 * below its smallest height (to).
 */
public class CustomScrollView extends NestedScrollView {
    private WicAftercallViewPager.OnScrollListener listener;
    private int from;
    private int to;

    public CustomScrollView(Context context) {
        super(context);
    }

    public void addListener(int from, int to, WicAftercallViewPager.OnScrollListener listener) {
        this.from = from;
        this.to = to;
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolled(Math.max(to, from - t));
        }
    }
}
