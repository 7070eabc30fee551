/*
 * Exposes a LinearLayout root for a view binding: getRootView returns it with its concrete type,
 * and getRoot returns the same object as a View.
 */
package com.calldorado.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CdoActivityLicensesListItemBinding implements ViewBinding {
    private LinearLayout rootView;

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }
}
