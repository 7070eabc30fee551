/*
 * Builds the quick-reply SMS page binding from an inflated view: mapBindings fills a 25-slot
 * array, with the root at slot 0 and the 24 ids of sViewsWithIds at slots 1 to 24. The private
 * constructor hands them to the base in its field order. Because the layout binds nothing, the
 * dirty flag set by invalidateAll only marks a pending rebind until executeBindings clears it.
 */
package com.calldorado.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Maps the quick-reply SMS page's views; the layout has no expressions, so there is nothing to
 * bind.
 */
public class CdoViewpageSmsMessageBindingImpl extends CdoViewpageSmsMessageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, found by its layout tag; every other view by id.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cdo_sms_message_suggestion_1_cb, 1);
        sViewsWithIds.put(R.id.cdo_sms_message_suggestion_1_tv, 2);
        sViewsWithIds.put(R.id.cdo_sms_message_suggestion_1_iv, 3);
        sViewsWithIds.put(R.id.cdo_sms_message_suggestion_2_cb, 4);
        sViewsWithIds.put(R.id.cdo_sms_message_suggestion_2_tv, 5);
        sViewsWithIds.put(R.id.cdo_sms_message_suggestion_2_iv, 6);
        sViewsWithIds.put(R.id.cdo_sms_message_suggestion_3_cb, 7);
        sViewsWithIds.put(R.id.cdo_sms_message_suggestion_3_tv, 8);
        sViewsWithIds.put(R.id.cdo_sms_message_suggestion_3_iv, 9);
        sViewsWithIds.put(R.id.cdo_sms_message_dummy_line_1, 10);
        sViewsWithIds.put(R.id.cdo_sms_message_recent_tv, 11);
        sViewsWithIds.put(R.id.cdo_sms_message_recent_1_cb, 12);
        sViewsWithIds.put(R.id.cdo_sms_message_recent_1_tv, 13);
        sViewsWithIds.put(R.id.cdo_sms_message_recent_1_delete_tv, 14);
        sViewsWithIds.put(R.id.cdo_sms_message_recent_2_cb, 15);
        sViewsWithIds.put(R.id.cdo_sms_message_recent_2_tv, 16);
        sViewsWithIds.put(R.id.cdo_sms_message_recent_2_delete_tv, 17);
        sViewsWithIds.put(R.id.cdo_sms_message_dummy_line_2, 18);
        sViewsWithIds.put(R.id.cdo_sms_message_personal_message_iv, 19);
        sViewsWithIds.put(R.id.cdo_sms_message_personal_message_et, 20);
        sViewsWithIds.put(R.id.cdo_sms_message_personal_iv, 21);
        sViewsWithIds.put(R.id.cdo_sms_message_tick_border, 22);
        sViewsWithIds.put(R.id.cdo_sms_message_tick_avd, 23);
        sViewsWithIds.put(R.id.cdo_sms_message_success, 24);
    }

    /**
     * Starts as all ones, so hasPendingBindings reports true from construction; invalidateAll
     * narrows it to flag 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public CdoViewpageSmsMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is slot 0 plus the 24 ids; adding an id means raising it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private CdoViewpageSmsMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[18]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.EditText) bindings[20]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.RadioButton) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[24]
            , (android.widget.RadioButton) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // this.root is the field the base just set from slot 0, while root alone is the View
        // parameter. Both name the same view: its layout tag is cleared here, and setRootTag then
        // marks it with this binding.
        this.root.setTag(null);
        setRootTag(root);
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
        // With no variables, any id is reported as set and the value is discarded.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flag without reading it; nothing depends on which bits were set.
            mDirtyFlags = 0;
        }
    }
}
