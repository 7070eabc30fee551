/*
 * Holds one card's data (title, body, numeric type, optional key, subtitle) together with the icon
 * views built for it, and a listener and card type that are always set as a pair. bindIcon maps
 * the numeric type to an icon source and builds iconLayout through one of two private builders.
 * setSmallIcon and setLargeIcon build separate 30dp glyph frames kept in their own fields. Every
 * builder creates a fresh FrameLayout and replaces the stored one, so a getter returns null until
 * its builder has run and must be called again after a rebuild.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.ui.views.SvgFontView;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;

public class CardListItem {
	public interface OnCardActionListener {
		void onCardClick(CardListItem item);
		void onCardExpandChanged(CardListItem item, boolean expanded);
	}
	
	public enum CardType {
		CARD, SMALL_ICON, LARGE_ICON, FEATURE, ALTERNATIVE
	}
	
	private boolean hasBanner;
	private Bitmap bannerImage;
	private int rating = -1;
	private int type;
	private String title;
	private String bodyText;
	private Bitmap icon;
	/**
	 * Optional; when non-empty, its hash replaces the numeric type as the stable id.
	 */
	private String key;
	/**
	 * Filled only by bindIcon's builders; each call replaces it with a new, unattached layout.
	 */
	private FrameLayout iconLayout = null;
	private FrameLayout smallIconLayout = null;
	private FrameLayout largeIconLayout = null;
	private FrameLayout badgeLayout = null;
	private LinearLayout buttonLayout = null;
	private View contentView;
	private CardType cardType;
	private OnCardActionListener listener;
	private boolean expanded = false;
	private String subtitle;
	
	public CardListItem() {}
	
	public CardListItem(String title, String body, int type) {
		this.title = title;
		this.bodyText = body;
		this.type = type;
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	/**
	 * Falls back to the type when key is null or empty. E.g. no key and type 310 gives 310, while
	 * key "a" gives "a".hashCode() = 97. Two keyless cards of the same type get the same id.
	 */
	public int getStableId() {
		return TextUtils.isEmpty(key) ? type : key.hashCode();
	}
	
	public OnCardActionListener getListener() {
		return listener;
	}
	
	public CardType getCardType() {
		return cardType;
	}
	
	/**
	 * The listener and card type have no separate setters, so changing one means passing both
	 * again.
	 */
	public void setListenerAndCardType(OnCardActionListener listener, CardType cardType) {
		this.listener = listener;
		this.cardType = cardType;
	}
	
	public View getContentView() {
		return contentView;
	}
	
	public void setContentView(View contentView) {
		this.contentView = contentView;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getBodyText() {
		return bodyText;
	}
	
	public int getType() {
		return type;
	}
	
	public String getKey() {
		return key;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setBodyText(String bodyText) {
		this.bodyText = bodyText;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public FrameLayout getIconLayout() {
		return iconLayout;
	}
	
	public FrameLayout getBadgeLayout() {
		return badgeLayout;
	}
	
	public LinearLayout getButtonLayout() {
		return buttonLayout;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	
	public FrameLayout getSmallIconLayout() {
		return smallIconLayout;
	}
	
	public FrameLayout getLargeIconLayout() {
		return largeIconLayout;
	}
	
	@Override
	public String toString() {
		return "CardListItem{" + "icon=" + icon + ", title='" + title + '\'' + ", bodyText='" + bodyText + '\'' + ", type=" + type + ", hasBanner=" + hasBanner + ", bannerImage=" + bannerImage + ", rating=" + rating + '}';
	}
	
	public void onAttached(Context mContext) {
	}
	
	/**
	 * The share glyph, the small icon a card shows unless it sets another.
	 */
	public void setDefaultSmallIcon(Context mContext) {
		setSmallIcon(mContext, R.font.share);
	}
	
	/**
	 * Wraps the glyph in a new FrameLayout with a 30dp square black child and stores it as
	 * smallIconLayout. Any earlier layout is dropped, and the new one is not attached to a parent
	 * here.
	 */
	public void setSmallIcon(Context mContext, int resource) {
		final FrameLayout tempIconLayout = new FrameLayout(mContext);
		
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(CustomizationUtil.dpToPx(mContext, 30), CustomizationUtil.dpToPx(mContext, 30));
		
		final SvgFontView tempIcon = new SvgFontView(mContext, resource);
		tempIcon.setSize(30);
		tempIcon.setGravity(Gravity.CENTER);
		tempIcon.setColor(Color.BLACK);
		
		tempIconLayout.addView(tempIcon, param);
		
		smallIconLayout = tempIconLayout;
	}
	
	/**
	 * Most types take a drawable id from the shared card icon config, types 321 and 400 use the
	 * fixed arrow drawable, and 440 draws the globe glyph on a gradient. Any other type leaves
	 * iconLayout unchanged, which is null if nothing built it earlier.
	 */
	public void bindIcon(Context context) {
		CardIconConfig config =
				CalldoradoApplication.getInstance(context).getCardIconConfig();
		
		switch (type) {
			case 300:
				setIconLarge(context, config.getSummaryCard());
				break;
			case 310:
				setIconLarge(context, config.getWeatherCard());
				break;
			case 320:
				setIconLarge(context, config.getAddressCard());
				break;
			case 321:
				setIconLarge(context, R.drawable.cdo_ic_re_arrow);
				break;
			case 340:
				setIconLarge(context, config.getEmailCard());
				break;
			case 350:
				setIconLarge(context, config.getAlternativeBusinessCard());
				break;
			case 370:
				setIconLarge(context, config.getWarnYourFriendsCard());
				break;
			case 390:
				setIconLarge(context, config.getHelpUsIdentifyCard());
				break;
			case 400:
				setIconLarge(context, R.drawable.cdo_ic_re_arrow);
				break;
			case 430: {
				Log.d("CardListItem", "setLargeIconLayout: SETTING IT");
				// Config values go to setIconLarge, so they may be a drawable id or one of its -1
				// or -2 markers.
				setIconLarge(context, config.getGreetingsCard());
				break;
			}
			case 440: {
				setIconLargeCenterSmall(context, R.font.globe, "#C5F2B5", "#5CEC27");
				break;
			}
			case 450:
				setIconLarge(context, config.getRateBusinessCard());
				break;
			case 460:
				setIconLarge(context, config.getSearchOnGoogleCard());
				break;
			case 480:
				setIconLarge(context, config.getMissedCallCard());
				break;
			case 490:
				setIconLarge(context, config.getNewsCard());
				break;
			case 510:
				setIconLarge(context, config.getHistoryCard());
				break;
			case 520:
				setIconLarge(context, config.getQuotesCard());
				break;
			case 670:
				setIconLarge(context, config.getFavouriteCard());
				break;
			default:
				break;
		}
	}
	
	/**
	 * Builds a new FrameLayout holding either a tinted ImageView or the arrow glyph, then stores
	 * it as iconLayout. The -1 marker still builds the layout but hides it with GONE.
	 */
	private void setIconLarge(Context context, int iconResource) {
		CdoLogger.debug("CardListItem",
				"setIconLarge() iconResource = " + iconResource + "");
		// -1 and -2 are markers, not resource ids
		if (iconResource != -1 && iconResource != -2) {
			CdoLogger.debug("CardListItem", "setIconLarge() iconResource = " + context.getResources().getResourceEntryName(iconResource));
		}
		View img = null;
		try {
			FrameLayout tempIconLayout = new FrameLayout(context);
			
			// E.g. -2 gives a 30dp square and any drawable id a 50dp square, both converted to
			// pixels through dpToPx.
			int itmSize = (iconResource == -2) ? 30 : 50;
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
					CustomizationUtil.dpToPx(context, itmSize),
					CustomizationUtil.dpToPx(context, itmSize));
			
			// -2 shows a rotated back arrow instead of a drawable
			if (iconResource == -2) {
				
				img = new SvgFontView(context, R.font.back_arrow);
				((SvgFontView) img).setColor(
						CalldoradoApplication.getInstance(context).getColorCustomization()
								.getAccent(context));
				int pad = CustomizationUtil.dpToPx(context, 7);
				
				// Padding is 7dp on the left, top and bottom, and none on the right.
				tempIconLayout.setPadding(pad, pad, 0, pad);
				// Turns the back-arrow glyph half a turn so it points the opposite way.
				img.setRotation(180);
				
			} else {
				img = new ImageView(context);
				
				((ImageView) img).setImageResource(iconResource);
				
				// Tinting is best effort: if it throws, the drawable keeps its own colours and the
				// icon is still added.
				try {
					// Type 370 is tinted white; every other type takes the accent colour.
					if (type == 370) {
						ViewUtil.changeDrawableColor(((ImageView) img).getDrawable(),
								Color.WHITE);
					} else {
						ViewUtil.changeDrawableColor(((ImageView) img).getDrawable(),
								CalldoradoApplication
										.getInstance(context).getColorCustomization()
										.getAccent(context));
					}
				} catch (Exception ignore) {}
			}
			
			img.setLayoutParams(param);
			
			tempIconLayout.addView(img);
			
			// If an exception comes before this assignment, the catch below hides whatever layout
			// an earlier call left, or nothing if there was none.
			iconLayout = tempIconLayout;
			
			if (iconResource == -1) {
				tempIconLayout.setVisibility(View.GONE);
				CdoLogger.debug("CardListItem", "setIconLarge() iconResource = GONE");
			} else {
				tempIconLayout.setVisibility(View.VISIBLE);
				CdoLogger.debug("CardListItem", "setIconLarge() iconResource = VISIBLE");
			}
		} catch (Exception e) {
			CdoLogger.error("CardListItem", "Failed to add icon");
			if (iconLayout != null) {
				iconLayout.setVisibility(View.GONE);
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws the given glyph in white on a 40dp gradient background. The 50dp corner radius is larger
	 * than half the box, so no straight edge remains.
	 */
	private void setIconLargeCenterSmall(Context context, int iconRes, String startColor, String endColor) {
		CdoLogger.debug("CardListItem", "setIconLargeCenterSmall()");
		
		FrameLayout tempIconLayout = new FrameLayout(context);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				CustomizationUtil.dpToPx(context, 40),
				CustomizationUtil.dpToPx(context, 40));
		int pad = CustomizationUtil.convertDpToPixel(5, context);
		LinearLayout.LayoutParams param2 =
				new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		
		param2.gravity = Gravity.CENTER;
		
		// The glyph is white with 5dp padding on every side, centred inside the gradient box.
		SvgFontView hiddenIcon = new SvgFontView(context, iconRes);
		hiddenIcon.setTextColor(Color.WHITE);
		hiddenIcon.setSize(40);
		hiddenIcon.setPadding(pad, pad, pad, pad);
		hiddenIcon.setGravity(Gravity.CENTER);
		
		// The 50dp radius is converted to pixels before it reaches the drawable.
		GradientDrawable gd = createGradientDrawable(context, CustomizationUtil.convertDpToPixel(50, context), startColor, endColor);
		
		RelativeLayout rel = new RelativeLayout(context);
		param.gravity = Gravity.CENTER;
		rel.setLayoutParams(param);
		rel.setBackgroundDrawable(gd);
		rel.addView(hiddenIcon);
		
		tempIconLayout.addView(rel, param2);
		
		iconLayout = tempIconLayout;
	}
	
	/**
	 * Returns a two-stop gradient running from top-left to bottom-right. Color.parseColor throws
	 * IllegalArgumentException for a string it cannot parse.
	 */
	private GradientDrawable createGradientDrawable(Context context,
	                                                int cornerRadius, String startColor, String endColor) {
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TL_BR, new int[]{
				Color.parseColor(startColor),
				Color.parseColor(endColor)
		}
		);
		
		float radius = cornerRadius;
		// setCornerRadii takes four x/y pairs, in the order top-left, top-right, bottom-right,
		// bottom-left, so all eight entries get the same value for equal round corners.
		float[] rad = new float[8];
		rad[0] = radius;
		rad[1] = radius;
		rad[2] = radius;
		rad[3] = radius;
		rad[4] = radius;
		rad[5] = radius;
		rad[6] = radius;
		rad[7] = radius;
		gd.setCornerRadii(rad);
		
		return gd;
	}
	
	/**
	 * Builds the same 30dp black glyph frame as setSmallIcon, but stores it in largeIconLayout. It
	 * never touches iconLayout, which only bindIcon fills.
	 */
	public void setLargeIcon(Context mContext, int resource) {
		final FrameLayout tempIconLayout = new FrameLayout(mContext);
		
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(CustomizationUtil.dpToPx(mContext, 30), CustomizationUtil.dpToPx(mContext, 30));
		
		final SvgFontView tempIcon = new SvgFontView(mContext, resource);
		tempIcon.setSize(30);
		tempIcon.setGravity(Gravity.CENTER);
		tempIcon.setColor(Color.BLACK);
		
		tempIconLayout.addView(tempIcon, param);
		
		largeIconLayout = tempIconLayout;
		
	}
}
