/*
 * Gives after-call screen code typed references to the views of the cdo_aftercall layout, from the
 * collapsing header and its mini rows to the card list and the ad, loader and tutorial frames. The
 * subclass finds these views and passes them to the constructor, which only stores them. The
 * inflate overloads build the tree from R.layout.cdo_aftercall, with or without a parent. The bind
 * overloads wrap a tree already inflated from it, and each ends in ViewDataBinding with a cast to
 * this type.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_aftercall: the after-call screen (app bar, collapsing toolbar, caller card frame, card list, tutorial and ad frames).
 */
public abstract class CdoAftercallBinding extends ViewDataBinding {
    /**
     * Every field here is declared NonNull, so unlike on the settings screen no view needs a null
     * check before use.
     */
    @NonNull
    public final android.widget.FrameLayout adContainer;
    @NonNull
    public final android.widget.FrameLayout adContainerLl;
    /**
     * Despite the Fl suffix this is a LinearLayout; go by the declared type when casting it or
     * adding children.
     */
    @NonNull
    public final android.widget.LinearLayout aftercallInterstitialLoaderFl;
    @NonNull
    public final android.widget.RelativeLayout aftercallRootRelativeLayout;
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final android.widget.LinearLayout appIconLayout;
    @NonNull
    public final android.widget.RelativeLayout appIconMini;
    @NonNull
    public final android.widget.RelativeLayout appImage;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView appLogo;
    @NonNull
    public final android.widget.RelativeLayout backarrowImage;
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout baseCoordinatorLayout;
    @NonNull
    public final android.widget.FrameLayout cdoAftercallCallercardFl;
    @NonNull
    public final android.widget.RelativeLayout collapsedContainer;
    @NonNull
    public final android.widget.LinearLayout collapsedTextLayout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView contactNameMini;
    @NonNull
    public final android.widget.RelativeLayout contactSpamMini;
    @NonNull
    public final com.google.android.material.appbar.CollapsingToolbarLayout expandedInfocardLayout;
    @NonNull
    public final android.widget.FrameLayout llSave;
    @NonNull
    public final android.view.View llUnderlineBg;
    /**
     * The card list is the SDK's own CdoRecyclerView type, not a plain RecyclerView.
     */
    @NonNull
    public final com.calldorado.ui.views.CdoRecyclerView nestedRecyclerView;
    @NonNull
    public final android.widget.RelativeLayout phoneIconMini;
    @NonNull
    public final android.widget.ProgressBar progressBar2;
    @NonNull
    public final android.widget.RelativeLayout rlContactviewContainer;
    @NonNull
    public final android.view.View shadowAbovead;
    @NonNull
    public final android.view.View shadowBelow;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.LinearLayout toolbarHolder;
    @NonNull
    public final android.widget.LinearLayout toolbarWhiteLayout;
    @NonNull
    public final android.widget.FrameLayout tutorialFocusLayout;
    @NonNull
    public final android.widget.FrameLayout tutorialLayout;

    /**
     * Receives the views from the subclass in field order and stores each one unchanged; it looks
     * nothing up itself.
     */
    protected CdoAftercallBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout adContainer
        , android.widget.FrameLayout adContainerLl
        , android.widget.LinearLayout aftercallInterstitialLoaderFl
        , android.widget.RelativeLayout aftercallRootRelativeLayout
        , com.google.android.material.appbar.AppBarLayout appBar
        , android.widget.LinearLayout appIconLayout
        , android.widget.RelativeLayout appIconMini
        , android.widget.RelativeLayout appImage
        , androidx.appcompat.widget.AppCompatImageView appLogo
        , android.widget.RelativeLayout backarrowImage
        , androidx.coordinatorlayout.widget.CoordinatorLayout baseCoordinatorLayout
        , android.widget.FrameLayout cdoAftercallCallercardFl
        , android.widget.RelativeLayout collapsedContainer
        , android.widget.LinearLayout collapsedTextLayout
        , androidx.appcompat.widget.AppCompatTextView contactNameMini
        , android.widget.RelativeLayout contactSpamMini
        , com.google.android.material.appbar.CollapsingToolbarLayout expandedInfocardLayout
        , android.widget.FrameLayout llSave
        , android.view.View llUnderlineBg
        , com.calldorado.ui.views.CdoRecyclerView nestedRecyclerView
        , android.widget.RelativeLayout phoneIconMini
        , android.widget.ProgressBar progressBar2
        , android.widget.RelativeLayout rlContactviewContainer
        , android.view.View shadowAbovead
        , android.view.View shadowBelow
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.LinearLayout toolbarHolder
        , android.widget.LinearLayout toolbarWhiteLayout
        , android.widget.FrameLayout tutorialFocusLayout
        , android.widget.FrameLayout tutorialLayout
    ) {
        // The base constructor keeps the component, the root and the observable-field count used
        // for rebinding.
        super(_bindingComponent, _root, _localFieldCount);
        this.adContainer = adContainer;
        this.adContainerLl = adContainerLl;
        this.aftercallInterstitialLoaderFl = aftercallInterstitialLoaderFl;
        this.aftercallRootRelativeLayout = aftercallRootRelativeLayout;
        this.appBar = appBar;
        this.appIconLayout = appIconLayout;
        this.appIconMini = appIconMini;
        this.appImage = appImage;
        this.appLogo = appLogo;
        this.backarrowImage = backarrowImage;
        this.baseCoordinatorLayout = baseCoordinatorLayout;
        this.cdoAftercallCallercardFl = cdoAftercallCallercardFl;
        this.collapsedContainer = collapsedContainer;
        this.collapsedTextLayout = collapsedTextLayout;
        this.contactNameMini = contactNameMini;
        this.contactSpamMini = contactSpamMini;
        this.expandedInfocardLayout = expandedInfocardLayout;
        this.llSave = llSave;
        this.llUnderlineBg = llUnderlineBg;
        this.nestedRecyclerView = nestedRecyclerView;
        this.phoneIconMini = phoneIconMini;
        this.progressBar2 = progressBar2;
        this.rlContactviewContainer = rlContactviewContainer;
        this.shadowAbovead = shadowAbovead;
        this.shadowBelow = shadowBelow;
        this.toolbar = toolbar;
        this.toolbarHolder = toolbarHolder;
        this.toolbarWhiteLayout = toolbarWhiteLayout;
        this.tutorialFocusLayout = tutorialFocusLayout;
        this.tutorialLayout = tutorialLayout;
    }
    /**
     * With attachToRoot true the after-call tree is added to root; with false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static CdoAftercallBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoAftercallBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CdoAftercallBinding>inflateInternal(inflater, R.layout.cdo_aftercall, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, returning a detached tree.
     */
    @NonNull
    public static CdoAftercallBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoAftercallBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<CdoAftercallBinding>inflateInternal(inflater, R.layout.cdo_aftercall, null, false, component);
    }
    /**
     * Uses DataBindingUtil's default component, which the deprecated overload otherwise takes
     * explicitly.
     */
    public static CdoAftercallBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view should be the root of a cdo_aftercall tree, since the binding is chosen by that
     * layout id.
     */
    @Deprecated
    public static CdoAftercallBinding bind(@NonNull View view, @Nullable Object component) {
        return (CdoAftercallBinding)bind(component, view, R.layout.cdo_aftercall);
    }
}
