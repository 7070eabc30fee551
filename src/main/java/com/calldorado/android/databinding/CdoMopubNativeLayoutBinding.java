/*
 * Gives callers two ways to obtain a binding for cdo_mopub_native_layout: inflate the layout, or
 * wrap a view that is already inflated. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() on to the deprecated ones, which call ViewDataBinding's
 * inflateInternal or bind with this layout's id. No view fields are exposed, only the root that
 * ViewDataBinding keeps.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_mopub_native_layout: a native ad frame; no view in it is looked up.
 */
public abstract class CdoMopubNativeLayoutBinding extends ViewDataBinding {

    protected CdoMopubNativeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        // With no id-bearing views to hand over, only the component, the root and the observable
        // count reach ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
    }
    @NonNull
    public static CdoMopubNativeLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoMopubNativeLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CdoMopubNativeLayoutBinding>inflateInternal(inflater, R.layout.cdo_mopub_native_layout, root, attachToRoot, component);
    }
    @NonNull
    public static CdoMopubNativeLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoMopubNativeLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With a null parent the inflated view is neither attached nor given layout params from a
        // parent.
        return ViewDataBinding.<CdoMopubNativeLayoutBinding>inflateInternal(inflater, R.layout.cdo_mopub_native_layout, null, false, component);
    }
    public static CdoMopubNativeLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CdoMopubNativeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the binding lookup which binding class to build for this view; the
        // cast then narrows the result.
        return (CdoMopubNativeLayoutBinding)bind(component, view, R.layout.cdo_mopub_native_layout);
    }
}
