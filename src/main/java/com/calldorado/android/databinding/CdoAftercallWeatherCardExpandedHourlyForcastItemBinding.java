/*
 * Implements ViewBinding for a LinearLayout-rooted item; getRoot returns the stored rootView field
 * without further work.
 */
package com.calldorado.android.databinding;

import androidx.viewbinding.ViewBinding;

public final class CdoAftercallWeatherCardExpandedHourlyForcastItemBinding implements ViewBinding {

    private android.widget.LinearLayout rootView;

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

}
