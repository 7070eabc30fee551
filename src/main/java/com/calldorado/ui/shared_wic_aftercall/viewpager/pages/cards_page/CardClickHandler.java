/*
 * Handles taps and expand toggles on the cards that CardsViewPage builds, choosing a reaction from
 * each card's integer type: analytics events, external apps, dialogs or consent settings. It reads
 * and edits the page's package-visible state, such as context, item, search, cardListItems,
 * favouriteNumber and cardNews. It calls back into the page for addresses, sharing, contact
 * updates and reviews. The rate card passes control to RatingCardListener and then to
 * ReviewFeedbackListener. Every onCardClick path, and every expand toggle, ends by reporting the
 * card type to CardsAiStore once.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.cards_page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.calldorado.search.data_models.Phone;
import com.calldorado.Calldorado;
import com.calldorado.badge.BadgeHelper;
import com.calldorado.search.data_models.Address;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.dialogs.DialogHandler;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.TelephonyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.CardListItem;
import unnamed.CardsAiStore;
import unnamed.CdoLogger;
import unnamed.IdentifyContactListener;
import unnamed.LocaleStringsProvider;
import unnamed.Review;

/**
 * Created anew in CardsViewPage.setupCardClickListener each time the card list is rebuilt, then
 * bound to each interactive card in addCards.
 */
class CardClickHandler implements CardListItem.OnCardActionListener {
    /**
     * Page whose package-visible fields this handler reads and mutates; RatingCardListener and
     * ReviewFeedbackListener also reach the page through this field.
     */
    final CardsViewPage cardsPage;

    CardClickHandler(CardsViewPage cardsPage) {
        this.cardsPage = cardsPage;
    }

    @Override
    public void onCardClick(CardListItem card) {
        // The case values are the type codes that CardsViewPage.addCards gives its cards. Most
        // cases send a click statistic only when the call data is not a manual search, then break,
        // so the single report after the switch runs.
        switch (card.getType()) {
            case 300:
                CdoLogger.debug("CardsViewPage", "CALLINFO");
                if (!cardsPage.getCallData(cardsPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsPage.context, "aftercall_click_call_counter");
                }
                break;

            case 310:
                CdoLogger.debug("CardsViewPage", "WEATHERINFO");

                if (!cardsPage.getCallData(cardsPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsPage.context, "aftercall_click_weather");
                }
                break;

            case 320:
                CdoLogger.debug("CardsViewPage", "ADDRESS");

                if (!cardsPage.getCallData(cardsPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsPage.context, "aftercall_click_maps");
                }

                // With a search item, the first search result's address is formatted by
                // getAddress(0). If that text comes back null or empty, or there is no item at
                // all, the card falls back to the country derived from the call's country zip
                // code.
                if (cardsPage.item != null) {
                    CdoLogger.debug("CardsViewPage", "item not null");
                    String address = "";

                    ArrayList<Address> itemAddresses = cardsPage.item.getAddresses();

                    if (itemAddresses != null && !itemAddresses.isEmpty()) {

                        address = cardsPage.getAddress(0);
                    }

                    if (address != null && !address.isEmpty()) {
                        CdoLogger.debug("CardsViewPage", "address is not empty");
                        // The address text goes straight into the maps query string, and
                        // setPackage limits the view intent to the Maps app package.
                        Intent mapItent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.co.in/maps?q=" + address));
                        mapItent.setPackage("com.google.android.apps.maps");
                        // resolveActivity returns null when no installed activity in that package
                        // handles the intent, and then nothing is opened; the click statistic has
                        // already gone out.
                        if (mapItent.resolveActivity(cardsPage.context.getPackageManager()) != null) {
                            // The application is flagged through markExternalIntent before the
                            // launch. BadgeHelper is told only when the context is an Activity,
                            // because its method takes one.
                            cardsPage.calldoradoApplication.markExternalIntent();
                            cardsPage.startActivity(mapItent);
                            if (cardsPage.context instanceof Activity) {
                                BadgeHelper.onExternalActivityOpened((Activity) cardsPage.context);
                            }
                        }
                    } else {
                        // Same fallback as the item-null branch below. TelephonyUtil turns the
                        // call's country zip code into a translated country name, and a non-empty
                        // name is opened in Maps.
                        CdoLogger.debug("CardsViewPage", "Item is null -Using country from prefix for MAP card");
                        if (!TextUtils.isEmpty(cardsPage.getCallData(cardsPage.context).getCountryZipCode())) {
                            String countryLocal = TelephonyUtil.getCountryLocaleTranslated(cardsPage.context, cardsPage.getCallData(cardsPage.context).getCountryZipCode(), true);
                            if (countryLocal != null && !countryLocal.isEmpty()) {
                                Intent mapItent =
                                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.co.in/maps?q=" + countryLocal));
                                mapItent.setPackage("com.google.android.apps.maps");
                                if (mapItent.resolveActivity(cardsPage.context.getPackageManager()) != null) {
                                    cardsPage.calldoradoApplication.markExternalIntent();
                                    cardsPage.startActivity(mapItent);
                                    if (cardsPage.context instanceof Activity) {
                                        BadgeHelper.onExternalActivityOpened((Activity) cardsPage.context);
                                    }
                                }

                            }

                        }
                    }
                } else {
                    // No search item: only the call data's country zip code can locate the caller,
                    // and an empty zip code or an empty translated name opens nothing.
                    CdoLogger.debug("CardsViewPage", "Item is null -Using country from prefix for MAP card");
                    if (!TextUtils.isEmpty(cardsPage.getCallData(cardsPage.context).getCountryZipCode())) {
                        String countryLocal = TelephonyUtil.getCountryLocaleTranslated(cardsPage.context, cardsPage.getCallData(cardsPage.context).getCountryZipCode(), true);
                        if (countryLocal != null && !countryLocal.isEmpty()) {
                            Intent mapItent =
                                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.co.in/maps?q=" + countryLocal));
                            mapItent.setPackage("com.google.android.apps.maps");
                            if (mapItent.resolveActivity(cardsPage.context.getPackageManager()) != null) {
                                cardsPage.calldoradoApplication.markExternalIntent();
                                cardsPage.startActivity(mapItent);
                                if (cardsPage.context instanceof Activity) {
                                    BadgeHelper.onExternalActivityOpened((Activity) cardsPage.context);
                                }
                            }

                        }

                    }
                }
                break;

            case 350:
                CdoLogger.debug("CardsViewPage", "ALTERNATIVEBUSINESS");

                if (!cardsPage.getCallData(cardsPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsPage.context, "aftercall_click_call_ab");
                }
                // Only the first type 350 entry is replaced. The new type 351 item keeps the
                // tapped card's content view, and the list is edited in place, not copied.
                for (int i = 0; i < cardsPage.cardListItems.size(); i++) {
                    if (cardsPage.cardListItems.get(i).getType() == 350) {
                        CardListItem alt = new CardListItem();
                        alt.setType(351);
                        alt.setContentView(card.getContentView());
                        cardsPage.cardListItems.set(i, alt);

                        break;
                    }
                }
                // Reports here and returns instead of breaking, so the shared report after the
                // switch is skipped and the tap still counts once.
                CardsAiStore.getInstance(cardsPage.context).reportInteraction(card.getType());
                return;

            case 370:
                CdoLogger.debug("CardsViewPage", "WARN");
                if (!cardsPage.getCallData(cardsPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsPage.context, "aftercall_click_warnyourfriends");
                }
                String phone;
                // The number to share prefers the raw number of the search item's first phone and
                // falls back to the call data's phone. A null number becomes an empty string in
                // the text.
                if (cardsPage.item != null && cardsPage.item.getPhones() != null && !cardsPage.item.getPhones().isEmpty()) {
                    phone = cardsPage.item.getPhones().get(0).getRawNumber();
                } else {
                    phone = cardsPage.getCallData(cardsPage.context).getPhone();
                }
                // The localized share text has its "###" placeholder replaced by the number, then
                // a space and the store URL for this app's package are added. For example, a text
                // "Beware of ###" with 555 becomes "Beware of 555 " followed by the URL.
                IntentUtil.shareIntent(cardsPage.context,
                        LocaleStringsProvider.forContext(cardsPage.context).avoidSpamCalls,
                        LocaleStringsProvider.forContext(cardsPage.context).spamShareTextSms
                                .replace("###", phone != null ? phone : "")
                                + " " + IntentUtil.getGooglePlayUrl(cardsPage.context.getPackageName()));
                break;

            case 380:
                CdoLogger.debug("CardsViewPage", "BANNERFREE");
                if (!cardsPage.getCallData(cardsPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsPage.context, "aftercall_click_gopremium");
                }
                // The broadcast is limited to this app's own package and carries the boolean extra
                // fromCalldorado set to true.
                Intent bannerFreeIntent = new Intent("com.ciamedia.caller.id.OPEN_BANNERFREE_FROM_CALLDORADO");
                bannerFreeIntent.setPackage(cardsPage.context.getPackageName());
                bannerFreeIntent.putExtra("fromCalldorado", true);
                // On API 26 and above the intent goes through
                // IntentUtil.broadcastToMatchingReceiverComponents; older versions use a plain
                // sendBroadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    IntentUtil.broadcastToMatchingReceiverComponents(cardsPage.context, bannerFreeIntent);
                } else {
                    cardsPage.context.sendBroadcast(bannerFreeIntent);
                }

                break;

            case 390:
                CdoLogger.debug("CardsViewPage", "HELPUS");
                if (!cardsPage.getCallData(cardsPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsPage.context, "aftercall_click_helpusimprove");
                }
                // The dialog gets the manual-search flag from the call data. The listener ignores
                // an empty name and leaves the dialog open. Otherwise it dismisses the dialog,
                // passes the name to sendUpdateContact, which sends only the first name per page,
                // and shows a thank-you toast.
                DialogHandler.showIdentifyContactDialog(cardsPage.context, cardsPage.getCallData(cardsPage.context).isManualSearch(), new IdentifyContactListener() {
                    @Override
                    public void onContactNameEntered(Dialog clickedDialog, String contactName) {
                        if (!TextUtils.isEmpty(contactName)) {
                            clickedDialog.dismiss();
                            cardsPage.sendUpdateContact(contactName);
                            Toast.makeText(cardsPage.context, LocaleStringsProvider.forContext(cardsPage.context).thanksForHelping, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
                break;

            case 400:
                CdoLogger.debug("CardsViewPage", "NATIVE_ACTION");

                break;

            case 430:
                CdoLogger.debug("CardsViewPage", "GREETINGS");
                if (!cardsPage.getCallData(cardsPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsPage.context, "aftercall_click_greetings");
                }
                break;

            case 440:
                CdoLogger.debug("CardsViewPage", "REMINDER");
                // The chosen reminder time is only logged, and cancelling does nothing.
                DialogHandler.showReminderDialog(cardsPage.context, new DialogHandler.ReminderCallback() {
                    @Override
                    public void onReminderSelected(long millis) {
                        CdoLogger.debug("CardsViewPage", "millis " + millis);
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
                break;

            case 450:
                CdoLogger.debug("CardsViewPage", "RATE");

                // A fresh Review per tap holds the star count and feedback text while the rating
                // and feedback dialogs run.
                Review review = new Review();

                DialogHandler.showRatingDialog(cardsPage.context, new RatingCardListener(this, review));

                break;

            case 460:
                CdoLogger.debug("CardsViewPage", "SEARCHONGOOGLE");
                if (!cardsPage.getCallData(cardsPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsPage.context, "aftercall_click_searchongoogle");
                }


                // Nothing happens without a search item. With no Search object, the number comes
                // from the phone state. Otherwise the first phone's raw number is used, and only
                // when it is non-empty; with no usable number, no dialog opens.
                if (cardsPage.item != null) {
                    if (cardsPage.search == null) {
                        String phoneNumber = cardsPage.calldoradoApplication.getPhoneStateData().getPhoneNumber();
                        String encodedPhoneNumber = null;

                        try {
                            // UTF-8 URL encoding turns "+45 12" into "%2B45+12", so the plus sign
                            // and space survive as one query value.
                            encodedPhoneNumber = URLEncoder.encode(phoneNumber, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String googleSearchUrl = "https://www.google.com/search?q=" + encodedPhoneNumber;

                        DialogHandler.showUrlDialog(cardsPage.context,
                                googleSearchUrl);

                    } else if (cardsPage.item != null && cardsPage.item.getPhones() != null && !cardsPage.item.getPhones().isEmpty() &&
                            cardsPage.item.getPhones().get(0).getRawNumber() != null && !TextUtils.isEmpty(cardsPage.item.getPhones().get(0).getRawNumber())) {
                        String encodedPhoneNumber = null;

                        try {
                            // Same encoding as above, applied to the search item's first raw
                            // number.
                            encodedPhoneNumber = URLEncoder.encode(cardsPage.item.getPhones().get(0).getRawNumber(), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String googleSearchUrl = "https://www.google.com/search?q=" + encodedPhoneNumber;

                        DialogHandler.showUrlDialog(cardsPage.context,
                                googleSearchUrl);
                    }
                }
                break;

            case 480:
                // Calling back needs an Activity context. The call-log statistic is sent whether
                // or not a call was placed.
                if (cardsPage.context instanceof Activity) {
                    TelephonyUtil.handleCallClick((Activity) cardsPage.context, cardsPage.getCallData(cardsPage.context).getPhone());
                }
                if (!cardsPage.getCallData(cardsPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsPage.context, "aftercall_click_calllog");
                }
                break;

            case 490:
                if (!cardsPage.getCallData(cardsPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsPage.context, "aftercall_click_news");
                }
                // Opens the link only when addCards loaded a CardNews with a link. The view intent
                // has no package set, so any app that can show the URL may take it.
                if (cardsPage.cardNews != null && cardsPage.cardNews.getLink() != null) {
                    Intent newsInfoIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(cardsPage.cardNews.getLink()));
                    cardsPage.startActivity(newsInfoIntent);
                    if (cardsPage.context instanceof Activity) {
                        BadgeHelper.onExternalActivityOpened((Activity) cardsPage.context);
                    }
                }

                break;

            case 520:
                if (!cardsPage.getCallData(cardsPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsPage.context, "aftercall_click_quotes");
                }
                break;

            case 670:
                if (!cardsPage.getCallData(cardsPage.context).isManualSearch()) {
                    StatsReceiver.broadCastAfterCallClickEvent(cardsPage.context, "aftercall_click_favourite");
                }
                if (cardsPage.context instanceof Activity) {
                    // favouriteNumber was stored by addCards when it built the favourite card from
                    // the call-log candidate.
                    TelephonyUtil.handleCallClick((Activity) cardsPage.context, cardsPage.favouriteNumber);
                }
                break;

            case 740:
                // Unlike the other cards, this statistic is sent even for manual searches.
                StatsReceiver.broadCastAfterCallClickEvent(cardsPage.context, "aftercall_alternative_card_clicked");

                // State 1 is set when the card was shown before the terms were accepted
                if (cardsPage.calldoradoApplication.getConfigs().getAftercallConfig().getAlternativeState() == 1) {

                    // Accepting stores the prompt time and marks the EULA accepted in the client
                    // config. It then accepts both the EULA and privacy-policy conditions and
                    // writes the opt-in flag with commit, which writes synchronously, before the
                    // analytics event is sent.
                    cardsPage.calldoradoApplication.getConfigs().getClientConfig().setPromptedEulaTime(System.currentTimeMillis());
                    cardsPage.calldoradoApplication.getConfigs().getClientConfig().setEulaAccepted(true);

                    HashMap<Calldorado.Condition, Boolean> conditions = new HashMap<>();
                    conditions.put(Calldorado.Condition.EULA, true);
                    conditions.put(Calldorado.Condition.PRIVACY_POLICY, true);
                    Calldorado.acceptConditions(cardsPage.context, conditions);

                    cardsPage.context.getSharedPreferences("optin_prefs", Context.MODE_PRIVATE).edit().putBoolean("optin_eula_accepted", true).commit();
                    IntentUtil.sendFirebaseEventIfPossible(cardsPage.context, "WB_User_EULA_Accepted", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "");

                }

                break;

            default:
                break;
        }
        // Every case that breaks ends here, so each tap is reported once under its card type.
        CardsAiStore.getInstance(cardsPage.context).reportInteraction(card.getType());
    }

    @Override
    public void onCardExpandChanged(CardListItem card, boolean expanded) {
        // The toggle shares the card's title as subject and its body as text through the page's
        // chooser, whichever way it was toggled.
        String title = card.getTitle();
        String body = card.getBodyText();

        // The weather card's own title is its content, so the subject becomes "Weather" and the
        // body "title\nbody". For example, title "Sunny" and body "21°" give "Sunny\n21°".
        if (card.getType() == 310) {
            title = "Weather";
            body = card.getTitle() + "\n" + card.getBodyText();
        }
        cardsPage.handleShare(title, body);
        // A toggle also counts as an interaction for the card's type.
        CardsAiStore.getInstance(cardsPage.context).reportInteraction(card.getType());
    }
}
