/*
 * Holds the views of a native ad layout whose root is a ConstraintLayout, filling ten binding
 * slots from the inflated view tree. Nine child views are located by id into slots 1 to 9, and
 * slot 0, the root, is kept in mboundView0. The dirty-flag methods follow the usual data binding
 * cycle, but executeBindings writes nothing to the views and only clears the pending flag.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calldorado.android.R;

public class CdoFacebookNativeLayoutBindingImpl extends CdoFacebookNativeLayoutBinding {

    @Nullable
    private static androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to a fixed slot index that the constructor below reads, so changing an
        // index here means changing the matching cast.
        sViewsWithIds.put(R.id.native_template_1_sponsored_tv, 1);
        sViewsWithIds.put(R.id.native_template_ad_choices_rl, 2);
        sViewsWithIds.put(R.id.native_template_dfp_attribution_tv, 3);
        sViewsWithIds.put(R.id.native_template_top_space_view, 4);
        sViewsWithIds.put(R.id.native_template_1_media, 5);
        sViewsWithIds.put(R.id.native_template_1_cta_btn, 6);
        sViewsWithIds.put(R.id.native_template_1_title_tv, 7);
        sViewsWithIds.put(R.id.native_ad_privacy_information_icon_image, 8);
        sViewsWithIds.put(R.id.native_template_1_body_tv, 9);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    private long mDirtyFlags = -1;

    public CdoFacebookNativeLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: index 0 for the root plus the nine ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private CdoFacebookNativeLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views go to the base class in its parameter order, not slot order: the privacy icon from
        // slot 8 comes first, then the body text from slot 9.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[8]
                , (android.widget.TextView) bindings[9]
                , (android.widget.Button) bindings[6]
                , (com.facebook.ads.MediaView) bindings[5]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[7]
                , (android.widget.RelativeLayout) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.view.View) bindings[4]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets flag 0x1 so that hasPendingBindings reports true until the first executeBindings
        // run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field change, so no change marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound from variables; only the pending state is cleared
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
