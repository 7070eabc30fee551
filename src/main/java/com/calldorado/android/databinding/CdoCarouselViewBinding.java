/*
 * Implements ViewBinding with a HorizontalScrollView root; getRoot returns the held rootView field
 * directly without lookup.
 */
package com.calldorado.android.databinding;

import androidx.viewbinding.ViewBinding;

public final class CdoCarouselViewBinding implements ViewBinding {

    private android.widget.HorizontalScrollView rootView;

    @Override
    public android.widget.HorizontalScrollView getRoot() {
        return rootView;
    }

}
