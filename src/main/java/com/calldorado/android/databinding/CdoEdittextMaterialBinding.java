/*
 * Implements ViewBinding where the root view itself is an AppCompatEditText; getRoot returns the
 * stored rootView field directly.
 */
package com.calldorado.android.databinding;

import androidx.viewbinding.ViewBinding;

public final class CdoEdittextMaterialBinding implements ViewBinding {

    private androidx.appcompat.widget.AppCompatEditText rootView;

    @Override
    public androidx.appcompat.widget.AppCompatEditText getRoot() {
        return rootView;
    }

}
