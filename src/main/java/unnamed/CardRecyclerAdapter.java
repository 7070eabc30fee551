/*
 * Binds a list of card items to a RecyclerView, choosing one of three card layouts per item and
 * filling it either with a prebuilt content view or with title, body, icons and action buttons.
 * Every list passes through setCards, which strips any key recorded in dismissedCards, so a card
 * removed with removeCard stays out of later lists too. getItemViewType feeds each item's stable
 * id to onCreateViewHolder, which inflates a feature layout for 720, an alternative layout for 740
 * and the plain layout otherwise; onBindViewHolder then branches on the card's type. Colours come
 * from the application's color customization, read both when a holder is built and while binding.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.data_models.ColorCustomization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CardRecyclerAdapter extends RecyclerView.Adapter<CardRecyclerAdapter.CardViewHolder> {

	/**
	 * cards holds the CardListItem objects being shown; dismissedCards collects the string keys of
	 * cards removed through removeCard, and setCards filters those keys out of every later list.
	 */
	private ArrayList cards = new ArrayList(), dismissedCards = new ArrayList(), extraCards = new ArrayList ();

	/**
	 * Maps an adapter position to the CardView last bound there; onBindViewHolder overwrites the
	 * entry on every bind.
	 */
	private Map cardHolderMap;

	private Configs configs;

	private RecyclerView recyclerView;

	/**
	 * One flag shared by every holder rather than kept per card; setExpandListener flips it on
	 * each tap of a 510 card's text area, so the next tap on any such card does the opposite.
	 */
	private boolean expanded = true;

	private Context context;

	public static class CardViewHolder extends RecyclerView.ViewHolder {
		CardView cardView;
		CardView ctbCardView;
		TextView headerText;
		TextView bodyText;
		FrameLayout largeImageLayout;
		FrameLayout smallImageLayout;
		FrameLayout ratingLayout;
		LinearLayout textLayout;

		TextView ctaText;
		LottieAnimationView animationView;

		FrameLayout actionLeftLayout;
		FrameLayout actionRightLayout;

		/**
		 * Looks up the child views of the inflated card; the call-to-action card, its text and the
		 * Lottie animation are looked up only for the two generic layouts, so they stay null when
		 * generic is false. If a color customization exists, background and text colours are
		 * applied here once, before any bind.
		 */
		public CardViewHolder(CardView cv, Context context, boolean generic) {
			super(cv);
			cardView = cv;
			headerText = cardView.findViewById(R.id.card_listitem_tvheader);
			bodyText = cardView.findViewById(R.id.card_listitem_tvbody);
			largeImageLayout = cardView.findViewById(R.id.card_listitem_imagelarge);
			smallImageLayout = cardView.findViewById(R.id.card_listitem_imagesmall);
			ratingLayout = cardView.findViewById(R.id.card_listitem_ratinglayout);
			textLayout = cardView.findViewById(R.id.card_listitem_textlayout);

			actionLeftLayout = cardView.findViewById(R.id.action_left);
			actionRightLayout = cardView.findViewById(R.id.action_right);

			if(generic){
				ctbCardView = cardView.findViewById(R.id.feature_ctb_card_view);
				ctaText = cardView.findViewById(R.id.callToActionCard);

				animationView = cardView.findViewById(R.id.lottianimation);
			}
			ColorCustomization colorz = CalldoradoApplication.getInstance(context).getColorCustomization();

			if (colorz != null) {
				cardView.setCardBackgroundColor(colorz.getBackground());
				headerText.setTextColor(colorz.getTextColor());
				bodyText.setTextColor(colorz.getTextColor());
			}
		}

	}

	/**
	 * setCards runs last because it calls notifyDataSetChanged and needs configs and cardHolderMap
	 * in place; it also removes dismissed keys from the passed list itself.
	 */
	public CardRecyclerAdapter(Context context, ArrayList cards, RecyclerView recyclerView) {
		CdoLogger.debug("CardRecyclerAdapter", "RecyclerAdapter constructor cards.size = " + cards.size());
		this.recyclerView = recyclerView;
		configs = CalldoradoApplication.getInstance(context).getConfigs();
		this.context = context;
		cardHolderMap = new HashMap();
		setCards(cards);
	}

	/**
	 * The listener reports interaction 510 and toggles the body between three ellipsized lines and
	 * unlimited lines. Because expanded starts true, the first tap shows the full text (true
	 * becomes false, maxLines becomes Integer.MAX_VALUE) and the second restores three lines. The
	 * history click stat is sent only while the card item reports not expanded, which this
	 * listener never changes.
	 */
	private void setExpandListener(final CardViewHolder viewHolder, final CardListItem cardListItem) {
		viewHolder.textLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CardsAiStore.getInstance(context).reportInteraction(510);


				if (!expanded) {
					expanded = true;
					viewHolder.bodyText.setMaxLines(3);
					viewHolder.bodyText.setEllipsize(TextUtils.TruncateAt.END);
				} else {
					expanded = false;
					viewHolder.bodyText.setMaxLines(Integer.MAX_VALUE);
					viewHolder.bodyText.setEllipsize(null);
				}

				if (!cardListItem.isExpanded()) {
					StatsReceiver.broadCastAfterCallClickEvent(context, "aftercall_click_history");
				}
			}
		});
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside cards, and ClassCastException if the
	 * list holds anything other than CardListItem.
	 */
	public CardListItem getItem(int position) {
		return (CardListItem) cards.get(position);
	}

	/**
	 * Returns the first card with the given type in list order, or null when none matches; later
	 * cards of the same type are never reached.
	 */
	public CardListItem getItemByType(int type) {
		for (CardListItem cli : (ArrayList<CardListItem>) cards) {
			if (cli.getType() == type) {
				return cli;
			}
		}
		return null;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	/**
	 * viewType is the stable id from getItemViewType, so -1 from a failed lookup falls to the
	 * plain layout. Only the 720 and 740 layouts pass generic=true, which is what makes
	 * ctbCardView, ctaText and animationView available to the matching branches of
	 * onBindViewHolder.
	 */
	@Override
	public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if (viewType == 720) {
			CardView cardView = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cdo_card_generic_list_item_feature, parent, false);
			return new CardViewHolder(cardView, context, true);
		} else if(viewType == 740){
			CardView cardView = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cdo_card_generic_list_item_alternative, parent, false);
			return new CardViewHolder(cardView, context, true);
		}else {
			CardView cardView = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cdo_card_generic_list_item, parent, false);
			return new CardViewHolder(cardView, context, false);
		}
	}

	/**
	 * Works on a copy and removes only the first card whose key equals k, where TextUtils.equals
	 * counts two nulls as equal. The key is added to dismissedCards only when a match is found,
	 * and setCards then replaces the list and refreshes the whole adapter even if nothing was
	 * removed.
	 */
	public void removeCard(String k) {
		ArrayList cardsCopy = new ArrayList(cards);
		for (int i = 0; i < cardsCopy.size(); i++) {
			if (TextUtils.equals(((CardListItem) cardsCopy.get(i)).getKey(), k)) {
				cardsCopy.remove(i);
				dismissedCards.add(k);
				break;
			}
		}
		setCards(cardsCopy);
	}

	@Override
	public void onBindViewHolder(final CardViewHolder viewHolder, final int position) {
		try {
			CardListItem card = ((CardListItem) cards.get(position));
			int type = card.getType();
			// These types carry a ready-made content view that replaces every child of the card,
			// so the header, body and image views of the layout aren't used for them. The type is
			// stored as the last card type, which the catch block below logs.
			if (type == 410 || card.getType() == 420 || card.getType() == 400 || card.getType() == 351 || card.getType() == 500 || card.getType() == 360 || card.getType() == 680 || card.getType() == 690 || card.getType() == 310 || card.getType() == 750 || card.getType() == 730) {
				configs.getAftercallConfig().setLastCardType(card.getType());
				CdoLogger.debug("CardRecyclerAdapter", "cardView at position: " + position + " not null type = " + card.getType());
				if (card.getContentView() != null) {
					viewHolder.cardView.removeAllViews();
					viewHolder.cardView.addView(card.getContentView());
				}

				// Type 400 gets a transparent overlay on top of its content view so touches on it
				// can be counted.
				if(card.getType() == 400){
					addTouchOverlay(viewHolder.cardView);
				}
			} else {
				// A null or empty title or body hides its view with GONE, so the missing field
				// takes no space.
				if (card.getTitle() != null && !card.getTitle().isEmpty()) {
					viewHolder.headerText.setText(card.getTitle());
					viewHolder.headerText.setVisibility(View.VISIBLE);
				} else {
					viewHolder.headerText.setVisibility(View.GONE);
				}

				if (card.getBodyText() != null && !card.getBodyText().isEmpty()) {
					viewHolder.bodyText.setText(card.getBodyText());
					viewHolder.bodyText.setVisibility(View.VISIBLE);
				} else {
					viewHolder.bodyText.setVisibility(View.GONE);
				}

				if (card.getType() == 510) {
					viewHolder.bodyText.setMaxLines(3);
					viewHolder.bodyText.setEllipsize(TextUtils.TruncateAt.END);
				}

				if (card.getType() == 370) {
					// Type 370 uses a fixed red background with white text, overriding the
					// customization colours set in the holder constructor.
					viewHolder.cardView.setCardBackgroundColor(Color.parseColor("#c91e1a"));
					viewHolder.headerText.setTextColor(Color.parseColor("#ffffff"));
					viewHolder.bodyText.setTextColor(Color.parseColor("#ffffff"));
				}

				if (card.getType() == 520) {
					viewHolder.bodyText.setMaxLines(2);
					viewHolder.bodyText.setEllipsize(TextUtils.TruncateAt.END);

					// Tapping toggles between two lines and the full text based on the current
					// line count: while capped, a longer text reads 2 lines, so the tap expands
					// it; once expanded, a five-line text reads 5, so the next tap caps it at 2
					// again. A one-line text matches neither branch and stays as it is.
					viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(viewHolder.bodyText.getLineCount() == 2){
								viewHolder.bodyText.setMaxLines(Integer.MAX_VALUE);
							}
							else if(viewHolder.bodyText.getLineCount() > 2) {
								viewHolder.bodyText.setMaxLines(2);

							}
							CardsAiStore.getInstance(context).reportInteraction(520);


							StatsReceiver.broadcastStats(context, "aftercall_quote_card_clicked", null);
						}
					});
				}

				if (card.getType() == 720) {

					// Accent and background are read once so the Lottie callbacks below can
					// capture them. cardBgColor is the accent with alpha 30 of 255, about 12%
					// opacity, giving a faint accent tint behind the card.
					int accentColor = CalldoradoApplication.getInstance(context).getColorCustomization().getAccent(context);

					int background = CalldoradoApplication.getInstance(context).getColorCustomization().getBackground();


					int cardBgColor = ColorUtils.setAlphaComponent(CalldoradoApplication.getInstance(context).getColorCustomization().getAccent(context), 30);
					viewHolder.ctaText.setTextColor(accentColor);
					viewHolder.ctaText.setText(LocaleStringsProvider.forContext(context).tryIt);
					viewHolder.cardView.setCardBackgroundColor(cardBgColor);
					viewHolder.ctbCardView.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getCardBg());
					// Besides the plain background colour, the call-to-action's background
					// drawable is wrapped and tinted with the same card background colour.
					Drawable wrapDrawable = DrawableCompat.wrap(viewHolder.ctbCardView.getBackground());
					DrawableCompat.setTint(wrapDrawable, CalldoradoApplication.getInstance(context).getColorCustomization().getCardBg());
					viewHolder.ctbCardView.setBackground(wrapDrawable);

					// The two star layers and everything under them take the accent colour, and
					// the ok layer takes the background colour; SRC_ATOP keeps each layer's shape
					// and replaces its colour.
					viewHolder.animationView.addValueCallback(
							new KeyPath("star 0", "**"),
							LottieProperty.COLOR_FILTER,
							frameInfo -> new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP)
					);

					viewHolder.animationView.addValueCallback(
							new KeyPath("star 1", "**"),
							LottieProperty.COLOR_FILTER,
							frameInfo -> new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP)
					);

					viewHolder.animationView.addValueCallback(
							new KeyPath("ok", "**"),
							LottieProperty.COLOR_FILTER,
							frameInfo -> new PorterDuffColorFilter(background, PorterDuff.Mode.SRC_ATOP)
					);


					// The call-to-action becomes clickable only when the card has a listener and
					// its CardType is FEATURE.
					if(card.getListener() != null && card.getCardType() == CardListItem.CardType.FEATURE) {
						viewHolder.ctbCardView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								card.getListener().onCardClick(card);
							}
						});
					}
				} else if (card.getType() == 740) {
					// Remember when this card was shown
					CalldoradoApplication.getInstance(context).getConfigs().getSessionConfig().setLastShownTime(System.currentTimeMillis());

					int accentColor = CalldoradoApplication.getInstance(context).getColorCustomization().getAccent(context);

					int cardBgColor = ColorUtils.setAlphaComponent(CalldoradoApplication.getInstance(context).getColorCustomization().getAccent(context), 30);

					// When the body equals the features update message the call-to-action is
					// hidden; otherwise the body gets a read-more label appended on its own line.
					if(card.getBodyText().equals(LocaleStringsProvider.forContext(context).featuresUpdateMessage)) {
						viewHolder.ctbCardView.setVisibility(View.GONE);
					}else{

						// Append a clickable link to the terms
						String tos = LocaleStringsProvider.forContext(context).readMoreLabel;
						// The label is joined with a space, newline and space, so it starts on a
						// new line below the body.
						SpannableString tosLink = new SpannableString(card.getBodyText() + " \n " + tos);

						ClickableSpan readMoreClickableSpan = new ClickableSpan() {
							@Override
							public void onClick(View textView) {
								// Opens the terms page with ACTION_VIEW, started from the
								// adapter's context.
								Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://legal.vendor.example/usage-and-privacy-terms/v1/"));
								context.startActivity(i);
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);

								// Redefine TextPaint underline here
								ds.setUnderlineText(false);
							}
						};

						// The span runs from the first occurrence of the label to the end of the
						// string; if the body itself contains the label text, the clickable part
						// starts inside the body.
						tosLink.setSpan(readMoreClickableSpan, tosLink.toString().indexOf(tos), tosLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						viewHolder.bodyText.setText(tosLink);
						// LinkMovementMethod is what lets the ClickableSpan receive taps; the
						// transparent highlight keeps the tapped span from showing a background
						// colour.
						viewHolder.bodyText.setMovementMethod(LinkMovementMethod.getInstance());
						viewHolder.bodyText.setHighlightColor(Color.TRANSPARENT);
					}

					viewHolder.ctaText.setTextColor(accentColor);
					viewHolder.ctaText.setText(LocaleStringsProvider.forContext(context).yesAccept);
					viewHolder.cardView.setCardBackgroundColor(cardBgColor);
					viewHolder.ctbCardView.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getCardBg());
					Drawable wrapDrawable = DrawableCompat.wrap(viewHolder.ctbCardView.getBackground());
					DrawableCompat.setTint(wrapDrawable, CalldoradoApplication.getInstance(context).getColorCustomization().getCardBg());
					viewHolder.ctbCardView.setBackground(wrapDrawable);

					// Only ALTERNATIVE cards with a listener get this click. When the body is the
					// terms update message, the call-to-action hides itself before the listener
					// runs.
					if(card.getListener() != null && card.getCardType() == CardListItem.CardType.ALTERNATIVE) {
						viewHolder.ctbCardView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if(card.getBodyText().equals(LocaleStringsProvider.forContext(context).termsUpdateMessage)) {
									viewHolder.ctbCardView.setVisibility(View.GONE);
								}
								card.getListener().onCardClick(card);
							}
						});
					}

				} else {
					// Each optional slot is cleared before the new view is added, since a recycled
					// holder still holds views from an earlier bind; a null slot is hidden with
					// GONE.
					if (card.getIconLayout() != null) {
						CdoLogger.debug("CardRecyclerAdapter", "iconLarge at position: " + position + " not null type = " + card.getType());
						viewHolder.largeImageLayout.removeAllViews();
						viewHolder.largeImageLayout.addView(card.getIconLayout());
						viewHolder.largeImageLayout.setVisibility(View.VISIBLE);
					} else {
						viewHolder.largeImageLayout.setVisibility(View.GONE);
					}

					if (card.getBadgeLayout() != null) {
						CdoLogger.debug("CardRecyclerAdapter", "iconSmall at position: " + position + " not null type = " + card.getType());

						// The badge click is wired only for SMALL_ICON cards that have a listener.
						if (card.getListener() != null && card.getCardType() == CardListItem.CardType.SMALL_ICON) {
							viewHolder.smallImageLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									card.getListener().onCardClick(card);
								}
							});
						}

						viewHolder.smallImageLayout.removeAllViews();
						viewHolder.smallImageLayout.addView(card.getBadgeLayout());
						viewHolder.smallImageLayout.setVisibility(View.VISIBLE);
					} else {
						viewHolder.smallImageLayout.setVisibility(View.GONE);
					}

					if (card.getButtonLayout() == null) {
						viewHolder.ratingLayout.setVisibility(View.GONE);
					} else {
						viewHolder.ratingLayout.removeAllViews();
						viewHolder.ratingLayout.addView(card.getButtonLayout());
						viewHolder.ratingLayout.setVisibility(View.VISIBLE);
					}
				}

				viewHolder.textLayout.setGravity(Gravity.CENTER_VERTICAL);
				// The card view's id is set to its adapter position.
				viewHolder.cardView.setId(position);

				// Type 510 gets the expand and collapse behaviour in place of the generic card
				// click; other cards are clickable only as CardType CARD with a listener.
				if (card.getType() == 510) {
					setExpandListener(viewHolder, card);
				} else if (card.getListener() != null && card.getCardType() == CardListItem.CardType.CARD) {
					viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							card.getListener().onCardClick(card);
						}
					});
				}
			}

			// Action slots are filled only when card actions are enabled in the after-call config.
			// The left action reports onCardExpandChanged with false and the right one with true,
			// and each click checks for a listener at click time.
			if (CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().isCardActionsEnabled()) {

				// Left action layout
				if (card.getSmallIconLayout() != null) {
					viewHolder.actionLeftLayout.removeAllViews();
					viewHolder.actionLeftLayout.addView(card.getSmallIconLayout());
					viewHolder.actionLeftLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (card.getListener() != null) {
								card.getListener().onCardExpandChanged(card, false);
							}
						}
					});

				}

				// Right action layout
				if (card.getLargeIconLayout() != null) {

					viewHolder.actionRightLayout.removeAllViews();
					viewHolder.actionRightLayout.addView(card.getLargeIconLayout());
					viewHolder.actionRightLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (card.getListener() != null) {
								card.getListener().onCardExpandChanged(card, true);
							}
						}
					});

				}
			}
			// The last card gets the outer margin on all four sides; requestLayout is needed
			// because the layout params are changed in place.
			if (position == cards.size() - 1) {
				int margin = context.getResources().getDimensionPixelSize(R.dimen.card_view_margin_outer);
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.cardView.getLayoutParams();
				params.setMargins(margin, margin, margin, margin);
				viewHolder.cardView.requestLayout();
			}

			CdoLogger.debug("CardRecyclerAdapter", "Saving in map..  position = " + position + ",      cardHolderMap.size() = " + cardHolderMap.size());
			// Keyed by position, so each rebind of a position replaces its entry.
			cardHolderMap.put(position, viewHolder.cardView);
		} catch (Exception e) {
			e.printStackTrace();
			int cardType = configs.getAftercallConfig().getLastCardType();
			CdoLogger.error("CardRecyclerAdapter", "cardType " + cardType);
		}
	}

	@Override
	public long getItemId(int position){
		// The id is the card's type, so two cards of the same type share an id.
		return ((CardListItem) cards.get(position)).getType();
	}

	@Override
	public int getItemViewType(int position) {
		// The view type is the card's stable id, not its type; any failure, such as a bad
		// position, yields -1, which onCreateViewHolder maps to the plain layout.
		try {
			return ((CardListItem) cards.get(position)).getStableId();
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public int getItemCount() {
		return cards.size();
	}

	/**
	 * The overlay fills the card, is fully transparent and is added last so it sits above the
	 * content view. Its listener records a stat and returns false, so the touch still reaches the
	 * views below.
	 */
	public void addTouchOverlay(CardView cardView){
		View transparentOverlay = new View(context);
		transparentOverlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		transparentOverlay.setBackgroundColor(Color.parseColor("#00000000"));
		transparentOverlay.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				StatsReceiver.broadcastStats(context, "ac_click_native", null);
				return false; // Let other touch events fall through as well

			}
		});



		cardView.addView(transparentOverlay);
	}

	/**
	 * Dismissed keys are removed from the given list itself through its iterator, and that same
	 * list object becomes the adapter's data; notifyDataSetChanged then rebinds every item.
	 */
	public void setCards(ArrayList cards) {
		Iterator itr = cards.listIterator();
		while (itr.hasNext()) {
			CardListItem cli = (CardListItem) itr.next();
			if (dismissedCards.contains(cli.getKey())) {
				itr.remove();
			}
		}
		this.cards = cards;
		notifyDataSetChanged();
	}

}
