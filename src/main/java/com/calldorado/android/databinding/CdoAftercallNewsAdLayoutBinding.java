/*
 * Exposes a LinearLayoutCompat root for a view binding: getRootView returns it with its concrete
 * type, and getRoot returns the same object as a View.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class CdoAftercallNewsAdLayoutBinding implements ViewBinding {
    private LinearLayoutCompat rootView;

    @NonNull
    public LinearLayoutCompat getRootView() {
        return rootView;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }
}
