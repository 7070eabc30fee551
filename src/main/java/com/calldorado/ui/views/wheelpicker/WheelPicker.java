package com.calldorado.ui.views.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * One scrolling wheel of the time and date picker (cdo_time_date_picker: the date, hour and minute
 * wheels side by side). The wheel itself is the platform's number wheel.
 */
public class WheelPicker extends NumberPicker
{
	public WheelPicker(Context context)
	{
		super(context);
	}

	public WheelPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
}
