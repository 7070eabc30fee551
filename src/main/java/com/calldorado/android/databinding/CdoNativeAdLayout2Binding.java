/*
 * Supplies factory methods that either inflate cdo_native_ad_layout_2 or wrap an already inflated
 * view, returning the binding typed as this class. The short overloads fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones, which go through
 * ViewDataBinding's inflateInternal or bind keyed by this layout id. Only the root is held; there
 * are no view fields.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_native_ad_layout_2: a native ad frame; no view in it is looked up.
 */
public abstract class CdoNativeAdLayout2Binding extends ViewDataBinding {

    protected CdoNativeAdLayout2Binding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        // Only the component, the root and the observable count are forwarded, since the binding
        // keeps no child views.
        super(_bindingComponent, _root, _localFieldCount);
    }
    @NonNull
    public static CdoNativeAdLayout2Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoNativeAdLayout2Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot is forwarded as given; root also supplies the layout params for the
        // inflated top view.
        return ViewDataBinding.<CdoNativeAdLayout2Binding>inflateInternal(inflater, R.layout.cdo_native_ad_layout_2, root, attachToRoot, component);
    }
    @NonNull
    public static CdoNativeAdLayout2Binding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoNativeAdLayout2Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false attach mean the caller must add the returned root to a hierarchy
        // itself.
        return ViewDataBinding.<CdoNativeAdLayout2Binding>inflateInternal(inflater, R.layout.cdo_native_ad_layout_2, null, false, component);
    }
    public static CdoNativeAdLayout2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CdoNativeAdLayout2Binding bind(@NonNull View view, @Nullable Object component) {
        // Lookup is by layout id, so a view inflated from another layout does not yield this
        // binding type.
        return (CdoNativeAdLayout2Binding)bind(component, view, R.layout.cdo_native_ad_layout_2);
    }
}
