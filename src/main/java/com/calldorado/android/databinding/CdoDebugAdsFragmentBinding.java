/*
 * Implements ViewBinding whose root is a Compose ComposeView; getRoot simply returns the stored
 * rootView field, doing no other work.
 */
package com.calldorado.android.databinding;

import androidx.viewbinding.ViewBinding;

public final class CdoDebugAdsFragmentBinding implements ViewBinding {

    private androidx.compose.ui.platform.ComposeView rootView;

    @Override
    public androidx.compose.ui.platform.ComposeView getRoot() {
        return rootView;
    }

}
