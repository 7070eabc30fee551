/*
 * Shows one news item as a card. On creation it inflates the card layout with the content group
 * hidden behind a placeholder, applies the theme colours, and asks NewsFetcher for the item at a
 * given index of a topic, registering itself as the callback. When the fetch reports back, the
 * views are filled on the main thread; if no item came, the card hides itself and notifies its
 * failure listener instead. Taps are debounced, reported to the interaction store and to stats,
 * then forwarded to the click listener with the topic id.
 */
package com.calldorado.ui.news;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.core.graphics.ColorUtils;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.util.IntentUtil;
import com.facebook.shimmer.ShimmerFrameLayout;

import unnamed.CardsAiStore;
import unnamed.CdoLogger;
import unnamed.NewsUtils;

public class NewsCardLayout extends LinearLayout implements NewsFetcher.OnSingleNewsItemFetchListener {
    private static final String TAG = "NewsCardLayout";
    private String topicId;
    private TextView titleTv, descTv, dateTv, seperatorTv, linkTv;
    private AppCompatImageView imageView;
    private ShimmerFrameLayout shimmerFrameLayout;
    private View view;
    private ImageView expandBtn;
    private Group viewsGroup;
    private Context context;
    /**
     * When true, the title shows the topic name and the description shows the article title; when
     * false, they show the article's own title and description.
     */
    private boolean shouldTitleBeCategory;
    private OnCardClickedListener clickListener;
    /**
     * Position in the topic's date-sorted news list; an index past the end of the list produces a
     * failed load.
     */
    private int indexToFetch;

    public interface OnCardClickedListener {
        void onCardClicked2(String topicId);
    }

    public interface OnCardFailedToLoadListener {
        void onCardFailedToLoad(String topicId);
    }

    private OnCardFailedToLoadListener failedListener;


    /**
     * Used when topic and index are known; the fetch starts inside init, so both fields are
     * assigned before it is called.
     */
    public NewsCardLayout(String topicId, boolean shouldTitleBeCategory, int indexToFetch, Context context) {
        super(context);
        this.topicId = topicId;
        this.context = context;
        this.shouldTitleBeCategory = shouldTitleBeCategory;
        this.indexToFetch = indexToFetch;
        init();
    }

    /**
     * The attribute constructors leave topicId null and indexToFetch 0, and init still starts a
     * fetch with those values.
     */
    public NewsCardLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        shouldTitleBeCategory = true;
        init();
    }

    public NewsCardLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        shouldTitleBeCategory = true;
        init();
    }

    private void init() {
        CdoLogger.debug(TAG, "init: " + topicId);

        // Full width, with height wrapping the inflated card.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so nothing is attached until addView at the end of init.
        view = inflater.inflate(R.layout.cdo_livenews_layout, null);
        titleTv = view.findViewById(R.id.cdo_livenews_title);
        descTv = view.findViewById(R.id.cdo_livenews_desc);
        imageView = view.findViewById(R.id.cdo_livenews_iv);
        dateTv = view.findViewById(R.id.cdo_livenews_date);
        linkTv = view.findViewById(R.id.cdo_livenews_link);
        shimmerFrameLayout = view.findViewById(R.id.cdo_livenews_shimmering);
        seperatorTv = view.findViewById(R.id.cdo_livenews_seperator);
        expandBtn = view.findViewById(R.id.cdo_livenews_expand_btn);
        viewsGroup = view.findViewById(R.id.cdo_livenews_layout_group);
        // Content stays hidden and the placeholder stays shown until a fetched item arrives.
        viewsGroup.setVisibility(GONE);
        view.findViewById(R.id.cdo_livenews_placeholder).setVisibility(VISIBLE);
        expandBtn.setVisibility(VISIBLE);

        setupColors();

        // Starts the asynchronous lookup whose result lands in onSingleNewsItemFetchComplete; it
        // runs after the views are bound because that callback writes to them.
        NewsFetcher.getInstance(getContext())
                .fetchSingleNewsItem(topicId, this, indexToFetch);

        setOnClickListener(this::onCardClicked);

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void setupColors() {
        ColorCustomization colorCustomization = CalldoradoApplication.getInstance(context).getColorCustomization();
        expandBtn.setColorFilter(colorCustomization.getAccent(context), android.graphics.PorterDuff.Mode.SRC_IN);
        view.setBackgroundColor(colorCustomization.getCardBg());
        titleTv.setTextColor(colorCustomization.getTextColor());
        descTv.setTextColor(colorCustomization.getTextColor());
        dateTv.setTextColor(colorCustomization.getTextColor());
        linkTv.setTextColor(colorCustomization.getTextColor());
        // Alpha 83 of 255 draws the separator at about a third of the text colour's opacity.
        seperatorTv.setTextColor(ColorUtils.setAlphaComponent(colorCustomization.getTextColor(), 83));
    }

    /**
     * Time of the last accepted tap, in elapsedRealtime milliseconds, so the check below measures
     * time since boot rather than wall-clock time.
     */
    private long mLastClickTime = 0;

    private void onCardClicked(View view) {
        // Ignore clicks within a second of the previous one
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        CardsAiStore.getInstance(getContext()).reportInteraction(topicId.hashCode());
        // mTopicName starts as an empty string, so before the fetch returns this still sends an
        // event with an empty suffix; a topic named World News sends live_news_topic_world_news.
        if (mTopicName != null) {
            String formattedTopicName = mTopicName.replace(" ", "_").toLowerCase();
            StatsReceiver.broadcastStats(getContext(), "live_news_topic_" + formattedTopicName, null);
        }
        // Expects a listener set through setOnCardClicked before the first accepted tap.
        clickListener.onCardClicked2(topicId);
    }


    public void setOnCardClicked(OnCardClickedListener listener) {
        this.clickListener = listener;
    }

    public void setOnCardFailedListener(OnCardFailedToLoadListener listener) {
        this.failedListener = listener;
    }

    private NewsItemKotlin newsItem;

    public NewsItemKotlin getNewsItem() {
        return newsItem;
    }

    /**
     * Written by the fetch callback on whatever thread delivers it, before the UI work is posted,
     * and read when the card is tapped.
     */
    private String mTopicName = "";

    @Override
    public void onSingleNewsItemFetchComplete(String topicName, NewsItemKotlin newsItem) {
        CdoLogger.debug(TAG, "onSingleNewsItemFetchComplete: " + topicName + ", " + newsItem);
        mTopicName = topicName;
        // View changes are posted to the main looper, so they run on the UI thread whichever
        // thread delivered the result.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (newsItem != null) {
                view.findViewById(R.id.cdo_livenews_placeholder).setVisibility(GONE);
                this.newsItem = newsItem;
                if (shouldTitleBeCategory) {
                    titleTv.setText(topicName);
                    descTv.setText(newsItem.getTitle());
                } else {
                    titleTv.setText(newsItem.getTitle());
                    descTv.setText(newsItem.getDescription());
                }
                dateTv.setText(NewsUtils.formatTimeAgoFromString(context, newsItem.getPublishedTimestamp()));
                linkTv.setText(newsItem.getSource().getSourceName());
                // Only the source label opens the headline URL; taps elsewhere on the card go to
                // onCardClicked.
                linkTv.setOnClickListener(view -> IntentUtil.webPageIntent(context, newsItem.getProviderHeadlineUrl()));
                NewsUtils.loadNewsImage(context, newsItem.getImageUrl(), imageView, shimmerFrameLayout, newsItem.getTopicParentId());
                viewsGroup.setVisibility(VISIBLE);
            } else {
                // A null item is how NewsFetcher reports a missing topic, an empty list, a bad
                // index or any other error, so the card drops out of layout and reports its topic
                // id.
                setVisibility(GONE);
                if (failedListener != null) {
                    failedListener.onCardFailedToLoad(topicId);
                }
            }
        });
    }
}
