package com.calldorado.ui.shared_wic_aftercall.viewpager;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The host app's feature view for when caller ID is off: besides its own page it supplies the
 * texts and the round image that the WIC and the after-call header show in place of the caller's
 * details. The host extends it and sets it as its native feature view.
 */
public abstract class CalldoradoStaticFeatureView extends CalldoradoFeatureView
{
	public CalldoradoStaticFeatureView(Context context)
	{
		super(context);
	}

	/** The after-call header's title, in place of the caller's name. */
	public abstract String getAftercallTitle();

	/** The after-call header's first line, in place of the number. */
	public abstract String getAftercallSubtitleTop();

	/** The after-call header's second line, in place of the call duration. */
	public abstract String getAftercallSubtitleBottom();

	/** The WIC's heading. */
	public abstract String getWicTopText();

	/** The WIC's text under the heading. */
	public abstract String getWicBottomText();

	/** The round image shown in place of the caller's picture. */
	public abstract Drawable getCircleImage();
}
