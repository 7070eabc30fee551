/*
 * Gives typed entry points to the licences layout. The inflate overloads build the view tree and
 * its binding from R.layout.cdo_activity_licenses, and the bind overloads wrap a view already
 * inflated from it. The forms without a component pass DataBindingUtil's default component, and
 * the deprecated forms take it explicitly; every path ends in ViewDataBinding's own
 * inflateInternal or bind, with the result cast to this type.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_activity_licenses: the licences screen's frame; no view in it is looked up.
 */
public abstract class CdoActivityLicensesBinding extends ViewDataBinding {

    /**
     * Only subclasses construct it; _localFieldCount is the number of observable fields the
     * subclass tracks.
     */
    protected CdoActivityLicensesBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    /**
     * With attachToRoot true the new tree is added to root; with false, root only supplies layout
     * parameters and may be null.
     */
    @NonNull
    public static CdoActivityLicensesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoActivityLicensesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CdoActivityLicensesBinding>inflateInternal(inflater, R.layout.cdo_activity_licenses, root, attachToRoot, component);
    }
    @NonNull
    public static CdoActivityLicensesBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent, so the tree comes back detached and without parent layout
        // parameters.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoActivityLicensesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<CdoActivityLicensesBinding>inflateInternal(inflater, R.layout.cdo_activity_licenses, null, false, component);
    }
    /**
     * The view should be the root of a cdo_activity_licenses tree, because the binding is chosen
     * by that layout id.
     */
    public static CdoActivityLicensesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CdoActivityLicensesBinding bind(@NonNull View view, @Nullable Object component) {
        return (CdoActivityLicensesBinding)bind(component, view, R.layout.cdo_activity_licenses);
    }
}
