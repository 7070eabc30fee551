/*
 * Gives typed access to the fifteen id-bearing views of one live-news article page: title, date
 * and description texts, the source row, the more-links area, the paragraph holder, a shimmer
 * placeholder, and the ad slot with its progress bar. A generated subclass hands the views to the
 * protected constructor once, and they stay in final fields, so code that fills a page reaches
 * them directly. The static inflate methods build a new page, and bind wraps an existing tree.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_livenews_item_layout: one live-news article page (texts, source, related links, paragraphs, shimmer and ad slot).
 */
public abstract class CdoLivenewsItemLayoutBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout adContainer;
    @NonNull
    public final android.widget.FrameLayout adContainerLl;
    @NonNull
    public final android.widget.ProgressBar adProgressBar;
    @NonNull
    public final android.widget.TextView cdoLivenewsItemDate;
    /**
     * A TextView, while cdoLivenewsItemMoreSeperator is a plain View, so the two separators take
     * different calls.
     */
    @NonNull
    public final android.widget.TextView cdoLivenewsItemDateSeperator;
    @NonNull
    public final android.widget.TextView cdoLivenewsItemDescription;
    @NonNull
    public final android.widget.TextView cdoLivenewsItemMore;
    @NonNull
    public final android.widget.LinearLayout cdoLivenewsItemMoreContainer;
    @NonNull
    public final android.view.View cdoLivenewsItemMoreSeperator;
    @NonNull
    public final android.widget.TextView cdoLivenewsItemSourceLink;
    @NonNull
    public final android.widget.TextView cdoLivenewsItemSourceName;
    /**
     * A ScrollView, so it can hold only one direct child; its scroll position belongs to this view
     * instance and stays when the binding is reused.
     */
    @NonNull
    public final android.widget.ScrollView cdoLivenewsItemSv;
    @NonNull
    public final android.widget.TextView cdoLivenewsItemTitle;
    /**
     * A ShimmerFrameLayout from the Facebook shimmer library; it animates its children as a
     * loading placeholder while its shimmer is started.
     */
    @NonNull
    public final com.facebook.shimmer.ShimmerFrameLayout cdoNewsShimmerLayout1;
    /**
     * A LinearLayout, so paragraph views added at run time stack in its orientation.
     */
    @NonNull
    public final android.widget.LinearLayout paragrahpHolder;

    /**
     * _localFieldCount sizes the base class's table of observed fields; the views follow in the
     * same order as the fields.
     */
    protected CdoLivenewsItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout adContainer
        , android.widget.FrameLayout adContainerLl
        , android.widget.ProgressBar adProgressBar
        , android.widget.TextView cdoLivenewsItemDate
        , android.widget.TextView cdoLivenewsItemDateSeperator
        , android.widget.TextView cdoLivenewsItemDescription
        , android.widget.TextView cdoLivenewsItemMore
        , android.widget.LinearLayout cdoLivenewsItemMoreContainer
        , android.view.View cdoLivenewsItemMoreSeperator
        , android.widget.TextView cdoLivenewsItemSourceLink
        , android.widget.TextView cdoLivenewsItemSourceName
        , android.widget.ScrollView cdoLivenewsItemSv
        , android.widget.TextView cdoLivenewsItemTitle
        , com.facebook.shimmer.ShimmerFrameLayout cdoNewsShimmerLayout1
        , android.widget.LinearLayout paragrahpHolder
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adContainer = adContainer;
        this.adContainerLl = adContainerLl;
        this.adProgressBar = adProgressBar;
        this.cdoLivenewsItemDate = cdoLivenewsItemDate;
        this.cdoLivenewsItemDateSeperator = cdoLivenewsItemDateSeperator;
        this.cdoLivenewsItemDescription = cdoLivenewsItemDescription;
        this.cdoLivenewsItemMore = cdoLivenewsItemMore;
        this.cdoLivenewsItemMoreContainer = cdoLivenewsItemMoreContainer;
        this.cdoLivenewsItemMoreSeperator = cdoLivenewsItemMoreSeperator;
        this.cdoLivenewsItemSourceLink = cdoLivenewsItemSourceLink;
        this.cdoLivenewsItemSourceName = cdoLivenewsItemSourceName;
        this.cdoLivenewsItemSv = cdoLivenewsItemSv;
        this.cdoLivenewsItemTitle = cdoLivenewsItemTitle;
        this.cdoNewsShimmerLayout1 = cdoNewsShimmerLayout1;
        this.paragrahpHolder = paragrahpHolder;
    }
    /**
     * With attachToRoot false, root only supplies layout parameters; with true, the page is added
     * to root.
     */
    @NonNull
    public static CdoLivenewsItemLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoLivenewsItemLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout id, and the data binding mapper builds the matching
        // subclass.
        return ViewDataBinding.<CdoLivenewsItemLayoutBinding>inflateInternal(inflater, R.layout.cdo_livenews_item_layout, root, attachToRoot, component);
    }
    @NonNull
    public static CdoLivenewsItemLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoLivenewsItemLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<CdoLivenewsItemLayoutBinding>inflateInternal(inflater, R.layout.cdo_livenews_item_layout, null, false, component);
    }
    /**
     * Wraps a page view that already exists, for example one reused by an adapter, using the
     * default component.
     */
    public static CdoLivenewsItemLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CdoLivenewsItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id picks the subclass, so view must be this layout's root for the cast to
        // hold.
        return (CdoLivenewsItemLayoutBinding)bind(component, view, R.layout.cdo_livenews_item_layout);
    }
}
