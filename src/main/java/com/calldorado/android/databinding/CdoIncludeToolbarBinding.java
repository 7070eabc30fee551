/*
 * Base binding for the toolbar layout, holding its one bindable variable, includus, as a nullable
 * Integer. The getter lives here, while setIncludus is abstract so the generated subclass decides
 * what a change does. The subclass's setVariable routes the BR.includus id to that same setter.
 * The static inflate and bind methods build or wrap the toolbar's view tree.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_include_toolbar: the settings screen's toolbar. Its one variable, includus,
 * is set by the including layout (the settings screen passes 1).
 */
public abstract class CdoIncludeToolbarBinding extends ViewDataBinding {

    @Bindable
    protected Integer mIncludus;

    /**
     * Takes no view arguments because the toolbar has no id-bearing children to expose.
     */
    protected CdoIncludeToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setIncludus(@Nullable Integer includus);

    @Nullable
    public Integer getIncludus() {
        return mIncludus;
    }
    /**
     * With attachToRoot false, root only supplies layout parameters.
     */
    @NonNull
    public static CdoIncludeToolbarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoIncludeToolbarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CdoIncludeToolbarBinding>inflateInternal(inflater, R.layout.cdo_include_toolbar, root, attachToRoot, component);
    }
    @NonNull
    public static CdoIncludeToolbarBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoIncludeToolbarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<CdoIncludeToolbarBinding>inflateInternal(inflater, R.layout.cdo_include_toolbar, null, false, component);
    }
    /**
     * Wraps an existing toolbar tree with the default component.
     */
    public static CdoIncludeToolbarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CdoIncludeToolbarBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id picks the subclass, so view must be this layout's root.
        return (CdoIncludeToolbarBinding)bind(component, view, R.layout.cdo_include_toolbar);
    }
}
