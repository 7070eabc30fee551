/*
 * Shows one news article on a detail screen. onCreateView inflates the layout, applies the color
 * scheme and starts native ad loading; the article itself arrives later as a fragment result under
 * "newsItemBundleKey". showNewsItem stores the item and its position, binds the title, source,
 * date and link, then lays the body out as paragraph text views with the image after the first. If
 * the body is empty, it is fetched first. Two related-topic cards go below, and clicking one shows
 * its article in this same fragment at position + 1 or + 2. Ad fill and one second of ad
 * visibility are reported as stats broadcasts.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.appvestor.adssdk.ads.manager.AvAds;
import com.appvestor.adssdk.ads.model.ads.AdModel;
import com.appvestor.adssdk.ads.model.ads.NoAdAvailable;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.android.databinding.CdoLivenewsItemLayoutBinding;
import com.calldorado.receivers.chain.LiveNewsArticleReceiver;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.news.NewsCardLayout;
import com.calldorado.ui.news.NewsFetcher;
import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.ui.news.db.NewsRepositoryKotlin;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.IntentUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

public class NewsItemFragment extends Fragment implements NewsFetcher.NewsActionListener {
    /**
     * Views made by setupParagraphs in display order: the first text, the image, then the
     * remaining texts. Each call rebuilds it.
     */
    ArrayList textViews;
    private CdoLivenewsItemLayoutBinding binding;
    private Context context;
    private NewsItemKotlin newsItem;
    /**
     * Position of the shown item in the news list, used as the base for the related cards'
     * positions.
     */
    private int position = 0;
    /**
     * These params are reused for every paragraph image and text added to the holder. They are set
     * in onCreateView, so setupParagraphs depends on the view existing.
     */
    private LinearLayout.LayoutParams imageParams;
    private LinearLayout.LayoutParams textParams;
    private FrameLayout adContainerLayout;
    private FrameLayout adContainer;
    /**
     * The ad shown here. Once it is set, later ad list updates are ignored, and onDestroy destroys
     * it.
     */
    private AdModel nativeAd;
    private CalldoradoApplication app;
    /**
     * Counts one second of ad visibility. It is created in onAttach, started when an ad view is
     * attached, and paused and resumed with the fragment.
     */
    private CountdownTimer adShownTimer;

    /**
     * Reports the provider under four fill-stat event names, one broadcast each.
     */
    private void broadcastFillStats(String provider) {
        StatsReceiver.broadCastFillType(context, "ActivityFillOld", provider);
        StatsReceiver.broadCastFillType(context, "ActivityFill", provider);
        StatsReceiver.broadCastFillType(context, "ActivityFill_news", provider);
        StatsReceiver.broadCastFillType(context, "activityfill_news_detailed", provider);
    }

    /**
     * Requests a native ad unless resolveFlagToggle returns true for the debug and after-call
     * configs. The ad list is observed either way, so an ad loaded elsewhere can still be shown.
     * If no ad view can be built, the whole ad area is hidden.
     */
    private void loadNativeAds() {
        if (!AdUtils.resolveFlagToggle(app.getConfigs().getDebugConfig(), app.getConfigs().getAftercallConfig())) {
            app.getAds().loadNativeAd();
        }

        // Observing with the view lifecycle owner ties the observer to the view's lifetime.
        app.getAds().getAdList().observe(getViewLifecycleOwner(), adModels -> {
            if (nativeAd instanceof NoAdAvailable) {
            } else {
                if (nativeAd != null || adModels.isEmpty()) {
                } else {

                    // Only the first non-empty update, arriving while no ad is held, gets here.
                    // Setting nativeAd first makes every later update skip this branch.
                    nativeAd = app.getAds().getNativeAd();
                    broadcastFillStats(nativeAd.getAdUnit());
                    AdUtils.AdManagerAd ad = AdUtils.createAdView(context,
                            app.getAds(), nativeAd);

                    View adView = null;
                    if (ad != null) {
                        adView = ad.getAdView();
                        StatsReceiver.broadCastAdsSdkAdLoadedEvent(context, app.getConfigs().getAdConfig(), ad.getProviderName(), nativeAd.getAdUnit());
                    }


                    if (adView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        // The visibility timer starts only once an ad view is actually attached.
                        adShownTimer.startTimer(1000L);
                    } else {
                        adContainerLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void showAdsIfAllowed() {
        if (app.getConfigs().getAdConfig().isShowAds()) {
            loadNativeAds();
        } else {
            adContainerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Text color goes on every text view; the accent goes on the "more" label, its separator and
     * the progress bar spinner.
     */
    private void applyColors() {
        ColorCustomization c = CalldoradoApplication.getInstance(context).getColorCustomization();

        binding.getRoot().setBackgroundColor(c.getCardBg());
        binding.cdoLivenewsItemTitle.setTextColor(c.getTextColor());
        binding.cdoLivenewsItemDescription.setTextColor(c.getTextColor());
        binding.cdoLivenewsItemDate.setTextColor(c.getTextColor());
        binding.cdoLivenewsItemSourceName.setTextColor(c.getTextColor());
        binding.cdoLivenewsItemSourceLink.setTextColor(c.getTextColor());
        binding.cdoLivenewsItemDateSeperator.setTextColor(c.getTextColor());
        binding.cdoLivenewsItemMore.setTextColor(c.getAccent(context));
        binding.cdoLivenewsItemMoreSeperator.setBackgroundColor(c.getAccent(context));
        binding.adProgressBar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat
                .createBlendModeColorFilterCompat(c.getAccent(requireContext()), BlendModeCompat.SRC_IN));
    }

    /**
     * Scrolls to the top and shows the shimmer placeholder, because this same fragment is reused
     * when a related card is clicked.
     */
    private void showNewsItem(NewsItemKotlin newsItemKotlin, int position) {

        binding.cdoLivenewsItemSv.scrollTo(0, 0);

        newsItem = newsItemKotlin;
        this.position = position;
        binding.cdoNewsShimmerLayout1.setVisibility(View.VISIBLE);

        bindNewsItem();
    }

    private void bindNewsItem() {
        binding.cdoLivenewsItemTitle.setText(newsItem.getTitle());
        binding.cdoLivenewsItemDescription.setText(newsItem.getDescription());
        // requireNonNull turns a missing source into a NullPointerException here instead of a
        // partly bound screen.
        binding.cdoLivenewsItemSourceName.setText(Objects.requireNonNull(newsItem.getSource()).getSourceName());
        binding.cdoLivenewsItemDate.setText(NewsUtils.formatTimeAgoFromString(context, newsItem.getPublishedTimestamp()));
        binding.cdoLivenewsItemSourceLink.setText(newsItem.getProviderHeadlineUrl());
        binding.cdoNewsShimmerLayout1.startShimmer();

        setupParagraphs();
        loadRelatedTopics();

        // With no body text, the body is requested by headline id and the shimmer keeps showing.
        // The reply is posted to the main thread and stored on the requested item. It is laid out
        // only if that item is still the one shown, so a late reply for an article the user has
        // left does not replace the current one.
        if (Objects.requireNonNull(newsItem.getContent()).isEmpty()) {
            CdoLogger.debug("NewsItemFragment", "setData: ");
            final NewsItemKotlin requested = newsItem;
            LiveNewsArticleReceiver.sendArticleListRequest(context, newsItem.getHeadlineId(), new NewsFetcher.NewsActionListener() {
                @Override
                public void onTopicSelected(String msg) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        requested.setContent(msg);
                        if (requested == newsItem) {
                            setupParagraphs();
                        }
                    });
                }

                @Override
                public void onRefresh() {
                }
            });
        }
    }

    /**
     * Clears the "more" container, then looks up the parent topic twice and adds one card from
     * each lookup. The clear is posted to the main looper before either lookup's callback can
     * post, so it runs before both cards are added.
     */
    private void loadRelatedTopics() {
        NewsRepositoryKotlin newsRepositoryKotlin = new NewsRepositoryKotlin(context);
        new Handler(Looper.getMainLooper()).post(() -> binding.cdoLivenewsItemMoreContainer.removeAllViews());
        // The first lookup throws on a null parent id, so the second one never receives null.
        newsRepositoryKotlin.getTopic(Objects.requireNonNull(newsItem.getTopicParentId()), topic -> new Handler(Looper.getMainLooper()).post(() -> {
            // The topic id is null when the lookup finds no topic.
            NewsCardLayout related = new NewsCardLayout((topic != null) ? topic.getTopicId() : null, false, 1 + position, context);

            // The click reads position from the field at that moment, after showNewsItem has
            // updated it. Each further click therefore steps beyond the article now shown.
            related.setOnCardClicked((source) -> {
                showNewsItem(related.getNewsItem(), position + 1);
                StatsReceiver.broadcastLiveNewsStats(context, "live_news_more_clicked", source);
            });

            binding.cdoLivenewsItemMoreContainer.addView(related);
        }));
        newsRepositoryKotlin.getTopic(newsItem.getTopicParentId(), topic -> new Handler(Looper.getMainLooper()).post(() -> {
            NewsCardLayout related = new NewsCardLayout((topic != null) ? topic.getTopicId() : null, false, 2 + position, context);

            related.setOnCardClicked((source) -> {
                showNewsItem(related.getNewsItem(), position + 2);
                StatsReceiver.broadcastLiveNewsStats(context, "live_news_more_clicked", source);
            });

            binding.cdoLivenewsItemMoreContainer.addView(related);
        }));
    }

    /**
     * Fragment results reach this listener only once the fragment is started, so the binding from
     * onCreateView already exists when showNewsItem runs. A bad or missing bundle is caught and
     * printed.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getParentFragmentManager().setFragmentResultListener("newsItemBundleKey", this, (key, bundle) -> {
            try {
                showNewsItem((NewsItemKotlin) bundle.getSerializable("newsItemKey"), bundle.getInt("newsPositionKey"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the held ad, if any, when the fragment goes away.
        AvAds adSdk = app.getAds();
        if (adSdk != null) {
            if (nativeAd != null)
                adSdk.destroyAd(nativeAd);

            adSdk.getAdList().removeObservers(this);
        }
    }

    /**
     * Context and app are set here, before onCreateView and the other callbacks use them.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        app = CalldoradoApplication.getInstance(context);

        StatsReceiver.broadcastStats(context, "live_news_detailed_shown", null);
        adShownTimer = new CountdownTimer(() -> {
            StatsReceiver.broadcastStats(context, "adshown_1sec_news_detailed", null);
            return null;
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        adShownTimer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the app as being on the detailed news screen each time this fragment returns to
        // the foreground.
        app.screenState = CalldoradoApplication.ScreenState.NEWS_SCREEN_DETAILED;
        adShownTimer.resume();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        CdoLogger.debug("NewsItemFragment", "setupDialog 1: ");
        // Inflated without a parent; the returned root becomes the fragment's view.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.cdo_livenews_item_layout, null, false);

        int margin = CustomizationUtil.dpToPx(context, 16);

        imageParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        imageParams.setMargins(0, margin, 0, 0);
        // Paragraph text gets half the 16 dp side margin, 8 dp each side, while both text and
        // image get a 16 dp top margin.
        textParams.setMargins(margin / 2, margin, margin / 2, 0);

        adContainerLayout = binding.getRoot().findViewById(R.id.ad_container_ll);
        adContainer = binding.getRoot().findViewById(R.id.ad_container);

        applyColors();
        showAdsIfAllowed();

        return binding.getRoot();
    }

    /**
     * Stores body text delivered to this fragment as a listener and lays it out on the main
     * thread.
     */
    @Override
    public void onTopicSelected(String msg) {

        newsItem.setContent(msg);

        new Handler(Looper.getMainLooper()).post(NewsItemFragment.this::setupParagraphs);
    }

    @Override
    public void onRefresh() {
    }

    // Splits the article text on blank-line separators into paragraphs; the image goes after the first one
    private void setupParagraphs() {
        binding.paragrahpHolder.removeAllViews();
        textViews = new ArrayList();

        ArrayList indexList = new ArrayList();

        int index = 0;
        // The separator " \n \n" is four characters, so each next search starts 4 past the last
        // match. For "A \n \nB \n \nC" the list is [1, 6, 11], giving paragraphs "A", "B" and "C".
        indexList.add(index, newsItem.getContent().indexOf(" \n \n"));
        while (newsItem.getContent().indexOf(" \n \n", (int) indexList.get(indexList.size() - 1) + 4) != -1) {
            index = indexList.size();
            int position = newsItem.getContent().indexOf(" \n \n", (int) indexList.get(index - 1) + 4);
            indexList.add(index, position);
        }
        // Without any separator, the first search gives -1. Removing it leaves the list empty, so
        // the whole text becomes one paragraph through the tail index: "ABC" yields [3] and one
        // paragraph, "ABC".
        if ((int) indexList.get(0) == -1) {
            indexList.remove(0);
        }
        // Text after the last separator is the last paragraph.
        int tailStart = indexList.isEmpty() ? 0 : (int) indexList.get(indexList.size() - 1) + 4;
        // Empty content adds nothing, so no paragraph or image appears. Content ending in a
        // separator adds no empty tail: "A \n \n" keeps [1] and yields only "A".
        if (tailStart < newsItem.getContent().length()) {
            indexList.add(newsItem.getContent().length());
        }

        for (int i = 0; i < indexList.size(); i++) {
            try {
                TextView tv = null;
                ImageView iv = null;
                // The image comes only with the first paragraph.
                if (i == 0) {
                    tv = createTextView();
                    tv.setText(newsItem.getContent().substring(0, (int) indexList.get(i)).replace(" \n \n", ""));
                    binding.paragrahpHolder.addView(tv, textParams);

                    iv = new ImageView(context);
                    binding.paragrahpHolder.addView(iv, imageParams);
                    // Height is 0.5625 of the screen width, so a 1080 px wide screen gives 607 px.
                    iv.setLayoutParams(new LinearLayout.LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT, (int) (DeviceUtil.getScreenWidth(context) * 0.5625)));
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    String imageUrl = newsItem.getImageUrl();
                    if (TextUtils.isEmpty(imageUrl)) {
                        // Picasso rejects an empty path, so the fallback image is shown instead.
                        NewsUtils.showFallbackImage(context, iv);
                    } else {
                        try {
                            // resize with onlyScaleDown caps the loaded bitmap at 1080x720 without
                            // enlarging smaller images. A load call that throws falls back to the
                            // default image.
                            Picasso.get().load(imageUrl)
                                    .resize(1080, 720)
                                    .onlyScaleDown()
                                    .into(iv);
                        } catch (Exception e) {
                            NewsUtils.showFallbackImage(context, iv);
                        }
                    }
                    textViews.add(tv);
                    textViews.add(iv);

                } else {
                    tv = createTextView();
                    // Each later slice starts at the previous separator, and replace strips that
                    // leading separator.
                    tv.setText(newsItem.getContent().substring((int) indexList.get(i - 1), (int) indexList.get(i)).replace(" \n \n", ""));
                    binding.paragrahpHolder.addView(tv, textParams);
                    textViews.add(tv);
                    CdoLogger.debug("NewsItemFragment", "setupTexts: " + i);
                }
            } catch (Exception e) {
                CdoLogger.debug("NewsItemFragment", "setupTexts: " + e.getMessage());
            }
        }
        binding.cdoLivenewsItemSourceLink.setOnClickListener(v -> {
            // newsItem is read at click time, so the link follows whichever article is current.
            IntentUtil.webPageIntent(context, newsItem.getProviderHeadlineUrl());
        });

        // The shimmer hides only once body text exists. With empty content it stays until the
        // fetched text arrives.
        if (!newsItem.getContent().isEmpty()) {
            binding.cdoNewsShimmerLayout1.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a paragraph view with 18 sp text, clickable web links, 6 dp extra line spacing and
     * the shared text color.
     */
    private TextView createTextView() {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setAutoLinkMask(Linkify.WEB_URLS);
        tv.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()), 1);

        int margin = CustomizationUtil.convertDpToPixel(16, context);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(margin, 0, margin, 0);
        tv.setLayoutParams(textParams);
        tv.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getTextColor());
        return tv;
    }
}
