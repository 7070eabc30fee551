/*
 * Gives typed access to the nine id-bearing views of a native ad template, so ad code can fill
 * title, body, media and call-to-action without looking views up by id. A generated subclass hands
 * the views in once through the protected constructor, and they are kept in final fields. The
 * static inflate methods build a new template, and bind wraps one that already exists. Overloads
 * without a component use the default from DataBindingUtil.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_facebook_native_layout: a native ad template (media, title, body, call-to-action, sponsored and attribution texts, ad-choices frame).
 */
public abstract class CdoFacebookNativeLayoutBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView nativeAdPrivacyInformationIconImage;
    @NonNull
    public final android.widget.TextView nativeTemplate1BodyTv;
    @NonNull
    public final android.widget.Button nativeTemplate1CtaBtn;
    /**
     * A MediaView from the Facebook Audience Network SDK, so that library must be on the classpath
     * for this layout to inflate.
     */
    @NonNull
    public final com.facebook.ads.MediaView nativeTemplate1Media;
    @NonNull
    public final android.widget.TextView nativeTemplate1SponsoredTv;
    @NonNull
    public final android.widget.TextView nativeTemplate1TitleTv;
    /**
     * A view group, so other views can be added into it at run time.
     */
    @NonNull
    public final android.widget.RelativeLayout nativeTemplateAdChoicesRl;
    @NonNull
    public final android.widget.TextView nativeTemplateDfpAttributionTv;
    @NonNull
    public final android.view.View nativeTemplateTopSpaceView;

    /**
     * _localFieldCount comes from the subclass and sizes the base class's table of observed
     * fields.
     */
    protected CdoFacebookNativeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView nativeAdPrivacyInformationIconImage
        , android.widget.TextView nativeTemplate1BodyTv
        , android.widget.Button nativeTemplate1CtaBtn
        , com.facebook.ads.MediaView nativeTemplate1Media
        , android.widget.TextView nativeTemplate1SponsoredTv
        , android.widget.TextView nativeTemplate1TitleTv
        , android.widget.RelativeLayout nativeTemplateAdChoicesRl
        , android.widget.TextView nativeTemplateDfpAttributionTv
        , android.view.View nativeTemplateTopSpaceView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nativeAdPrivacyInformationIconImage = nativeAdPrivacyInformationIconImage;
        this.nativeTemplate1BodyTv = nativeTemplate1BodyTv;
        this.nativeTemplate1CtaBtn = nativeTemplate1CtaBtn;
        this.nativeTemplate1Media = nativeTemplate1Media;
        this.nativeTemplate1SponsoredTv = nativeTemplate1SponsoredTv;
        this.nativeTemplate1TitleTv = nativeTemplate1TitleTv;
        this.nativeTemplateAdChoicesRl = nativeTemplateAdChoicesRl;
        this.nativeTemplateDfpAttributionTv = nativeTemplateDfpAttributionTv;
        this.nativeTemplateTopSpaceView = nativeTemplateTopSpaceView;
    }
    /**
     * With attachToRoot false, root only supplies layout parameters, and the caller must add the
     * returned root view itself.
     */
    @NonNull
    public static CdoFacebookNativeLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoFacebookNativeLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Returns the subclass that the data binding mapper creates for this layout id.
        return ViewDataBinding.<CdoFacebookNativeLayoutBinding>inflateInternal(inflater, R.layout.cdo_facebook_native_layout, root, attachToRoot, component);
    }
    @NonNull
    public static CdoFacebookNativeLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoFacebookNativeLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<CdoFacebookNativeLayoutBinding>inflateInternal(inflater, R.layout.cdo_facebook_native_layout, null, false, component);
    }
    /**
     * Reuses a template that is already inflated, for example a recycled ad view, without
     * inflating again.
     */
    public static CdoFacebookNativeLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CdoFacebookNativeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id decides the subclass, so view must be this layout's root for the cast to
        // hold.
        return (CdoFacebookNativeLayoutBinding)bind(component, view, R.layout.cdo_facebook_native_layout);
    }
}
