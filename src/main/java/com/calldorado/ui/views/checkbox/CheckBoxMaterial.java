/*
 * A compound button whose button image is a CheckBoxDrawable: a 16 dp box centered in a 32 dp
 * square, with a 2 dp stroke and a white tick. Every constructor runs applyStyle.
 * setCheckedImmediately changes the state without the drawable's animation on API 23 and up.
 */
package com.calldorado.ui.views.checkbox;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.calldorado.util.CustomizationUtil;

public class CheckBoxMaterial extends CompoundButton
{
	public CheckBoxMaterial(Context context)
	{
		super(context);
		applyStyle(context);
	}

	public CheckBoxMaterial(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyStyle(context);
	}

	public CheckBoxMaterial(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		applyStyle(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CheckBoxMaterial(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		applyStyle(context);
	}

	/**
	 * Animation is off while the drawable is attached, because attaching applies the current
	 * state, which would otherwise animate on creation; in the layout editor it stays suppressed.
	 */
	protected void applyStyle(Context context)
	{
        int boxSize = CustomizationUtil.convertDpToPixel(16, context);
        int borderSize = boxSize * 2;
        CheckBoxDrawable drawable = new CheckBoxDrawable.Builder(context, 0)
                .setTickColor(Color.parseColor("#ffffff"))
                .setBoxSize(boxSize)
                .setWidth(borderSize)
                .setHeight(borderSize)
                .setStrokeSize(CustomizationUtil.convertDpToPixel(2, context))
                .build();
        drawable.setSuppressAnimation(isInEditMode());
		drawable.setAnimateOnStateChange(false);
		setButtonDrawable(drawable);
		drawable.setAnimateOnStateChange(true);
	}

	public void setCheckedImmediately(boolean checked)
	{
		// getButtonDrawable exists only from API 23 (M), so on older versions the checked state is
		// set without suppressing the animation.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			setChecked(checked);
			return;
		}
		Drawable drawable = getButtonDrawable();
		// A drawable of any other type just gets a plain setChecked.
		if (drawable instanceof CheckBoxDrawable)
		{
			CheckBoxDrawable checkBoxDrawable = (CheckBoxDrawable) getButtonDrawable();
			// setChecked refreshes the drawable state synchronously, so the flag is off for that
			// one change only.
			checkBoxDrawable.setAnimateOnStateChange(false);
			setChecked(checked);
			checkBoxDrawable.setAnimateOnStateChange(true);
		} else
		{
			setChecked(checked);
		}
	}
}
