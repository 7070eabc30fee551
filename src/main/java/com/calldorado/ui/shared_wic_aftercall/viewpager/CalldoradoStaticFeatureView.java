package com.calldorado.ui.shared_wic_aftercall.viewpager;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The host app's native feature view for when caller id is off (Calldorado.setFeatureView): it
 * supplies the texts and the round image the WIC and the after-call's caller card show in place
 * of the caller's details.
 */
public abstract class CalldoradoStaticFeatureView extends CalldoradoFeatureView
{
	public CalldoradoStaticFeatureView(Context context)
	{
		super(context);
	}

	/**
	 * The WIC's header line.
	 */
	public abstract String getWicTopText();

	/**
	 * The WIC's body line.
	 */
	public abstract String getWicBottomText();

	/**
	 * Shown in the caller card where the caller's name would be.
	 */
	public abstract String getAftercallTitle();

	/**
	 * Shown in the caller card where the caller's number would be.
	 */
	public abstract String getAftercallSubtitleTop();

	/**
	 * Shown in the caller card where the call's duration would be.
	 */
	public abstract String getAftercallSubtitleBottom();

	/**
	 * Shown in the caller card's round image.
	 */
	public abstract Drawable getCircleImage();
}
