/*
 * Exposes the header, body title, body text, toggle switch and button of an inflated
 * cdo_settings_usa_legislation_activity_layout as public final fields set once in the constructor.
 * Callers obtain an instance through the inflate overloads or bind on an existing view. The
 * overloads without a component supply DataBindingUtil.getDefaultComponent() and forward to the
 * deprecated ones, which call ViewDataBinding's inflateInternal or bind with this layout id.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_settings_usa_legislation_activity_layout: the US state privacy-rights screen (header, body title and text, opt-out switch, button).
 */
public abstract class CdoSettingsUsaLegislationActivityLayoutBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView bodyContent;
    @NonNull
    public final android.widget.TextView bodyTitle;
    @NonNull
    public final android.widget.Button button;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat checkboxToggle;
    @NonNull
    public final android.widget.TextView headerTv;

    /**
     * Parameters follow alphabetical field order (bodyContent, bodyTitle, button, checkboxToggle,
     * headerTv), which the subclass must match; three TextView parameters share a type, so a swap
     * among them compiles but fills the wrong field.
     */
    protected CdoSettingsUsaLegislationActivityLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView bodyContent
        , android.widget.TextView bodyTitle
        , android.widget.Button button
        , androidx.appcompat.widget.SwitchCompat checkboxToggle
        , android.widget.TextView headerTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bodyContent = bodyContent;
        this.bodyTitle = bodyTitle;
        this.button = button;
        this.checkboxToggle = checkboxToggle;
        this.headerTv = headerTv;
    }
    @NonNull
    public static CdoSettingsUsaLegislationActivityLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // root supplies the layout params for the top view, and attachToRoot decides whether the
        // inflated layout is added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoSettingsUsaLegislationActivityLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CdoSettingsUsaLegislationActivityLayoutBinding>inflateInternal(inflater, R.layout.cdo_settings_usa_legislation_activity_layout, root, attachToRoot, component);
    }
    @NonNull
    public static CdoSettingsUsaLegislationActivityLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoSettingsUsaLegislationActivityLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflated with no parent and not attached, so the caller places getRoot() itself, for
        // example as an activity's content view.
        return ViewDataBinding.<CdoSettingsUsaLegislationActivityLayoutBinding>inflateInternal(inflater, R.layout.cdo_settings_usa_legislation_activity_layout, null, false, component);
    }
    public static CdoSettingsUsaLegislationActivityLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CdoSettingsUsaLegislationActivityLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The lookup is keyed by this layout id, and the cast narrows the result to this class.
        return (CdoSettingsUsaLegislationActivityLayoutBinding)bind(component, view, R.layout.cdo_settings_usa_legislation_activity_layout);
    }
}
