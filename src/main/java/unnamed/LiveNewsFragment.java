/*
 * Shows an expanded news screen: a horizontal row of topic chips above a list of articles and an
 * optional native ad. onAttach starts the topic fetch, whose results land in topics through
 * onTopicsLoaded, and creates the ad-shown timer. onCreateView inflates the layout, fills the chip
 * group with ten blank placeholders, then starts ChipBuilderThread to build the real chips. A chip
 * tap moves selectedChipIndex, clears the list and, after 100 ms, posts TopicSelectedRunnable,
 * which fetches that topic's articles; onTopicsListFetched then puts them in the adapter on the
 * main thread. The package-private fields are read directly by those helper classes.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appvestor.adssdk.ads.manager.AvAds;
import com.appvestor.adssdk.ads.model.ads.AdModel;
import com.appvestor.adssdk.ads.model.ads.NoAdAvailable;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.aftercall.fragments.AftercallViewModel;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.news.ExtraSpaceLayoutManager;
import com.calldorado.ui.news.NewsFetcher;
import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.ui.news.db.NewsRepositoryKotlin;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.ViewUtil;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;

public class LiveNewsFragment extends Fragment implements NewsFetcher.OnTopicsListFetchListener, LiveNewsAdapter.OnNewsItemClickListener, NewsRepositoryKotlin.OnGetAllTopicsCompleteTest {

    /**
     * Set in onAttach; nearly every other method reads it, so none of them can run before the
     * fragment is attached.
     */
    Context context;
    View rootView;
    private AftercallViewModel viewModel;
    private String selectedTopic;
    ColorCustomization colors;
    boolean darkMode;

    private ConstraintLayout bottomSheetLayout;

    private HorizontalScrollView chipScrollView;
    ChipGroup chipGroup;

    private FrameLayout adContainerLayout;
    private FrameLayout adContainer;
    private ProgressBar adProgressBar;
    private RecyclerView newsRecyclerView;
    private LiveNewsAdapter newsAdapter;
    private AdModel nativeAd;


    int screenWidth;
    /**
     * Index into both chipGroup and topics; the chip at position i is taken to stand for
     * topics[i], so the two orders must match.
     */
    int selectedChipIndex;
    /**
     * Raw list of TopicEntity that stays null until onTopicsLoaded runs; findTopicIndex and the
     * chip listener treat null as no topics.
     */
    List topics;
    /**
     * Started for 1000 ms once an ad view is shown, paused in onPause and resumed in onResume; its
     * callback broadcasts the one-second ad-shown stat.
     */
    private CountdownTimer adShownTimer;

    /**
     * Assigned in onCreateView; onResume, onDestroy and the ad methods read it.
     */
    private CalldoradoApplication app;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        StatsReceiver.broadcastStats(context, "live_news_expanded_shown", null);

        // Scoped to the activity, so the current topic and the close and click notifications are
        // shared with whatever else in that activity uses this view model.
        viewModel = new ViewModelProvider(requireActivity()).get(AftercallViewModel.class);
        selectedTopic = viewModel.getCurrentTopic();
        // This fragment is passed as the listener; topics is only filled once onTopicsLoaded is
        // called.
        NewsFetcher.getInstance(context).fetchAllTopics(this);

        NewsRemovalHelper.Companion.launchRemoval(context);

        // The callback returns null only to satisfy its declared return type.
        adShownTimer = new CountdownTimer(() -> {
            StatsReceiver.broadcastStats(context, "adshown_1sec_news_expanded", null);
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
        // Runs on every return to the foreground, so the application's screen state is set back to
        // the expanded news screen each time.
        app.screenState = CalldoradoApplication.ScreenState.NEWS_SCREEN_EXPANDED;
        adShownTimer.resume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CdoLogger.debug("BottomSheetFragment", "setupDialog 1: ");
        // Inflated with a null parent, so the container argument is not used.
        rootView = View.inflate(getContext(), R.layout.cdo_live_news_fragment_layout, null);

        app = CalldoradoApplication.getInstance(context);
        colors = app.getColorCustomization();
        darkMode = app.getConfigs().getCommunicationConfig().getDarkModeUI();

        bottomSheetLayout = rootView.findViewById(R.id.cdo_aftercall_bottom_sheet);
        newsRecyclerView = rootView.findViewById(R.id.cdo_livenews_rv);
        chipGroup = rootView.findViewById(R.id.cdo_livenews_chip_group);
        chipScrollView = rootView.findViewById(R.id.cdo_livenews_chip_group_wrapper);
        adContainerLayout = rootView.findViewById(R.id.ad_container_ll);
        adContainer = rootView.findViewById(R.id.ad_container);
        adProgressBar = rootView.findViewById(R.id.ad_progress_bar);

        // Order matters: app and colors must be set above, because populateChips and applyColors
        // read colors. populateChips puts blank placeholders in the group, and setupUi then starts
        // the background build of the real chips.
        populateChips();
        setupRecyclerView();
        applyColors();

        setupNavigationBar(rootView);
        setupUi();
        setupAdsVisibility();

        return rootView;

    }

    /**
     * When the config disables ads, the whole ad area is hidden and nothing is loaded or observed.
     */
    private void setupAdsVisibility() {
        if (app.getConfigs().getAdConfig().isShowAds()) {
            loadAndObserveAds();
        } else {
            adContainerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the native ad if one was taken and removes ad-list observers registered with this
     * fragment as owner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AvAds ads = app.getAds();
        if (ads != null) {
            if (nativeAd != null) {
                ads.destroyAd(nativeAd);
            }
            ads.getAdList().removeObservers(this);
        }
    }

    private void loadAndObserveAds() {
        // A native ad is requested here only when the resolved flag is false; in both cases the
        // shared ad list is observed below.
        boolean noPrefetchAds = AdUtils.resolveFlagToggle(app.getConfigs().getDebugConfig(),
                app.getConfigs().getAftercallConfig());

        if (!noPrefetchAds) {
            app.getAds().loadNativeAd();
        }

        // Runs on every change of the ad list but takes an ad at most once: after nativeAd is set,
        // later emissions skip the block, and a NoAdAvailable value stops all further handling.
        app.getAds().getAdList().observe(getViewLifecycleOwner(), ads -> {
            if (nativeAd instanceof NoAdAvailable) {
                return;
            }
            if (nativeAd == null && !ads.isEmpty()) {
                nativeAd = app.getAds().getNativeAd();
                broadcastAdFillStats(nativeAd.getAdUnit());
                // createAdView can return null; then no loaded-event stat is sent and the ad area
                // is hidden.
                AdUtils.AdManagerAd adManagerAd = AdUtils.createAdView(context, app.getAds(), nativeAd);
                View adView = null;

                if (adManagerAd != null) {
                    adView = adManagerAd.getAdView();
                    StatsReceiver.broadCastAdsSdkAdLoadedEvent(
                            context,
                            app.getConfigs().getAdConfig(),
                            adManagerAd.getProviderName(),
                            nativeAd.getAdUnit()
                    );
                }

                if (adView != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    // The timer starts only once an ad view is actually in the container.
                    adShownTimer.startTimer(1000L);
                } else {
                    adContainerLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends four fill-type stats for the same ad unit each time an ad is taken.
     */
    private void broadcastAdFillStats(String adUnit) {
        StatsReceiver.broadCastFillType(context, "ActivityFillOld", adUnit);
        StatsReceiver.broadCastFillType(context, "ActivityFill", adUnit);
        StatsReceiver.broadCastFillType(context, "ActivityFill_news", adUnit);
        StatsReceiver.broadCastFillType(context, "activityfill_news_expanded", adUnit);
    }

    private void setupNavigationBar(View rootView) {
        View inflatedView = rootView.findViewById(R.id.include_navigation_bar);
        ImageView navigationBack = inflatedView.findViewById(R.id.chevron_left);
        TextView navigationTitle = inflatedView.findViewById(R.id.title);
        ImageView navigationMenu = inflatedView.findViewById(R.id.menu_right);
        boolean darkMode = app.getConfigs().getCommunicationConfig().getDarkModeUI();
        int textAndIconColor = colors.getTabIconButtonText();
        // Dark mode uses getWicBgColor(false) for the bar; otherwise the navigation colour is
        // used.
        int bgColor = darkMode ? colors.getWicBgColor(false) : colors.getNavigation(context);
        int height = AftercallViewModel.getNavigationHeight();
        // A stored height of 0 falls back to WRAP_CONTENT so the bar is not laid out with zero
        // height.
        if (height == 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        inflatedView.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, height));
        inflatedView.setBackgroundColor(bgColor);

        navigationTitle.setTextColor(textAndIconColor);
        navigationBack.setColorFilter(textAndIconColor);
        // The menu icon is hidden; the back arrow closes the screen through viewModel.notifyClose.
        navigationMenu.setVisibility(View.GONE);

        navigationTitle.setText(LocaleStringsProvider.forContext(context).latestNews);
        navigationBack.setOnClickListener(v -> viewModel.notifyClose());
    }

    /**
     * Fills the row with ten chips whose text is only spaces, styled like the real ones and
     * sharing chipClickListener. Taps on them hit the topics == null or index >= topics.size()
     * branch of the listener, which keeps the current selection.
     */
    private void populateChips() {

        Chip chip;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ArrayList<Chip> chips = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            chip = (Chip) inflater.inflate(R.layout.cdo_livenews_chip_layout, null);
            chip.setText("     ");

            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // not checked
                    new int[]{android.R.attr.state_checked},  // checked
            };

            int[] checkedColors = new int[]{
                    colors.getCardBg(),
                    colors.getAccent(context)
            };

            ColorStateList colorStateList = new ColorStateList(states, checkedColors);
            chip.setChipBackgroundColor(colorStateList);
            chip.setTextColor(colors.getTextColor());
            chip.setOnClickListener(chipClickListener);

            chips.add(chip);
        }

        // Clearing first keeps repeated calls from stacking chips.
        chipGroup.removeAllViews();
        for (View v : chips) {
            chipGroup.addView(v);
        }
    }

    /**
     * The inflater is fetched here on the main thread; the chip inflation itself happens on
     * ChipBuilderThread.
     */
    private void populateChipsAsync() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ChipBuilderThread builder = new ChipBuilderThread(this, inflater);
        builder.start();
    }

    private void setupUi() {
        CdoLogger.debug("BottomSheetFragment", "setupUi: ");
        // Falls back to index 0 when topics are not loaded yet or the stored topic is not among
        // them.
        selectedChipIndex = findTopicIndex(selectedTopic);
        populateChipsAsync();
    }

    private void applyColors() {

        CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(context);

        // Dark mode paints both backgrounds with the main colour; otherwise a fixed colour is
        // used.
        if (calldoradoApplication.getConfigs().getCommunicationConfig().getDarkModeUI()) {
            ViewUtil.changeDrawableColor(bottomSheetLayout.getBackground(), colors.getMain(false));
            ViewUtil.changeDrawableColor(rootView.getBackground(), colors.getMain(false));
        } else {
            ViewUtil.changeDrawableColor(bottomSheetLayout.getBackground(), Color.parseColor("#e8e8e8"));
            ViewUtil.changeDrawableColor(rootView.getBackground(), Color.parseColor("#e8e8e8"));
        }

        newsRecyclerView.setBackgroundColor(colors.getCardBg());

        // SRC_IN keeps the spinner's shape and replaces its colour with the accent.
        adProgressBar.getIndeterminateDrawable()
                .setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(colors.getAccent(requireContext()),
                        BlendModeCompat.SRC_IN));
    }


    private void setupRecyclerView() {
        // The adapter starts empty; articles arrive later through setData in onTopicsListFetched.
        newsAdapter = new LiveNewsAdapter(context, newsRecyclerView, new ArrayList<>(), this);
        RecyclerView.LayoutManager layoutManager = new ExtraSpaceLayoutManager(context);
        ((LinearLayoutManager) layoutManager).setItemPrefetchEnabled(true);

        newsRecyclerView.setLayoutManager(layoutManager);

        LineDividerDecoration itemDecoration = new LineDividerDecoration(context);
        newsRecyclerView.addItemDecoration(itemDecoration);

        // 8 dp of vertical gap between items, converted to pixels for the current screen density.
        VerticalSpacingDecoration spacingDecorator = new VerticalSpacingDecoration(CustomizationUtil.convertDpToPixel(8, context));
        newsRecyclerView.addItemDecoration(spacingDecorator);

        newsRecyclerView.setAdapter(newsAdapter);
    }

    /**
     * Linear search by topic id. With ids [a, b, c], "b" gives 1, while "z" or a null id gives 0,
     * so the first chip is the default.
     */
    private int findTopicIndex(String selectedTopic) {
        if (topics == null) {
            return 0;
        }
        for (int i = 0; i < topics.size(); i++) {
            if (((TopicEntity) topics.get(i)).getTopicId().equals(selectedTopic)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Fetch callbacks and the chip builder thread send their UI work through this handler so it
     * runs on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onTopicsListFetched(final List newsItems) {
        CdoLogger.debug("BottomSheetFragment", "onTopicsListFetchComplete: ");
        // The callback may arrive off the main thread, so the adapter update is posted; scrolling
        // to 0 starts each new list at its first article.
        mainHandler.post(() -> {
            newsAdapter.setData(newsItems);
            newsRecyclerView.smoothScrollToPosition(0);
        });
    }

    @Override
    public void onItemClick(NewsItemKotlin news, int position) {
        CdoLogger.debug("BottomSheetFragment", "onClick: " + "Item clicked " + news.getTitle() + ", " + position);
        // The config chooses between opening the full article in-app through the view model and
        // opening the headline URL with an intent.
        if (CalldoradoApplication.getInstance(context).getConfigs()
                .getAftercallConfig().getShouldShowFullArticle()) {

            viewModel.notifyNewsItemClicked(news, position);
            // The topic recorded is the one at selectedChipIndex; onAttach later reads it back
            // through getCurrentTopic to restore the selection.
            String selectedTopic = ((TopicEntity) topics.get(selectedChipIndex)).getTopicId();
            viewModel.setCurrentTopic(selectedTopic);
            StatsReceiver.broadcastLiveNewsStats(context, "live_news_list_clicked", selectedTopic);
        } else {
            // Any failure from the web intent is caught and shown as a short toast.
            try {
                IntentUtil.webPageIntent(context, news.getProviderHeadlineUrl());
            } catch (Exception e) {
                Toast.makeText(context, "Could not load page.", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onTopicsLoaded(List results) {
        CdoLogger.debug("BottomSheetFragment", "onComplete: 1");

        // Stored directly on the calling thread; only the log line is posted to the main thread.
        topics = results;

        mainHandler.post(() -> CdoLogger.debug("BottomSheetFragment", "onComplete: 2"));
    }

    View.OnClickListener chipClickListener = (v) -> {
        CdoLogger.debug("BottomSheetFragment", "On Chip clicked: ");

        // Position of the tapped chip in the group, which is also its index into topics.
        int selectedIndex = chipGroup.indexOfChild(v);
        // Tapping the selected chip again re-checks it, so a tap can never leave the current topic
        // unselected.
        if (selectedIndex == selectedChipIndex) {
            Chip selectedChip = (Chip) chipGroup.getChildAt(selectedChipIndex);
            selectedChip.setChecked(true);
            return;
        }
        // Placeholder or out-of-range chips are undone. For example, with ten chips and six
        // topics, a tap on index 7 unchecks that chip and re-checks the current one.
        if (topics == null || selectedIndex >= topics.size()) {
            ((Chip) v).setChecked(false);
            ((Chip) chipGroup.getChildAt(selectedChipIndex)).setChecked(true);
            return;
        }

        ((Chip) chipGroup.getChildAt(selectedChipIndex)).setTextColor(colors.getTextColor());
        ((Chip) chipGroup.getChildAt(selectedIndex)).setTextColor(darkMode ? Color.parseColor("#121212") :
                colors.getTabIconButtonText());
        // Clears the list so old articles are not shown while the new topic loads.
        newsAdapter.setData(null);
        ((Chip) chipGroup.getChildAt(selectedChipIndex)).setChecked(false);
        // Must be updated before the lookups below and before TopicSelectedRunnable runs, since
        // both read the field.
        selectedChipIndex = selectedIndex;
        scrollToChip(selectedIndex);

        // The interaction is keyed by the hashCode of the topic id.
        CardsAiStore.getInstance(context).reportInteraction(
                ((TopicEntity) topics.get(selectedChipIndex)).getTopicId().hashCode());

        // TopicSelectedRunnable reads selectedChipIndex when it runs, so it always fetches the
        // latest selection, not the one current when it was posted.
        mainHandler.postDelayed(new TopicSelectedRunnable(this), 100);

        String selectedTopic = ((TopicEntity) topics.get(selectedChipIndex)).getTopicId();
        StatsReceiver.broadcastLiveNewsStats(context, "live_news_chip_clicked", selectedTopic);
    };

    /**
     * Posted to chipGroup so the chip's position is read on a later pass of the message queue. The
     * chip centre sits at screen centre; for example, left 600, width 200 and screenWidth 1080
     * give 600 - 540 + 100 = 160.
     */
    private void scrollToChip(int position) {
        chipGroup.post(new Runnable() {
            @Override
            public void run() {
                // center the selected chip in the scroll view
                Chip selectedChip = (Chip) chipGroup.getChildAt(position);
                int scrollX = selectedChip.getLeft() - screenWidth / 2 + selectedChip.getWidth() / 2;
                chipScrollView.smoothScrollTo(scrollX, 0);
            }
        });
    }

}
