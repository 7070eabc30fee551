/*
 * Implements ViewBinding for a CardView-rooted dialog layout; getRoot returns the rootView field
 * held by this class.
 */
package com.calldorado.android.databinding;

import androidx.viewbinding.ViewBinding;

public final class CdoCustomSettingsDialogBinding implements ViewBinding {

    private androidx.cardview.widget.CardView rootView;

    @Override
    public androidx.cardview.widget.CardView getRoot() {
        return rootView;
    }

}
