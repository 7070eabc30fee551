/*
 * Inflates the SDK's layouts one at a time in a Material Components theme and, through check,
 * verifies each root's class and the presence and type of every listed id, using
 * whitespace-separated spec strings built from class-name prefix constants. The tests are grouped
 * by area: weather, cards and news, ad templates, dialogs and small screens, data-binding tags,
 * and the SDK's own custom views. Where a rule cannot be written as a spec, such as a parent
 * relation, layout params or a tag, the test keeps the root that check returns and asserts on it
 * directly.
 */
package com.calldorado.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The layouts inflate, and hold the views the code looks up, by the ids and of the types it casts them to. Each
 * spec line is a class name followed by the ids of that class.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Material widgets such as Chip refuse to inflate unless the theme descends from a Material
     * Components theme, so the application context is wrapped in one for every layout here.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);

    /**
     * Resolves the layout by name at run time, inflates it, checks the root's class and then walks
     * every spec; the first failing id stops the test with a message naming both the layout and
     * the id. The root is returned so callers can run further checks on the same inflated tree.
     */
    private View check(String layout, String rootClass, String... specs) throws Exception {
        int layoutId = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, so a misspelled or removed layout fails
        // here with its name rather than inside inflate.
        assertTrue(layout, layoutId != 0);
        // The FrameLayout parent with attachToRoot false gives the root layout params without
        // attaching it, so the view returned is the layout's own root.
        View root = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
        // The prefix constants end in a space, so a bare constant passed as the root class must be
        // trimmed before Class.forName can load it.
        assertTrue(layout + " root", Class.forName(rootClass.trim()).isInstance(root));
        for (String spec : specs) {
            // Trimming first and then splitting on runs of whitespace absorbs both the constants'
            // trailing space and the leading space of the id strings built in loops;
            // "android.widget.TextView title" gives the class name plus one id.
            String[] parts = spec.trim().split("\\s+");
            Class<?> type = Class.forName(parts[0]);
            for (int i = 1; i < parts.length; i++) {
                int id = context.getResources().getIdentifier(parts[i], "id", context.getPackageName());
                View v = root.findViewById(id);
                assertNotNull(layout + ": " + parts[i], v);
                // The failure message carries the view's actual class, so a wrong type shows what
                // the layout really holds under that id.
                assertTrue(layout + ": " + parts[i] + " is " + v.getClass().getName(), type.isInstance(v));
            }
        }
        return root;
    }

    /**
     * Each prefix ends with a space so ids can be appended directly, as TV + "title" gives
     * "android.widget.TextView title".
     */
    private static final String TV = "android.widget.TextView ";
    private static final String IV = "android.widget.ImageView ";
    private static final String FL = "android.widget.FrameLayout ";
    private static final String LL = "android.widget.LinearLayout ";
    private static final String CL = "androidx.constraintlayout.widget.ConstraintLayout ";
    private static final String VIEW = "android.view.View ";

    @Test
    public void weatherScreensHoldTheirViews() throws Exception {
        String daily = "";
        String dailyImages = "";
        // For i = 1 this appends " daily_forecast_day1 daily_forecast_temp1 daily_forecast_info1"
        // and " daily_forecast_lotti1"; seven rounds cover day1 through day7, and the leading
        // spaces keep the joined ids apart.
        for (int i = 1; i <= 7; i++) {
            daily += " daily_forecast_day" + i + " daily_forecast_temp" + i + " daily_forecast_info" + i;
            dailyImages += " daily_forecast_lotti" + i;
        }
        // The light and dark variants share one spec, so an id added, renamed or retyped in only
        // one of them fails here.
        for (String layout : new String[]{"cdo_aftercall_weather_bottom_sheet_layout", "cdo_aftercall_weather_bottom_sheet_layout_dark_mode"}) {
            // The root is kept for the navigation bar's parent check below the spec list.
            View root = check(layout, CL,
                    TV + "title giver_permission giver_permission_btn current_weather_temp_txt textView7 textView7_daily"
                            + " current_weather_sunrise_txt current_weather_sunset_txt current_forecast_main_title_txt"
                            + " current_weather_title_txt current_weather_feels_like_txt current_weather_wind_speed_txt"
                            + " current_weather_chance_rain_txt current_weather_pressure_txt current_weather_humidity_txt"
                            + " hourly_forecast_main_title_txt daily_forecast_main_title_txt weather_attribution_text"
                            + " weather_attribution_url" + daily,
                    IV + "chevron_left menu_right weather_attribution_icon" + dailyImages,
                    CL + "include include2 include3",
                    LL + "linearLayout10 hourly_forecast_holder",
                    VIEW + "handle button_give_permission weather_nestedScroll feature_attribution_card_view include_navigation_bar",
                    "android.widget.ProgressBar ad_progress_bar",
                    "com.airbnb.lottie.LottieAnimationView current_weather_lottie");
            // The navigation bar gets ConstraintLayout params from the code.
            assertTrue(root.findViewById(R.id.include_navigation_bar).getParent() instanceof ConstraintLayout);
        }
        // Both hourly item variants need a LinearLayout root with the hour, chance-of-rain and
        // temperature texts and one image.
        for (String layout : new String[]{"cdo_aftercall_weather_card_expanded_hourly_forcast_item",
                "cdo_aftercall_weather_card_expanded_hourly_forcast_item_dark_mode"}) {
            check(layout, LL, TV + "hourly_forecast_hour hourly_forecast_pop hourly_forecast_temp", IV + "hourly_forecast_lotti");
        }
        // ArrayAdapter items without a text view id: the root is the TextView.
        check("cdo_weather_card_menu_item", TV);
        // The dark variant must keep the same bare TextView root as the light one.
        check("cdo_weather_card_menu_item_dark_mode", TV);
        // Only a View is required of the card's root; the attribution include must appear as a
        // LinearLayout under feature_attribution_card_view.
        check("cdo_aftercall_weather_cad", VIEW,
                TV + "card_listitem_tvheader card_listitem_temp weather_card_feels_like_txt card_listitem_tvbody textView5 textView2",
                IV + "imageView imageView2 expanded_card_weather",
                VIEW + "cdo_weather_bckgnd cardview_content_container_bg feature_ctb_card_view",
                "com.airbnb.lottie.LottieAnimationView lottianimation",
                LL + "feature_attribution_card_view");
    }

    @Test
    public void cardsAndNewsHoldTheirViews() throws Exception {
        // These header, body and frame ids are shared by all three generic card layouts below, so
        // each variant must keep them with the same types.
        String generic = TV + "card_listitem_tvheader card_listitem_tvbody";
        String frames = FL + "card_listitem_imagelarge card_listitem_imagesmall card_listitem_ratinglayout action_left action_right";
        // The plain card's root must be a CardView holding both LinearLayouts; the root is kept
        // for the parent check below.
        View card = check("cdo_card_generic_list_item", "androidx.cardview.widget.CardView", generic, frames,
                LL + "cardview_content_container card_listitem_textlayout");
        // CardsViewPage detaches the content container from the card and uses it alone.
        assertEquals(card, card.findViewById(R.id.cardview_content_container).getParent());
        // The feature and alternative variants add a call-to-action card, its text and an
        // animation, but are not required to carry cardview_content_container.
        for (String layout : new String[]{"cdo_card_generic_list_item_feature", "cdo_card_generic_list_item_alternative"}) {
            check(layout, "androidx.cardview.widget.CardView", generic, frames, LL + "card_listitem_textlayout",
                    "androidx.cardview.widget.CardView feature_ctb_card_view", TV + "callToActionCard",
                    "com.airbnb.lottie.LottieAnimationView lottianimation");
        }
        // The no-answer card needs its background, three texts and image frame; the spam
        // missed-call card below needs only the head and data texts and the image frame.
        check("cdo_no_answer_card", VIEW, VIEW + "noAnswerCardBg", TV + "noAnswerCardHead noAnswerCardData noAnswerCardDate",
                FL + "noAnswerCardImage");
        check("cdo_spam_missed_call_card", VIEW, TV + "noAnswerCardHead noAnswerCardData", FL + "noAnswerCardImage");
        // Only the root class is checked for the call log view, since no ids are listed for it.
        check("cdo_call_log_view", "android.widget.RelativeLayout");

        // Both news layouts share one spec; cdo_livenews_layout_group must be a constraint Group,
        // which refers to views by id rather than containing them.
        for (String layout : new String[]{"cdo_livenews_layout", "cdo_livenews_layout_first"}) {
            check(layout, CL, TV + "cdo_livenews_title cdo_livenews_desc cdo_livenews_date cdo_livenews_link cdo_livenews_seperator",
                    "androidx.appcompat.widget.AppCompatImageView cdo_livenews_iv", IV + "cdo_livenews_expand_btn",
                    "com.facebook.shimmer.ShimmerFrameLayout cdo_livenews_shimmering",
                    "androidx.constraintlayout.widget.Group cdo_livenews_layout_group", VIEW + "cdo_livenews_placeholder");
        }
        // The placeholder's root can be any View, but its shimmer id must be a ShimmerFrameLayout.
        check("cdo_livenews_item_placeholder", VIEW, "com.facebook.shimmer.ShimmerFrameLayout cdo_livenews_shimmering_placeholder");
        View ad = check("cdo_aftercall_news_ad_layout", "androidx.appcompat.widget.LinearLayoutCompat",
                "androidx.appcompat.widget.LinearLayoutCompat cdo_livenews_ad_wrapper");
        // The ad wrapper must sit inside a LinearLayoutCompat, not merely exist somewhere in the
        // tree.
        assertTrue(ad.findViewById(R.id.cdo_livenews_ad_wrapper).getParent() instanceof androidx.appcompat.widget.LinearLayoutCompat);
        // The chip is only checked for its root class, and its inflation relies on the Material
        // theme of the shared context.
        check("cdo_livenews_chip_layout", "com.google.android.material.chip.Chip");
        View news = check("cdo_live_news_fragment_layout", CL, CL + "cdo_aftercall_bottom_sheet",
                "androidx.recyclerview.widget.RecyclerView cdo_livenews_rv",
                "com.google.android.material.chip.ChipGroup cdo_livenews_chip_group",
                "android.widget.HorizontalScrollView cdo_livenews_chip_group_wrapper", FL + "ad_container_ll ad_container",
                "android.widget.ProgressBar ad_progress_bar", IV + "chevron_left menu_right", TV + "title");
        // include_navigation_bar is not listed in the spec, so a missing include shows up as an
        // exception from the call on a null view rather than as an assertion message.
        assertTrue(news.findViewById(R.id.include_navigation_bar).getParent() instanceof ConstraintLayout);
        // The news item layout must carry the ad container and progress bar ids alongside its
        // texts, scroll view and shimmer; cdo_livenews_item_more_container only has to be some
        // ViewGroup.
        check("cdo_livenews_item_layout", VIEW, FL + "ad_container_ll ad_container", "android.widget.ProgressBar ad_progress_bar",
                TV + "cdo_livenews_item_title cdo_livenews_item_description cdo_livenews_item_date cdo_livenews_item_source_name"
                        + " cdo_livenews_item_source_link cdo_livenews_item_date_seperator cdo_livenews_item_more",
                VIEW + "cdo_livenews_item_more_seperator", "android.widget.ScrollView cdo_livenews_item_sv",
                "com.facebook.shimmer.ShimmerFrameLayout cdo_news_shimmer_layout_1",
                "android.view.ViewGroup cdo_livenews_item_more_container", LL + "paragrahp_holder");
    }

    @Test
    public void adTemplatesHoldTheirViews() throws Exception {
        // The four AppLovin sizes share one spec, so every size must expose the same ids,
        // including the guideline and the ad options and star rating containers.
        for (String layout : new String[]{"cdo_applovin_native_template_1_3", "cdo_applovin_native_template_1",
                "cdo_applovin_native_template_0_5", "cdo_applovin_native_custom_ad_view_1_91"}) {
            View root = check(layout, CL, "android.view.ViewGroup ad_options_view star_rating_view",
                    TV + "title_text_view body_text_view advertiser_textView", IV + "icon_image_view",
                    LL + "media_view_container", "android.widget.Button cta_button",
                    "androidx.constraintlayout.widget.Guideline guideline");
            // ConstraintLayout.LayoutParams on the media container means its direct parent is a
            // ConstraintLayout, because inflation builds each child's params from its parent.
            assertTrue(root.findViewById(R.id.media_view_container).getLayoutParams() instanceof ConstraintLayout.LayoutParams);
            // AdUtils re-anchors template 1 with a ConstraintSet, which needs an id on every child.
            if (layout.equals("cdo_applovin_native_template_1")) {
                // root_layout is not in the spec; the assignment needs it to be a
                // ConstraintLayout, or the test stops with a cast error.
                ConstraintLayout rootLayout = root.findViewById(R.id.root_layout);
                for (int i = 0; i < rootLayout.getChildCount(); i++) {
                    // Any direct child left with View.NO_ID fails here.
                    assertTrue(rootLayout.getChildAt(i).getId() != View.NO_ID);
                }
            }
        }
        // The four GAM sizes need a NativeAdView root that also carries native_ad_view_container,
        // and a MediaView under the media id.
        for (String layout : new String[]{"cdo_gam_native_custom_ad_view_1_3", "cdo_gam_native_custom_ad_view_1",
                "cdo_gam_native_custom_ad_view_0_5", "cdo_gam_native_custom_ad_view_1_91"}) {
            View root = check(layout, "com.google.android.gms.ads.nativead.NativeAdView",
                    "com.google.android.gms.ads.nativead.NativeAdView native_ad_view_container",
                    IV + "icon_image_view", TV + "title_text_view body_text_view", "android.widget.Button cta_button",
                    "com.google.android.gms.ads.nativead.MediaView media_view_container");
            // As with the AppLovin templates, the media view must be a direct child of a
            // ConstraintLayout.
            assertTrue(root.findViewById(R.id.media_view_container).getLayoutParams() instanceof ConstraintLayout.LayoutParams);
        }
    }

    @Test
    public void dialogsAndSmallScreensHoldTheirViews() throws Exception {
        // The overlay guide needs a ConstraintLayout root and an inner overlay_root, plus the
        // card, margin view and title.
        check("cdo_activity_overlay_guide", CL, CL + "overlay_root",
                VIEW + "activity_overlay_guide_cv activity_overlay_guide_margin_view", TV + "text_overlay_title");
        // The EULA and privacy dialog needs its header and content texts and a plain Button for
        // acceptance.
        check("cdo_eula_pp_dialog", VIEW, TV + "inc_header_tv page_acceptance_content_1_tv", "android.widget.Button page_acceptance_btn");
        check("cdo_edittext_material", "androidx.appcompat.widget.AppCompatEditText");
        check("cdo_progress_bar", LL);
        // Both description icons of the re-opt-in dialog must be SvgFontView, next to its header,
        // button and description texts.
        check("cdo_reoptin_dialog", VIEW, TV + "reoptin_dialog_desc1_text reoptin_dialog_desc2_text reoptin_dialog_header reoptin_dialog_btn",
                "com.calldorado.ui.views.SvgFontView reoptin_dialog_desc1_icon reoptin_dialog_desc2_icon");
        // The reminder item's time and date icons must be AppCompatImageView, while its color and
        // delete icons may be any ImageView.
        check("cdo_reminder_page_adapter_item", CL, CL + "root",
                TV + "cdo_reminder_page_adapter_title cdo_reminder_adapter_time_text cdo_reminder_adapter_date_text",
                IV + "cdo_reminder_page_adapter_color cdo_reminder_adapter_delete_ic",
                "androidx.appcompat.widget.AppCompatImageView cdo_reminder_adapter_time_icon cdo_reminder_adapter_date_icon");
        // The carousel must be a HorizontalScrollView around a LinearLayout container, and each
        // list item a LinearLayout wrapping a RelativeLayout item.
        check("cdo_carousel_view", "android.widget.HorizontalScrollView", LL + "carousel_container");
        check("cdo_carousel_list_item", LL, "android.widget.RelativeLayout carousel_item", LL + "carousel_item_container");
        check("cdo_wic_activity", "android.widget.RelativeLayout", "android.widget.RelativeLayout rootDialogView");
        // All three pickers, date, hour and minutes, must be WheelPicker.
        check("cdo_time_date_picker", CL, "com.calldorado.ui.views.wheelpicker.WheelPicker date_picker hour_picker minutes_picker");
        check("cdo_settings_usa_legislation_activity_layout", VIEW, TV + "header_tv body_title body_content",
                "androidx.appcompat.widget.SwitchCompat checkbox_toggle", VIEW + "button");
        // The sheet's root is kept so its RecyclerView's layout manager can be checked below.
        View sheet = check("cdo_settings_usa_legislation_bottom_sheet_layout", VIEW,
                TV + "header_title header_title_no_legislation", "android.widget.Button state_accept_btn",
                "androidx.recyclerview.widget.RecyclerView cdo_usa_legislation_rv");
        // The sheet's code sets no layout manager.
        assertNotNull(((androidx.recyclerview.widget.RecyclerView) sheet.findViewById(R.id.cdo_usa_legislation_rv)).getLayoutManager());
        // The SMS page spec puts the two ids ending in _delete_tv under ImageView, so those delete
        // controls must stay images despite their names.
        View sms = check("cdo_viewpage_sms_message", CL, CL + "root",
                "android.widget.RadioButton cdo_sms_message_suggestion_1_cb cdo_sms_message_suggestion_2_cb"
                        + " cdo_sms_message_suggestion_3_cb cdo_sms_message_recent_1_cb cdo_sms_message_recent_2_cb",
                TV + "cdo_sms_message_suggestion_1_tv cdo_sms_message_suggestion_2_tv cdo_sms_message_suggestion_3_tv"
                        + " cdo_sms_message_recent_1_tv cdo_sms_message_recent_2_tv cdo_sms_message_recent_tv cdo_sms_message_success",
                "android.widget.EditText cdo_sms_message_personal_message_et",
                IV + "cdo_sms_message_suggestion_1_iv cdo_sms_message_suggestion_2_iv cdo_sms_message_suggestion_3_iv"
                        + " cdo_sms_message_recent_1_delete_tv cdo_sms_message_recent_2_delete_tv cdo_sms_message_personal_message_iv"
                        + " cdo_sms_message_personal_iv cdo_sms_message_tick_avd cdo_sms_message_tick_border",
                VIEW + "cdo_sms_message_dummy_line_1 cdo_sms_message_dummy_line_2");
        // The page finds the first send button with ConstraintLayout.getViewById, which sees direct children only.
        assertNotNull(((ConstraintLayout) sms).getViewById(R.id.cdo_sms_message_suggestion_1_iv));
    }

    @Test
    public void dataBindingLayoutsCarryTheTagsTheirBindingsRead() throws Exception {
        // DataBinderMapperImpl accepts a root only with the tag layout/<name>_0.
        String[] bound = {"cdo_activity_licenses", "cdo_activity_settings", "cdo_aftercall_weather_cad",
                "cdo_aftercall_weather_card_attribution", "cdo_facebook_native_layout", "cdo_include_block_item",
                "cdo_include_toolbar", "cdo_livenews_item_layout", "cdo_mopub_native_layout", "cdo_native_ad_layout_2",
                "cdo_no_answer_card", "cdo_settings_usa_legislation_activity_layout",
                "cdo_settings_usa_legislation_bottom_sheet_layout", "cdo_spam_missed_call_card", "cdo_viewpage_sms_message"};
        // Each listed layout, inflated with no parent, must have a root tag of exactly
        // layout/<name>_0, such as "layout/cdo_no_answer_card_0".
        for (String layout : bound) {
            int layoutId = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
            // A null parent is enough here, since only the root's tag is read.
            View root = LayoutInflater.from(context).inflate(layoutId, null, false);
            assertEquals("layout/" + layout + "_0", root.getTag());
        }
        // Settings: labels by binding tags in slots 1 to 13; the toolbar include under the root keeps its own layout tag.
        View settings = check("cdo_activity_settings", CL, CL + "baselayout", "android.widget.ScrollView scrollview",
                "androidx.appcompat.widget.SwitchCompat darkMode missed_calls completed_calls noAnswer unknow_caller realtime_caller_id",
                TV + "version", VIEW + "view_breaker1 view_breaker2 view_breaker4");
        // findViewWithTag searches the whole tree, so binding_1 to binding_13 may sit at any depth
        // under the settings root.
        for (int slot = 1; slot <= 13; slot++) {
            assertNotNull("binding_" + slot, settings.findViewWithTag("binding_" + slot));
        }
        // The toolbar include is found by its id, keeps the included layout's own tag and must be
        // a direct child of the settings root.
        View toolbar = settings.findViewById(R.id.toolbar);
        assertEquals("layout/cdo_include_toolbar_0", toolbar.getTag());
        assertEquals(settings, toolbar.getParent());
        // Attribution: the two texts in slots 1 and 2.
        View attribution = check("cdo_aftercall_weather_card_attribution", LL, TV + "weather_attribution_text weather_attribution_url",
                IV + "weather_attribution_icon");
        // The attribution texts must hold binding slots 1 and 2 in this order, text first and link
        // second.
        assertEquals(R.id.weather_attribution_text, attribution.findViewWithTag("binding_1").getId());
        assertEquals(R.id.weather_attribution_url, attribution.findViewWithTag("binding_2").getId());
        // The weather card's attribution include sits directly under the card's root.
        View weather = LayoutInflater.from(context).inflate(R.layout.cdo_aftercall_weather_cad, null, false);
        assertEquals(weather, weather.findViewById(R.id.feature_attribution_card_view).getParent());
        // The Facebook native layout needs that library's MediaView, an ad-choices RelativeLayout
        // and a spacer view besides its texts and button.
        check("cdo_facebook_native_layout", CL, IV + "native_ad_privacy_information_icon_image",
                TV + "native_template_1_body_tv native_template_1_sponsored_tv native_template_1_title_tv native_template_dfp_attribution_tv",
                "android.widget.Button native_template_1_cta_btn", "com.facebook.ads.MediaView native_template_1_media",
                "android.widget.RelativeLayout native_template_ad_choices_rl", VIEW + "native_template_top_space_view");
        assertTrue(settings instanceof ViewGroup);
    }

    /**
     * These prefixes name the SDK's own view classes, so each layout in the test below fails at
     * inflation if one of them cannot be built from XML.
     */
    private static final String BUTTON = "com.calldorado.ui.views.custom.Button ";
    private static final String RECYCLER = "com.calldorado.ui.views.CdoRecyclerView ";
    private static final String BOUNDED = "com.calldorado.ui.views.custom.BoundedScrollView ";

    @Test
    public void theSdksOwnViewsInflateFromTheirLayouts() throws Exception {
        // The aftercall layout must contain the SDK's CdoRecyclerView under nested_recycler_view.
        check("cdo_aftercall", VIEW, RECYCLER + "nested_recycler_view");
        check("cdo_aftercall_exit_confirmation_dialog", VIEW,
                BUTTON + "cdo_aftercall_exit_confirmation_negative cdo_aftercall_exit_confirmation_positive");
        check("cdo_aftercall_fragment", VIEW, "com.calldorado.ui.shared_wic_aftercall.viewpager.WicAftercallViewPager aftercall_view_pager");
        // Every action on the more page must be the SDK's custom Button, not the platform one.
        check("cdo_viewpage_more", VIEW, BUTTON + "button_callback button_contacts button_message button_email button_calendar button_web");
        // The reminder page needs seven RoundedCheckBox color pickers and a DateTimePicker
        // alongside its list and three buttons.
        check("cdo_viewpage_reminder", VIEW, RECYCLER + "recycler_view", BUTTON + "create_new cancel_btn save_btn",
                "com.calldorado.ui.views.checkbox.RoundedCheckBox color_picker_1 color_picker_2 color_picker_3 color_picker_4"
                        + " color_picker_5 color_picker_6 color_picker_7",
                "com.calldorado.ui.views.custom.DateTimePicker time_picker");
        // The WIC layout needs the SDK's search view, a BoundedScrollView feature container and a
        // CustomConstraintLayout as its revealed layout.
        check("cdo_new_wic_layout", VIEW, "com.calldorado.ui.views.custom.CdoSearchView searchview_wic", BOUNDED + "feature_container",
                "com.calldorado.ui.views.custom.CustomConstraintLayout revealed_layout");
        // The revealed-view layout's root must itself be a CustomConstraintLayout holding the
        // bounded feature container.
        check("cdo_wic_revealed_view_anim", "com.calldorado.ui.views.custom.CustomConstraintLayout", BOUNDED + "feature_container");
        check("cdo_settings_usa_legislation_list_row", VIEW, "com.calldorado.ui.views.radiobutton.RadioButtonMaterial radio_button");
    }
}
