/*
 * Holds typed references to the four id-bearing views of the weather provider row, set once by a
 * generated subclass through the protected constructor. The static inflate and bind methods build
 * or wrap the row's view tree. The weather card binding embeds an instance of this type as its
 * featureAttributionCardView field.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Base type for cdo_aftercall_weather_card_attribution: the weather provider's row (icon, name and
 * link). The subclass binds the texts.
 */
public abstract class CdoAftercallWeatherCardAttributionBinding extends ViewDataBinding {
    /**
     * Container view of the row; it has the same name as the weather card's field that holds this
     * whole binding.
     */
    @NonNull
    public final android.widget.LinearLayout featureAttributionCardView;
    @NonNull
    public final android.widget.ImageView weatherAttributionIcon;
    @NonNull
    public final android.widget.TextView weatherAttributionText;
    @NonNull
    public final android.widget.TextView weatherAttributionUrl;

    /**
     * Calls no setContainedBinding, because the row includes no other layout.
     */
    protected CdoAftercallWeatherCardAttributionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout featureAttributionCardView
        , android.widget.ImageView weatherAttributionIcon
        , android.widget.TextView weatherAttributionText
        , android.widget.TextView weatherAttributionUrl
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.featureAttributionCardView = featureAttributionCardView;
        this.weatherAttributionIcon = weatherAttributionIcon;
        this.weatherAttributionText = weatherAttributionText;
        this.weatherAttributionUrl = weatherAttributionUrl;
    }
    /**
     * Inflating here gives a standalone row; inside the weather card, the row's binding is built
     * by the card's mapBindings instead.
     */
    @NonNull
    public static CdoAftercallWeatherCardAttributionBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoAftercallWeatherCardAttributionBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Resolves the layout id to the matching subclass through the data binding mapper.
        return ViewDataBinding.<CdoAftercallWeatherCardAttributionBinding>inflateInternal(inflater, R.layout.cdo_aftercall_weather_card_attribution, root, attachToRoot, component);
    }
    @NonNull
    public static CdoAftercallWeatherCardAttributionBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CdoAftercallWeatherCardAttributionBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent with attachToRoot false, so the row has no layout parameters until
        // it is added to a view group.
        return ViewDataBinding.<CdoAftercallWeatherCardAttributionBinding>inflateInternal(inflater, R.layout.cdo_aftercall_weather_card_attribution, null, false, component);
    }
    public static CdoAftercallWeatherCardAttributionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CdoAftercallWeatherCardAttributionBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id, not the view, picks the subclass, so view must be the root of this
        // layout.
        return (CdoAftercallWeatherCardAttributionBinding)bind(component, view, R.layout.cdo_aftercall_weather_card_attribution);
    }
}
