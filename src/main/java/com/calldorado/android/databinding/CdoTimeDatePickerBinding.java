/*
 * Exposes the date, hour and minutes WheelPicker views as public fields, each set once through the
 * protected constructor by a generated subclass. The inflate overloads supply DataBindingUtil's
 * default component when none is given and then call inflateInternal with cdo_time_date_picker.
 * bind wraps a view that already holds this layout.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_time_date_picker: the date, hour and minute wheels of the reminder's time picker.
 */
public abstract class CdoTimeDatePickerBinding extends ViewDataBinding {
    @NonNull
    public final com.calldorado.ui.views.wheelpicker.WheelPicker datePicker;
    @NonNull
    public final com.calldorado.ui.views.wheelpicker.WheelPicker hourPicker;
    @NonNull
    public final com.calldorado.ui.views.wheelpicker.WheelPicker minutesPicker;

    /**
     * The three wheels are stored exactly as passed, in the order date, hour, minutes; a subclass
     * that swaps two arguments swaps the fields.
     */
    protected CdoTimeDatePickerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.calldorado.ui.views.wheelpicker.WheelPicker datePicker
        , com.calldorado.ui.views.wheelpicker.WheelPicker hourPicker
        , com.calldorado.ui.views.wheelpicker.WheelPicker minutesPicker
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.datePicker = datePicker;
        this.hourPicker = hourPicker;
        this.minutesPicker = minutesPicker;
    }
    @NonNull
    public static CdoTimeDatePickerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoTimeDatePickerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the picker is added to root; root still supplies layout
        // parameters when it is false.
        return ViewDataBinding.<CdoTimeDatePickerBinding>inflateInternal(inflater, R.layout.cdo_time_date_picker, root, attachToRoot, component);
    }
    @NonNull
    public static CdoTimeDatePickerBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoTimeDatePickerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Returns a detached picker with a null parent, for the caller to add later.
        return ViewDataBinding.<CdoTimeDatePickerBinding>inflateInternal(inflater, R.layout.cdo_time_date_picker, null, false, component);
    }
    public static CdoTimeDatePickerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CdoTimeDatePickerBinding bind(@NonNull View view, @Nullable Object component) {
        // bind expects the root of an inflated cdo_time_date_picker and casts the result to this
        // type.
        return (CdoTimeDatePickerBinding)bind(component, view, R.layout.cdo_time_date_picker);
    }
}
