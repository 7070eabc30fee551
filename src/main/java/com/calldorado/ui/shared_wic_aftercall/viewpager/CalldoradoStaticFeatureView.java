package com.calldorado.ui.shared_wic_aftercall.viewpager;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A native feature view that also supplies the texts and image the WIC and the aftercall show in
 * place of the caller's details while caller ID is off.
 */
public abstract class CalldoradoStaticFeatureView extends CalldoradoFeatureView
{
	public CalldoradoStaticFeatureView(Context context)
	{
		super(context);
	}

	public abstract String getWicTopText();

	public abstract String getWicBottomText();

	public abstract Drawable getCircleImage();

	public abstract String getAftercallTitle();

	public abstract String getAftercallSubtitleTop();

	public abstract String getAftercallSubtitleBottom();
}
