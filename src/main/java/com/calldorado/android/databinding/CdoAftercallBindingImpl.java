/*
 * Binds the aftercall screen layout without binding any data to it. The constructor maps the
 * inflated tree into 31 slots, hands the typed views to the superclass and wraps slot 2 as the
 * caller card binding. There are no variables or observed fields, so the single dirty bit only
 * records that a rebind was requested, and executeBindings just clears it.
 */
package com.calldorado.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;
import com.calldorado.ui.views.CdoRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class CdoAftercallBindingImpl extends CdoAftercallBinding {

    /**
     * Never assigned, so it stays null and mapBindings gets no include table; the caller card in
     * slot 2 is bound in the constructor instead.
     */
    @Nullable
    private static ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives ids for slots 3 through 30. Slots 0 to 2 (the root, the caller-card frame and the
     * caller card view) are not listed here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Null when the inflated layout holds no view at slot 2.
     */
    @Nullable
    private final CdoIncludeCallerCardBinding callerCardInclude;
    /**
     * Only bit 1L is used; invalidateAll sets it and executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    static {
        SparseIntArray viewsWithIds;
        (viewsWithIds = sViewsWithIds = new SparseIntArray()).put(R.id.base_coordinator_layout, 3);
        viewsWithIds.put(R.id.app_bar, 4);
        viewsWithIds.put(R.id.expanded_infocard_layout, 5);
        viewsWithIds.put(R.id.ll_save, 6);
        viewsWithIds.put(R.id.nested_recycler_view, 7);
        viewsWithIds.put(R.id.toolbar_holder, 8);
        viewsWithIds.put(R.id.toolbar, 9);
        viewsWithIds.put(R.id.collapsed_container, 10);
        viewsWithIds.put(R.id.toolbar_white_layout, 11);
        viewsWithIds.put(R.id.collapsed_text_layout, 12);
        viewsWithIds.put(R.id.contact_spam_mini, 13);
        viewsWithIds.put(R.id.contact_name_mini, 14);
        viewsWithIds.put(R.id.phone_icon_mini, 15);
        viewsWithIds.put(R.id.ll_underline_bg, 16);
        viewsWithIds.put(R.id.app_icon_mini, 17);
        viewsWithIds.put(R.id.shadow_below, 18);
        viewsWithIds.put(R.id.app_icon_layout, 19);
        viewsWithIds.put(R.id.backarrow_image, 20);
        viewsWithIds.put(R.id.app_image, 21);
        viewsWithIds.put(R.id.app_logo, 22);
        viewsWithIds.put(R.id.rl_contactview_container, 23);
        viewsWithIds.put(R.id.tutorial_layout, 24);
        viewsWithIds.put(R.id.tutorial_focus_layout, 25);
        viewsWithIds.put(R.id.ad_container_ll, 26);
        viewsWithIds.put(R.id.shadow_abovead, 27);
        viewsWithIds.put(R.id.ad_container, 28);
        viewsWithIds.put(R.id.aftercall_interstitial_loader_fl, 29);
        viewsWithIds.put(R.id.progressBar2, 30);
    }

    public CdoAftercallBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 31 slots, one for each index from 0 to 30 that the constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }

    private CdoAftercallBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed local fields, which is why onFieldChange has no case. Arguments follow
        // the superclass constructor's order, so swapping two views of the same type would compile
        // but bind the wrong views.
        super(bindingComponent, root, 0, (FrameLayout) bindings[28], (FrameLayout) bindings[26], (LinearLayout) bindings[29], (RelativeLayout) bindings[0], (AppBarLayout) bindings[4], (LinearLayout) bindings[19], (RelativeLayout) bindings[17], (RelativeLayout) bindings[21], (AppCompatImageView) bindings[22], (RelativeLayout) bindings[20], (CoordinatorLayout) bindings[3], (FrameLayout) bindings[1], (RelativeLayout) bindings[10], (LinearLayout) bindings[12], (AppCompatTextView) bindings[14], (RelativeLayout) bindings[13], (CollapsingToolbarLayout) bindings[5], (FrameLayout) bindings[6], (View) bindings[16], (CdoRecyclerView) bindings[7], (RelativeLayout) bindings[15], (ProgressBar) bindings[30], (RelativeLayout) bindings[23], (View) bindings[27], (View) bindings[18], (Toolbar) bindings[9], (LinearLayout) bindings[8], (LinearLayout) bindings[11], (FrameLayout) bindings[25], (FrameLayout) bindings[24]);
        // Resets the tags of the root and the caller-card frame to null once they are mapped.
        this.aftercallRootRelativeLayout.setTag((Object) null);
        this.cdoAftercallCallercardFl.setTag((Object) null);
        Object callerCardView;
        // Binds the caller card from the raw view, and falls back to null rather than failing when
        // that slot is empty.
        this.callerCardInclude = (callerCardView = bindings[2]) != null ? CdoIncludeCallerCardBinding.bind((View) callerCardView) : null;
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
