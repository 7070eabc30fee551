package com.calldorado.ui.shared_wic_aftercall.viewpager;

import android.content.Context;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab row of the after-call feature pager.
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }
}
