package com.calldorado.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the caller card that cdo_aftercall includes: a vertical LinearLayout the
 * caller's details are added to.
 */
public final class CdoIncludeCallerCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private CdoIncludeCallerCardBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CdoIncludeCallerCardBinding bind(@NonNull View rootView) {
        if (!(rootView instanceof LinearLayout)) {
            throw new NullPointerException("rootView");
        }
        return new CdoIncludeCallerCardBinding((LinearLayout) rootView);
    }
}
