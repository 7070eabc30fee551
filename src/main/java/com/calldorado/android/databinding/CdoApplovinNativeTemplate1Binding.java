/*
 * Implements ViewBinding with a ConstraintLayout root; getRoot performs no lookup and returns the
 * held rootView field unchanged.
 */
package com.calldorado.android.databinding;

import androidx.viewbinding.ViewBinding;

public final class CdoApplovinNativeTemplate1Binding implements ViewBinding {

    private androidx.constraintlayout.widget.ConstraintLayout rootView;

    @Override
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

}
