/*
 * Builds, entirely in code, one list row: a horizontal strip holding an optional radio-button
 * column and a white title text, inside a full-width frame with the theme background. The
 * constructor flag decides whether the radio column appears. The fixed ids on the radio button,
 * spacer and title let code holding the row find those children with findViewById. All layout
 * happens once, in the constructor.
 */
package com.calldorado.ui.wic;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;

public class WICListItemView extends FrameLayout {

	private Context context;
	/**
	 * When true, the radio column is left out of the row and the title gets a 5dp left margin
	 * instead of 14dp.
	 */
	private boolean isSmsItem;

	/**
	 * Fixed ids set on the child views so a holder of the row can look them up; every row reuses
	 * the same three values.
	 */
	public static final int ID_RADIO_BUTTON = 2000;
	public static final int ID_ITEM_STRING = 2001;
	public static final int ID_RADIO_BUTTON_INVISIBLE_VIEW = 2002;

	public WICListItemView(Context context, boolean isSmsItem) {
		super(context);
		this.context = context;
		this.isSmsItem = isSmsItem;
		init();
	}

	private void init() {
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ViewUtil.setBackgroundAttr(context, this);

		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout lContainer = new LinearLayout(context);
		lContainer.setLayoutParams(lp);
		lContainer.setGravity(Gravity.CENTER_VERTICAL);
		lContainer.setOrientation(LinearLayout.HORIZONTAL);

		int padding = CustomizationUtil.convertDpToPixel(10, context);
		// Left padding is zero so the radio column, or the title's own margin, sets the left
		// inset; the other three sides get 10dp.
		lContainer.setPadding(0, padding, padding, padding);

		// A 32dp-wide column in which the spacer and the radio button are both centered, one over
		// the other.
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(
				CustomizationUtil.convertDpToPixel(32, context),
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// A 22dp square spacer with a 10dp right margin that shares the column with the radio
		// button.
		View invisibleView = new View(context);
		invisibleView.setId(ID_RADIO_BUTTON_INVISIBLE_VIEW);
		RelativeLayout.LayoutParams rlInvisible = new RelativeLayout.LayoutParams(
				CustomizationUtil.convertDpToPixel(22, context),
				CustomizationUtil.convertDpToPixel(22, context));
		rlInvisible.rightMargin = CustomizationUtil.convertDpToPixel(10, context);
		rlInvisible.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rlInvisible.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		relativeLayout.addView(invisibleView, rlInvisible);


		RelativeLayout.LayoutParams rlRadioButton = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		rlRadioButton.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rlRadioButton.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		int maxVertical = CustomizationUtil.convertDpToPixel(14, context);

		RadioButton radioButton = new RadioButton(context);
		radioButton.setId(ID_RADIO_BUTTON);
		// The radio button takes neither focus nor clicks, so touches go to the row itself and its
		// checked state changes only when set from code.
		radioButton.setFocusable(false);
		radioButton.setFocusableInTouchMode(false);
		radioButton.setClickable(false);

		// ColorStateList uses the first state set that matches, and the empty set matches every
		// state, so it has to stay last. Otherwise the checked color would never apply. Here a
		// checked button gets checkedColor and every other state gets enabledColor.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_checked},
				new int[0]
		};

		int enabledColor = Color.parseColor("#456281");
		int checkedColor = Color.parseColor("#858796");

		int[] colors = new int[]{
				checkedColor,
				enabledColor,
		};

		ColorStateList myList = new ColorStateList(states, colors);
		// Button tinting exists only from API 21; older devices keep the default radio drawable.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			radioButton.setButtonTintList(myList);
		}

		radioButton.setPadding(0, 0, 0, 0);
		relativeLayout.addView(radioButton, rlRadioButton);

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// For SMS rows the radio column is built but never added, so findViewById for its ids on
		// this row returns null.
		if (!isSmsItem) {
			lContainer.addView(relativeLayout);
			textParams.setMargins(maxVertical, 0, 0, 0);
		} else {
			textParams.setMargins(CustomizationUtil.convertDpToPixel(5, context), 0, 0, 0);
		}

		TextView tvTitle = new TextView(context);

		tvTitle.setGravity(Gravity.CENTER_VERTICAL);
		tvTitle.setTextColor(Color.parseColor("#ffffff"));


		tvTitle.setId(ID_ITEM_STRING);
		// Placeholder text that stays in place until the title is set through ID_ITEM_STRING.
		tvTitle.setText("Option x");

		lContainer.addView(tvTitle, textParams);

		addView(lContainer);
	}
}
