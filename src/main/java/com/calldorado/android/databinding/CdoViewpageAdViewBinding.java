/*
 * Exposes an ad ConstraintLayout as a ViewBinding, with getRoot returning the same adLayout field
 * that getAdLayout returns.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CdoViewpageAdViewBinding implements ViewBinding {

    private ConstraintLayout adLayout;

    @Override
    public View getRoot() {
        return this.getAdLayout();
    }

    public ConstraintLayout getAdLayout() {
        return this.adLayout;
    }
}
