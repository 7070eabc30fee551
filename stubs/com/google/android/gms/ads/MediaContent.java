// Stand-in for Google Mobile Ads' media content of a native ad (no registry serves that library).
package com.google.android.gms.ads;

public interface MediaContent {

    float getAspectRatio();
}
