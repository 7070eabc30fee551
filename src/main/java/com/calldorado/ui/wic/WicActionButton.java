/*
 * Provides a square icon button with a circular ripple, whose icon and tint come from a
 * CalldoradoFeatureView and whose taps go to an OnActionClicked callback. Every constructor stores
 * the context and runs init, which sizes the view to getSize in both dimensions, pads it 9dp,
 * installs a click handler and calls setupIcon. Only the three-argument constructor sets the
 * feature view and callback. With the other constructors no icon is added, and taps do nothing
 * until a callback is passed to setOnClickListener(OnActionClicked).
 */
package com.calldorado.ui.wic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.calldorado.CalldoradoApplication;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;

public class WicActionButton extends FrameLayout {

	private Context context;
	private CalldoradoFeatureView featureView;
	private OnActionClicked onClickListener;

	public WicActionButton(Context context, CalldoradoFeatureView featureView, OnActionClicked onClickListener) {
		super(context);
		this.context = context;
		this.featureView = featureView;
		this.onClickListener = onClickListener;
		// The fields have to be assigned before init, since setupIcon reads featureView.
		init();
	}

	public WicActionButton(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public WicActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WicActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	public void init() {
		final int size = getSize();
		setLayoutParams(new LayoutParams(size, size));

		// The handler reads the field at tap time, so a callback set later still receives taps;
		// with none set, the tap is ignored.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onActionClicked(WicActionButton.this);
				}
			}
		});

		int padding = CustomizationUtil.convertDpToPixel(9, context);
		setPadding(padding, padding, padding, padding);

		setupIcon();

		setClickable(true);
		setFocusable(true);
		ViewUtil.setCircularRipple(context, this, Color.DKGRAY);
	}

	public CalldoradoFeatureView getFeatureView() {
		return featureView;
	}

	public void setupIcon() {
		if (featureView == null || featureView.getIcon() == null) {
			return;
		}

		// Existing children are cleared so that calling setupIcon again swaps the icon rather than
		// stacking a second ImageView.
		if (featureView.getIcon() != null) {
			removeAllViews();
		}
		ImageView imageView = new ImageView(context);
		// Wrapping lets DrawableCompat apply the tint on older API levels; the tint is the
		// customization's feature button color.
		Drawable wrapDrawable = DrawableCompat.wrap(featureView.getIcon());

		DrawableCompat.setTint(wrapDrawable, (CalldoradoApplication.getInstance(context).getColorCustomization().getFeatureButtonsColor()));
		imageView.setImageDrawable(wrapDrawable);
		addView(imageView);
	}

	/**
	 * This overload takes OnActionClicked, not View.OnClickListener, so it only replaces the
	 * callback and leaves the handler from init in place.
	 */
	public void setOnClickListener(OnActionClicked onClickListener) {
		this.onClickListener = onClickListener;
	}

	public int getSize() {
		return CustomizationUtil.dpToPx(context, 42);
	}

	public interface OnActionClicked {
		public void onActionClicked(WicActionButton actionButton);
	}
}
