/*
 * Implements the reminder page binding, using a static table to place fifteen id-only views in
 * slots 5 to 19. The root layout, createNew, etTitle, cancelBtn and saveBtn fill slots 0 to 4 and
 * are found by binding tag. invalidateAll sets the single dirty bit 0x1, and executeBindings then
 * reads four strings from LocaleStringsProvider for the root's context. It sets three button texts
 * and the title hint from those strings, and there are no variables or observed fields.
 */
package com.calldorado.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calldorado.android.R;

import unnamed.LocaleStringsProvider;

public class CdoViewpageReminderBindingImpl extends CdoViewpageReminderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 5 to 19 are keyed by view id; together with tagged slots 0 to 4 this makes the 20
        // passed to mapBindings.
        sViewsWithIds.put(R.id.guideline_1, 5);
        sViewsWithIds.put(R.id.recycler_view, 6);
        sViewsWithIds.put(R.id.edit_title, 7);
        sViewsWithIds.put(R.id.clear_title, 8);
        sViewsWithIds.put(R.id.color_picker_1, 9);
        sViewsWithIds.put(R.id.color_picker_2, 10);
        sViewsWithIds.put(R.id.color_picker_3, 11);
        sViewsWithIds.put(R.id.color_picker_4, 12);
        sViewsWithIds.put(R.id.color_picker_5, 13);
        sViewsWithIds.put(R.id.color_picker_6, 14);
        sViewsWithIds.put(R.id.color_picker_7, 15);
        sViewsWithIds.put(R.id.action_btns_barrier, 16);
        sViewsWithIds.put(R.id.time_picker, 17);
        sViewsWithIds.put(R.id.reminders_list_group, 18);
        sViewsWithIds.put(R.id.new_reminder_group, 19);
    }

    public CdoViewpageReminderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private CdoViewpageReminderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, java.lang.Object[] bindings) {
        // Casts follow the parent's alphabetical parameter order; for example, cancelBtn is slot 3
        // but the second argument, and rootLayout is slot 0 but the eighteenth.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[16]
            , (com.calldorado.ui.views.custom.Button) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (com.calldorado.ui.views.checkbox.RoundedCheckBox) bindings[9]
            , (com.calldorado.ui.views.checkbox.RoundedCheckBox) bindings[10]
            , (com.calldorado.ui.views.checkbox.RoundedCheckBox) bindings[11]
            , (com.calldorado.ui.views.checkbox.RoundedCheckBox) bindings[12]
            , (com.calldorado.ui.views.checkbox.RoundedCheckBox) bindings[13]
            , (com.calldorado.ui.views.checkbox.RoundedCheckBox) bindings[14]
            , (com.calldorado.ui.views.checkbox.RoundedCheckBox) bindings[15]
            , (com.calldorado.ui.views.custom.Button) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (android.widget.EditText) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Group) bindings[19]
            , (com.calldorado.ui.views.CdoRecyclerView) bindings[6]
            , (androidx.constraintlayout.widget.Group) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.calldorado.ui.views.custom.Button) bindings[4]
            , (com.calldorado.ui.views.custom.DateTimePicker) bindings[17]
            );
        // Only the five tag-mapped views, the root plus the four that get text, have their binding
        // tags cleared.
        this.cancelBtn.setTag(null);
        this.createNew.setTag(null);
        this.etTitle.setTag(null);
        this.rootLayout.setTag(null);
        this.saveBtn.setTag(null);
        setRootTag(root);
        // Sets bit 0x1 so the first executeBindings applies the localized strings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only dirty bit here and is the one executeBindings tests.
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
        // There are no layout variables, so every id returns true and nothing is stored.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock so an invalidation during binding is kept for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String cancelBtnCancelLabel = null;
        java.lang.String createNewCreateReminder = null;
        java.lang.String saveBtnSave = null;
        java.lang.String etTitleRemindMeAbout = null;

        // Four LocaleStrings lookups for the root view's context provide the createReminder, save,
        // cancelLabel and remindMeAbout strings.
        if ((dirtyFlags & 0x1L) != 0) {
            android.content.Context rootViewGetContext = getRoot().getContext();
            LocaleStringsProvider.LocaleStrings rootViewGetContextLocaleStringsProviderForContext = LocaleStringsProvider.forContext(rootViewGetContext);
            android.content.Context rootViewGetContext1 = getRoot().getContext();
            LocaleStringsProvider.LocaleStrings rootViewGetContextLocaleStringsProviderForContext1 = LocaleStringsProvider.forContext(rootViewGetContext1);
            android.content.Context rootViewGetContext2 = getRoot().getContext();
            LocaleStringsProvider.LocaleStrings rootViewGetContextLocaleStringsProviderForContext2 = LocaleStringsProvider.forContext(rootViewGetContext2);
            android.content.Context rootViewGetContext3 = getRoot().getContext();
            LocaleStringsProvider.LocaleStrings rootViewGetContextLocaleStringsProviderForContext3 = LocaleStringsProvider.forContext(rootViewGetContext3);
            createNewCreateReminder = rootViewGetContextLocaleStringsProviderForContext.createReminder;
            saveBtnSave = rootViewGetContextLocaleStringsProviderForContext1.save;
            cancelBtnCancelLabel = rootViewGetContextLocaleStringsProviderForContext2.cancelLabel;
            etTitleRemindMeAbout = rootViewGetContextLocaleStringsProviderForContext3.remindMeAbout;
        }
        // The same bit guards the lookups, so the views never receive the null defaults.
        if ((dirtyFlags & 0x1L) != 0) {
            TextViewBindingAdapter.setText(this.cancelBtn, cancelBtnCancelLabel);
            TextViewBindingAdapter.setText(this.createNew, createNewCreateReminder);
            // Setting the hint rather than the text leaves any title the user has entered intact
            // across rebinds.
            this.etTitle.setHint(etTitleRemindMeAbout);
            TextViewBindingAdapter.setText(this.saveBtn, saveBtnSave);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
