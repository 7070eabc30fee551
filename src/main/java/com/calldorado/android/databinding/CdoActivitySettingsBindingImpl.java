/*
 * Binds the settings screen layout to localized labels. On creation it maps the inflated views
 * into 26 slots, passes typed references to the superclass, and later fills twelve category and
 * preference text views from LocaleStringsProvider for the root view's context. A long of dirty
 * bits, guarded by synchronizing on this, tracks what must be redrawn. invalidateAll and the
 * included toolbar's change callback set bits, and executeBindings clears them and does the work.
 * The included toolbar binding is driven alongside this one: it is invalidated, given the
 * lifecycle owner and executed whenever this binding is.
 */
package com.calldorado.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.calldorado.android.BR;
import com.calldorado.android.R;

import unnamed.LocaleStringsProvider;

public class CdoActivitySettingsBindingImpl extends CdoActivitySettingsBinding {

    /**
     * Tells mapBindings that the root, slot 0, contains one include of cdo_include_toolbar whose
     * binding lands in slot 21; the constructor passes that slot on as the toolbar.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 14 through 25, leaving out 21, which the include takes. Slots 0
     * through 13 are not listed here, and the constructor clears their tags after mapping.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout contentLayout;
    /**
     * Bit 1L means the included toolbar reported a change, and bit 2L means the localized texts
     * must be reapplied. It starts with every bit set, but the constructor's invalidateAll
     * replaces that with 2L.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(26);
        ViewDataBinding.IncludedLayouts layouts = sIncludes;
        String[] layoutNames;
        (layoutNames = new String[1])[0] = "cdo_include_toolbar";
        int[] indexes;
        (indexes = new int[1])[0] = 21;
        int[] layoutIds;
        (layoutIds = new int[1])[0] = R.layout.cdo_include_toolbar;
        layouts.setIncludes(0, layoutNames, indexes, layoutIds);
        SparseIntArray viewsWithIds = new SparseIntArray();
        sViewsWithIds = viewsWithIds;
        viewsWithIds.put(R.id.darkMode, 14);
        viewsWithIds.put(R.id.missed_calls, 15);
        viewsWithIds.put(R.id.completed_calls, 16);
        viewsWithIds.put(R.id.noAnswer, 17);
        viewsWithIds.put(R.id.unknow_caller, 18);
        viewsWithIds.put(R.id.realtime_caller_id, 19);
        viewsWithIds.put(R.id.version, 20);
        viewsWithIds.put(R.id.scrollview, 22);
        viewsWithIds.put(R.id.view_breaker4, 23);
        viewsWithIds.put(R.id.view_breaker1, 24);
        viewsWithIds.put(R.id.view_breaker2, 25);
    }

    public CdoActivitySettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills 26 slots. A slot can hold no view,
        // and the OrNull helpers turn that into a null binding.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    private CdoActivitySettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the count of observed local fields; the toolbar is field 0 in onFieldChange.
        // Arguments must follow the superclass constructor's parameter order, so swapping two
        // views of the same type would compile but bind the wrong views.
        super(bindingComponent, root, 1, (ConstraintLayout) bindings[0], switchItemOrNull(bindings, 16), switchItemOrNull(bindings, 14), switchItemOrNull(bindings, 15), switchItemOrNull(bindings, 17), switchItemOrNull(bindings, 19), (ScrollView) bindings[22], (AppCompatTextView) bindings[12], (AppCompatTextView) bindings[7], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[11], (AppCompatTextView) bindings[10], (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[9], (AppCompatTextView) bindings[5], (AppCompatTextView) bindings[8], (AppCompatTextView) bindings[13], (CdoIncludeToolbarBinding) bindings[21], switchItemOrNull(bindings, 18), settingsItemOrNull(bindings, 20), (View) bindings[24], (View) bindings[25], (View) bindings[23]);
        // Resets the tags of the root, the content layout and the twelve text views to null once
        // they are mapped.
        this.baselayout.setTag((Object) null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag((Object) null);
        this.textViewUsaLegislation.setTag((Object) null);
        this.textviewCategoryAbout.setTag((Object) null);
        this.textviewCategoryAppearance.setTag((Object) null);
        this.textviewCategoryCallerIdSettings.setTag((Object) null);
        this.textviewCategoryOther.setTag((Object) null);
        this.textviewLimitDataCCPA.setTag((Object) null);
        this.textviewPrefCCPA.setTag((Object) null);
        this.textviewPrefDelete.setTag((Object) null);
        this.textviewPrefLicenses.setTag((Object) null);
        this.textviewPrefPersonalization.setTag((Object) null);
        this.textviewPrefPrivacy.setTag((Object) null);
        this.textviewPrefReport.setTag((Object) null);
        // Registers the toolbar as a contained binding, so its rebind requests go through this
        // binding.
        this.setContainedBinding(this.toolbar);
        this.setRootTag(root);
        // Marks the labels dirty so that the first executeBindings fills in all of them.
        this.invalidateAll();
    }

    @Nullable
    private static CdoSettingsSwtichItemBinding switchItemOrNull(Object[] bindings, int index) {
        View view;
        return (view = (View) bindings[index]) != null ? CdoSettingsSwtichItemBinding.bind(view) : null;
    }

    @Nullable
    private static CdoSettingsItemBinding settingsItemOrNull(Object[] bindings, int index) {
        View view;
        return (view = (View) bindings[index]) != null ? CdoSettingsItemBinding.bind(view) : null;
    }

    /**
     * Only a whole-object change (BR._all) of the toolbar sets bit 1L and returns true; a change
     * to any single field of it is ignored here.
     */
    private boolean onChangeToolbar(CdoIncludeToolbarBinding Toolbar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        this.toolbar.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        if (this.toolbar.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeToolbar((CdoIncludeToolbarBinding) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes a snapshot of the bits and clears them under the lock, so a change that arrives
        // during the work below sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String limitSensitiveData = null;
        String otherLabel = null;
        String adPersonalization = null;
        String doNotSellData = null;
        String callInfoSettings = null;
        String aboutLabel = null;
        String reportIssues = null;
        String licenses = null;
        String deleteDataLabel = null;
        String readUsageTermsLabel = null;
        String appearance = null;
        String statePrivacyRights = null;
        // Strings are looked up only when bit 2L is set; otherwise they stay null, and the block
        // below tests the same bit and leaves the views untouched. After the constructor the flags
        // are 2L, so all twelve labels are set; a later toolbar-only change leaves 1L and skips
        // them.
        if ((dirtyFlags & 2L) != 0L) {
            limitSensitiveData = LocaleStringsProvider.forContext(this.getRoot().getContext()).limitSensitiveData;
            otherLabel = LocaleStringsProvider.forContext(this.getRoot().getContext()).otherLabel;
            adPersonalization = LocaleStringsProvider.forContext(this.getRoot().getContext()).adPersonalization;
            doNotSellData = LocaleStringsProvider.forContext(this.getRoot().getContext()).doNotSellData;
            callInfoSettings = LocaleStringsProvider.forContext(this.getRoot().getContext()).callInfoSettings;
            aboutLabel = LocaleStringsProvider.forContext(this.getRoot().getContext()).aboutLabel;
            reportIssues = LocaleStringsProvider.forContext(this.getRoot().getContext()).reportIssues;
            licenses = LocaleStringsProvider.forContext(this.getRoot().getContext()).licenses;
            deleteDataLabel = LocaleStringsProvider.forContext(this.getRoot().getContext()).deleteDataLabel;
            readUsageTermsLabel = LocaleStringsProvider.forContext(this.getRoot().getContext()).readUsageTermsLabel;
            appearance = LocaleStringsProvider.forContext(this.getRoot().getContext()).appearance;
            statePrivacyRights = LocaleStringsProvider.forContext(this.getRoot().getContext()).statePrivacyRights;
        }

        if ((2L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.textViewUsaLegislation, statePrivacyRights);
            TextViewBindingAdapter.setText(this.textviewCategoryAbout, aboutLabel);
            TextViewBindingAdapter.setText(this.textviewCategoryAppearance, appearance);
            TextViewBindingAdapter.setText(this.textviewCategoryCallerIdSettings, callInfoSettings);
            TextViewBindingAdapter.setText(this.textviewCategoryOther, otherLabel);
            TextViewBindingAdapter.setText(this.textviewLimitDataCCPA, limitSensitiveData);
            TextViewBindingAdapter.setText(this.textviewPrefCCPA, doNotSellData);
            TextViewBindingAdapter.setText(this.textviewPrefDelete, deleteDataLabel);
            TextViewBindingAdapter.setText(this.textviewPrefLicenses, licenses);
            TextViewBindingAdapter.setText(this.textviewPrefPersonalization, adPersonalization);
            TextViewBindingAdapter.setText(this.textviewPrefPrivacy, readUsageTermsLabel);
            TextViewBindingAdapter.setText(this.textviewPrefReport, reportIssues);

            // Passes 1 to the toolbar's setIncludus each time the labels are refreshed.
            this.toolbar.setIncludus(1);
        }
        // Runs the toolbar's pending bindings on every pass, whatever bits were set, so its update
        // stays in step with this one.
        ViewDataBinding.executeBindingsOn(this.toolbar);
    }
}
