/*
 * Builds the weather card binding from an inflated tree. A static table maps each view id to a
 * slot in an array, mapBindings fills that array in one walk of the tree, and the constructor
 * casts each slot to the field the base class expects. The card has one dirty-flag word of its own
 * plus the included attribution binding. Invalidation, the pending check, the lifecycle owner and
 * the binding pass are all forwarded to that child, so the two rebind together.
 */
package com.calldorado.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/**
 * Maps the weather card's views; the card has no expressions of its own, so binding only runs the
 * included attribution row's bindings. WeatherCardLayout fills the views itself.
 */
public class CdoAftercallWeatherCadBindingImpl extends CdoAftercallWeatherCadBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root (by tag), slot 1 the included attribution row; the rest by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        // Slot 1 holds the included binding; the arguments are the include tag names, their slot
        // indexes and their layout ids, in matching order.
        sIncludes.setIncludes(0,
            new String[] {"cdo_aftercall_weather_card_attribution"},
            new int[] {1},
            new int[] {R.layout.cdo_aftercall_weather_card_attribution});
        // Views found by id; each number is an index in the bindings array. For example,
        // R.id.card_listitem_temp maps to 8, and the constructor hands bindings[8] to
        // cardListitemTemp.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.feature_ctb_card_view, 2);
        sViewsWithIds.put(R.id.cardview_content_container_bg, 3);
        sViewsWithIds.put(R.id.cdo_weather_bckgnd, 4);
        sViewsWithIds.put(R.id.lottianimation, 5);
        sViewsWithIds.put(R.id.card_listitem_tvheader, 6);
        sViewsWithIds.put(R.id.card_listitem_tvbody, 7);
        sViewsWithIds.put(R.id.card_listitem_temp, 8);
        sViewsWithIds.put(R.id.weather_card_feels_like_txt, 9);
        sViewsWithIds.put(R.id.imageView, 10);
        sViewsWithIds.put(R.id.textView5, 11);
        sViewsWithIds.put(R.id.imageView2, 12);
        sViewsWithIds.put(R.id.textView2, 13);
        sViewsWithIds.put(R.id.expanded_card_weather, 14);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x2, so the binding
     * counts as pending until its first pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public CdoAftercallWeatherCadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of 16 slots, filled from the root tag and the include and
        // id tables above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private CdoAftercallWeatherCadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable local fields and matches the single case in
        // onFieldChange. Each cast must agree with the view type in the layout, or construction
        // throws ClassCastException.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.ImageView) bindings[14]
            , (CdoAftercallWeatherCardAttributionBinding) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (com.airbnb.lottie.LottieAnimationView) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root, then setRootTag stores this
        // binding on the root view so DataBindingUtil.getBinding on that view finds it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets the own bit 0x2 outright rather than OR-ing it in, then invalidates the child
            // as well; requestRebind schedules one pass that covers both.
            mDirtyFlags = 0x2L;
        }
        featureAttributionCardView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending child also counts, because the child's pass runs only from this binding's
        // executeBindings.
        if (featureAttributionCardView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The card declares no variables, so every id is ignored and the method returns true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included row uses the same lifecycle owner when it schedules rebinds
        // and observes live data.
        featureAttributionCardView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Field 0 is the included attribution binding.
            case 0 :
                return onChangeFeatureAttributionCardView((CdoAftercallWeatherCardAttributionBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFeatureAttributionCardView(CdoAftercallWeatherCardAttributionBinding FeatureAttributionCardView, int fieldId) {
        // Only a change to all properties (BR._all) marks bit 0x1. Returning true makes the base
        // class request a rebind; any other field id returns false and schedules nothing.
        if (fieldId == com.calldorado.android.BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared under the lock before the child runs, so an invalidate that arrives during
            // the pass sets new bits and stays pending.
            mDirtyFlags = 0;
        }
        // The card has no expressions of its own, so its whole pass is the included row's pass.
        executeBindingsOn(featureAttributionCardView);
    }
}
