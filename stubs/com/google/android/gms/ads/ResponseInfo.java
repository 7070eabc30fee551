// Stand-in for Google Mobile Ads' ad response details (no registry serves that library).
package com.google.android.gms.ads;

import androidx.annotation.Nullable;

public final class ResponseInfo {

    @Nullable
    private final AdapterResponseInfo loadedAdapterResponseInfo;

    public ResponseInfo(@Nullable AdapterResponseInfo loadedAdapterResponseInfo) {
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    @Nullable
    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }
}
