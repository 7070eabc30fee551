/*
 * Declares the page's views as public fields, each assigned once in the protected constructor from
 * the array its generated subclass has mapped. Three suggestion rows each have a RadioButton, an
 * ImageView and a TextView, and two recent rows each have a RadioButton, a TextView and a delete
 * ImageView, with one more TextView alongside them. There are also the personal EditText with two
 * ImageViews, the two tick ImageViews and success TextView, two plain Views, and the
 * ConstraintLayout root. The static factories inflate or bind cdo_viewpage_sms_message through
 * ViewDataBinding, using DataBindingUtil's default component unless one is passed.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_viewpage_sms_message, the quick-reply SMS page: three suggested messages, two
 * recent ones, the personal message and the sent tick. SmsMessageViewPage fills the views itself.
 */
public abstract class CdoViewpageSmsMessageBinding extends ViewDataBinding {
    /**
     * Typed as plain View, so only View methods such as visibility apply without a cast.
     */
    @NonNull
    public final android.view.View cdoSmsMessageDummyLine1;
    @NonNull
    public final android.view.View cdoSmsMessageDummyLine2;
    @NonNull
    public final android.widget.ImageView cdoSmsMessagePersonalIv;
    @NonNull
    public final android.widget.EditText cdoSmsMessagePersonalMessageEt;
    @NonNull
    public final android.widget.ImageView cdoSmsMessagePersonalMessageIv;
    /**
     * Each recent row pairs this RadioButton with a TextView and a delete view, which is typed
     * ImageView.
     */
    @NonNull
    public final android.widget.RadioButton cdoSmsMessageRecent1Cb;
    @NonNull
    public final android.widget.ImageView cdoSmsMessageRecent1DeleteTv;
    @NonNull
    public final android.widget.TextView cdoSmsMessageRecent1Tv;
    @NonNull
    public final android.widget.RadioButton cdoSmsMessageRecent2Cb;
    @NonNull
    public final android.widget.ImageView cdoSmsMessageRecent2DeleteTv;
    @NonNull
    public final android.widget.TextView cdoSmsMessageRecent2Tv;
    @NonNull
    public final android.widget.TextView cdoSmsMessageRecentTv;
    @NonNull
    public final android.widget.TextView cdoSmsMessageSuccess;
    /**
     * The three suggestion rows share one shape, a RadioButton, an ImageView and a TextView, and
     * differ only in their number.
     */
    @NonNull
    public final android.widget.RadioButton cdoSmsMessageSuggestion1Cb;
    @NonNull
    public final android.widget.ImageView cdoSmsMessageSuggestion1Iv;
    @NonNull
    public final android.widget.TextView cdoSmsMessageSuggestion1Tv;
    @NonNull
    public final android.widget.RadioButton cdoSmsMessageSuggestion2Cb;
    @NonNull
    public final android.widget.ImageView cdoSmsMessageSuggestion2Iv;
    @NonNull
    public final android.widget.TextView cdoSmsMessageSuggestion2Tv;
    @NonNull
    public final android.widget.RadioButton cdoSmsMessageSuggestion3Cb;
    @NonNull
    public final android.widget.ImageView cdoSmsMessageSuggestion3Iv;
    @NonNull
    public final android.widget.TextView cdoSmsMessageSuggestion3Tv;
    @NonNull
    public final android.widget.ImageView cdoSmsMessageTickAvd;
    @NonNull
    public final android.widget.ImageView cdoSmsMessageTickBorder;
    /**
     * Shares its name with the root parameters of the constructor and of the inflate overloads;
     * inside those methods, root means the parameter, not this field.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout root;

    /**
     * _root goes to the base as the binding's root view, while root is the ConstraintLayout kept
     * in the field; the generated subclass passes the same view for both, slot 0 of its array.
     */
    protected CdoViewpageSmsMessageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View cdoSmsMessageDummyLine1
        , android.view.View cdoSmsMessageDummyLine2
        , android.widget.ImageView cdoSmsMessagePersonalIv
        , android.widget.EditText cdoSmsMessagePersonalMessageEt
        , android.widget.ImageView cdoSmsMessagePersonalMessageIv
        , android.widget.RadioButton cdoSmsMessageRecent1Cb
        , android.widget.ImageView cdoSmsMessageRecent1DeleteTv
        , android.widget.TextView cdoSmsMessageRecent1Tv
        , android.widget.RadioButton cdoSmsMessageRecent2Cb
        , android.widget.ImageView cdoSmsMessageRecent2DeleteTv
        , android.widget.TextView cdoSmsMessageRecent2Tv
        , android.widget.TextView cdoSmsMessageRecentTv
        , android.widget.TextView cdoSmsMessageSuccess
        , android.widget.RadioButton cdoSmsMessageSuggestion1Cb
        , android.widget.ImageView cdoSmsMessageSuggestion1Iv
        , android.widget.TextView cdoSmsMessageSuggestion1Tv
        , android.widget.RadioButton cdoSmsMessageSuggestion2Cb
        , android.widget.ImageView cdoSmsMessageSuggestion2Iv
        , android.widget.TextView cdoSmsMessageSuggestion2Tv
        , android.widget.RadioButton cdoSmsMessageSuggestion3Cb
        , android.widget.ImageView cdoSmsMessageSuggestion3Iv
        , android.widget.TextView cdoSmsMessageSuggestion3Tv
        , android.widget.ImageView cdoSmsMessageTickAvd
        , android.widget.ImageView cdoSmsMessageTickBorder
        , androidx.constraintlayout.widget.ConstraintLayout root
    ) {
        // The base constructor runs first, so none of these fields is set while it executes.
        super(_bindingComponent, _root, _localFieldCount);
        this.cdoSmsMessageDummyLine1 = cdoSmsMessageDummyLine1;
        this.cdoSmsMessageDummyLine2 = cdoSmsMessageDummyLine2;
        this.cdoSmsMessagePersonalIv = cdoSmsMessagePersonalIv;
        this.cdoSmsMessagePersonalMessageEt = cdoSmsMessagePersonalMessageEt;
        this.cdoSmsMessagePersonalMessageIv = cdoSmsMessagePersonalMessageIv;
        this.cdoSmsMessageRecent1Cb = cdoSmsMessageRecent1Cb;
        this.cdoSmsMessageRecent1DeleteTv = cdoSmsMessageRecent1DeleteTv;
        this.cdoSmsMessageRecent1Tv = cdoSmsMessageRecent1Tv;
        this.cdoSmsMessageRecent2Cb = cdoSmsMessageRecent2Cb;
        this.cdoSmsMessageRecent2DeleteTv = cdoSmsMessageRecent2DeleteTv;
        this.cdoSmsMessageRecent2Tv = cdoSmsMessageRecent2Tv;
        this.cdoSmsMessageRecentTv = cdoSmsMessageRecentTv;
        this.cdoSmsMessageSuccess = cdoSmsMessageSuccess;
        this.cdoSmsMessageSuggestion1Cb = cdoSmsMessageSuggestion1Cb;
        this.cdoSmsMessageSuggestion1Iv = cdoSmsMessageSuggestion1Iv;
        this.cdoSmsMessageSuggestion1Tv = cdoSmsMessageSuggestion1Tv;
        this.cdoSmsMessageSuggestion2Cb = cdoSmsMessageSuggestion2Cb;
        this.cdoSmsMessageSuggestion2Iv = cdoSmsMessageSuggestion2Iv;
        this.cdoSmsMessageSuggestion2Tv = cdoSmsMessageSuggestion2Tv;
        this.cdoSmsMessageSuggestion3Cb = cdoSmsMessageSuggestion3Cb;
        this.cdoSmsMessageSuggestion3Iv = cdoSmsMessageSuggestion3Iv;
        this.cdoSmsMessageSuggestion3Tv = cdoSmsMessageSuggestion3Tv;
        this.cdoSmsMessageTickAvd = cdoSmsMessageTickAvd;
        this.cdoSmsMessageTickBorder = cdoSmsMessageTickBorder;
        this.root = root;
    }
    @NonNull
    public static CdoViewpageSmsMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Here root is the parent ViewGroup, not the field; with attachToRoot false it only
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoViewpageSmsMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout through the given component and returns the binding
        // built for it, cast to this type.
        return ViewDataBinding.<CdoViewpageSmsMessageBinding>inflateInternal(inflater, R.layout.cdo_viewpage_sms_message, root, attachToRoot, component);
    }
    @NonNull
    public static CdoViewpageSmsMessageBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoViewpageSmsMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Same as above with no parent and no attaching, so the ConstraintLayout's layout_
        // attributes are not resolved at inflation.
        return ViewDataBinding.<CdoViewpageSmsMessageBinding>inflateInternal(inflater, R.layout.cdo_viewpage_sms_message, null, false, component);
    }
    public static CdoViewpageSmsMessageBinding bind(@NonNull View view) {
        // For a view already inflated from this layout; the default component fills in the missing
        // argument.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CdoViewpageSmsMessageBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view is the root of cdo_viewpage_sms_message.
        return (CdoViewpageSmsMessageBinding)bind(component, view, R.layout.cdo_viewpage_sms_message);
    }
}
