/*
 * Declares a typed handle to every view in the weather card layout that has an id, plus the
 * included attribution row as its own binding object. A generated subclass finds the views, casts
 * them and passes them to the protected constructor, which stores them once in final fields.
 * Callers then reach the views directly instead of calling findViewById. Instances come from the
 * static inflate methods, which build a new view tree, or from bind, which wraps a tree that
 * already exists. The overloads without a component pass the default one from DataBindingUtil.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_aftercall_weather_cad, the weather card: condition, place, temperature,
 * feels-like, wind and rain, the Lottie icon, and the provider's row as an included binding.
 */
public abstract class CdoAftercallWeatherCadBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView cardListitemTemp;
    @NonNull
    public final android.widget.TextView cardListitemTvbody;
    @NonNull
    public final android.widget.TextView cardListitemTvheader;
    @NonNull
    public final android.widget.FrameLayout cardviewContentContainerBg;
    @NonNull
    public final android.view.View cdoWeatherBckgnd;
    @NonNull
    public final android.widget.ImageView expandedCardWeather;
    /**
     * Not a view but the binding of the included attribution layout, so its views are reached
     * through it, for example featureAttributionCardView.weatherAttributionUrl.
     */
    @NonNull
    public final CdoAftercallWeatherCardAttributionBinding featureAttributionCardView;
    @NonNull
    public final androidx.cardview.widget.CardView featureCtbCardView;
    @NonNull
    public final android.widget.ImageView imageView;
    @NonNull
    public final android.widget.ImageView imageView2;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView lottianimation;
    @NonNull
    public final android.widget.TextView textView2;
    @NonNull
    public final android.widget.TextView textView5;
    @NonNull
    public final android.widget.TextView weatherCardFeelsLikeTxt;

    /**
     * _localFieldCount is the number of observable slots the base class sets up for change
     * tracking; the subclass passes 1.
     */
    protected CdoAftercallWeatherCadBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView cardListitemTemp
        , android.widget.TextView cardListitemTvbody
        , android.widget.TextView cardListitemTvheader
        , android.widget.FrameLayout cardviewContentContainerBg
        , android.view.View cdoWeatherBckgnd
        , android.widget.ImageView expandedCardWeather
        , CdoAftercallWeatherCardAttributionBinding featureAttributionCardView
        , androidx.cardview.widget.CardView featureCtbCardView
        , android.widget.ImageView imageView
        , android.widget.ImageView imageView2
        , com.airbnb.lottie.LottieAnimationView lottianimation
        , android.widget.TextView textView2
        , android.widget.TextView textView5
        , android.widget.TextView weatherCardFeelsLikeTxt
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardListitemTemp = cardListitemTemp;
        this.cardListitemTvbody = cardListitemTvbody;
        this.cardListitemTvheader = cardListitemTvheader;
        this.cardviewContentContainerBg = cardviewContentContainerBg;
        this.cdoWeatherBckgnd = cdoWeatherBckgnd;
        this.expandedCardWeather = expandedCardWeather;
        this.featureAttributionCardView = featureAttributionCardView;
        // Marks this binding as the container of the included row, so the row's rebind requests go
        // through this binding and the row's bindings run inside this one's pass.
        setContainedBinding(this.featureAttributionCardView);
        this.featureCtbCardView = featureCtbCardView;
        this.imageView = imageView;
        this.imageView2 = imageView2;
        this.lottianimation = lottianimation;
        this.textView2 = textView2;
        this.textView5 = textView5;
        this.weatherCardFeelsLikeTxt = weatherCardFeelsLikeTxt;
    }
    /**
     * Inflates a new card. With attachToRoot true the new tree is added to root; with false, root
     * only supplies layout parameters.
     */
    @NonNull
    public static CdoAftercallWeatherCadBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoAftercallWeatherCadBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout id and returns the binding that the data binding
        // mapper creates for it, cast to this type.
        return ViewDataBinding.<CdoAftercallWeatherCadBinding>inflateInternal(inflater, R.layout.cdo_aftercall_weather_cad, root, attachToRoot, component);
    }
    /**
     * Inflates without a parent, so the card's root has no layout parameters until it is added to
     * a view group.
     */
    @NonNull
    public static CdoAftercallWeatherCadBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoAftercallWeatherCadBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<CdoAftercallWeatherCadBinding>inflateInternal(inflater, R.layout.cdo_aftercall_weather_cad, null, false, component);
    }
    /**
     * Wraps a view already inflated from this layout, for example a recycled item, instead of
     * inflating again.
     */
    public static CdoAftercallWeatherCadBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CdoAftercallWeatherCadBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id, not the view, lets the mapper pick the subclass, so the cast holds only
        // if view is the root of this layout.
        return (CdoAftercallWeatherCadBinding)bind(component, view, R.layout.cdo_aftercall_weather_cad);
    }
}
