/*
 * Binds the localized weather provider name and provider link into two text views of an
 * attribution layout, and uses dirty flags to decide when to do it again. The constructor maps the
 * inflated views into four slots. It then calls invalidateAll, which sets bit 0x1 and requests a
 * rebind, and executeBindings later consumes that bit and writes the texts. No variables or
 * observable fields feed the binding, so only invalidateAll gives a new pass any work.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calldorado.android.R;

import unnamed.LocaleStringsProvider;

public class CdoAftercallWeatherCardAttributionBindingImpl extends CdoAftercallWeatherCardAttributionBinding {

    @Nullable
    private static androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The icon is found by id and stored in slot 3; slots 0 to 2 come from the layout's
        // binding tags.
        sViewsWithIds.put(R.id.weather_attribution_icon, 3);
    }

    /**
     * Bit 0x1 is the only flag tested; the initial -1 is replaced by 0x1 when the constructor
     * calls invalidateAll.
     */
    private long mDirtyFlags = -1;

    public CdoAftercallWeatherCardAttributionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CdoAftercallWeatherCardAttributionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        this.featureAttributionCardView.setTag(null);
        this.weatherAttributionText.setTag(null);
        this.weatherAttributionUrl.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports true for every id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock, so an invalidateAll arriving after this point
            // sets the bit again and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String weatherProviderUrlLocaleStringsDefaultString = null;
        String weatherProviderLocaleStringsDefaultString = null;
        if ((dirtyFlags & 0x1L) != 0) {
            // The attribution texts come from the localized strings of the current context
            weatherProviderUrlLocaleStringsDefaultString = LocaleStringsProvider.forContext(getRoot().getContext()).weatherProviderUrl;
            weatherProviderLocaleStringsDefaultString = LocaleStringsProvider.forContext(getRoot().getContext()).weatherProvider;


        }
        // With dirtyFlags 0x1 both texts are set; with 0 neither view is touched.
        if ((dirtyFlags & 0x1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.weatherAttributionText, weatherProviderLocaleStringsDefaultString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.weatherAttributionUrl, weatherProviderUrlLocaleStringsDefaultString);
        }
    }
}
