/*
 * Satisfies ViewBinding for a RelativeLayout-rooted item by returning the held rootView field
 * directly from getRoot.
 */
package com.calldorado.android.databinding;

import androidx.viewbinding.ViewBinding;

public final class CdoCallLogListItemSmallBinding implements ViewBinding {

    private android.widget.RelativeLayout rootView;

    @Override
    public android.widget.RelativeLayout getRoot() {
        return rootView;
    }

}
