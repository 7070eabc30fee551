/*
 * Declares the abstract data binding for the cdo_viewpage_more layout, holding six buttons and a
 * scroll view as final fields set once by the constructor. It also holds a bindable MoreViewPage
 * that button clicks are routed to. Every static inflate and bind overload resolves to
 * ViewDataBinding with R.layout.cdo_viewpage_more, and the overloads without a component argument
 * pass DataBindingUtil's default component. Subclasses implement setOnClickClass to store the page
 * and schedule a rebind.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

public abstract class CdoViewpageMoreBinding extends ViewDataBinding {
    @NonNull
    public final com.calldorado.ui.views.custom.Button buttonCalendar;
    @NonNull
    public final com.calldorado.ui.views.custom.Button buttonCallback;
    @NonNull
    public final com.calldorado.ui.views.custom.Button buttonContacts;
    @NonNull
    public final com.calldorado.ui.views.custom.Button buttonEmail;
    @NonNull
    public final com.calldorado.ui.views.custom.Button buttonMessage;
    @NonNull
    public final com.calldorado.ui.views.custom.Button buttonWeb;
    @NonNull
    public final android.widget.ScrollView scrollview;
    /**
     * Click target read by the concrete binding at click time; while it is null, button clicks do
     * nothing.
     */
    @Bindable
    protected com.calldorado.ui.shared_wic_aftercall.viewpager.pages.MoreViewPage mOnClickClass;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks; the concrete
     * binding passes 0.
     */
    protected CdoViewpageMoreBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.calldorado.ui.views.custom.Button buttonCalendar
        , com.calldorado.ui.views.custom.Button buttonCallback
        , com.calldorado.ui.views.custom.Button buttonContacts
        , com.calldorado.ui.views.custom.Button buttonEmail
        , com.calldorado.ui.views.custom.Button buttonMessage
        , com.calldorado.ui.views.custom.Button buttonWeb
        , android.widget.ScrollView scrollview
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonCalendar = buttonCalendar;
        this.buttonCallback = buttonCallback;
        this.buttonContacts = buttonContacts;
        this.buttonEmail = buttonEmail;
        this.buttonMessage = buttonMessage;
        this.buttonWeb = buttonWeb;
        this.scrollview = scrollview;
    }
    @NonNull
    public static com.calldorado.android.databinding.CdoViewpageMoreBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Fills in the default component from DataBindingUtil and defers to the four-argument
        // overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static com.calldorado.android.databinding.CdoViewpageMoreBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates cdo_viewpage_more into root, attaching it only when
        // attachToRoot is true, and returns the binding for the inflated view as this type.
        return ViewDataBinding.<CdoViewpageMoreBinding>inflateInternal(inflater, R.layout.cdo_viewpage_more, root, attachToRoot, component);
    }
    @NonNull
    public static com.calldorado.android.databinding.CdoViewpageMoreBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attach, using the default
        // component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static com.calldorado.android.databinding.CdoViewpageMoreBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With a null parent the layout's root params are not resolved against any container, and
        // the view is returned unattached.
        return ViewDataBinding.<CdoViewpageMoreBinding>inflateInternal(inflater, R.layout.cdo_viewpage_more, null, false, component);
    }
    public static com.calldorado.android.databinding.CdoViewpageMoreBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static com.calldorado.android.databinding.CdoViewpageMoreBinding bind(@NonNull View view, @Nullable Object component) {
        // Builds or returns the binding for a view that was inflated from cdo_viewpage_more, cast
        // to this type.
        return (CdoViewpageMoreBinding)bind(component, view, R.layout.cdo_viewpage_more);
    }
    /**
     * Implementations store the page, set a dirty bit and request a rebind.
     */
    public abstract void setOnClickClass(@Nullable com.calldorado.ui.shared_wic_aftercall.viewpager.pages.MoreViewPage OnClickClass);
    @Nullable
    public com.calldorado.ui.shared_wic_aftercall.viewpager.pages.MoreViewPage getOnClickClass() {
        return mOnClickClass;
    }
}
