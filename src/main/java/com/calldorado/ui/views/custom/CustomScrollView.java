package com.calldorado.ui.views.custom;

import android.content.Context;

import androidx.core.widget.NestedScrollView;

import com.calldorado.ui.shared_wic_aftercall.viewpager.WicAftercallViewPager;

/**
 * The after-call's scroll view. While the listener is set it hears each scroll position, held
 * within the scroll range over which the layout above shrinks from its largest height (from) to
 * its smallest (to).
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
            int range = Math.max(0, from - to);
            listener.onScrolled(Math.max(0, Math.min(range, t)));
        }
    }
}
