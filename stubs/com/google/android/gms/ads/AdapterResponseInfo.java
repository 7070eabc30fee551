// Stand-in for Google Mobile Ads' details of the adapter that filled an ad (no registry serves that library).
package com.google.android.gms.ads;

public final class AdapterResponseInfo {

    private final String adSourceName;

    public AdapterResponseInfo(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public String getAdSourceName() {
        return adSourceName;
    }
}
