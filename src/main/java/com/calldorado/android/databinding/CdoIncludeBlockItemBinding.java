/*
 * Base binding for the block item layout. It exposes no views, only the root reached through
 * getRoot from the base class, plus the static inflate and bind methods that build or wrap that
 * tree. A generated subclass supplies the constructor arguments.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_include_block_item: the block row's frame; no view in it is looked up.
 */
public abstract class CdoIncludeBlockItemBinding extends ViewDataBinding {

    /**
     * Takes no view arguments because no view in the layout has an id.
     */
    protected CdoIncludeBlockItemBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    /**
     * With attachToRoot true the row is added to root at once; with false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static CdoIncludeBlockItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoIncludeBlockItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout id and lets the data binding mapper build the
        // matching subclass.
        return ViewDataBinding.<CdoIncludeBlockItemBinding>inflateInternal(inflater, R.layout.cdo_include_block_item, root, attachToRoot, component);
    }
    @NonNull
    public static CdoIncludeBlockItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoIncludeBlockItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<CdoIncludeBlockItemBinding>inflateInternal(inflater, R.layout.cdo_include_block_item, null, false, component);
    }
    /**
     * Wraps an existing tree of this layout, using the default component.
     */
    public static CdoIncludeBlockItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CdoIncludeBlockItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (CdoIncludeBlockItemBinding)bind(component, view, R.layout.cdo_include_block_item);
    }
}
