/*
 * Builds the ordered list of feature pages for the WIC and aftercall pagers, and passes lifecycle,
 * search, dark-mode, scroll and visible-area events on to every page in it. Each loader clears the
 * list and reads a comma-separated page list from the application configuration. It then maps each
 * label to a PageType, and creates and configures a page for it, keeping those that shouldShow
 * accepts, in configuration order. Listeners given through the setters are only read during
 * loading, so they must be set before loadWicPages or loadAftercallPages to reach the pages. Both
 * loaders fill the same list, so running one replaces whatever the other built.
 */
package com.calldorado.ui.shared_wic_aftercall;

import android.content.Context;
import android.graphics.Rect;

import com.calldorado.CalldoradoApplication;
import com.calldorado.search.Search;
import com.calldorado.ui.news.NewsCardLayout;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalendarLauncherViewPage;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.BrowserLauncherViewPage;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.ContactLauncherViewPage;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.EmailLauncherViewPage;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.MoreViewPage;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.MuteMicViewPage;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.MuteRingtoneViewPage;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.SmsMessageViewPage;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.cards_page.CardsViewPage;
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page.ReminderViewPage;
import com.calldorado.ui.views.WeatherCardLayout;
import com.calldorado.ui.wic.WicLayoutBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CdoLogger;

public class FeatureViews {

    /**
     * Pages in pager order. Each loader rebuilds this list from scratch, and every broadcast
     * method below walks it, doing nothing while it is empty.
     */
    private final ArrayList<CalldoradoFeatureView> pageList = new ArrayList<>();
    /**
     * Handed to the more, reminder, sms, calendar and native pages during a WIC load only. The
     * mute pages and all aftercall pages never get it, and a later call to setFocusListener does
     * not reach pages already built.
     */
    private WicLayoutBase.FocusListener focusListener;
    /**
     * Forwarded only to a CardsViewPage built by loadAftercallPages, as is the news listener
     * below; the WIC loader never builds one.
     */
    private WeatherCardLayout.WeatherCardListener weatherCardListener;
    private NewsCardLayout.OnCardClickedListener newsCardListener;

    /**
     * Used to construct pages and to reach the application instance, which every config read and
     * write in this class goes through.
     */
    private final Context context;

    public void setFocusListener(WicLayoutBase.FocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public void setWeatherCardClickListener(WeatherCardLayout.WeatherCardListener weatherCardClickListener) {
        this.weatherCardListener = weatherCardClickListener;
    }

    public void setNewsCardClickListener(NewsCardLayout.OnCardClickedListener newsCardClickListener) {
        this.newsCardListener = newsCardClickListener;
    }

    public FeatureViews(Context context) {
        this.context = context;
    }

    /**
     * Maps the labels found in the configured pager lists to page kinds. Not every kind is built
     * by both loaders. Cards and the email, browser and contact launchers appear only in the
     * aftercall switch, and the two mute pages only in the WIC switch. SMS_LAUNCHER is in neither,
     * so its label is recognised but produces no page.
     */
    public enum PageType {
        MORE_PAGE("more"),
        REMINDER_PAGE("reminder"),
        SMS_PAGE("sms"),
        CARDS_PAGE("cards"),
        NATIVE_PAGE("native"),
        RINGTONE_MUTE_PAGE("muteringtone"),
        MIC_MUTE_PAGE("mutemic"),
        CALENDAR_PAGE("calendarlauncher"),
        EMAIL_LAUNCHER("emaillauncher"),
        SMS_LAUNCHER("smslauncher"),
        BROWSER_LAUNCHER("browserlauncher"),
        CONTACT_LAUNCHER("contactlauncher");

        final String label;

        PageType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }


        /**
         * Linear scan using equalsIgnoreCase, so "MORE" and "more" both give MORE_PAGE. Returns
         * null when nothing matches, including for a null label and for a label with surrounding
         * spaces such as " more", since the input is not trimmed.
         */
        public static PageType findByLabel(String label) {
            for (PageType type : values()) {
                if (type.label.equalsIgnoreCase(label)) {
                    return type;
                }
            }
            return null;
        }
    }


    /**
     * Stores the chosen page tag in the shared session config, so the value lives outside this
     * object and is what getPage reads back.
     */
    public void setPage(String pageTage) {
        CalldoradoApplication.getInstance(context).getConfigs().getSessionConfig().setSelectedPage(pageTage);
    }

    public String getPage() {
        return CalldoradoApplication.getInstance(context).getConfigs().getSessionConfig().getSelectedPage();
    }

    /**
     * Only MoreViewPage entries are told about the new number; every other page in the list is
     * left alone.
     */
    public void notifyNumberAdded() {
        for (Object obj : pageList) {
            if (obj instanceof MoreViewPage) {
                ((MoreViewPage) obj).changeViewIfNumberAdded();
            }
        }
    }

    /**
     * Resumes pages in list order. Like the other broadcast methods, it reaches only the pages
     * kept by the most recent load.
     */
    public void resumeViews() {
        for (CalldoradoFeatureView calldoradoFeatureView : (ArrayList<CalldoradoFeatureView>) pageList) {
            calldoradoFeatureView.onResume();
        }
    }

    // Update the views with new search
    public void updateViews(Search search) {
        for (CalldoradoFeatureView calldoradoFeatureView : (ArrayList<CalldoradoFeatureView>) pageList) {
            calldoradoFeatureView.update(search);
        }
    }

    public void applyDarkMode(boolean darkMode) {
        for (CalldoradoFeatureView calldoradoFeatureView : (ArrayList<CalldoradoFeatureView>) pageList) {
            calldoradoFeatureView.onDarkModeChanged(darkMode);
        }
    }

    /**
     * Tells each page the aftercall was destroyed, but does not clear the list, so the pages stay
     * referenced here until the next load clears it.
     */
    public void destroyViews() {
        for (CalldoradoFeatureView calldoradoFeatureView : (ArrayList<CalldoradoFeatureView>) pageList) {
            calldoradoFeatureView.aftercallDestroyed();
        }
    }

    /**
     * Only CardsViewPage entries are remeasured. When the WIC list is loaded there are none, so
     * the call does nothing.
     */
    public void redrawCards() {
        for (CalldoradoFeatureView calldoradoFeatureView : (ArrayList<CalldoradoFeatureView>) pageList) {
            if (calldoradoFeatureView instanceof CardsViewPage) {
                ((CardsViewPage) calldoradoFeatureView).measureAndRedrawRecyclerView();
            }
        }
    }

    /**
     * Notifies every page in the list, not only the one currently selected.
     */
    public void scrollViews() {
        for (CalldoradoFeatureView calldoradoFeatureView : (ArrayList<CalldoradoFeatureView>) pageList) {
            calldoradoFeatureView.onScrolled();
        }
    }

    /**
     * Same fan-out as resumeViews, for the paused state.
     */
    public void pauseViews() {
        for (CalldoradoFeatureView calldoradoFeatureView : (ArrayList<CalldoradoFeatureView>) pageList) {
            calldoradoFeatureView.aftercallPaused();
        }
    }

    /**
     * Every page receives the same Rect object; no separate copy is made here.
     */
    public void updateVisibleRect(Rect mVisibleRect) {
        for (CalldoradoFeatureView calldoradoFeatureView : (ArrayList<CalldoradoFeatureView>) pageList) {
            calldoradoFeatureView.setVisibleRect(mVisibleRect);
        }
    }

    /**
     * Builds the WIC pager pages. Entries are handled in configuration order, and each recognised
     * label with a case below yields at most one page. The raw entry text, with its original case,
     * becomes that page's tab tag.
     */
    public void loadWicPages() {
        pageList.clear();

        String wicPagerListTrimmed = CalldoradoApplication.getInstance(context).getConfigs().getFeaturesConfig().getWicPagerItems();
        // split drops trailing empty strings, so "more,sms," gives [more, sms]. An empty setting
        // gives one empty entry, which matches no type and is skipped.
        String[] wicPagerList = wicPagerListTrimmed.split(",");

        // True only when the setting consists solely of commas, such as ",,", which split turns
        // into an empty array. The list then stays empty after the clear above.
        if (wicPagerList.length < 1) {
            return;
        }

        CdoLogger.debug("FeatureViews", "wicPagerList = " + Arrays.toString(wicPagerList));
        List<String> wicListTypes = Arrays.asList(wicPagerList);

        // Duplicate labels are not merged. For example, "sms,sms" constructs two separate
        // SmsMessageViewPage objects and keeps both if each passes shouldShow.
        for (String tabName : wicListTypes) {
            FeatureViews.PageType pageType = FeatureViews.PageType.findByLabel(tabName);

            // Unknown labels stop here. Recognised kinds with no case in this switch, such as
            // cards or the launchers, pass this check but fall through without adding a page.
            if (pageType == null) continue;

            CdoLogger.debug("FeatureViews", "addPagesForWic: " + pageType.getLabel());
            CalldoradoFeatureView page = null;
            switch (pageType) {
                case MORE_PAGE:
                    page = new MoreViewPage(context);
                    MoreViewPage moreViewPage = (MoreViewPage) page;

                    // Each page is fully configured before shouldShow is asked. A page that
                    // declines is dropped and never receives later broadcasts.
                    page.setFocusListener(focusListener);
                    page.setAftercall(false);
                    page.setTabTag(tabName);
                    if (page.shouldShow()) {
                        CdoLogger.debug("FeatureViews", "addPagesForWic: adding page " + pageType);
                        pageList.add(moreViewPage);
                    }
                    break;
                case REMINDER_PAGE:
                    page = new ReminderViewPage(context);
                    ReminderViewPage reminderViewPage = (ReminderViewPage) page;

                    page.setFocusListener(focusListener);
                    page.setAftercall(false);
                    page.setTabTag(tabName);
                    if (page.shouldShow()) {
                        CdoLogger.debug("FeatureViews", "addPagesForWic: adding page " + pageType);
                        pageList.add(reminderViewPage);
                    }
                    break;
                case RINGTONE_MUTE_PAGE:
                    // The two mute pages are the only WIC pages built without the focus listener.
                    MuteRingtoneViewPage muteRingtoneViewPage = new MuteRingtoneViewPage(context);
                    page = (CalldoradoFeatureView) muteRingtoneViewPage;

                    page.setAftercall(false);
                    page.setTabTag(tabName);
                    if (page.shouldShow()) {
                        CdoLogger.debug("FeatureViews", "addPagesForWic: adding page " + pageType);
                        pageList.add(muteRingtoneViewPage);
                    }
                    break;

                case MIC_MUTE_PAGE:
                    MuteMicViewPage muteMicViewPage = new MuteMicViewPage(context);
                    page = (CalldoradoFeatureView) muteMicViewPage;

                    page.setAftercall(false);
                    page.setTabTag(tabName);
                    if (page.shouldShow()) {
                        CdoLogger.debug("FeatureViews", "addPagesForWic: adding page " + pageType);
                        pageList.add(muteMicViewPage);
                    }
                    break;
                case SMS_PAGE:
                    SmsMessageViewPage smsMessageViewPage = new SmsMessageViewPage(context);
                    page = smsMessageViewPage;
                    CdoLogger.debug("FeatureViews", smsMessageViewPage.toString());

                    page.setFocusListener(focusListener);
                    page.setAftercall(false);
                    page.setTabTag(tabName);
                    if (page.shouldShow()) {
                        CdoLogger.debug("FeatureViews", "addPagesForWic: adding page " + pageType);
                        pageList.add(smsMessageViewPage);
                    }
                    break;
                case CALENDAR_PAGE:
                    CalendarLauncherViewPage calendarPage = new CalendarLauncherViewPage(context);
                    page = (CalldoradoFeatureView) calendarPage;

                    page.setFocusListener(focusListener);
                    page.setAftercall(false);
                    page.setTabTag(tabName);
                    if (page.shouldShow()) {
                        CdoLogger.debug("FeatureViews", "addPagesForWic: adding page " + pageType);
                        pageList.add(calendarPage);
                    }
                    break;
                // Unlike the other cases, this page is supplied by the application rather than
                // constructed here. The case is skipped entirely when the application returns
                // null.
                case NATIVE_PAGE:
                    page = CalldoradoApplication.getInstance(context).getFeatureView();
                    if (page == null) {
                        page = CalldoradoApplication.getInstance(context).getFeatureView();
                    }

                    if (page == null) {
                        break;
                    }
                    page.setAftercall(false);
                    page.setTabTag(tabName);
                    page.setFocusListener(focusListener);
                    // Marks the page as the application's own view; the aftercall loader sets the
                    // same flag.
                    page.isNativeView = true;
                    if (page.shouldShow()) {
                        CdoLogger.debug("FeatureViews", "addPagesForWic: adding app native feature");
                        pageList.add(page);
                    } else {
                        CdoLogger.debug("FeatureViews", "addPagesForWic: Native feature is null");
                    }
                    break;
            }
        }
    }

    /**
     * Returns the live list, not a copy. The next load clears and refills this same object, and
     * any change a caller makes affects every broadcast method.
     */
    public ArrayList<CalldoradoFeatureView> getPageList() {
        return pageList;
    }

    /**
     * Builds the aftercall pager pages, from a fixed list when the server forces the default UI or
     * from the configured list otherwise. Both paths drop the first entry. Every page built here
     * is flagged with setAftercall(true) before shouldShow is checked.
     */
    public void loadAftercallPages() {
        pageList.clear();

        String[] aftercallPagerList;

        if (CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getServerForceDefaultUI()) {
            // Because the first entry is dropped below, this forced list yields only the cards and
            // more pages; "native" is never built from it.
            aftercallPagerList = new String[]{"native", "cards", "more"};
        } else {
            String topTab = CalldoradoApplication.getInstance(context).getConfigs().getFeaturesConfig().getAftercallPagerItems();
            aftercallPagerList = topTab.split(",");
            // At least two entries are needed because the first is discarded. A setting of just
            // "native", or an empty one (a single empty entry), returns with the list left empty.
            // For example, "native,sms,cards" keeps sms and cards.
            if (aftercallPagerList.length < 2) {
                return;
            }
        }

        CdoLogger.debug("FeatureViews", "aftercallPagerList = " + Arrays.toString(aftercallPagerList));
        // The first entry is skipped
        List<String> aftercallListTypes = Arrays.asList(aftercallPagerList).subList(1, aftercallPagerList.length);

        for (String tabName : aftercallListTypes) {

            FeatureViews.PageType pageType = FeatureViews.PageType.findByLabel(tabName);

            // Unknown labels stop here. The mute pages and SMS_LAUNCHER pass this check but fall
            // through the switch without adding anything.
            if (pageType == null) continue;

            CalldoradoFeatureView page;

            // Aftercall pages get neither a tab tag nor a focus listener.
            switch (pageType) {
                case NATIVE_PAGE:
                    // The application's native view, as in the WIC list; none is added when it is null.
                    page = CalldoradoApplication.getInstance(context).getFeatureView();
                    if (page == null) {
                        break;
                    }
                    page.setAftercall(true);
                    page.isNativeView = true;
                    if (page.shouldShow()) {
                        CdoLogger.debug("FeatureViews", "addPagesForAftercall: " + pageType);
                        pageList.add(page);
                    }
                    break;
                case SMS_PAGE:

                    SmsMessageViewPage smsMessageViewPage = new SmsMessageViewPage(context);
                    page = (CalldoradoFeatureView) smsMessageViewPage;
                    CdoLogger.debug("FeatureViews", smsMessageViewPage.toString());

                    page.setAftercall(true);
                    if (page.shouldShow()) {
                        CdoLogger.debug("FeatureViews", "addPagesForAftercall: " + pageType);
                        pageList.add(smsMessageViewPage);
                    }
                    break;
                case EMAIL_LAUNCHER:
                    EmailLauncherViewPage emailLauncherViewPage = new EmailLauncherViewPage(context);
                    page = (CalldoradoFeatureView) emailLauncherViewPage;
                    page.setAftercall(true);
                    if (page.shouldShow()) {
                        CdoLogger.debug("FeatureViews", "addPagesForAftercall: " + pageType);
                        pageList.add(emailLauncherViewPage);
                    }
                    break;
                case BROWSER_LAUNCHER:
                    BrowserLauncherViewPage browserLauncherViewPage = new BrowserLauncherViewPage(context);
                    page = (CalldoradoFeatureView) browserLauncherViewPage;
                    page.setAftercall(true);
                    if (page.shouldShow()) {
                        CdoLogger.debug("FeatureViews", "addPagesForAftercall: " + pageType);
                        pageList.add(browserLauncherViewPage);
                    }
                    break;
                case CONTACT_LAUNCHER:
                    ContactLauncherViewPage contactLauncherViewPage = new ContactLauncherViewPage(context);
                    page = (CalldoradoFeatureView) contactLauncherViewPage;
                    page.setAftercall(true);
                    if (page.shouldShow()) {
                        CdoLogger.debug("FeatureViews", "addPagesForAftercall: " + pageType);
                        pageList.add(contactLauncherViewPage);
                    }
                    break;
                case MORE_PAGE:
                    MoreViewPage moreViewPage = new MoreViewPage(context);
                    page = (CalldoradoFeatureView) moreViewPage;
                    page.setAftercall(true);
                    if (page.shouldShow()) {
                        CdoLogger.debug("FeatureViews", "addPagesForAftercall: " + pageType);
                        pageList.add(moreViewPage);
                    }
                    break;
                case REMINDER_PAGE:
                    ReminderViewPage reminderViewPage = new ReminderViewPage(context);
                    page = (CalldoradoFeatureView) reminderViewPage;
                    page.setAftercall(true);
                    if (page.shouldShow()) {
                        CdoLogger.debug("FeatureViews", "addPagesForAftercall: " + pageType);
                        pageList.add(reminderViewPage);
                    }
                    break;
                case CALENDAR_PAGE:
                    CalendarLauncherViewPage calendarPage = new CalendarLauncherViewPage(context);
                    page = (CalldoradoFeatureView) calendarPage;
                    page.setAftercall(true);
                    if (page.shouldShow()) {
                        CdoLogger.debug("FeatureViews", "addPagesForAftercall: " + pageType);
                        pageList.add(calendarPage);
                    }
                    break;
                case CARDS_PAGE:
                    CardsViewPage cardsViewPage = new CardsViewPage(context);
                    page = (CalldoradoFeatureView) cardsViewPage;
                    // The card listeners are read from the fields at this moment, so they must be
                    // set on this object before loadAftercallPages runs. Whatever the fields hold,
                    // null included, is passed through unchanged.
                    cardsViewPage.setWeatherCardClickListener(weatherCardListener);
                    cardsViewPage.setNewsCardClickListener(newsCardListener);

                    // Listeners and the aftercall flag are all set before shouldShow decides
                    // whether the cards page is kept.
                    page.setAftercall(true);
                    if (page.shouldShow()) {
                        CdoLogger.debug("FeatureViews", "addPagesForAftercall: " + pageType);
                        pageList.add(cardsViewPage);
                    }
                    break;
            }
        }
    }
}
