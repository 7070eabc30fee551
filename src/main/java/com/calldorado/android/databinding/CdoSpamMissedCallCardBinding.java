/*
 * Holds three view references of the spam missed-call card, which a generated subclass passes in
 * once the views are mapped. The inflate and bind overloads without a component argument fill in
 * DataBindingUtil's default component and forward to the deprecated overloads. Those call
 * ViewDataBinding.inflateInternal or bind with this layout's id.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_spam_missed_call_card: the spam missed-call card (image, header, text).
 */
public abstract class CdoSpamMissedCallCardBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView noAnswerCardData;
    @NonNull
    public final android.widget.TextView noAnswerCardHead;
    @NonNull
    public final android.widget.FrameLayout noAnswerCardImage;

    /**
     * _localFieldCount is how many observable fields the subclass watches;
     * CdoSpamMissedCallCardBindingImpl passes 0.
     */
    protected CdoSpamMissedCallCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView noAnswerCardData
        , android.widget.TextView noAnswerCardHead
        , android.widget.FrameLayout noAnswerCardImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noAnswerCardData = noAnswerCardData;
        this.noAnswerCardHead = noAnswerCardHead;
        this.noAnswerCardImage = noAnswerCardImage;
    }
    @NonNull
    public static CdoSpamMissedCallCardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoSpamMissedCallCardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The parent supplies layout parameters, and it becomes the view's parent only when
        // attachToRoot is true; the result is cast to this type.
        return ViewDataBinding.<CdoSpamMissedCallCardBinding>inflateInternal(inflater, R.layout.cdo_spam_missed_call_card, root, attachToRoot, component);
    }
    @NonNull
    public static CdoSpamMissedCallCardBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoSpamMissedCallCardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the inflated root's own layout_ attributes have nothing to resolve
        // against, and the caller must add the view somewhere itself.
        return ViewDataBinding.<CdoSpamMissedCallCardBinding>inflateInternal(inflater, R.layout.cdo_spam_missed_call_card, null, false, component);
    }
    public static CdoSpamMissedCallCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CdoSpamMissedCallCardBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view is the root of an inflated cdo_spam_missed_call_card.
        return (CdoSpamMissedCallCardBinding)bind(component, view, R.layout.cdo_spam_missed_call_card);
    }
}
