/*
 * Holds the exit confirmation dialog's body text and its two buttons as typed fields. The
 * constructor stores the three views that the subclass found. The inflate overloads build the tree
 * from R.layout.cdo_aftercall_exit_confirmation_dialog, and the bind overloads wrap one already
 * inflated; every path goes through ViewDataBinding with a cast to this type.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_aftercall_exit_confirmation_dialog: the question and its two buttons. The
 * subclass binds the button texts.
 */
public abstract class CdoAftercallExitConfirmationDialogBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView cdoAftercallExitConfirmationBody;
    /**
     * Both buttons are the SDK's custom Button class, not the platform widget.
     */
    @NonNull
    public final com.calldorado.ui.views.custom.Button cdoAftercallExitConfirmationNegative;
    @NonNull
    public final com.calldorado.ui.views.custom.Button cdoAftercallExitConfirmationPositive;

    /**
     * Stores the three views exactly as the subclass passes them.
     */
    protected CdoAftercallExitConfirmationDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView cdoAftercallExitConfirmationBody
        , com.calldorado.ui.views.custom.Button cdoAftercallExitConfirmationNegative
        , com.calldorado.ui.views.custom.Button cdoAftercallExitConfirmationPositive
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cdoAftercallExitConfirmationBody = cdoAftercallExitConfirmationBody;
        this.cdoAftercallExitConfirmationNegative = cdoAftercallExitConfirmationNegative;
        this.cdoAftercallExitConfirmationPositive = cdoAftercallExitConfirmationPositive;
    }
    /**
     * With attachToRoot true the dialog tree is added to root; with false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static CdoAftercallExitConfirmationDialogBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoAftercallExitConfirmationDialogBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CdoAftercallExitConfirmationDialogBinding>inflateInternal(inflater, R.layout.cdo_aftercall_exit_confirmation_dialog, root, attachToRoot, component);
    }
    /**
     * Inflates without a parent, which suits a tree that will be handed to a dialog as its
     * content.
     */
    @NonNull
    public static CdoAftercallExitConfirmationDialogBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoAftercallExitConfirmationDialogBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<CdoAftercallExitConfirmationDialogBinding>inflateInternal(inflater, R.layout.cdo_aftercall_exit_confirmation_dialog, null, false, component);
    }
    /**
     * Uses DataBindingUtil's default component; the view should be the root of this dialog's
     * layout, since the binding is chosen by its layout id.
     */
    public static CdoAftercallExitConfirmationDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CdoAftercallExitConfirmationDialogBinding bind(@NonNull View view, @Nullable Object component) {
        return (CdoAftercallExitConfirmationDialogBinding)bind(component, view, R.layout.cdo_aftercall_exit_confirmation_dialog);
    }
}
