/*
 * Feeds a RecyclerView of news rows, starting with ten placeholder rows that shimmer until setData
 * supplies real items. Each item's headline id picks the row kind: "-2" is an ad row, "-1" a
 * placeholder, and any other id gets the larger first layout at position 0 and the plain news
 * layout elsewhere. setData sorts the given list newest first and makes it the adapter's list.
 * Binding and click handlers read fields straight from that list at the holder's current adapter
 * position. The first row shows article content, fetching it by headline id when it is empty.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.util.IntentUtil;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LiveNewsAdapter extends RecyclerView.Adapter {
	/**
	 * The list is not copied: the constructor clears and refills the caller's list, and setData
	 * later adopts the data list itself.
	 */
	private List items;
	private Context context;
	/**
	 * Stays true once set, even when a later empty setData brings the placeholders back.
	 */
	private boolean hasData = false;
	private ArrayList seenItems = new ArrayList();
	private OnNewsItemClickListener listener;
	private RecyclerView recyclerView;
	
	public LiveNewsAdapter(Context context, RecyclerView recyclerView, List items, OnNewsItemClickListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		this.recyclerView = recyclerView;
		populatePlaceholderData();
		
	}
	
	/**
	 * Clears whatever list items points to, which after a setData call is the caller's data list.
	 * Each placeholder has headline id "-1", which getItemViewType maps to the shimmer row, so its
	 * empty fields are never bound as news.
	 */
	private void populatePlaceholderData() {
		CdoLogger.debug("LiveNewsAdapter", "populatePlaceholderData: ");
		items.clear();
		for (int i = 0; i < 10; i++) {
			items.add(
					new NewsItemKotlin("-1",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							null,
							"")
			);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Sorts in place, newest first, because the comparator compares o2's time with o1's. E.g.
	 * times 1000 and 2000 end up ordered 2000, 1000. A timestamp that fails to parse makes compare
	 * return -1, and any exception from the sort itself is swallowed.
	 */
	public static void sortByDate(List newsMessageList) {
		try {
			Collections.sort(newsMessageList, new Comparator<NewsItemKotlin>() {
				@Override
				public int compare(NewsItemKotlin o1, NewsItemKotlin o2) {
					try {
						long dateOne = NewsUtils.parseDateToMillis(o2.getPublishedTimestamp());
						long dateTwo = NewsUtils.parseDateToMillis(o1.getPublishedTimestamp());
						return Long.valueOf(dateOne).compareTo(Long.valueOf(dateTwo));
					} catch (Exception e) {
						return -1;
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	/**
	 * Keeps at most the first 350 characters, then appends "..." and the localized
	 * see-full-article label, which LinkSpan colours. E.g. a 500-character text gives 350 + 3
	 * characters plus the label, while a 100-character text keeps all 100 and still gets the
	 * ellipsis.
	 */
	private CharSequence buildTruncatedText(String fullText) {
		String more = LocaleStringsProvider.forContext(context).seeFullArticle;
		String preview = fullText;
		LinkSpan linkSpan = new LinkSpan();
		
		int numChars = Math.min(preview.length(), 350);
		
		Spannable span = new SpannableStringBuilder(preview, 0, numChars).append("...")
				.append(more);
		// The span covers exactly the appended label: its last more.length() characters.
		span.setSpan(linkSpan, span.length() - more.length(), span.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
	
	/**
	 * Null or empty data resets to placeholders. The new items are notified at once; the first
	 * real data set is refreshed again 600ms later, later ones at 0ms. The caller's list is sorted
	 * in place and then used directly.
	 */
	public void setData(List data) {
		if (data == null || data.isEmpty()) {
			populatePlaceholderData();
			return;
		}
		
		int mili = hasData ? 0 : 600;
		hasData = true;
		CdoLogger.debug("LiveNewsAdapter", "setData: " + mili);
		
		// Sorting happens before the list is adopted, so positions are already in newest-first
		// order when the notifies run.
		sortByDate(data);
		this.items = data;
		seenItems.clear();
		// A layout before the posted refresh (the fragment scrolls at once) must not meet the new
		// items under the old count.
		notifyDataSetChanged();
		// The delayed refresh always runs on the main thread, whatever thread called setData.
		Handler handler = new Handler(Looper.getMainLooper());
		
		handler.postDelayed(this::notifyDataSetChanged, mili);
	}
	
	/**
	 * Type 1 and any unknown view type fall through to the ad layout.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// view types: 0 news, 1 ad, 2 placeholder, 3 first news
		if (viewType == 0) {
			return new NewsViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.cdo_livenews_layout, parent, false));
		} else if (viewType == 2) {
			return new PlaceholderViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.cdo_livenews_item_placeholder, parent, false));
		} else if (viewType == 3) {
			return new NewsViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.cdo_livenews_layout_first, parent, false));
		}
		return new AdViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.cdo_aftercall_news_ad_layout, parent, false));
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// An exception anywhere in binding is only printed, which can leave the row partly bound.
		try {
			if (holder.getItemViewType() == 0 ||
					holder.getItemViewType() == 3) {
				NewsViewHolder viewHolder = (NewsViewHolder) holder;
				
				viewHolder.titleView.setText(
						((NewsItemKotlin) items.get(viewHolder.getAdapterPosition())).getTitle());
				viewHolder.dateView.setText(NewsUtils.formatTimeAgoFromString(context,
						((NewsItemKotlin) items.get(viewHolder.getAdapterPosition())).getPublishedTimestamp()));
				viewHolder.descView.setText(((NewsItemKotlin) items.get(viewHolder.getAdapterPosition())).getDescription());
				viewHolder.linkView.setText(
						((NewsItemKotlin) items.get(viewHolder.getAdapterPosition())).getSource()
								.getSourceName());
				// The position is read again at click time, so a moved row opens its current
				// item's headline URL and a removed row does nothing.
				viewHolder.linkView.setOnClickListener(v -> {
					int pos = viewHolder.getAdapterPosition();
					if (pos == RecyclerView.NO_POSITION) {
						return;
					}
					IntentUtil.webPageIntent(context, ((NewsItemKotlin) items.get(pos)).getProviderHeadlineUrl());
				});
				viewHolder.expandButton.setVisibility(View.VISIBLE);
				
				// NewsUtils gets the image URL, the target view, the row's shimmer layout and the
				// topic parent id.
				NewsUtils.loadNewsImage(context,
						((NewsItemKotlin) items.get(viewHolder.getAdapterPosition())).getImageUrl(),
						viewHolder.imageView,
						viewHolder.shimmerLayout,
						((NewsItemKotlin) items.get(viewHolder.getAdapterPosition())).getTopicParentId());
				
				viewHolder.itemView.setOnClickListener(v -> {
					int pos = viewHolder.getAdapterPosition();
					if (pos == RecyclerView.NO_POSITION) {
						return;
					}
					listener.onItemClick((NewsItemKotlin) items.get(pos), pos);
				});
				
				// In the first-item layout, an empty getContent() shows the loading text and fetches
				// content by id. The result replaces the description with the truncated text.
				if (holder.getItemViewType() == 3) {
					if (((NewsItemKotlin) items.get(viewHolder.getAdapterPosition())).getContent()
							.isEmpty()) {
						viewHolder.descView.setText(
								LocaleStringsProvider.forContext(context).loading);
						final String headlineId = ((NewsItemKotlin) items.get(viewHolder.getAdapterPosition()))
								.getHeadlineId();
						// onTopicSelected receives the content string. onRefresh only logs, which
						// leaves the loading text in place.
						com.calldorado.receivers.chain.LiveNewsArticleReceiver.sendArticleListRequest(context,
								headlineId, new com.calldorado.ui.news.NewsFetcher.NewsActionListener() {
									@Override
									public void onTopicSelected(String s) {
										CdoLogger.debug("LiveNewsAdapter", "onContentFetched: ");
										try {
											Handler handler =
													new Handler(Looper.getMainLooper());
											
											handler.post(() -> {
												int pos = viewHolder.getAdapterPosition();
												// Drops the result if the holder was recycled, fell
												// outside the list, or now shows a different
												// headline.
												if (pos == RecyclerView.NO_POSITION || pos >= items.size()
														|| !headlineId.equals(((NewsItemKotlin) items.get(pos)).getHeadlineId())) {
													return;
												}
												viewHolder.descView.setText(buildTruncatedText(s));
											});
										} catch (Exception e) {
										}
									}
									
									@Override
									public void onRefresh() {
										CdoLogger.debug("LiveNewsAdapter", "onError: ");
									}
								});
					} else {
						// Content that is already present is truncated and shown at once, without
						// a fetch.
						viewHolder.descView.setText(buildTruncatedText(
								((NewsItemKotlin) items.get(viewHolder.getAdapterPosition())).getContent()));
					}
				}
			} else if (holder.getItemViewType() == 2) {
				((PlaceholderViewHolder) holder).shimmerView.startShimmer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getItemCount() {
		// A null list reports zero rows rather than throwing.
		return items == null ? 0 : items.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// The headline id is checked before the position, so an ad or placeholder at position 0
		// keeps its own type; a list of placeholders never gets the first layout. Matching ignores
		// case.
		if (((NewsItemKotlin) items.get(position)).getHeadlineId().equalsIgnoreCase("-2")) {
			return 1;
		} else if (((NewsItemKotlin) items.get(position)).getHeadlineId().equalsIgnoreCase("-1")) {
			return 2;
		} else if (position == 0) {
			return 3;
		}
		
		return 0;
	}
	
	public interface OnNewsItemClickListener {
		void onItemClick(NewsItemKotlin newsItemKotlin, int position);
	}
	
	private class LinkSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {
			CdoLogger.debug("LiveNewsAdapter", "onClick: ");
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			// Overrides without calling super, so the label gets the accent colour but not the
			// default link underline.
			ds.setColor(CalldoradoApplication.getInstance(context).getColorCustomization()
					.getAccent(context));
		}
	}
	
	public class AdViewHolder extends RecyclerView.ViewHolder {
		
		LinearLayoutCompat adWrapper;
		
		public AdViewHolder(View itemView) {
			super(itemView);
			adWrapper = itemView.findViewById(R.id.cdo_livenews_ad_wrapper);
			// Colours the wrapper's parent, which must be a LinearLayoutCompat or the cast throws.
			// It gets a fixed grey when the server forces the default UI, and the customization's
			// main colour otherwise.
			if (!CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig()
					.getServerForceDefaultUI()) {
				((LinearLayoutCompat) adWrapper.getParent()).setBackgroundColor(
						CalldoradoApplication.getInstance(context).getColorCustomization().getMain(false));
			} else {
				((LinearLayoutCompat) adWrapper.getParent()).setBackgroundColor(
						Color.parseColor("#e8e8e8"));
			}
		}
	}
	
	public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
		
		ShimmerFrameLayout shimmerView;
		
		public PlaceholderViewHolder(View itemView) {
			super(itemView);
			
			shimmerView = itemView.findViewById(R.id.cdo_livenews_shimmering_placeholder);
		}
	}
	
	public class NewsViewHolder extends RecyclerView.ViewHolder {
		TextView titleView, descView, linkView, dateView, separatorView;
		ImageView expandButton;
		AppCompatImageView imageView;
		ShimmerFrameLayout shimmerLayout;
		
		public NewsViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.cdo_livenews_title);
			descView = itemView.findViewById(R.id.cdo_livenews_desc);
			imageView = itemView.findViewById(R.id.cdo_livenews_iv);
			dateView = itemView.findViewById(R.id.cdo_livenews_date);
			linkView = itemView.findViewById(R.id.cdo_livenews_link);
			separatorView = itemView.findViewById(R.id.cdo_livenews_seperator);
			expandButton = itemView.findViewById(R.id.cdo_livenews_expand_btn);
			shimmerLayout = itemView.findViewById(R.id.cdo_livenews_shimmering);
			
			applyColors();
		}
		
		/**
		 * Runs only once, from the constructor, so a recycled holder keeps the colours it had when
		 * it was created.
		 */
		void applyColors() {
			ColorCustomization colorCustomization = CalldoradoApplication.getInstance(context).getColorCustomization();
			
			expandButton.setColorFilter(colorCustomization.getAccent(context),
					PorterDuff.Mode.SRC_IN);
			
			itemView.setBackgroundColor(colorCustomization.getCardBg());
			titleView.setTextColor(colorCustomization.getTextColor());
			descView.setTextColor(colorCustomization.getTextColor());
			dateView.setTextColor(colorCustomization.getTextColor());
			linkView.setTextColor(colorCustomization.getTextColor());
			
			descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			
			// Alpha 83 out of 255 makes the separator roughly one-third opaque.
			separatorView.setTextColor(
					ColorUtils.setAlphaComponent(colorCustomization.getTextColor(), 83));
		}
	}
}
