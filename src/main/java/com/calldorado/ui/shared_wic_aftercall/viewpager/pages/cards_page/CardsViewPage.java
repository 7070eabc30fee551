/*
 * Builds and drives the cards tab of the aftercall screen: a RecyclerView of CardListItem cards
 * whose types and order come from the follow-up action list for the call type, or a single
 * alternative card while winback is active. getRootView creates the view, adapter and visibility
 * tracker once, then calls initCardList. initCardList clears the list, installs a fresh
 * CardClickHandler and runs addCards, where each type code has its own rule based on call data,
 * config, permissions or network. update() rebuilds the list for new search results. Visibility
 * tracking follows tab selection and screen pause and resume, and onVisible sends a shown
 * statistic per card type.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.cards_page;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.ClientConfig;
import com.calldorado.configs.Configs;
import com.calldorado.search.Search;
import com.calldorado.search.contact.ContactApi;
import com.calldorado.search.contact.data_models.ContactManual;
import com.calldorado.search.data_models.Address;
import com.calldorado.search.data_models.Phone;
import com.calldorado.search.data_models.Contact;
import com.calldorado.search.data_models.Item;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.aftercall.card_views.CardCallLog;
import com.calldorado.ui.aftercall.card_views.CardNews;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventModel;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventStore;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.news.NewsCardLayout;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.ui.views.CdoRecyclerView;
import com.calldorado.ui.views.CustomRatingBar;
import com.calldorado.ui.views.GameZopCardLayout;
import com.calldorado.ui.views.SvgFontView;
import com.calldorado.ui.views.WeatherCardLayout;
import com.calldorado.ui.views.custom.CalldoradoCustomView;
import com.calldorado.util.CampaignUtil;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.StringUtil;
import com.calldorado.util.TelephonyUtil;
import com.calldorado.util.ViewUtil;
import com.calldorado.util.workmanagers.CalldoradoCommunicationCoroutineWorker;
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils;
import com.google.android.gms.security.ProviderInstaller;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;

import unnamed.ActionGroup;
import unnamed.CallLogChecker;
import unnamed.CallLogEntry;
import unnamed.CardIconConfig;
import unnamed.CardItem;
import unnamed.CardListItem;
import unnamed.CardRecyclerAdapter;
import unnamed.CardsAiStore;
import unnamed.CdoEdgeEffectFactory;
import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;
import unnamed.UnansweredCallList;

/**
 * The page is the tracker's OnVisibleListener, so CardsVisibilityTracker calls onVisible for each
 * card it finds visible.
 */
public class CardsViewPage extends CalldoradoFeatureView implements CardsVisibilityTracker.OnVisibleListener {

    private static final String TAG = "CardsViewPage";

    /** The news card's feed; a run or test points it at a stand-in with setRssFeedUrl. */
    private static String rssFeedUrl = "http://feeds.bbci.co.uk/news/technology/rss.xml?edition=uk";

    /**
     * The field is static, so the new URL applies to every news card built later in the process,
     * on any page.
     */
    public static void setRssFeedUrl(String url) {
        rssFeedUrl = url;
    }
    /**
     * Cards in display order. getRootView hands this same list instance to the adapter, and
     * CardClickHandler edits it in place for type 350.
     */
    ArrayList<CardListItem> cardListItems = new ArrayList<>();
    private CardRecyclerAdapter adapter;
    /**
     * Set by the first sendUpdateContact call and never reset, so later names entered on the same
     * page are not sent.
     */
    private boolean updateContactClicked = false;
    private CardListItem.OnCardActionListener cardClickListener;
    private CardsVisibilityTracker visibilityTracker;
    private CdoRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private WeatherCardLayout.WeatherCardListener weatherCardClickListener;
    private NewsCardLayout.OnCardClickedListener newsCardClickListener;
    /**
     * Remembers tab selection so onResume restarts visibility tracking only while this tab is the
     * selected one.
     */
    private boolean isTabSelected = false;
    /**
     * These package-visible fields are read by CardClickHandler. item is the first result of
     * search, and both are replaced in update().
     */
    CalldoradoApplication calldoradoApplication;
    /**
     * Filled when addCards builds the news card, so a tap can open its link.
     */
    CardNews cardNews;
    Item item;
    Search search;
    private String alternativemessage = "";
    /**
     * Number of the call-log candidate stored while building the favourite card; the click handler
     * dials it.
     */
    String favouriteNumber;
    /**
     * Kept so onResume can clear the weather card's pressed flag once location permission has been
     * granted.
     */
    private WeatherCardLayout weatherCard;
    /**
     * Static, so it counts weather-card sightings across all pages in the process, and the
     * first-shown statistic fires only once per process.
     */
    public static int weatherCardShownCounter = 0;
    private boolean abSet = false;

    /**
     * Set when winback replaces the list with the alternative card; update() then keeps that list
     * instead of rebuilding it.
     */
    private boolean winbackCardIsShowing = false;
    /**
     * Guard for sendReview: only the first review on this page is stored and sent.
     */
    boolean reviewClicked = false;

    public CardsViewPage(Context context) {
        super(context);

        // search and item are read once here. update() later replaces both with the new results.
        calldoradoApplication = CalldoradoApplication.getInstance(context);
        search = calldoradoApplication.getConfigs().getCommunicationConfig().getSearch();
        item = Search.getFirstItem(search);
    }

    /**
     * Asks Play services to update the security provider asynchronously. Both callbacks are empty
     * and any exception is dropped, so card building continues whatever the outcome.
     */
    private void updateAndroidSecurityProvider() {
        try {
            ProviderInstaller.installIfNeededAsync(context, new ProviderInstaller.ProviderInstallListener() {
                @Override
                public void onProviderInstalled() {
                }

                @Override
                public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Two passes: first a list of CardItem names from config, then a switch on each item's type
     * code that decides whether a card is added and with what content. Cards are added in config
     * order, each bound to cardClickListener, so setupCardClickListener must run first. The
     * finished list is handed to the adapter on the main thread.
     */
    private void addCards(){
        ArrayList<CardItem> cardList = new ArrayList<>();

        final Configs configs = CalldoradoApplication.getInstance(context).getConfigs();


        // The follow-up action group depends on the call data's type. Actions whose name contains
        // "mail" are left out below.
        ActionGroup actionGroup = configs.getAftercallConfig().getFollowUpLists().getScreen(getCallData(context).getType());
        CdoLogger.debug(TAG, "initCardList: " + actionGroup.toString());

        // With winback active, only the alternative card is built, and the flag stops update()
        // from rebuilding the list.
        if (configs.getClientConfig().isWinbackActive()) {
            cardList.add(new CardItem("action", "alternative_card", "alternative_card"));

            winbackCardIsShowing = true;
        } else {
            for (int i = 0; i < actionGroup.getActions().size(); i++) {
                if (!actionGroup.getActions().get(i).getName().contains("mail")) {

                    cardList.add(new CardItem("action", actionGroup.getActions().get(i).getName(), actionGroup.getActions().get(i).getTopicId()));
                }
            }
        }

        CdoLogger.debug(TAG, "phoneNumber = " + getCallData(context).getPhone());

        for (CardItem cardItem : cardList) {
            CdoLogger.debug(TAG, "CardConstant: " + cardItem.getName());
            switch (cardItem.getCardTypeCode()) {
                case 300: // call info
                    try {
                        // The call-info card needs a phone number and non-empty cached call-info
                        // text in the aftercall config; that text becomes the card body.
                        if (!TextUtils.isEmpty(getCallData(context).getPhone())) {
                            if (!TextUtils.isEmpty(configs.getAftercallConfig().getCallInfoCache())) {
                                CdoLogger.debug(TAG, "CallInfoCache = " + configs.getAftercallConfig().getCallInfoCache());

                                CardListItem callInfoCard = new CardListItem(LocaleStringsProvider.forContext(context).summary, configs.getAftercallConfig().getCallInfoCache(), 300);
                                callInfoCard.setListenerAndCardType(cardClickListener, CardListItem.CardType.CARD);
                                callInfoCard.bindIcon(context);
                                callInfoCard.setSmallIcon(context, R.font.share);
                                callInfoCard.setLargeIcon(context, R.font.share);
                                cardListItems.add(callInfoCard);
                            }
                        }
                    } catch (Exception e) {
                        CdoLogger.error(TAG, "Failed to add CALLINFO card");
                        e.printStackTrace();
                    }
                    break;
                case 310: // weather
                    CdoLogger.debug(TAG, "initCardList: " + isNetworkAvailable());
                    try {
                        // The weather card is built only with a connected network. The
                        // WeatherCardLayout is given the weather listener now, so
                        // setWeatherCardClickListener must be called before the cards are built.
                        if (isNetworkAvailable()) {
                            CardListItem cardWeather = new CardListItem();
                            cardWeather.setType(310);

                            weatherCard = new WeatherCardLayout(context);
                            weatherCard.setWeatherCardClickListener(weatherCardClickListener);
                            if (weatherCard != null) {
                                cardWeather.setContentView(weatherCard);
                                cardListItems.add(cardWeather);
                            }
                        }
                    } catch (Exception e) {
                        CdoLogger.error(TAG, "Failed to add WEATHERINFO card");
                        e.printStackTrace();
                    }
                    break;
                case 320: // address
                    try {
                        // The address card needs a phone number and a search item with addresses;
                        // a null result from getAddress(0) becomes empty.
                        if (!TextUtils.isEmpty(getCallData(context).getPhone())) {
                            String address = "";

                            ArrayList<Address> itemAddresses = null;

                            if (item != null) {
                                itemAddresses = item.getAddresses();
                            }

                            if (itemAddresses != null && !itemAddresses.isEmpty()) {
                                address = getAddress(0);

                                if (address == null) {
                                    address = "";
                                }
                            }

                            // The card is skipped when the formatted text equals the first
                            // address's country. getAddress returns just the country when street
                            // and city are missing, so a country-only address gives no card.
                            if (!address.isEmpty() && item != null && !item.getAddresses().isEmpty() && !address.equals(item.getAddresses().get(0).getCountry())) {
                                CardListItem addressCard = new CardListItem(getCallData(context).getContactViewName(), address, 320);
                                addressCard.bindIcon(context);
                                addressCard.setListenerAndCardType(cardClickListener, CardListItem.CardType.CARD);
                                cardListItems.add(addressCard);
                            }
                        }
                    } catch (Exception e) {
                        CdoLogger.error(TAG, "Failed to add MAPS card");
                        e.printStackTrace();
                    }
                    break;
                case 370: // warn your friends
                    try {
                        // The warn card needs a formatted number and a call marked as spam; the
                        // formatted number becomes the card body.
                        if (!TextUtils.isEmpty(getCallData(context).getFormattedPhoneNumber())) {
                            if (getCallData(context).isSpam()) {
                                CardListItem warnCard = new CardListItem(
                                        LocaleStringsProvider.forContext(context).warnFriends,
                                        getCallData(context).getFormattedPhoneNumber(),
                                        370);
                                warnCard.setListenerAndCardType(cardClickListener, CardListItem.CardType.CARD);
                                warnCard.bindIcon(context);
                                warnCard.setDefaultSmallIcon(context);
                                cardListItems.add(warnCard);
                            }
                        }
                    } catch (Exception e) {
                        CdoLogger.error(TAG, "Failed to add WARN card");
                        e.printStackTrace();
                    }

                    break;
                case 390: // help us improve
                    try {
                        if (!TextUtils.isEmpty(getCallData(context).getPhone())) {

                            // The number is looked up in the contacts first as given, then as
                            // cleaned by StringUtil. The help card is offered only when both
                            // lookups find no contact.
                            ContactApi api = ContactApi.getApi();
                            Contact contact = api.getContactByPhone(context, getCallData(context).getPhone());

                            if (contact == null) {
                                contact = ContactApi.getApi().getContactByPhone(context, StringUtil.getCleanPhoneNo(getCallData(context).getPhone()));
                            }
                            if (contact == null) {
                                // The break leaves the whole switch, so with EEA handling enabled,
                                // a number in the EEA gets no help card.
                                if (ClientConfig.isEeaEnabled(context)) {
                                    if (TelephonyUtil.isPhoneNumberInEEA(context, getCallData(context).getPhone())) {
                                        break;
                                    }
                                }
                                if (getCallData(context).getPhone() != null && !getCallData(context).getPhone().isEmpty()) {
                                    CardListItem helpCard = new CardListItem(LocaleStringsProvider.forContext(context).helpIdentifyCaller, LocaleStringsProvider.forContext(context).helpOthersIdentify, 390);

                                    helpCard.setListenerAndCardType(cardClickListener, CardListItem.CardType.CARD);
                                    helpCard.bindIcon(context);
                                    helpCard.setDefaultSmallIcon(context);
                                    cardListItems.add(helpCard);
                                }
                            }
                        }
                    } catch (Exception e) {
                        CdoLogger.error(TAG, "Failed to add HELPUS card");
                        e.printStackTrace();
                    }
                    break;
                case 400: // native content
                    try {
                        // The native card wraps the application's custom view, flagged for
                        // aftercall and native use. Without a custom view, only a log line is
                        // written.
                        CalldoradoCustomView view = CalldoradoApplication.getInstance(context).getCustomView();
                        if (view != null) {
                            view.setCalldoradoContext(context);
                            view.setAftercall(true);
                            view.isNativeView = true;

                            CardListItem nativeCard = new CardListItem("Tap to see native content", "", 400);
                            nativeCard.setContentView(view.getRootView());
                            cardListItems.add(nativeCard);
                        } else {
                            CdoLogger.debug(TAG, "native customView=" + view);
                        }
                    } catch (Exception e) {
                        CdoLogger.error(TAG, "Failed to add NATIVE_ACTION card");
                        e.printStackTrace();
                    }
                    break;
                case 430: // greetings
                    try {
                        // The greeting body starts as two blank lines and is replaced later by the
                        // text that calculateSunTime passes to its callback.
                        CardListItem greetingsCard = new CardListItem(
                                StringUtil.getGreeting(context),
                                "\n\n",
                                430);
                        greetingsCard.setListenerAndCardType(cardClickListener, CardListItem.CardType.CARD);
                        greetingsCard.bindIcon(context);
                        greetingsCard.setSmallIcon(context, R.font.share);
                        greetingsCard.setLargeIcon(context, R.font.share);
                        cardListItems.add(greetingsCard);
                        StringUtil.calculateSunTime(context, stringBuilder -> {
                            try {
                                // If the adapter has no type 430 card yet, the text is written
                                // into the matching entries of cardListItems and the adapter is
                                // refreshed. Otherwise the adapter's own entry is updated.
                                // Exceptions are ignored, so a failed update leaves the blank
                                // body.
                                if (adapter.getItemByType(430) == null) {

                                    for (CardListItem thisCard : cardListItems) {

                                        if (thisCard.getType() == 430) {

                                            thisCard.setBodyText(stringBuilder);
                                            adapter.notifyDataSetChanged();

                                        }
                                    }

                                    return;
                                }

                                adapter.getItemByType(430).setBodyText(stringBuilder);
                                adapter.notifyDataSetChanged();
                            } catch (Exception ignored) {

                            }
                        });

                    } catch (Exception e) {
                        CdoLogger.error(TAG, "Failed to add GREETINGS card");
                        e.printStackTrace();
                    }

                    break;
                case 450: // rating
                    try {
                        // The rating card is offered only for business calls that have a phone
                        // number; its body is null.
                        if (!TextUtils.isEmpty(getCallData(context).getPhone()) && getCallData(context).isBusiness()) {
                            CardListItem ratingCard = new CardListItem(LocaleStringsProvider.forContext(context).rateCompany,
                                    null,
                                    450);
                            ratingCard.setListenerAndCardType(cardClickListener, CardListItem.CardType.CARD);
                            ratingCard.bindIcon(context);
                            ratingCard.setDefaultSmallIcon(context);
                            ratingCard.setSmallIcon(context, R.font.share);
                            ratingCard.setLargeIcon(context, R.font.share);
                            cardListItems.add(ratingCard);
                        }
                    } catch (Exception e) {
                        CdoLogger.error(TAG, "Failed to add RATE card");
                        e.printStackTrace();
                    }
                    break;
                case 460: // search on google
                    try {
                        // The search-on-Google card is added only when a search item exists but
                        // the call data has no phone number.
                        if (item != null) {
                            if (TextUtils.isEmpty(getCallData(context).getPhone())) {
                                CardListItem card = new CardListItem(LocaleStringsProvider.forContext(context).searchGoogle,
                                        null,
                                        460);
                                card.setListenerAndCardType(cardClickListener, CardListItem.CardType.CARD);
                                card.bindIcon(context);
                                card.setDefaultSmallIcon(context);
                                cardListItems.add(card);

                            }
                        }
                    } catch (Exception e) {
                        CdoLogger.error(TAG, "Failed to add SEARCHGOOGLE card");
                        e.printStackTrace();
                    }
                    break;
                case 480: // call log
                    try {
                        CdoLogger.debug(TAG, "init call log card0");
                        // The call-log card needs READ_CALL_LOG. CardCallLog decides through
                        // getCreateLog whether there is anything to show, and supplies the header
                        // and summary text.
                        int v = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG);
                        if (v == PermissionChecker.PERMISSION_GRANTED) {
                            CdoLogger.debug(TAG, "init call log card1");

                            CardCallLog log = new CardCallLog(context, getCallData(context).getPhone(), getCallData(context).getContactViewName());
                            if (log.getCreateLog()) {
                                CdoLogger.debug(TAG, "init call log card2");
                                CdoLogger.debug(TAG, "adding call_log card");
                                CardListItem callLogCard = new CardListItem(log.getHeaderString(), log.getsummaryString(), 480);
                                callLogCard.bindIcon(context);
                                callLogCard.setDefaultSmallIcon(context);
                                callLogCard.setListenerAndCardType(cardClickListener, CardListItem.CardType.CARD);
                                cardListItems.add(callLogCard);
                            }

                        }
                    } catch (Exception e) {
                        CdoLogger.error(TAG, "Failed to add CALL_LOG card");
                        e.printStackTrace();
                    }
                    break;
                case 490: // news
                    // Displaying technology news from BBC
                    try {
                        // CardNews.init loads the feed at rssFeedUrl. The card is added only when
                        // both title and body are non-empty, and cardNews is kept so the click
                        // handler can open the item's link.
                        cardNews = new CardNews(context, rssFeedUrl, "BBC News", getCallData(context).isManualSearch());
                        cardNews.init();
                        if (cardNews.getTitle() != null && !cardNews.getTitle().isEmpty() && cardNews.getBody() != null && !cardNews.getBody().isEmpty()) {
                            CardListItem card = new CardListItem(cardNews.getTitle(), cardNews.getBody(), 490);
                            card.bindIcon(context);
                            card.setListenerAndCardType(cardClickListener, CardListItem.CardType.CARD);
                            cardListItems.add(card);
                        } else {
                            CdoLogger.debug(TAG, "Not adding news card as news info is missing");

                        }
                    } catch (Exception e) {
                        CdoLogger.error(TAG, "Failed to add NEWS card");
                        e.printStackTrace();
                    }
                    break;
                case 510: // history
                    try {
                        // Type 510 builds no card; it only writes this log line.
                        CdoLogger.error(TAG, "Failed to add HISTORY card");
                    } catch (Exception e) {
                        CdoLogger.error(TAG, "Failed to add HISTORY card");
                        e.printStackTrace();
                    }
                    break;
                case 520: // quotes
                    CdoLogger.debug(TAG, "initCardList: QUOTES");
                    try {
                        // A random entry of the configured quotes array becomes the body.
                        // nextInt(length) gives an index from 0 to length−1, e.g. 0–2 for three
                        // quotes. A non-string entry fails the cast, the exception is caught, and
                        // no card is added.
                        Random random = new Random();
                        JSONArray quotes = configs.getFeaturesConfig().getQuotes();
                        if (quotes != null && quotes.length() > 0) {
                            CardListItem quoteCard = new CardListItem(LocaleStringsProvider.forContext(context).quoteOfTheDay,
                                    (String) quotes.get(random.nextInt(quotes.length())),
                                    520);
                            quoteCard.bindIcon(context);
                            quoteCard.setListenerAndCardType(cardClickListener, CardListItem.CardType.CARD);
                            cardListItems.add(quoteCard);
                        }
                    } catch (Exception e) {
                        CdoLogger.debug(TAG, "initCardList: " + e.getMessage());
                        e.printStackTrace();
                    }
                    break;
                case 670: // favourite
                    try {
                        if (!TextUtils.isEmpty(getCallData(context).getPhone())) {
                            // CallLogChecker decides whether a favourite prompt is due and
                            // supplies the candidate entry. The body reads wantToCall + number +
                            // "?", and the shown statistic is skipped for manual searches.
                            CallLogChecker favCard = new CallLogChecker(context, getCallData(context).getPhone(), getCallData(context).isManualSearch());
                            if (favCard.shouldShowPrompt()) {
                                CdoLogger.debug(TAG, "Adding FAVOURITE card");

                                if (!getCallData(context).isManualSearch()) {
                                    StatsReceiver.broadCastAfterCallClickEvent(context, "aftercall_shown_favourite");
                                }
                                CallLogEntry logEntry = favCard.getCandidate();
                                favouriteNumber = logEntry.getNumber();
                                CardListItem card = new CardListItem(LocaleStringsProvider.forContext(context).favourite,
                                        LocaleStringsProvider.forContext(context).wantToCall + logEntry.getNumber() + "?",
                                        670);
                                card.setListenerAndCardType(cardClickListener, CardListItem.CardType.CARD);
                                card.bindIcon(context);
                                card.setDefaultSmallIcon(context);
                                cardListItems.add(card);
                            } else {
                                CdoLogger.error(TAG, "Should not show FAVOURITE card");
                            }
                        }
                    } catch (Exception e) {
                        CdoLogger.error(TAG, "Failed to add FAVOURITE card");
                        e.printStackTrace();
                    }
                    break;
                case 680: // no answer / spam missed call
                    // The missed-call card is built only for completed calls for which
                    // UnansweredCallList.getNextCall returns a record.
                    if (getCallData(context).isCompletedCall()) {
                        String[] missedData = UnansweredCallList.getInstance(context).getNextCall(getCallData(context).getFormattedPhoneNumber());
                        if (missedData != null) {
                            final CardListItem missedCard = new CardListItem();
                            missedCard.setType(680);
                            // The spam list is a comma-separated preference, and only an exact
                            // match of record[0] picks the spam layout. An empty preference splits
                            // into one empty string, which matches no non-empty number.
                            String numbers = PreferenceManager.getDefaultSharedPreferences(context).getString("key_spam_number_list", "");
                            String[] list = numbers.split(",");
                            boolean isSpamNumber = false;
                            for (String number : list) {
                                if (number.equals(missedData[0])) {
                                    isSpamNumber = true;
                                    break;
                                }
                            }

                            if (isSpamNumber) {
                                missedCard.setContentView(createSpamMissedCallCard(missedData));
                            } else {
                                missedCard.setContentView(createNoAnswerCard(missedData));
                            }
                            cardListItems.add(missedCard);
                        }
                    }
                    break;
                case 720: // feature
                    // The feature card is offered only while communication is disabled.
                    // featureTimes is a comma-separated list of hour delays; empty entries are
                    // skipped, and a non-numeric entry throws from Integer.parseInt.
                    if (!CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().isCommunicationEnabled()) {
                        final String featureTimes = CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().getFeatureTimes();
                        final long lastFeatureShownTime = CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().getLastFeatureShownTime();
                        for (final String feature : Arrays.asList(featureTimes.split(","))) {
                            if (feature.isEmpty()) {
                                continue;
                            }
                            // Example: last shown at T with entries "24,72". At T+30h the 24 entry
                            // is due (30 ≥ 24), so the card is added, the time is set to now and
                            // the entry is blanked to ",72". The 72-hour delay then counts from
                            // the new time, and the break keeps it to one card per build.
                            if (System.currentTimeMillis() >= lastFeatureShownTime + Integer.parseInt(feature) * 3600000L) {
                                CdoLogger.debug(TAG, "initCardList: " + feature);
                                CardListItem featureCard = new CardListItem(LocaleStringsProvider.forContext(context).newFeature,
                                        LocaleStringsProvider.forContext(context).darkModeAvailable,
                                        720);
                                featureCard.bindIcon(context);

                                featureCard.setType(720);
                                featureCard.bindIcon(context);

                                featureCard.setListenerAndCardType(cardClickListener, CardListItem.CardType.FEATURE);
                                cardListItems.add(featureCard);

                                CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().setLastFeatureShownTime(System.currentTimeMillis());
                                CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().setFeatureTimes(removeFeatureTime(featureTimes, feature));
                                break;
                            } else if (lastFeatureShownTime == -1) {
                                CdoLogger.debug(TAG, "initCardList: they clicked");
                                break;
                            }

                        }
                    }
                    break;
                case 730: // live news
                    // Live-news cards are keyed by topic id. A failed load removes that card from
                    // the adapter. A click sends a statistic and forwards the topic to
                    // newsCardClickListener, which must be set through setNewsCardClickListener
                    // before any click.
                    CardListItem cardListItem = new CardListItem();
                    cardListItem.setType(730);
                    cardListItem.setKey(cardItem.getTopicId());
                    NewsCardLayout newsCardLayout = new NewsCardLayout(cardItem.getTopicId(), true, 0, context);
                    newsCardLayout.setOnCardClicked(topicId -> {
                        StatsReceiver.broadcastLiveNewsStats(context, "live_news_card_clicked", topicId);
                        newsCardClickListener.onCardClicked2(topicId);
                    });
                    newsCardLayout.setOnCardFailedListener(topicId -> {
                        CdoLogger.debug(TAG, "onFailed: ");
                        if (adapter != null) {
                            adapter.removeCard(topicId);
                        }
                    });
                    cardListItem.setContentView(newsCardLayout);
                    cardListItems.add(cardListItem);

                    break;
                case 740: // alternative
                    try {

                        // The alternative state is 1 when the EEA terms are not yet accepted, so a
                        // click on the card accepts them. Otherwise it is 2, and an event is sent
                        // for non-organic users. Any exception drops the card silently.
                        if (!configs.getClientConfig().isEeaTermsAccepted()) {
                            alternativemessage = LocaleStringsProvider.forContext(context).termsUpdateMessage;

                            configs.getAftercallConfig().setAlternativeState(1);


                        } else {
                            alternativemessage = LocaleStringsProvider.forContext(context).featuresUpdateMessage;

                            configs.getAftercallConfig().setAlternativeState(2);
                            if (!CampaignUtil.isOrganicUser(context)) {
                                IntentUtil.sendFirebaseEventIfPossible(context, "WB_User_Activated_Silently", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "");
                            }
                        }
                        CardListItem alternativeCard = new CardListItem(LocaleStringsProvider.forContext(context).appUpdated, alternativemessage, 740);
                        alternativeCard.setType(740);
                        alternativeCard.bindIcon(context);
                        alternativeCard.setListenerAndCardType(cardClickListener, CardListItem.CardType.ALTERNATIVE);
                        cardListItems.add(alternativeCard);
                    } catch (Exception ignored) {
                    }
                    break;
                case 750: // gamezop
                    try {
                        // The gamezop card needs a connected network and a non-empty gamezop URL
                        // in the aftercall config.
                        if (isNetworkAvailable() && !configs.getAftercallConfig().getGameZopUrl().isEmpty()) {
                            final CardListItem gamezopCard = new CardListItem();
                            gamezopCard.setType(750);
                            gamezopCard.setContentView(new GameZopCardLayout(context));
                            cardListItems.add(gamezopCard);
                        }
                    } catch (Exception e) {
                        CdoLogger.debug(TAG, "initCardList: " + e.getMessage());
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
        // The built size is saved to the default preferences right away, before the adapter gets
        // the list.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("cardListSize", cardListItems.size()).apply();
        // Adapter work is posted to the main looper, so it runs on the UI thread whichever thread
        // called addCards, and only after this method returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adapter == null) {
                CdoLogger.debug(TAG, "addCards: creating new adapter");
                adapter = new CardRecyclerAdapter(context, cardListItems, recyclerView);
            } else {
                adapter.setCards(cardListItems);
            }
        });
        // The tracker resumes after each rebuild, even when this tab is not the selected one.
        if (visibilityTracker != null) {
            visibilityTracker.resume();
        }
    }

    /**
     * Rebuilds the cards from scratch: clears the list, makes sure an adapter exists, starts the
     * provider update, then creates the click handler before addCards so every new card is bound
     * to it.
     */
    private void initCardList() {
        cardListItems.clear();

        if (adapter == null) {
            adapter = new CardRecyclerAdapter(context, new ArrayList<>(), recyclerView);
        }
        updateAndroidSecurityProvider();

        setupCardClickListener();

        addCards();
    }


    /**
     * True only when there is an active network that reports itself connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void setupCardClickListener() {
        cardClickListener = new CardClickHandler(this);
    }

    /**
     * Blanks the first entry equal to feature and joins the rest again. For example, "24,48,72"
     * minus "48" gives "24,,72". The -1 limit keeps trailing empty fields, so the number of commas
     * never changes, and a missing entry leaves the string as it was.
     */
    private static String removeFeatureTime(String featureTimes, String feature) {
        String[] parts = featureTimes.split(",", -1);
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals(feature)) {
                parts[i] = "";
                break;
            }
        }
        return TextUtils.join(",", parts);
    }

    /**
     * Always reports the cards as not scrollable.
     */
    private boolean isRecyclerScrollable() {
        return false;
    }

    /**
     * Spam layout: the header and the warn icon are white, and only the number is shown. A failure
     * while tinting or attaching the icon is ignored, so the card is returned without it. A tap
     * only reports a type 680 interaction.
     */
    private View createSpamMissedCallCard(String[] missedCallData) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.cdo_spam_missed_call_card, null);

        ((TextView) v.findViewById(R.id.noAnswerCardHead)).setText(LocaleStringsProvider.forContext(context).spamCaller);
        ((TextView) v.findViewById(R.id.noAnswerCardHead)).setTextColor(Color.WHITE);

        final String number = missedCallData[0];
        ((TextView) v.findViewById(R.id.noAnswerCardData)).setText(number);

        ImageView warnIcon = new ImageView(context);
        warnIcon.setImageResource(R.drawable.cdo_ic_warn);
        try {
            ViewUtil.changeDrawableColor(warnIcon.getDrawable(), Color.WHITE);
            FrameLayout warnIconLayout = v.findViewById(R.id.noAnswerCardImage);
            warnIconLayout.addView(warnIcon);
        } catch (Exception ignored) {

        }

        v.setOnClickListener(view ->
                CardsAiStore.getInstance(context).reportInteraction(680));

        return v;
    }

    /**
     * Creates and populates a Missed call card view
     *
     * @param missedCallData [0] : Number, [1] : CallerName, [2] Time in millis, [4] incoming.
     * @return - Inflated View
     */
    private View createNoAnswerCard(String[] missedCallData) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.cdo_no_answer_card, null);

        // The record must hold at least six entries. [2] is parsed as epoch millis for the date
        // line, and [4] and [5] are compared with "true" to get the incoming and missed flags.
        final String number = missedCallData[0];
        final String name = missedCallData[1];
        final String time = missedCallData[2];
        final String date = missedCallData[3];
        final boolean isIncoming = missedCallData[4].equals("true");
        final boolean isMissedCall = missedCallData[5].equals("true");
        ColorCustomization customization = CalldoradoApplication.getInstance(context).getColorCustomization();

        // Background and text colours come from the application's colour customization, not from
        // the layout.
        v.findViewById(R.id.noAnswerCardBg).setBackgroundColor(customization.getBackground());
        ((TextView) v.findViewById(R.id.noAnswerCardHead)).setText(isIncoming ? LocaleStringsProvider.forContext(context).missedCallMessage : LocaleStringsProvider.forContext(context).unansweredCall);
        ((TextView) v.findViewById(R.id.noAnswerCardHead)).setTextColor(customization.getCardHeaderText());
        ((TextView) v.findViewById(R.id.noAnswerCardData)).setTextColor(customization.getCardHeaderText());

        // The number part of "name, number" gets a lighter typeface at 0.9 size. The span runs
        // from name.length()+2 to the end: "Ann, 555" spans 5 to 8, covering "555".
        SpannableString str = new SpannableString(name + ", " + number);

        str.setSpan(new TypefaceSpan("sans-serif-light"), name.length() + 2, name.length() + number.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        str.setSpan(new RelativeSizeSpan(0.9f), name.length() + 2, name.length() + number.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView) v.findViewById(R.id.noAnswerCardData)).setText(str);
        ((TextView) v.findViewById(R.id.noAnswerCardDate)).setTextColor(customization.getCardHeaderText());
        ((TextView) v.findViewById(R.id.noAnswerCardDate)).setText(DateUtils.formatDateTime(context,
                Long.parseLong(time),
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_TIME
        ));


        ImageView missedCallImage = new ImageView(context);

        missedCallImage.setImageResource(R.drawable.cdo_ic_missed_call_card);
        try {
            // For outgoing calls the icon is mirrored horizontally; it is tinted with the accent
            // colour. Failures leave the card without an icon.
            if (!isIncoming) {
                missedCallImage.setScaleX(-1);
            }
            ViewUtil.changeDrawableColor(missedCallImage.getDrawable(), CalldoradoApplication.getInstance(context).getColorCustomization().getAccent(context));
            FrameLayout noAnswerCardImage = v.findViewById(R.id.noAnswerCardImage);
            noAnswerCardImage.addView(missedCallImage);
        } catch (Exception ignored) {

        }

        // A tap sends a statistic and clears the first queued unanswered call. It then dials the
        // number when the context is an Activity, and reports a type 680 interaction.
        v.findViewById(R.id.noAnswerCardBg).setOnClickListener(view -> {
            StatsReceiver.broadCastAfterCallClickEvent(context, "aftercall_no_answer_card_clicked");
            UnansweredCallList.getInstance(context).clearFirst();
            if (context instanceof Activity) {
                TelephonyUtil.handleCallClick((Activity) context, number);
            }
            CardsAiStore.getInstance(context).reportInteraction(680);

        });
        return v;
    }

    /**
     * Opens a plain-text share chooser with title as subject and body as text. Nothing starts when
     * the context is null.
     */
    final void handleShare(String title, String body) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        if (context != null) {
            startActivity(Intent.createChooser(sendIntent, null));
        }
    }

    /**
     * Builds an alternative-business row from the search result at abCardCounter. Only the first
     * row gets the header, and the number is stored on card as subtitle so the call icon dials it.
     */
    private LinearLayout createAlternativeBusinessView(final int abCardCounter, final CardListItem card, boolean isFirst) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        CardView cardView = (CardView) inflater.inflate(R.layout.cdo_card_generic_list_item, null);
        LinearLayout cardContainer = cardView.findViewById(R.id.cardview_content_container);
        TextView header = cardContainer.findViewById(R.id.card_listitem_tvheader);
        TextView body = cardContainer.findViewById(R.id.card_listitem_tvbody);
        FrameLayout iconLargeLayout = cardContainer.findViewById(R.id.card_listitem_imagelarge);
        FrameLayout iconSmallLayout = cardContainer.findViewById(R.id.card_listitem_imagesmall);
        FrameLayout ratingLayout = cardContainer.findViewById(R.id.card_listitem_ratinglayout);
        LinearLayout textLayout = cardContainer.findViewById(R.id.card_listitem_textlayout);
        textLayout.setGravity(Gravity.CENTER_VERTICAL);

        // Removing the CardView's children detaches cardContainer, so the container can be
        // returned and added to another parent.
        cardView.removeAllViews();

        String bodyText = getAbCardBodyText(abCardCounter);


        // The row is filled only with a non-empty gamezop URL, a business call and non-empty body
        // text. Otherwise the empty container is returned.
        if (!calldoradoApplication.getConfigs().getAftercallConfig().getGameZopUrl().isEmpty() && getCallData(context).isBusiness() &&
                bodyText != null && !bodyText.isEmpty()) {
            String phoneNumber = null;

            // The raw number is preferred, and the formatted number is used when the raw one is
            // empty.
            if (search.getPhoneAt(abCardCounter) != null) {
                if (TextUtils.isEmpty(search.getPhoneAt(abCardCounter).getRawNumber())) {
                    phoneNumber = search.getPhoneAt(abCardCounter).getFormattedNumber();
                } else {
                    phoneNumber = search.getPhoneAt(abCardCounter).getRawNumber();
                }
            }

            CdoLogger.debug(TAG, "Phone number = " + phoneNumber);

            if (isFirst) {
                header.setText(LocaleStringsProvider.forContext(context).alternativeBusiness);
                header.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                header.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getCardHeaderText());
            } else {
                header.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(bodyText)) {
                body.setVisibility(View.GONE);
            } else {
                body.setText(bodyText);
                body.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getCardHeaderText());
                body.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            }

            Integer rating = search.getRatingAt(abCardCounter);
            CdoLogger.debug(TAG, "listCard AB:  rating = " + rating + ",    bodyText = " + bodyText);


            // Only ratings from 0 to 5 get a star bar; null or other values show none.
            if (rating != null) {
                if (rating >= 0 && rating <= 5) {
                    CustomRatingBar ratingBar = addRatingBar(context, rating);
                    ratingLayout.addView(ratingBar);
                }
            }

            // The call icon reads card.getSubtitle() at click time, so it dials whatever subtitle
            // the card then holds.
            if (phoneNumber != null && !phoneNumber.isEmpty()) {
                card.setSubtitle(phoneNumber);
                iconSmallLayout.addView(ViewUtil.getIconSmall(context, R.font.call, "#3cb878"));
                iconSmallLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CdoLogger.debug(TAG, "count " + abCardCounter);
                        if (context instanceof Activity) {
                            TelephonyUtil.handleCallClick((Activity) context, card.getSubtitle());
                        }

                        if (!getCallData(context).isManualSearch()) {
                            StatsReceiver.broadCastAfterCallClickEvent(context, "aftercall_click_call_ab");
                        }

                    }
                });

            }
            CardIconConfig cardIconConfig = CalldoradoApplication.getInstance(context).getCardIconConfig();

            iconLargeLayout.addView(ViewUtil.getIconLarge(context, cardIconConfig.getAlternativeBusinessCard()));
            // An icon value of -1 hides the large-icon slot; the icon view is still added to it.
            if (cardIconConfig.getAlternativeBusinessCard() == -1) {
                iconLargeLayout.setVisibility(View.GONE);
            } else {
                iconLargeLayout.setVisibility(View.VISIBLE);
            }
        }

        return cardContainer;
    }

    /**
     * Joins name, address and the raw phone number with newlines, leaving out an empty name or
     * address. For example, name "Shop", address "Main St" and phone "123" give "Shop\nMain
     * St\n123".
     */
    private String getAbCardBodyText(final int abCardCounter) {

        String bodyText = "";

        if (search.getNameAt(abCardCounter) != null && !search.getNameAt(abCardCounter).isEmpty()) {
            bodyText += search.getNameAt(abCardCounter);
        }
        if (getAddress(abCardCounter) != null && !getAddress(abCardCounter).isEmpty()) {
            if (bodyText.isEmpty()) {
                bodyText += getAddress(abCardCounter);
            } else {
                bodyText += "\n" + getAddress(abCardCounter);
            }
        }
        String phoneNumber = null;
        if (search.getPhoneAt(abCardCounter) != null) {
            phoneNumber = search.getPhoneAt(abCardCounter).getRawNumber();
        }
        if (bodyText.isEmpty()) {
            bodyText += phoneNumber;
        } else {
            bodyText += "\n" + phoneNumber;
        }

        return bodyText;
    }

    /**
     * Creates a display-only rating bar showing the given score.
     */
    private CustomRatingBar addRatingBar(Context c, int score) {
        // One SvgFontView is drawn twice: first in the full orange for lit stars, then with alpha
        // 66 for unlit stars. Each snapshot keeps the colour it was converted with. Half stars are
        // off and the bar only displays a score.
        CustomRatingBar customFiveStarsRatingBar = new CustomRatingBar(c);
        LinearLayout.LayoutParams cfsrbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        cfsrbParams.setMargins(0, CustomizationUtil.convertDpToPixel(3, c), 0, 0);
        customFiveStarsRatingBar.setLayoutParams(cfsrbParams);
        customFiveStarsRatingBar.setPadding(CustomizationUtil.convertDpToPixel(-1, c), 0, 0, 0);
        customFiveStarsRatingBar.setStarPadding(CustomizationUtil.convertDpToPixel(1, c));
        SvgFontView starView = new SvgFontView(c, R.font.aftercall_rating_empty);
        starView.setColor(Color.parseColor("#f29205"));
        starView.setSize(12);
        customFiveStarsRatingBar.setStarOnResource(ViewUtil.convertViewToDrawable(c, starView));

        starView.setColor(Color.parseColor("#66f29205"));
        customFiveStarsRatingBar.setStarOffResource(ViewUtil.convertViewToDrawable(c, starView));
        customFiveStarsRatingBar.setOnlyForDisplay(true);

        customFiveStarsRatingBar.setHalfStars(false);
        customFiveStarsRatingBar.setupStars();

        customFiveStarsRatingBar.setScore(score);
        return customFiveStarsRatingBar;
    }

    /**
     * Must be set before the cards are built, because addCards passes the listener to
     * WeatherCardLayout when it creates it.
     */
    public void setWeatherCardClickListener(final WeatherCardLayout.WeatherCardListener listener) {
        weatherCardClickListener = listener;
    }

    public void setNewsCardClickListener(final NewsCardLayout.OnCardClickedListener newsCardClickListener) {
        this.newsCardClickListener = newsCardClickListener;
    }

    @Override
    public boolean isActionTab() {
        return false;
    }

    /**
     * Does nothing before getRootView has created the view. Otherwise the layout request is posted
     * so it runs after the current UI work.
     */
    public void measureAndRedrawRecyclerView() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(() -> recyclerView.requestLayout());

    }

    /**
     * Creates the view only on the first call; later calls return the same RecyclerView. The
     * adapter and visibility tracker are created before initCardList, so addCards finds an adapter
     * and resumes the tracker. The adapter is attached after the list has been built.
     */
    @Override
    public View getRootView() {
        CdoLogger.debug(TAG, "getView: ");
        if (recyclerView == null) {
            recyclerView = new CdoRecyclerView(context);
            // The background follows the colour customization while communication is enabled, and
            // is a fixed light grey otherwise.
            if (CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().isCommunicationEnabled()) {
                recyclerView.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getMain(false));
            } else {
                recyclerView.setBackgroundColor(Color.parseColor("#e8e8e8"));
            }
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new CardRecyclerAdapter(context, cardListItems, recyclerView);
            visibilityTracker = new CardsVisibilityTracker(recyclerView, adapter, this);
            initCardList();
            recyclerView.setAdapter(adapter);
            recyclerView.setNestedScrollingEnabled(true);

            recyclerView.setEdgeEffectFactory(new CdoEdgeEffectFactory());
            ViewGroup.LayoutParams frameLP = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            recyclerView.setLayoutParams(frameLP);
        }

        return recyclerView;
    }


    /**
     * Stops visibility tracking while the aftercall screen is paused.
     */
    @Override
    public void aftercallPaused() {
        super.aftercallPaused();
        if (visibilityTracker != null) {
            visibilityTracker.pause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        CdoLogger.debug(TAG, "onResume: ");
        // Tracking restarts only if this tab is selected, so a resume on another tab sends no
        // shown statistics.
        if (isTabSelected && visibilityTracker != null) {
            visibilityTracker.resume();
        }
        // Once fine location is granted, the weather card's pressed flag is cleared.
        if (weatherCard != null) {
            if (weatherCard.isWeatherPressed()) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    weatherCard.setWeatherPressed(false);
                }
            }
        }
    }

    /**
     * Selecting the tab restarts tracking, and onUnselected pauses it again.
     */
    @Override
    public void onSelected() {
        super.onSelected();
        isTabSelected = true;

        if (visibilityTracker != null) {
            visibilityTracker.resume();
        }
    }

    @Override
    public void onUnselected() {
        super.onUnselected();
        isTabSelected = false;
        if (visibilityTracker != null) {
            visibilityTracker.pause();
        }
    }

    @Override
    public Drawable getIcon() {
        return AppCompatResources.getDrawable(context, R.drawable.cdo_ic_cards);
    }

    /**
     * Replaces search and item with the new results, then rebuilds the cards unless the winback
     * card is showing, so that card stays in place.
     */
    @Override
    public void update(Search s) {
        super.update(s);

        this.search = s;
        this.item = Search.getFirstItem(s);

        if (!winbackCardIsShowing) {
            initCardList();
        }

    }

    @Override
    public void onScrolled() {
        if (visibilityTracker != null) {
            visibilityTracker.onScrolled();
        }
    }

    /**
     * The tracker gets this.visibleRect as set by the super call, so it measures against the same
     * rectangle the base view stores.
     */
    @Override
    public void setVisibleRect(Rect visibleRect) {
        super.setVisibleRect(visibleRect);
        if (visibilityTracker != null) {
            visibilityTracker.setContainerRect(this.visibleRect);
        }
    }

    /**
     * Clears the CardsAiStore session when the aftercall screen is destroyed.
     */
    @Override
    public void aftercallDestroyed() {
        super.aftercallDestroyed();
        CardsAiStore.getInstance(context).clearSession();
    }

    /**
     * Prevents the same contact info to be sent if the card is clicked multiple times in the same
     * call
     */
    public void sendUpdateContact(String contactName) {

        if (!updateContactClicked) {
            updateContactClicked = true;

            ContactManual contactManual = new ContactManual();
            contactManual.setName(contactName);
            // The phone number comes from the current phone state, not from the search result. The
            // name and number are serialized to JSON for the ContactManualReceiver worker.
            contactManual.setPhone(CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber());


            String message = ContactManual.toJson(contactManual).toString();

            CdoLogger.debug(TAG, "Contact manual json: " + message);

            CalldoradoCommunicationCoroutineWorker.Companion.startWorker(context,
                    new NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand.ContactManual("ContactManualReceiver",
                            message));
        }
    }

    /**
     * Stores one review event and starts the rating upload worker; later calls on the same page
     * are ignored. The search item must be non-null and have at least one phone, whose raw number
     * is stored with the review.
     */
    public void sendReview(int rating, String ratingReason) {
        if (!reviewClicked) {
            reviewClicked = true;

            CdoLogger.info(TAG, "Inserting review event to DB...!");
            DateFormat df = EventModel.DATE_FORMAT;
            // UTC is set on EventModel.DATE_FORMAT before formatting, so the stored date is the
            // current time in UTC.
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            String date = df.format(Calendar.getInstance().getTime());
            EventModel.EventScreen screen = EventModel.EventScreen.COMPLETED;
            // Call types 1, 3, 4, 5 and 6 map to the SEARCH, MISSED, REDIAL, AUTOSUGGEST and
            // UNKNOWN screens; any other type keeps COMPLETED.
            switch (getCallData(context).getType()) {
                case 1:
                    screen = EventModel.EventScreen.SEARCH;
                    break;
                case 3:
                    screen = EventModel.EventScreen.MISSED;
                    break;
                case 4:
                    screen = EventModel.EventScreen.REDIAL;
                    break;
                case 5:
                    screen = EventModel.EventScreen.AUTOSUGGEST;
                    break;
                case 6:
                    screen = EventModel.EventScreen.UNKNOWN;
                    break;
                default:
                    break;
            }

            EventModel eventModel = new EventModel(
                    screen,
                    getCallData(context).isBusiness(),
                    getCallData(context).isIncoming(),
                    getCallData(context).isInContacts(),
                    EventModel.EventAction.REVIEW,
                    date,
                    item.getDatasourceId(),
                    item.getPhones().get(0).getRawNumber(),
                    rating,
                    ratingReason);
            // The event is stored first and the worker is started afterwards, so the stored review
            // is already there when the upload starts.
            EventStore.getInstance(context).insertEvent(eventModel);

            CalldoradoCommunicationCoroutineWorker.Companion.startWorker(context,
                    new NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand.Review("SendRatingReqReceiver"));
        }
    }

    /**
     * Returns null when there is no search, when searchCounter is not below the item count, or
     * when the page's first item has no addresses. Otherwise it formats the first address of the
     * item at searchCounter.
     */
    public String getAddress(int searchCounter) {
        if (search != null && search.getItemCount() > searchCounter) {
            String address = "";

            boolean hasStreet = false;
            boolean hasCity = false;

            ArrayList<Address> itemAddresses = item.getAddresses();

            if (itemAddresses != null && !itemAddresses.isEmpty()) {

                Address a = search.getItems().get(searchCounter).getAddresses().get(0);

                // Street and number form the first line. City, with the zip before it if present,
                // follows on a new line. For example, Main St, 5, 1000 Town, DK gives "Main St
                // 5\n1000 Town, DK".
                if (a.getStreet() != null && !TextUtils.isEmpty(a.getStreet())) {
                    address += a.getStreet();
                    if (a.getStreetNo() != null && !TextUtils.isEmpty(a.getStreetNo())) {
                        address += " " + a.getStreetNo();
                    }
                    hasStreet = true;
                }
                if (a.getCity() != null && !TextUtils.isEmpty(a.getCity())) {
                    hasCity = true;
                    if (a.getZip() != null && !TextUtils.isEmpty(a.getZip())) {
                        if (hasStreet) {
                            address += "\n" + a.getZip() + " " + a.getCity();
                        } else {
                            address += a.getZip() + " " + a.getCity();
                        }
                        hasStreet = true;

                    } else {
                        if (hasStreet) {
                            address += "\n" + a.getCity();
                        } else {
                            address += a.getCity();
                        }
                    }
                }
                // The country follows a city after ", ", follows only a street on a new line, and
                // stands alone when street and city are missing. For example, street "Main St"
                // with country "DK" gives "Main St\nDK".
                if (a.getCountry() != null && !TextUtils.isEmpty(a.getCountry())) {
                    if (hasStreet) {
                        if (hasCity) {
                            address += ", " + a.getCountry();
                        } else {
                            address += "\n" + a.getCountry();
                        }
                    } else {
                        if (hasCity) {
                            address += ", " + a.getCountry();
                        } else {
                            address += a.getCountry();
                        }
                    }
                }
                return address;
            }
        }
        return null;
    }

    /**
     * Called by the tracker for each card it finds visible. It sends the shown statistic for that
     * type; types without a case send nothing.
     */
    @Override
    public void onVisible(CardListItem card) {
        switch (card.getType()) {
            case 300:

                StatsReceiver.broadcastStats(context, "aftercall_call_counter_shown", null);
                break;
            case 310:
                StatsReceiver.broadcastStats(context, "aftercall_weather_card_shown", null);
                weatherCardShownCounter++;
                if (weatherCardShownCounter == 1) {
                    StatsReceiver.broadcastStats(context, "aftercall_weather_card_shown_first", null);
                }
                break;
            case 320:

                StatsReceiver.broadcastStats(context, "aftercall_address_card_shown", null);
                break;
            case 400:

                StatsReceiver.broadcastStats(context, "aftercall_native_card_shown", null);
                break;
            case 430:
                StatsReceiver.broadcastStats(context, "aftercall_greetings_card_shown", null);
                break;
            case 680:

                StatsReceiver.broadcastStats(context, "aftercall_no_answer_card_shown", null);

                break;
            case 730:
                StatsReceiver.broadcastLiveNewsStats(context, "live_news_card_shown", card.getKey());
                break;
            case 740:

                StatsReceiver.broadcastStats(context, "aftercall_alternative_card_shown", null);
                break;
            case 750:

                StatsReceiver.broadcastStats(context, "aftercall_gamezop_card_shown", null);
                break;
            default:
                break;
        }
    }
}
