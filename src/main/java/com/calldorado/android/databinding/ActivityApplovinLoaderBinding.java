/*
 * Holds the root ConstraintLayout of a view binding and hands it out twice: with its concrete type
 * through getRootView, and as a plain View through ViewBinding's getRoot.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityApplovinLoaderBinding implements ViewBinding {
    private ConstraintLayout rootView;

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }
}
