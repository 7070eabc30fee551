/*
 * Links the views of one inflated cdo_livenews_item_layout to the binding's view fields, then runs
 * a bind cycle that has nothing to apply. The public constructor walks the view tree once through
 * mapBindings using sViewsWithIds, and the private constructor hands the resulting array slots to
 * the superclass in a fixed order. The dirty-flag word is the only mutable state: invalidateAll
 * sets it, hasPendingBindings reads it and executeBindings clears it, each under the instance
 * lock.
 */
package com.calldorado.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Maps the views of cdo_livenews_item_layout; the layout has no expressions, so there is nothing to bind.
 */
public class CdoLivenewsItemLayoutBindingImpl extends CdoLivenewsItemLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id is keyed to the slot of the bindings array where mapBindings stores that view;
        // slot 0 is kept for the root, so these 15 ids take slots 1 to 15.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cdo_livenews_item_sv, 1);
        sViewsWithIds.put(R.id.cdo_news_shimmer_layout_1, 2);
        sViewsWithIds.put(R.id.cdo_livenews_item_title, 3);
        sViewsWithIds.put(R.id.cdo_livenews_item_date, 4);
        sViewsWithIds.put(R.id.cdo_livenews_item_date_seperator, 5);
        sViewsWithIds.put(R.id.cdo_livenews_item_source_name, 6);
        sViewsWithIds.put(R.id.cdo_livenews_item_description, 7);
        sViewsWithIds.put(R.id.paragrahp_holder, 8);
        sViewsWithIds.put(R.id.cdo_livenews_item_source_link, 9);
        sViewsWithIds.put(R.id.cdo_livenews_item_more_seperator, 10);
        sViewsWithIds.put(R.id.cdo_livenews_item_more, 11);
        sViewsWithIds.put(R.id.cdo_livenews_item_more_container, 12);
        sViewsWithIds.put(R.id.ad_container_ll, 13);
        sViewsWithIds.put(R.id.ad_progress_bar, 14);
        sViewsWithIds.put(R.id.ad_container, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public CdoLivenewsItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the array size, the root plus the 15 listed ids, so any new id added to the table
        // needs a slot number below this count or the count must grow with it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private CdoLivenewsItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed by slot in the superclass's parameter order, not in mapping order: the
        // first argument is bindings[15], the view with id ad_container, and the ScrollView is
        // bindings[1]. The local field count is 0 because no observable is watched.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.ProgressBar) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared once mapping has read it, and setRootTag then records this
        // binding on the root so a later bind on the same view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
