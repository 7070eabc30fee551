/*
 * Holds typed references to the settings layout's views, so screen code can reach its rows and
 * labels by field instead of looking views up. The constructor only stores what the subclass
 * found, and included rows arrive as their own nested bindings. The static inflate and bind
 * overloads reach ViewDataBinding's inflateInternal or bind with R.layout.cdo_activity_settings
 * and cast the result to this type. Fields marked Nullable must be checked before use; the NonNull
 * ones are declared always present.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_activity_settings: the settings screen (toolbar, switch rows, category and
 * action labels, version row). The switch and version rows are plain included layouts, so they
 * may be null in a layout variant that lacks them.
 */
public abstract class CdoActivitySettingsBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout baselayout;
    /**
     * Each switch row is its own nested binding, so the row's inner views are reached through it.
     * A null here means the loaded layout has no such row.
     */
    @Nullable
    public final com.calldorado.android.databinding.CdoSettingsSwtichItemBinding completedCalls;
    @Nullable
    public final com.calldorado.android.databinding.CdoSettingsSwtichItemBinding darkMode;
    @Nullable
    public final com.calldorado.android.databinding.CdoSettingsSwtichItemBinding missedCalls;
    @Nullable
    public final com.calldorado.android.databinding.CdoSettingsSwtichItemBinding noAnswer;
    @Nullable
    public final com.calldorado.android.databinding.CdoSettingsSwtichItemBinding realtimeCallerId;
    @NonNull
    public final android.widget.ScrollView scrollview;
    /**
     * Category headings and action rows are held directly as text views rather than as nested
     * bindings, and are declared non-null.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textViewUsaLegislation;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textviewCategoryAbout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textviewCategoryAppearance;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textviewCategoryCallerIdSettings;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textviewCategoryOther;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textviewLimitDataCCPA;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textviewPrefCCPA;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textviewPrefDelete;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textviewPrefLicenses;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textviewPrefPersonalization;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textviewPrefPrivacy;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textviewPrefReport;
    /**
     * The toolbar is also an included layout, but its binding is non-null, so it needs no check
     * before use.
     */
    @NonNull
    public final com.calldorado.android.databinding.CdoIncludeToolbarBinding toolbar;
    @Nullable
    public final com.calldorado.android.databinding.CdoSettingsSwtichItemBinding unknowCaller;
    /**
     * Its type is CdoSettingsItemBinding, not the switch row binding, yet it is nullable like the
     * switch rows.
     */
    @Nullable
    public final com.calldorado.android.databinding.CdoSettingsItemBinding version;
    @NonNull
    public final android.view.View viewBreaker1;
    @NonNull
    public final android.view.View viewBreaker2;
    @NonNull
    public final android.view.View viewBreaker4;

    /**
     * The subclass calls this after mapping the layout. Arguments follow the field order and are
     * stored unchanged, so a row that is absent is stored as null.
     */
    protected CdoActivitySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout baselayout
        , com.calldorado.android.databinding.CdoSettingsSwtichItemBinding completedCalls
        , com.calldorado.android.databinding.CdoSettingsSwtichItemBinding darkMode
        , com.calldorado.android.databinding.CdoSettingsSwtichItemBinding missedCalls
        , com.calldorado.android.databinding.CdoSettingsSwtichItemBinding noAnswer
        , com.calldorado.android.databinding.CdoSettingsSwtichItemBinding realtimeCallerId
        , android.widget.ScrollView scrollview
        , androidx.appcompat.widget.AppCompatTextView textViewUsaLegislation
        , androidx.appcompat.widget.AppCompatTextView textviewCategoryAbout
        , androidx.appcompat.widget.AppCompatTextView textviewCategoryAppearance
        , androidx.appcompat.widget.AppCompatTextView textviewCategoryCallerIdSettings
        , androidx.appcompat.widget.AppCompatTextView textviewCategoryOther
        , androidx.appcompat.widget.AppCompatTextView textviewLimitDataCCPA
        , androidx.appcompat.widget.AppCompatTextView textviewPrefCCPA
        , androidx.appcompat.widget.AppCompatTextView textviewPrefDelete
        , androidx.appcompat.widget.AppCompatTextView textviewPrefLicenses
        , androidx.appcompat.widget.AppCompatTextView textviewPrefPersonalization
        , androidx.appcompat.widget.AppCompatTextView textviewPrefPrivacy
        , androidx.appcompat.widget.AppCompatTextView textviewPrefReport
        , com.calldorado.android.databinding.CdoIncludeToolbarBinding toolbar
        , com.calldorado.android.databinding.CdoSettingsSwtichItemBinding unknowCaller
        , com.calldorado.android.databinding.CdoSettingsItemBinding version
        , android.view.View viewBreaker1
        , android.view.View viewBreaker2
        , android.view.View viewBreaker4
    ) {
        // The base constructor keeps the component, the root and the count of observable fields
        // that the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.baselayout = baselayout;
        this.completedCalls = completedCalls;
        this.darkMode = darkMode;
        this.missedCalls = missedCalls;
        this.noAnswer = noAnswer;
        this.realtimeCallerId = realtimeCallerId;
        this.scrollview = scrollview;
        this.textViewUsaLegislation = textViewUsaLegislation;
        this.textviewCategoryAbout = textviewCategoryAbout;
        this.textviewCategoryAppearance = textviewCategoryAppearance;
        this.textviewCategoryCallerIdSettings = textviewCategoryCallerIdSettings;
        this.textviewCategoryOther = textviewCategoryOther;
        this.textviewLimitDataCCPA = textviewLimitDataCCPA;
        this.textviewPrefCCPA = textviewPrefCCPA;
        this.textviewPrefDelete = textviewPrefDelete;
        this.textviewPrefLicenses = textviewPrefLicenses;
        this.textviewPrefPersonalization = textviewPrefPersonalization;
        this.textviewPrefPrivacy = textviewPrefPrivacy;
        this.textviewPrefReport = textviewPrefReport;
        this.toolbar = toolbar;
        this.unknowCaller = unknowCaller;
        this.version = version;
        this.viewBreaker1 = viewBreaker1;
        this.viewBreaker2 = viewBreaker2;
        this.viewBreaker4 = viewBreaker4;
    }
    /**
     * With attachToRoot true the settings tree is added to root; with false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static CdoActivitySettingsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoActivitySettingsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the settings layout and returns the binding made for its root.
        return ViewDataBinding.<CdoActivitySettingsBinding>inflateInternal(inflater, R.layout.cdo_activity_settings, root, attachToRoot, component);
    }
    @NonNull
    public static CdoActivitySettingsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoActivitySettingsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the tree is returned detached.
        return ViewDataBinding.<CdoActivitySettingsBinding>inflateInternal(inflater, R.layout.cdo_activity_settings, null, false, component);
    }
    /**
     * The view should be the root of an inflated cdo_activity_settings tree, since the binding is
     * chosen by that layout id.
     */
    public static CdoActivitySettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CdoActivitySettingsBinding bind(@NonNull View view, @Nullable Object component) {
        return (CdoActivitySettingsBinding)bind(component, view, R.layout.cdo_activity_settings);
    }
}
