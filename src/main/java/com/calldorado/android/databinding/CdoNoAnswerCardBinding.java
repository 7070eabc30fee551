/*
 * Holds the five child views of an inflated cdo_no_answer_card as public final fields and offers
 * factory methods to inflate the layout or bind an existing view. The fields are set once in the
 * constructor, in the order the subclass passes them. The inflate and bind overloads without a
 * component supply DataBindingUtil.getDefaultComponent() and end in ViewDataBinding's
 * inflateInternal or bind with this layout id.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_no_answer_card: the missed or unanswered call card (background, image, header, text, date).
 */
public abstract class CdoNoAnswerCardBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View noAnswerCardBg;
    @NonNull
    public final android.widget.TextView noAnswerCardData;
    @NonNull
    public final android.widget.TextView noAnswerCardDate;
    @NonNull
    public final android.widget.TextView noAnswerCardHead;
    @NonNull
    public final android.widget.FrameLayout noAnswerCardImage;

    /**
     * Parameters are in alphabetical order of the field names (Bg, Data, Date, Head, Image), not
     * layout order, so a subclass must pass each view in this position; three TextViews sit side
     * by side, so swapping two of them still compiles but fills the wrong field.
     */
    protected CdoNoAnswerCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View noAnswerCardBg
        , android.widget.TextView noAnswerCardData
        , android.widget.TextView noAnswerCardDate
        , android.widget.TextView noAnswerCardHead
        , android.widget.FrameLayout noAnswerCardImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noAnswerCardBg = noAnswerCardBg;
        this.noAnswerCardData = noAnswerCardData;
        this.noAnswerCardDate = noAnswerCardDate;
        this.noAnswerCardHead = noAnswerCardHead;
        this.noAnswerCardImage = noAnswerCardImage;
    }
    @NonNull
    public static CdoNoAnswerCardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // root gives the card's top view its layout params, and attachToRoot decides whether the
        // card is added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoNoAnswerCardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CdoNoAnswerCardBinding>inflateInternal(inflater, R.layout.cdo_no_answer_card, root, attachToRoot, component);
    }
    @NonNull
    public static CdoNoAnswerCardBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoNoAnswerCardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // The card comes back detached; the caller adds getRoot() to a parent.
        return ViewDataBinding.<CdoNoAnswerCardBinding>inflateInternal(inflater, R.layout.cdo_no_answer_card, null, false, component);
    }
    public static CdoNoAnswerCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CdoNoAnswerCardBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must carry this layout's binding tags for the lookup by layout id to produce a
        // binding.
        return (CdoNoAnswerCardBinding)bind(component, view, R.layout.cdo_no_answer_card);
    }
}
