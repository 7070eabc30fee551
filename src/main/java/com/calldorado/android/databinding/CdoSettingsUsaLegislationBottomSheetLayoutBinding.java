/*
 * Exposes the list, two header texts and accept button of an inflated
 * cdo_settings_usa_legislation_bottom_sheet_layout as public final fields set once by the
 * constructor. Instances come from the inflate overloads, which build the layout, or from bind,
 * which wraps a view already inflated. The overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and reach ViewDataBinding's inflateInternal or bind with
 * this layout id.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_settings_usa_legislation_bottom_sheet_layout: the US state picker sheet (titles, state list, accept button).
 */
public abstract class CdoSettingsUsaLegislationBottomSheetLayoutBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView cdoUsaLegislationRv;
    @NonNull
    public final android.widget.TextView headerTitle;
    @NonNull
    public final android.widget.TextView headerTitleNoLegislation;
    @NonNull
    public final android.widget.Button stateAcceptBtn;

    /**
     * Parameters follow alphabetical field order (cdoUsaLegislationRv, headerTitle,
     * headerTitleNoLegislation, stateAcceptBtn), and a subclass must pass its views in exactly
     * this order; the two TextView parameters are adjacent, so swapping them compiles but shows
     * text in the wrong header.
     */
    protected CdoSettingsUsaLegislationBottomSheetLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView cdoUsaLegislationRv
        , android.widget.TextView headerTitle
        , android.widget.TextView headerTitleNoLegislation
        , android.widget.Button stateAcceptBtn
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cdoUsaLegislationRv = cdoUsaLegislationRv;
        this.headerTitle = headerTitle;
        this.headerTitleNoLegislation = headerTitleNoLegislation;
        this.stateAcceptBtn = stateAcceptBtn;
    }
    @NonNull
    public static CdoSettingsUsaLegislationBottomSheetLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // root lends its layout params to the sheet's top view, and attachToRoot controls whether
        // the sheet is added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoSettingsUsaLegislationBottomSheetLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CdoSettingsUsaLegislationBottomSheetLayoutBinding>inflateInternal(inflater, R.layout.cdo_settings_usa_legislation_bottom_sheet_layout, root, attachToRoot, component);
    }
    @NonNull
    public static CdoSettingsUsaLegislationBottomSheetLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoSettingsUsaLegislationBottomSheetLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // The sheet is returned unattached, ready for the caller to set as a dialog's content or
        // add to a parent.
        return ViewDataBinding.<CdoSettingsUsaLegislationBottomSheetLayoutBinding>inflateInternal(inflater, R.layout.cdo_settings_usa_legislation_bottom_sheet_layout, null, false, component);
    }
    public static CdoSettingsUsaLegislationBottomSheetLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CdoSettingsUsaLegislationBottomSheetLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id keys the binding lookup, and the result is cast to this class.
        return (CdoSettingsUsaLegislationBottomSheetLayoutBinding)bind(component, view, R.layout.cdo_settings_usa_legislation_bottom_sheet_layout);
    }
}
