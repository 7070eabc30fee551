/*
 * Binds the aftercall exit confirmation dialog. The constructor maps four slots (the root layout,
 * two buttons and a body text), and executeBindings labels the buttons with the cancel and leave
 * strings that LocaleStringsProvider gives for the root view's context. A single dirty bit, set by
 * invalidateAll during construction, gates that labelling.
 */
package com.calldorado.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calldorado.android.R;
import com.calldorado.ui.views.custom.Button;

import unnamed.LocaleStringsProvider;

public class CdoAftercallExitConfirmationDialogBindingImpl extends CdoAftercallExitConfirmationDialogBinding {

    /**
     * Never assigned, so it stays null and no included layouts are mapped.
     */
    @Nullable
    private static ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists only the body text, at slot 3; slots 0 to 2 are not listed here, and their tags are
     * cleared after mapping.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final ConstraintLayout dialogLayout;
    /**
     * Bit 1L means the button labels need applying; invalidateAll in the constructor replaces the
     * initial all-ones value with it.
     */
    private long mDirtyFlags = -1L;

    static {
        SparseIntArray viewsWithIds;
        (viewsWithIds = sViewsWithIds = new SparseIntArray()).put(R.id.cdo_aftercall_exit_confirmation_body, 3);
    }

    public CdoAftercallExitConfirmationDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CdoAftercallExitConfirmationDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields, then the body text and both buttons in the superclass
        // constructor's parameter order.
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[3], (Button) bindings[2], (Button) bindings[1]);
        this.cdoAftercallExitConfirmationNegative.setTag((Object) null);
        this.cdoAftercallExitConfirmationPositive.setTag((Object) null);
        this.dialogLayout = (ConstraintLayout) bindings[0];
        this.dialogLayout.setTag((Object) null);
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
        long dirtyFlags;
        String cancelText = null;
        String leaveText = null;
        // Takes a snapshot of the bits and resets them under the lock, so an invalidateAll that
        // arrives meanwhile is kept for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // With bit 1L set, as after construction, the negative button gets cancel and the positive
        // button gets leave. With the bit clear, both strings stay null and the second check
        // leaves the buttons as they are.
        if ((dirtyFlags & 1L) != 0L) {
            cancelText = LocaleStringsProvider.forContext(this.getRoot().getContext()).cancel;
            leaveText = LocaleStringsProvider.forContext(this.getRoot().getContext()).leave;
        }
        if ((1L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.cdoAftercallExitConfirmationNegative, cancelText);
            TextViewBindingAdapter.setText(this.cdoAftercallExitConfirmationPositive, leaveText);
        }
    }
}
