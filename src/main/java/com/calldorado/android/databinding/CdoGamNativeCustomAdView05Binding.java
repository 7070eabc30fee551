/*
 * Implements ViewBinding whose root is a Google Mobile Ads NativeAdView; getRoot returns the
 * stored rootView field as is.
 */
package com.calldorado.android.databinding;

import androidx.viewbinding.ViewBinding;

public final class CdoGamNativeCustomAdView05Binding implements ViewBinding {

    private com.google.android.gms.ads.nativead.NativeAdView rootView;

    @Override
    public com.google.android.gms.ads.nativead.NativeAdView getRoot() {
        return rootView;
    }

}
