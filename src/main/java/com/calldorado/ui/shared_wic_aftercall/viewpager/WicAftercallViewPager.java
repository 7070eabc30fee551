/*
 * Builds the tabbed feature area shown after a call: an optional separator, a scrollable tab
 * strip, a second separator and a scroll view around a view pager whose pages come from
 * FeatureViews. The constructors only fetch the input method service; setup() then builds the
 * views, loads the aftercall pages, binds the adapter and picks the first page, so the other
 * public methods rely on setup() having run. Tab selection flows through one shared listener that
 * tints icons, hides the ad holder, records the chosen page in a static field and the session
 * config, and sends click stats. The remaining public methods forward lifecycle, permission,
 * dark-mode and search events to FeatureViews.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.search.Search;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.aftercall.fragments.AftercallViewModel;
import com.calldorado.ui.news.NewsCardLayout;
import com.calldorado.ui.shared_wic_aftercall.FeatureViews;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.MoreViewPage;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.MuteMicViewPage;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.SmsMessageViewPage;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.cards_page.CardsViewPage;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page.ReminderViewPage;
import com.calldorado.ui.views.WeatherCardLayout;
import com.calldorado.ui.views.custom.CustomScrollView;
import com.calldorado.ui.views.custom.WrapContentViewPager;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import unnamed.CdoLogger;

/**
 * Vertical LinearLayout that owns the tab strip, the pager and its scroll container. Pages are
 * identified everywhere by their class simple name, which is used as the tab tag.
 */
public class WicAftercallViewPager extends LinearLayout {

    public static final String TAG = "WicAftercallViewPager";

    /**
     * Tag for tabs that show a native-view page. It is non-null, so onTabSelected still handles
     * these tabs, but they get no click listener from generateTabClickEvent.
     */
    private static final String NATIVE_VIEW_TAG = "NativeView";

    /**
     * Passed through to CustomScrollView.addListener together with a from/to range; receives the
     * vertical scroll position.
     */
    public interface OnScrollListener {
        void onScrolled(int scrollPosY);
    }

    private Context context;
    private WrapContentViewPager viewPager;
    private CustomTabLayout tabLayout;
    private CustomScrollView scrollView;
    private View seperatorView1, seperatorView2;

    private int indicatorColor, selectedColor;
    private Drawable tabIndicator;
    /**
     * Starts false and becomes true on the first tagged tab selection; nothing in this class sets
     * it back to false.
     */
    private boolean isExpanded = false;

    /**
     * Static, so it is shared by every instance and survives this view; holds the tag of the last
     * selected aftercall tab.
     */
    private static String selectedFromAftercall;
    private static String selectedFromWic;
    private LinearLayout adViewHolderRef;
    /**
     * True until the first tagged tab is selected in this instance, so sentTabClickedStat can
     * leave that initial selection out of the aftercall stats.
     */
    private boolean firstTabSelected = true;
    private InputMethodManager mInputMethodManager;
    private WeatherCardLayout.WeatherCardListener weatherCardClickListener;
    private NewsCardLayout.OnCardClickedListener newsCardClickListener;
    private FeatureViews featureViews;
    private ViewPagerAdapter adapter;
    /**
     * Passed to WrapContentViewPager and used in log messages.
     */
    public static final int FROM_AFTERCALL = 1;

    /**
     * Returns "" rather than null when no tab has been selected since the class was loaded.
     */
    public static String getCurrentAftercallTab() {
        return selectedFromAftercall != null ? selectedFromAftercall : "";
    }

    public WicAftercallViewPager(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public WicAftercallViewPager(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public WicAftercallViewPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initialize();
    }

    /**
     * Only the keyboard manager is set up here. featureViews and all child views stay null until
     * setup() runs, so setup() must come before any method that uses them.
     */
    private void initialize() {
        CdoLogger.debug(TAG, "initialize from " + FROM_AFTERCALL);
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Creates the child views and adds them in order: separator 1, tab strip, separator 2, then
     * the scroll view holding the pager. Only the pager sits inside the scroll view, so the tabs
     * stay fixed while page content scrolls.
     */
    private void initViews() {
        CdoLogger.debug(TAG, "initViews: from " + FROM_AFTERCALL);
        setOrientation(VERTICAL);
        scrollView = new CustomScrollView(context);
        viewPager = new WrapContentViewPager(context, FROM_AFTERCALL);

        tabLayout = new CustomTabLayout(context);
        seperatorView1 = new View(context);
        seperatorView2 = new View(context);

        // When the server forces the default UI, the tab bar takes the accent colour instead of
        // the main colour, and separator 1 is left out (see the same check below).
        if (!CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getServerForceDefaultUI()) {
            selectedColor = CalldoradoApplication.getInstance(context).getColorCustomization().getMain(false);
        } else {
            selectedColor = CalldoradoApplication.getInstance(context).getColorCustomization().getAccent(context);
        }
        indicatorColor = CalldoradoApplication.getInstance(context).getColorCustomization().getAccent(context);

        setGravity(Gravity.TOP);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout.LayoutParams tab_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams seperateParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CustomizationUtil.convertDpToPixel(1, context));

        LinearLayout.LayoutParams tab_contents_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(tab_contents_Params);
        tabLayout.setTabTextColors(Color.BLACK, Color.BLACK);
        tabLayout.setBackgroundColor(selectedColor);
        tabLayout.setTabMode(CustomTabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(CustomTabLayout.GRAVITY_FILL);
        // The tab strip is bound before the pager has an adapter; its tabs are created from the
        // adapter that setupAdapter sets later.
        tabLayout.setupWithViewPager(viewPager);
        seperatorView1.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getAccent(context));
        seperatorView2.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getAccent(context));
        tabLayout.setSelectedTabIndicatorColor(indicatorColor);

        // Keeps the default indicator drawable so it can be put back after setupAdapter clears it
        // with null.
        tabIndicator = tabLayout.getTabSelectedIndicator();

        tabLayout.setTabIndicatorFullWidth(true);
        if (!CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getServerForceDefaultUI()) {
            addView(seperatorView1, seperateParam);
        }
        addView(tabLayout, tab_Params);
        addView(seperatorView2, seperateParam);
        scrollView.addView(viewPager, layoutParams);
        addView(scrollView, layoutParams);

        // Hides the keyboard while the pager is dragged away from its current page. Swiping from
        // page 2 toward page 3 reports position 2, which equals the current item, so the keyboard
        // is closed. Swiping back toward page 1 reports position 1, so it is not.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == viewPager.getCurrentItem()) {
                    mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Share the tab bar height once it has been laid out
        tabLayout.post(() -> {
            int height = tabLayout.getHeight();
            AftercallViewModel.setNavigationHeight(height);
        });
    }

    /**
     * Picks the start page in two passes. First it looks for a page whose class simple name equals
     * the requested page. Failing that, it takes the first native-view page. After a match the
     * request is cleared to "" so a later call does not apply it again. Example: pages
     * [CardsViewPage, native, ReminderViewPage] select index 2 for "ReminderViewPage" and index 1
     * for an unknown name. With no match at all, the pager keeps its current item.
     */
    private void setCurrentItem() {
        final String page = featureViews.getPage();
        for (int i = 0; i < featureViews.getPageList().size(); i++) {
            if (featureViews.getPageList().get(i).getClass().getSimpleName().equals(page)) {
                viewPager.setCurrentItem(i, true);
                featureViews.setPage("");
                return;
            }
        }
        for (int i = 0; i < featureViews.getPageList().size(); i++) {
            if (featureViews.getPageList().get(i).isNativeView) {
                viewPager.setCurrentItem(i, true);
                featureViews.setPage("");
                return;
            }
        }
    }

    /**
     * Creates the adapter once and on later calls only swaps its page list. Each tab is then
     * decorated: native pages get a custom 48dp square showing the squared app icon with 2dp
     * bottom padding. Other pages get their icon tinted with the tab icon colour, a class-name tag
     * and a click-stat listener. Each tab is wrapped in its own try, so a failure on one tab
     * leaves it untagged but does not stop the rest.
     */
    private void setupAdapter() {
        CdoLogger.debug(TAG, "setupAdapter");
        if (adapter == null) {
            adapter = new ViewPagerAdapter(this.context, featureViews.getPageList(), viewPager);
            viewPager.setAdapter(adapter);
        } else {
            adapter.setPages(featureViews.getPageList());
        }
        for (int i = 0; i < featureViews.getPageList().size(); i++) {
            try {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    if (featureViews.getPageList().get(i).isNativeView) {
                        LinearLayout linearLayout = new LinearLayout(context);
                        View view = new View(context);
                        view.setBackground(ViewUtil.convertBitmapToDrawable(context, ViewUtil.convertAppIconToSquared(context)));
                        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(CustomizationUtil.convertDpToPixel(48, context), CustomizationUtil.convertDpToPixel(48, context)));
                        linearLayout.setPadding(CustomizationUtil.convertDpToPixel(0, context), CustomizationUtil.convertDpToPixel(0, context), CustomizationUtil.convertDpToPixel(0, context), CustomizationUtil.convertDpToPixel(2, context));
                        linearLayout.addView(view);

                        tab.setCustomView(linearLayout);
                        tab.setTag(NATIVE_VIEW_TAG);
                    } else {
                        Drawable icon = featureViews.getPageList().get(i).getIcon();
                        ViewUtil.changeDrawableColor(icon, CalldoradoApplication.getInstance(context).getColorCustomization().getTabIconButtonText());
                        tab.setIcon(icon);
                        tab.setTag(featureViews.getPageList().get(i).getClass().getSimpleName());
                        generateTabClickEvent(tab);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Clears the underline so no tab looks selected until one is picked; onTabSelected and
        // setup() put tabIndicator back.
        tabLayout.setSelectedTabIndicator(null);
        setTabsBehavior();
    }

    /**
     * Sends an aftercall click stat when a tab view is tapped. The tag is mapped to a fixed event
     * name; a tag with no mapping leaves the event blank, and nothing is broadcast.
     */
    private void generateTabClickEvent(final TabLayout.Tab tab) {
        if (tab != null) {
            tab.view.setOnClickListener(view -> {
                if (tab.getTag() == null) {
                    return;
                }
                String event = "";
                String tabTag = tab.getTag().toString();
                if (tabTag.equals(CardsViewPage.class.getSimpleName())) {
                    event = "aftercall_click_card_list";
                } else if (tabTag.equals(SmsMessageViewPage.class.getSimpleName())) {
                    event = "aftercall_click_sms";
                } else if (tabTag.equals(ReminderViewPage.class.getSimpleName())) {
                    event = "aftercall_click_reminder";
                } else if (tabTag.equals(MoreViewPage.class.getSimpleName())) {
                    event = "aftercall_click_showmore";
                }
                if (!event.isBlank()) {
                    StatsReceiver.broadcastStats(context, event, null);
                }
            });
        }
    }

    /**
     * Action tabs keep their icon colours. Otherwise a selected tab's icon is tinted with the
     * accent colour, and a deselected one is reset to the tab icon colour when it has an icon.
     */
    private void setTabSelectedUi(final TabLayout.Tab tab, boolean selected) {
        if (featureViews.getPageList().get(tab.getPosition()).isActionTab()) {
            return;
        }
        if (selected) {
            ViewUtil.changeDrawableColor(tab.getIcon(), CalldoradoApplication.getInstance(context).getColorCustomization().getAccent(context));
        } else {
            if (tab.getIcon() != null) {
                ViewUtil.changeDrawableColor(tab.getIcon(), CalldoradoApplication.getInstance(context).getColorCustomization().getTabIconButtonText());
            }
        }
    }

    /**
     * Shared by the WIC and aftercall screens. From WIC, a native page sends "wic_click_native"
     * and SMS, mute, calendar and reminder pages send their own WIC events; any other page sends
     * nothing. From the aftercall, a native page sends "aftercall_click_native" only when it is
     * not the first selection. Every mapped type yields "" when fromWic is false, and the first
     * aftercall selection returns early, so no other aftercall event comes from here.
     */
    public static void sentTabClickedStat(final Context context, final CalldoradoFeatureView page, final boolean fromWic, final boolean firstTabSelected) {
        String tabStat = "";
        if (!fromWic) {
            if (page.isNativeView && !firstTabSelected) {
                StatsReceiver.broadCastAfterCallClickEvent(context, "aftercall_click_native");
                return;
            }
        } else {
            if (page.isNativeView) {
                StatsReceiver.broadCastWicClickEvent(context, "wic_click_native");
                return;
            }
        }
        if (page instanceof SmsMessageViewPage) {
            tabStat = fromWic ? "wic_click_sms" : "";
        } else if (page instanceof MuteMicViewPage) {
            tabStat = fromWic ? "wic_mute_microphone" : "";
        } else if (page instanceof CalendarLauncherViewPage) {
            tabStat = fromWic ? "wic_click_calendar" : "";
        } else if (page instanceof ReminderViewPage) {
            tabStat = fromWic ? "wic_click_reminder" : "";
        }
        CdoLogger.debug(TAG, "tab stat = " + tabStat);
        CdoLogger.debug(TAG, "firstTabSelected = " + firstTabSelected);
        CdoLogger.debug(TAG, "fromWic = " + fromWic);
        if (!fromWic && firstTabSelected) {
            return;
        }
        if (tabStat.isEmpty()) {
            return;
        }

        if (fromWic) {
            StatsReceiver.broadCastWicClickEvent(context, tabStat);
        } else {
            StatsReceiver.broadCastAfterCallClickEvent(context, tabStat);
        }
    }

    /**
     * Registered once per setupAdapter call by setTabsBehavior. Tabs without a tag are ignored,
     * which covers tabs whose decoration failed in setupAdapter.
     */
    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(final TabLayout.Tab tab) {
            if (tab.getTag() == null) {
                return;
            }
            viewPager.setVisibility(View.VISIBLE);
            seperatorView1.setVisibility(View.VISIBLE);
            seperatorView2.setVisibility(View.VISIBLE);
            // Restores the underline that setupAdapter removed.
            tabLayout.setSelectedTabIndicator(tabIndicator);
            if (adViewHolderRef != null) {
                adViewHolderRef.setVisibility(GONE);
            }
            isExpanded = true;
            setTabSelectedUi(tab, true);
            // The page is told it is selected before the selection is recorded and the stat is
            // sent.
            featureViews.getPageList().get(tab.getPosition()).onSelected();
            // The cast holds because every tag set in setupAdapter is a String: either
            // NATIVE_VIEW_TAG or a class simple name.
            selectedFromAftercall = (String) tab.getTag();
            CalldoradoApplication.getInstance(context).getConfigs().getSessionConfig().setSelectedPage(selectedFromAftercall);
            CdoLogger.debug(TAG, "onTabSelected: " + selectedFromAftercall);
            // firstTabSelected is passed before it is cleared, so the stat call sees true only on
            // the first selection.
            sentTabClickedStat(context, featureViews.getPageList().get(tab.getPosition()), false, firstTabSelected);
            firstTabSelected = false;
            seperatorView1.setVisibility(View.VISIBLE);
            seperatorView2.setVisibility(View.VISIBLE);
            tabLayout.setSelectedTabIndicator(tabIndicator);
        }

        @Override
        public void onTabUnselected(final TabLayout.Tab tab) {
            if (tab.getTag() == null) {
                return;
            }
            // Mirrors onTabSelected: the page is told first, then its icon is reset to the
            // unselected colour.
            featureViews.getPageList().get(tab.getPosition()).onUnselected();
            setTabSelectedUi(tab, false);
            CdoLogger.debug(TAG, "onTabUnselected: ");
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Removing before adding keeps the listener registered once even when setupAdapter runs more
     * than once.
     */
    private void setTabsBehavior() {
        tabLayout.removeOnTabSelectedListener(onTabSelectedListener);
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
    }

    public LinearLayout getAdViewHolderRef() {
        return adViewHolderRef;
    }

    /**
     * Any view set here is hidden as soon as a tagged tab is selected.
     */
    public void setAdViewHolderRef(final LinearLayout adViewHolderRef) {
        this.adViewHolderRef = adViewHolderRef;
    }

    /**
     * setup() hands this listener to FeatureViews, so it must be set before setup(); later changes
     * are not forwarded.
     */
    public void setWeatherCardClickListener(final WeatherCardLayout.WeatherCardListener weatherCardClickListener) {
        this.weatherCardClickListener = weatherCardClickListener;
    }

    public void setNewsCardClickListener(final NewsCardLayout.OnCardClickedListener newsCardClickListener) {
        this.newsCardClickListener = newsCardClickListener;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void updateUI() {
        featureViews.notifyNumberAdded();
    }

    /**
     * Lifecycle calls from the host are forwarded to the feature pages and need setup() to have
     * run first.
     */
    public void onResume() {
        featureViews.resumeViews();
    }

    /**
     * Every page receives every permission result and must check the request code itself.
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (CalldoradoFeatureView pageView : featureViews.getPageList())
            pageView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The from/to range and the callback go straight to the scroll view, which decides when to
     * invoke it.
     */
    public void addOnScrollListener(int from, int to, final OnScrollListener onHalfScrolledCallback) {
        scrollView.addListener(from, to, onHalfScrolledCallback);
    }

    /**
     * Matches by class simple name, the same key used for tab tags and setCurrentItem. Returns -1
     * for a null name or when no page matches.
     */
    public int getIndexOf(final String page) {
        if (page != null) {
            for (int i = 0; i < featureViews.getPageList().size(); i++) {
                if (featureViews.getPageList().get(i).getClass().getSimpleName().equals(page)) {
                    return i;
                }
            }
        }
        return -1;

    }

    public NestedScrollView getScrollView() {
        return scrollView;
    }

    public void update(final Search search) {
        featureViews.updateViews(search);
    }

    public void onDarkModeChanged(final boolean isDarkMode) {
        featureViews.applyDarkMode(isDarkMode);
    }

    public void onNotifyAftercallDestroyed() {
        featureViews.destroyViews();
    }

    public void onNotifyFeaturesScroll() {
        featureViews.scrollViews();
    }

    public void onPause() {
        featureViews.pauseViews();
    }

    public void setVisibleRect(final Rect rect) {
        featureViews.updateVisibleRect(rect);
    }

    /**
     * Builds the views, loads the pages and selects the initial tab.
     */
    public void setup() {
        // Order matters. initViews creates the tab strip that tabIndicator is read from. The
        // listeners are set before the pages are loaded. setupAdapter needs the loaded pages, and
        // setCurrentItem needs the adapter. The indicator is restored last because setupAdapter
        // cleared it.
        initViews();
        CdoLogger.debug(TAG, "setup: " + FROM_AFTERCALL);
        tabIndicator = tabLayout.getTabSelectedIndicator();
        featureViews = new FeatureViews(context);
        featureViews.setWeatherCardClickListener(weatherCardClickListener);
        featureViews.setNewsCardClickListener(newsCardClickListener);
        featureViews.loadAftercallPages();
        setupAdapter();
        setCurrentItem();
        tabLayout.setSelectedTabIndicator(tabIndicator);
    }

    public ArrayList<CalldoradoFeatureView> getPages() {
        return featureViews.getPageList();
    }

    /**
     * Called once an ad has been drawn, so the card pages can redraw.
     */
    public void onAdDrawn() {
        featureViews.redrawCards();
    }
}
