/*
 * Declares the abstract data binding for the cdo_viewpage_reminder layout, holding twenty views as
 * public final fields that the constructor assigns once in parameter order. The views include a
 * title EditText with edit and clear icons, seven RoundedCheckBox color pickers, a DateTimePicker,
 * a recycler view, and two constraint Groups for the list and new-reminder states. The static
 * inflate and bind overloads mirror those of the more page binding but target
 * R.layout.cdo_viewpage_reminder, and there is no bindable variable.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

public abstract class CdoViewpageReminderBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.Barrier actionBtnsBarrier;
    @NonNull
    public final com.calldorado.ui.views.custom.Button cancelBtn;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView clearTitle;
    @NonNull
    public final com.calldorado.ui.views.checkbox.RoundedCheckBox colorPicker1;
    @NonNull
    public final com.calldorado.ui.views.checkbox.RoundedCheckBox colorPicker2;
    @NonNull
    public final com.calldorado.ui.views.checkbox.RoundedCheckBox colorPicker3;
    @NonNull
    public final com.calldorado.ui.views.checkbox.RoundedCheckBox colorPicker4;
    @NonNull
    public final com.calldorado.ui.views.checkbox.RoundedCheckBox colorPicker5;
    @NonNull
    public final com.calldorado.ui.views.checkbox.RoundedCheckBox colorPicker6;
    @NonNull
    public final com.calldorado.ui.views.checkbox.RoundedCheckBox colorPicker7;
    @NonNull
    public final com.calldorado.ui.views.custom.Button createNew;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView editTitle;
    @NonNull
    public final android.widget.EditText etTitle;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline guideline1;
    @NonNull
    public final androidx.constraintlayout.widget.Group newReminderGroup;
    @NonNull
    public final com.calldorado.ui.views.CdoRecyclerView recyclerView;
    @NonNull
    public final androidx.constraintlayout.widget.Group remindersListGroup;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final com.calldorado.ui.views.custom.Button saveBtn;
    @NonNull
    public final com.calldorado.ui.views.custom.DateTimePicker timePicker;

    /**
     * Parameters are in alphabetical order of field name, not slot order, so the concrete binding
     * must cast each slot to the matching position.
     */
    protected CdoViewpageReminderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Barrier actionBtnsBarrier
        , com.calldorado.ui.views.custom.Button cancelBtn
        , androidx.appcompat.widget.AppCompatImageView clearTitle
        , com.calldorado.ui.views.checkbox.RoundedCheckBox colorPicker1
        , com.calldorado.ui.views.checkbox.RoundedCheckBox colorPicker2
        , com.calldorado.ui.views.checkbox.RoundedCheckBox colorPicker3
        , com.calldorado.ui.views.checkbox.RoundedCheckBox colorPicker4
        , com.calldorado.ui.views.checkbox.RoundedCheckBox colorPicker5
        , com.calldorado.ui.views.checkbox.RoundedCheckBox colorPicker6
        , com.calldorado.ui.views.checkbox.RoundedCheckBox colorPicker7
        , com.calldorado.ui.views.custom.Button createNew
        , androidx.appcompat.widget.AppCompatImageView editTitle
        , android.widget.EditText etTitle
        , androidx.constraintlayout.widget.Guideline guideline1
        , androidx.constraintlayout.widget.Group newReminderGroup
        , com.calldorado.ui.views.CdoRecyclerView recyclerView
        , androidx.constraintlayout.widget.Group remindersListGroup
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , com.calldorado.ui.views.custom.Button saveBtn
        , com.calldorado.ui.views.custom.DateTimePicker timePicker
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBtnsBarrier = actionBtnsBarrier;
        this.cancelBtn = cancelBtn;
        this.clearTitle = clearTitle;
        this.colorPicker1 = colorPicker1;
        this.colorPicker2 = colorPicker2;
        this.colorPicker3 = colorPicker3;
        this.colorPicker4 = colorPicker4;
        this.colorPicker5 = colorPicker5;
        this.colorPicker6 = colorPicker6;
        this.colorPicker7 = colorPicker7;
        this.createNew = createNew;
        this.editTitle = editTitle;
        this.etTitle = etTitle;
        this.guideline1 = guideline1;
        this.newReminderGroup = newReminderGroup;
        this.recyclerView = recyclerView;
        this.remindersListGroup = remindersListGroup;
        this.rootLayout = rootLayout;
        this.saveBtn = saveBtn;
        this.timePicker = timePicker;
    }
    @NonNull
    public static com.calldorado.android.databinding.CdoViewpageReminderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Fills in the default component from DataBindingUtil and defers to the four-argument
        // overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static com.calldorado.android.databinding.CdoViewpageReminderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates cdo_viewpage_reminder into root, attaching it only when attachToRoot is true,
        // and returns its binding as this type.
        return ViewDataBinding.<CdoViewpageReminderBinding>inflateInternal(inflater, R.layout.cdo_viewpage_reminder, root, attachToRoot, component);
    }
    @NonNull
    public static com.calldorado.android.databinding.CdoViewpageReminderBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static com.calldorado.android.databinding.CdoViewpageReminderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With a null parent the view is inflated unattached and without parent-derived layout
        // params.
        return ViewDataBinding.<CdoViewpageReminderBinding>inflateInternal(inflater, R.layout.cdo_viewpage_reminder, null, false, component);
    }
    public static com.calldorado.android.databinding.CdoViewpageReminderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static com.calldorado.android.databinding.CdoViewpageReminderBinding bind(@NonNull View view, @Nullable Object component) {
        // Builds or returns the binding for a view inflated from cdo_viewpage_reminder; a view
        // from another layout gives a different binding type.
        return (CdoViewpageReminderBinding)bind(component, view, R.layout.cdo_viewpage_reminder);
    }
}
