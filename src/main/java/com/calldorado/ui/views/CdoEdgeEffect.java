package com.calldorado.ui.views;

import android.content.Context;
import android.widget.EdgeEffect;

/**
 * The overscroll edge effect of the SDK's lists (made by CdoEdgeEffectFactory).
 */
public class CdoEdgeEffect extends EdgeEffect {

    public CdoEdgeEffect(Context context) {
        super(context);
    }
}
