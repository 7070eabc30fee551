/*
 * Defines the fixed set of statistic names as string constants, a source-only annotation that lets
 * Android lint check a String argument against those constants, and one method that returns 37 of
 * them as a list. Every member is static and every field is a final String, so nothing here
 * changes after class initialisation and no call order matters. Each field is a compile-time
 * constant, so javac copies its literal into each calling class; a changed value reaches a caller
 * only once that caller is recompiled. Matching is by the string value, which in several cases
 * differs in case from the field name.
 */
package com.calldorado.stats;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Has no instance state: every field and the method are static, and the nested annotation type is
 * implicitly static, so callers go through the class name. Most values are lower-case forms of
 * their field names, but several keep mixed case, so copy the value, not the field name, when
 * matching.
 */
public class AutoGenStats {

    /**
     * Five switchable settings each get an _off and an _on name, ten constants listed off before
     * on. The two names in a pair differ only in the last segment, as in
     * settings_click_missedcall_off and settings_click_missedcall_on. Nothing here maps a boolean
     * to a name, so the caller picks one. None of the ten is in the list from getCriticalStats.
     */
    public static final String SETTINGS_CLICK_MISSEDCALL_OFF = "settings_click_missedcall_off";
    public static final String SETTINGS_CLICK_MISSEDCALL_ON = "settings_click_missedcall_on";
    public static final String SETTINGS_CLICK_COMPLETEDCALL_OFF = "settings_click_completedcall_off";
    public static final String SETTINGS_CLICK_COMPLETEDCALL_ON = "settings_click_completedcall_on";
    public static final String SETTINGS_CLICK_NOANSWER_OFF = "settings_click_noanswer_off";
    public static final String SETTINGS_CLICK_NOANSWER_ON = "settings_click_noanswer_on";
    public static final String SETTINGS_CLICK_REALTIMECALLER_OFF = "settings_click_realtimecaller_off";
    public static final String SETTINGS_CLICK_REALTIMECALLER_ON = "settings_click_realtimecaller_on";
    public static final String SETTINGS_CLICK_UNKNOWNCALLER_OFF = "settings_click_unknowncaller_off";
    public static final String SETTINGS_CLICK_UNKNOWNCALLER_ON = "settings_click_unknowncaller_on";
    /**
     * Unlike the ten toggle names above, this click name has no _on or _off twin.
     */
    public static final String SETTINGS_CLICK_READTERMS = "settings_click_readterms";
    /**
     * Proceed names exist for four of the five toggled settings; realtimecaller has none. Each of
     * the four also has an areyousure variant below, which gives eight names in the patterns
     * settings_<setting>_proceed_click and settings_<setting>_areyousure_proceed_click.
     */
    public static final String SETTINGS_MISSEDCALL_PROCEED_CLICK = "settings_missedcall_proceed_click";
    public static final String SETTINGS_COMPLETEDCALL_PROCEED_CLICK = "settings_completedcall_proceed_click";
    public static final String SETTINGS_NOANSWER_PROCEED_CLICK = "settings_noanswer_proceed_click";
    public static final String SETTINGS_UNKNOWNCALLER_PROCEED_CLICK = "settings_unknowncaller_proceed_click";
    /**
     * The areyousure names add one segment before proceed_click, so a suffix match on
     * proceed_click alone finds all eight proceed names, not just these four.
     */
    public static final String SETTINGS_MISSEDCALL_AREYOUSURE_PROCEED_CLICK = "settings_missedcall_areyousure_proceed_click";
    public static final String SETTINGS_COMPLETEDCALL_AREYOUSURE_PROCEED_CLICK = "settings_completedcall_areyousure_proceed_click";
    public static final String SETTINGS_NOANSWER_AREYOUSURE_PROCEED_CLICK = "settings_noanswer_areyousure_proceed_click";
    public static final String SETTINGS_UNKNOWNCALLER_AREYOUSURE_PROCEED_CLICK = "settings_unknowncaller_areyousure_proceed_click";
    /**
     * No other value starts with usa_, so grouping by prefix does not place this name with the
     * california_state_ or yourstateprivacyrights_ names further down.
     */
    public static final String USA_LEGISLATION_SCREEN_SHOWN = "usa_legislation_screen_shown";
    public static final String SETTINGS_OPT_OUT = "settings_opt_out";
    public static final String NAVIGATION_GESTURES_ENABLED = "navigation_gestures_enabled";
    /**
     * Phone gets two names here, one for the permission being enabled in app settings and one for
     * the click that opens those settings; contacts and location get only the click name.
     */
    public static final String PERMISSION_PHONE_ENABLED_IN_APP_SETTINGS = "permission_phone_enabled_in_app_settings";
    public static final String PERMISSION_PHONE_CLICK_GO_TO_APP_SETTINGS = "permission_phone_click_go_to_app_settings";
    public static final String PERMISSION_CONTACTS_CLICK_GO_TO_APP_SETTINGS = "permission_contacts_click_go_to_app_settings";
    public static final String PERMISSION_LOCATION_CLICK_GO_TO_APP_SETTINGS = "permission_location_click_go_to_app_settings";
    /**
     * Two independent pairs, coarse/precise and background allowed/denied; nothing here ties a
     * name from one pair to a name from the other.
     */
    public static final String LOCATION_PERMISSION_COARSE = "location_permission_coarse";
    public static final String LOCATION_PERMISSION_PRECISE = "location_permission_precise";
    public static final String LOCATION_PERMISSION_BACKGROUND_ALLOWED = "location_permission_background_allowed";
    public static final String LOCATION_PERMISSION_BACKGROUND_DENIED = "location_permission_background_denied";
    /**
     * Only the accept half of this first-time pair is returned by getCriticalStats; the shown name
     * is not.
     */
    public static final String FIRST_OVERLAY_PERMISSION_SHOWN = "first_overlay_permission_shown";
    public static final String FIRST_OVERLAY_PERMISSION_ACCEPT = "first_overlay_permission_accept";
    /**
     * Three outcomes, accept, deny and neverask, each with a plain name and a _campaign twin, six
     * names in all. Each twin is the plain value plus _campaign, as in overlay_permission_deny and
     * overlay_permission_deny_campaign. None of the six is critical.
     */
    public static final String OVERLAY_PERMISSION_ACCEPT = "overlay_permission_accept";
    public static final String OVERLAY_PERMISSION_ACCEPT_CAMPAIGN = "overlay_permission_accept_campaign";
    public static final String OVERLAY_PERMISSION_DENY = "overlay_permission_deny";
    public static final String OVERLAY_PERMISSION_DENY_CAMPAIGN = "overlay_permission_deny_campaign";
    public static final String OVERLAY_PERMISSION_NEVERASK = "overlay_permission_neverask";
    public static final String OVERLAY_PERMISSION_NEVERASK_CAMPAIGN = "overlay_permission_neverask_campaign";
    /**
     * Nine names: three permissions (contacts, location, phone) times three results (accept, deny,
     * never_ask_again). Here the last result is spelled never_ask_again with underscores, while
     * the overlay names use neverask and the SMS names use neveraskagain. A single shared suffix
     * match therefore cannot find every never-ask name.
     */
    public static final String SETTINGS_CLICK_PERMISSION_CONTACTS_ACCEPT = "settings_click_permission_contacts_accept";
    public static final String SETTINGS_CLICK_PERMISSION_CONTACTS_DENY = "settings_click_permission_contacts_deny";
    public static final String SETTINGS_CLICK_PERMISSION_CONTACTS_NEVER_ASK_AGAIN = "settings_click_permission_contacts_never_ask_again";
    public static final String SETTINGS_CLICK_PERMISSION_LOCATION_ACCEPT = "settings_click_permission_location_accept";
    public static final String SETTINGS_CLICK_PERMISSION_LOCATION_DENY = "settings_click_permission_location_deny";
    public static final String SETTINGS_CLICK_PERMISSION_LOCATION_NEVER_ASK_AGAIN = "settings_click_permission_location_never_ask_again";
    public static final String SETTINGS_CLICK_PERMISSION_PHONE_ACCEPT = "settings_click_permission_phone_accept";
    public static final String SETTINGS_CLICK_PERMISSION_PHONE_DENY = "settings_click_permission_phone_deny";
    public static final String SETTINGS_CLICK_PERMISSION_PHONE_NEVER_ASK_AGAIN = "settings_click_permission_phone_never_ask_again";
    /**
     * These names start with wic_, as do the wic_a_, wic_c_ and wic_d_ names further down, so a
     * prefix match on wic_ reaches all of them.
     */
    public static final String WIC_DISMISS = "wic_dismiss";
    public static final String WIC_CLICK_MOVE = "wic_click_move";
    public static final String WIC_MINIMIZE = "wic_minimize";
    public static final String WIC_MAXIMIZE = "wic_maximize";
    /**
     * A plain sms click, three sms-prefixed variants and canttalkrightnow, whose value has no sms
     * segment even though it sits in this run.
     */
    public static final String WIC_CLICK_SILENT = "wic_click_silent";
    public static final String WIC_CLICK_SMS = "wic_click_sms";
    public static final String WIC_CLICK_SMSCUSTOMIZE = "wic_click_smscustomize";
    public static final String WIC_CLICK_SMSONMYWAY = "wic_click_smsonmyway";
    public static final String WIC_CLICK_SMSCALLLATER = "wic_click_smscalllater";
    public static final String WIC_CLICK_CANTTALKRIGHTNOW = "wic_click_canttalkrightnow";
    /**
     * Same three outcomes as the aftercall SMS permission names further down. Only the leading
     * segment differs, as in wic_sms_permission_deny and aftercall_sms_permission_deny.
     */
    public static final String WIC_SMS_PERMISSION_ACCEPT = "wic_sms_permission_accept";
    public static final String WIC_SMS_PERMISSION_DENY = "wic_sms_permission_deny";
    public static final String WIC_SMS_PERMISSION_NEVERASKAGAIN = "wic_sms_permission_neveraskagain";
    public static final String WIC_APP_ICON_LOAD_ERROR = "wic_app_icon_load_error";
    /**
     * Two states times two actions give four names, with the state first, as in
     * wic_maximized_moved. The wic_dismiss and wic_click_move names above carry no state.
     */
    public static final String WIC_MAXIMIZED_MOVED = "wic_maximized_moved";
    public static final String WIC_MINIMIZED_MOVED = "wic_minimized_moved";
    public static final String WIC_MINIMIZED_DISMISSED = "wic_minimized_dismissed";
    public static final String WIC_MAXIMIZED_DISMISSED = "wic_maximized_dismissed";
    /**
     * aftercall_created is not critical, while first_aftercall further down is.
     */
    public static final String AFTERCALL_CREATED = "aftercall_created";
    public static final String AFTERCALL_APP_ICON_CLICK = "aftercall_app_icon_click";
    public static final String AFTERCALL_CLICK_CALL = "aftercall_click_call";
    public static final String AFTERCALL_CLICK_EDIT = "aftercall_click_edit";
    public static final String AFTERCALL_CLICK_GOPREMIUM = "aftercall_click_gopremium";
    public static final String AFTERCALL_CLICK_MAPS = "aftercall_click_maps";
    /**
     * call_ab and call_counter extend aftercall_click_call. A prefix match on aftercall_click_call
     * therefore catches those three and also aftercall_click_calllog and
     * aftercall_click_callyoulater further down.
     */
    public static final String AFTERCALL_CLICK_CALL_AB = "aftercall_click_call_ab";
    public static final String AFTERCALL_CLICK_CALL_COUNTER = "aftercall_click_call_counter";
    public static final String AFTERCALL_CLICK_GREETINGS = "aftercall_click_greetings";
    public static final String AFTERCALL_NO_ANSWER_CARD_CLICKED = "aftercall_no_answer_card_clicked";
    public static final String AFTERCALL_QUOTE_CARD_CLICKED = "aftercall_quote_card_clicked";
    /**
     * Differs by one character from AFTERCALL_CLICK_AD_ACCIDENTAL further down (add against ad).
     * The two values are separate keys, and neither is critical.
     */
    public static final String AFTERCALL_CLICK_ADD_ACCIDENTAL = "aftercall_click_add_accidental";
    public static final String AFTERCALL_CLICK_RATE_SUBMIT = "aftercall_click_rate_submit";
    /**
     * aftercall_click_reminder is also the start of the five reminder option names further down,
     * so only an exact comparison counts just the plain click.
     */
    public static final String AFTERCALL_CLICK_REMINDER = "aftercall_click_reminder";
    public static final String AFTERCALL_CLICK_SAVE = "aftercall_click_save";
    public static final String AFTERCALL_CLICK_SEARCHONGOOGLE = "aftercall_click_searchongoogle";
    public static final String AFTERCALL_CLICK_SETTINGS = "aftercall_click_settings";
    public static final String AFTERCALL_CLICK_SMS = "aftercall_click_sms";
    public static final String AFTERCALL_CLICK_SHOWMORE = "aftercall_click_showmore";
    public static final String AFTERCALL_CLICK_WARNYOURFRIENDS = "aftercall_click_warnyourfriends";
    public static final String AFTERCALL_CLICK_HELPUSIMPROVE = "aftercall_click_helpusimprove";
    public static final String AFTERCALL_IDENTIFY_CONTACT_CLICK_CANCEL = "aftercall_identify_contact_click_cancel";
    public static final String AFTERCALL_IDENTIFY_CONTACT_CLICK_SUBMIT = "aftercall_identify_contact_click_submit";
    /**
     * The home and recent-apps names use an on_ac_ prefix instead of aftercall_, so grouping by
     * aftercall_ misses them.
     */
    public static final String AFTERCALL_CLICK_BACK_ACTIVE = "aftercall_click_back_active";
    public static final String ON_AC_HOME_BUTTON_CLICK = "on_ac_home_button_click";
    public static final String ON_AC_RECENTAPPS_BUTTON_CLICK = "on_ac_recentapps_button_click";
    /**
     * aftercall_weather_expanded_shown is a separate key from aftercall_weather_card_shown further
     * down; neither contains the other.
     */
    public static final String AFTERCALL_BACK_BADGE_SHOWN = "aftercall_back_badge_shown";
    public static final String AFTERCALL_NATIVE_CARD_SHOWN = "aftercall_native_card_shown";
    public static final String AFTERCALL_WEATHER_EXPANDED_SHOWN = "aftercall_weather_expanded_shown";
    /**
     * Four general ad names, none of them critical, unlike the AdShown and ActivityFill names
     * further down.
     */
    public static final String AD_LOADED = "ad_loaded";
    public static final String AD_IMPRESSION = "ad_impression";
    public static final String AV_AD_IMPRESSION = "av_ad_impression";
    public static final String AV_AD_IMPRESSION_ERROR = "av_ad_impression_error";
    /**
     * Three personalization names; the disable name has no enable counterpart here.
     */
    public static final String AD_PERSONALIZATION_SETTINGS_CLICK = "ad_personalization_settings_click";
    public static final String AD_PERSONALIZATION_DISABLE = "ad_personalization_disable";
    public static final String CUSTOMIZE_AD_PERSONALIZATION_CONTINUE_CLICK = "customize_ad_personalization_continue_click";
    /**
     * One shown name and two search names that differ only in their last two segments, during_ring
     * against during_call.
     */
    public static final String WIC_A_SHOWN = "wic_a_shown";
    public static final String WIC_A_SEARCH_DURING_RING = "wic_a_search_during_ring";
    public static final String WIC_A_SEARCH_DURING_CALL = "wic_a_search_during_call";
    /**
     * Of these four start-up names, three are critical (the first handshake, the first start call
     * and first_aftercall); sdk_init_call is not.
     */
    public static final String SDK_FIRST_HANDSHAKE = "sdk_first_handshake";
    public static final String SDK_INIT_CALL = "sdk_init_call";
    public static final String FIRST_SDK_START_CALL = "first_sdk_start_call";
    public static final String FIRST_AFTERCALL = "first_aftercall";
    public static final String PERMISSIONS_GRANTED_BY_DEFAULT = "permissions_granted_by_default";
    public static final String USER_CONSENT_REVOKED_BY_USER = "user_consent_revoked_by_user";
    /**
     * The three sms-prefixed names match the wic_click_sms variants with aftercall_ in place of
     * wic_; canttalkrightnow and callyoulater carry no sms segment.
     */
    public static final String AFTERCALL_CLICK_QUICK_SMS = "aftercall_click_quick_sms";
    public static final String AFTERCALL_CLICK_SMSCALLLATER = "aftercall_click_smscalllater";
    public static final String AFTERCALL_CLICK_SMSCUSTOMIZE = "aftercall_click_smscustomize";
    public static final String AFTERCALL_CLICK_SMSONMYWAY = "aftercall_click_smsonmyway";
    public static final String AFTERCALL_CLICK_CANTTALKRIGHTNOW = "aftercall_click_canttalkrightnow";
    public static final String AFTERCALL_CLICK_CALLYOULATER = "aftercall_click_callyoulater";
    /**
     * The delay is part of the text (1_hour, 30_min, 5_min); no timing is defined here. A new
     * delay option needs a new constant and a new StatName entry.
     */
    public static final String AFTERCALL_CLICK_REMINDER_1_HOUR = "aftercall_click_reminder_1_hour";
    public static final String AFTERCALL_CLICK_REMINDER_30_MIN = "aftercall_click_reminder_30_min";
    public static final String AFTERCALL_CLICK_REMINDER_5_MIN = "aftercall_click_reminder_5_min";
    public static final String AFTERCALL_CLICK_REMINDER_CUSTOMIZE = "aftercall_click_reminder_customize";
    public static final String AFTERCALL_CLICK_REMINDER_CANCEL = "aftercall_click_reminder_cancel";
    public static final String AFTERCALL_CLICK_WRITEEMAIL = "aftercall_click_writeemail";
    public static final String AFTERCALL_SMS_PERMISSION_ACCEPT = "aftercall_sms_permission_accept";
    public static final String AFTERCALL_SMS_PERMISSION_DENY = "aftercall_sms_permission_deny";
    public static final String AFTERCALL_SMS_PERMISSION_NEVERASKAGAIN = "aftercall_sms_permission_neveraskagain";
    public static final String AFTERCALL_SEARCH_COMMITED = "aftercall_search_commited";
    public static final String AFTERCALL_SEARCH_SCREEN_SHOW = "aftercall_search_screen_show";
    /**
     * aftercall_shown_favourite puts shown before the subject, the reverse of card names such as
     * aftercall_weather_card_shown, so a match on a _shown suffix misses it.
     */
    public static final String AFTERCALL_CLICK_CALLLOG = "aftercall_click_calllog";
    public static final String AFTERCALL_CLICK_HISTORY = "aftercall_click_history";
    public static final String AFTERCALL_CLICK_FAVOURITE = "aftercall_click_favourite";
    public static final String AFTERCALL_SHOWN_FAVOURITE = "aftercall_shown_favourite";
    public static final String AFTERCALL_STICKY_AD_CLICKED = "aftercall_sticky_ad_clicked";
    /**
     * The first mixed-case values. ActivityShown and AdShown start with capitals, so String.equals
     * does not match them with activityshown or adshown. ADSHOWN is critical; ACTIVITYSHOWN is
     * not.
     */
    public static final String ACTIVITYSHOWN = "ActivityShown";
    public static final String ADSHOWN = "AdShown";
    /**
     * AdShown_ac keeps the capitalised stem, while the 1sec names below are all lower case.
     * AdShown_ac and adshown_1sec_ac therefore differ in case as well as in the 1sec segment.
     */
    public static final String ADSHOWN_AC = "AdShown_ac";
    public static final String ADSHOWN_1SEC_AC = "adshown_1sec_ac";
    public static final String ADSHOWN_1SEC_NEWS_DETAILED = "adshown_1sec_news_detailed";
    public static final String ADSHOWN_1SEC_NEWS_EXPANDED = "adshown_1sec_news_expanded";
    public static final String ADSHOWN_1SEC_WEATHER = "adshown_1sec_weather";
    /**
     * Critical, and the only critical name ending in time_out.
     */
    public static final String IN_APP_AD_SDK_CONFIG_TIME_OUT = "in_app_ad_sdk_config_time_out";
    /**
     * AdShown_weather and AdShown_news share the capitalised AdShown stem; all four AdShown names
     * are critical.
     */
    public static final String ADSHOWN_WEATHER = "AdShown_weather";
    public static final String ADSHOWN_NEWS = "AdShown_news";
    /**
     * ActivityFill names: the first five use the capitalised stem, and the news_detailed and
     * news_expanded names are all lower case. All seven are critical. ActivityFill_news and
     * activityfill_news_detailed share no prefix under a case-sensitive check.
     */
    public static final String ACTIVITYFILL = "ActivityFill";
    public static final String ACTIVITYFILLOLD = "ActivityFillOld";
    public static final String ACTIVITYFILL_AC = "ActivityFill_ac";
    public static final String ACTIVITYFILL_WEATHER = "ActivityFill_weather";
    public static final String ACTIVITYFILL_NEWS = "ActivityFill_news";
    public static final String ACTIVITYFILL_NEWS_DETAILED = "activityfill_news_detailed";
    public static final String ACTIVITYFILL_NEWS_EXPANDED = "activityfill_news_expanded";
    /**
     * These three live_news_ names are critical; the live_news_card_ and other live_news_ click
     * names further down are not.
     */
    public static final String LIVE_NEWS_DETAILED_SHOWN = "live_news_detailed_shown";
    public static final String LIVE_NEWS_EXPANDED_SHOWN = "live_news_expanded_shown";
    public static final String LIVE_NEWS_TOPIC = "live_news_topic";
    /**
     * Same mixed-case stem style as ActivityFill, but not among the critical names.
     */
    public static final String ACTIVITYNOFILL = "ActivityNoFill";
    /**
     * ad_click has no placement segment; placement-specific clicks such as
     * aftercall_sticky_ad_clicked use clicked instead of click.
     */
    public static final String AD_CLICK = "ad_click";
    /**
     * These four are the only values here that end in an underscore. A string built by appending
     * to one of them is not itself in the StatName list.
     */
    public static final String PS_IDLE_END_ = "ps_idle_end_";
    public static final String PS_RINGING_ = "ps_ringing_";
    public static final String PS_START_ACTIVITY_ = "ps_start_activity_";
    public static final String PS_DONT_START_ACTIVITY_ = "ps_dont_start_activity_";
    /**
     * One base name and three variants that append _missed_call, _latest_call or _no_answer. The
     * base value is a prefix of all three, so only exact comparison tells them apart.
     */
    public static final String AFTER_CALL_SHOWN_FROM_NOTIFICATION = "after_call_shown_from_notification";
    public static final String AFTER_CALL_SHOWN_FROM_NOTIFICATION_MISSED_CALL = "after_call_shown_from_notification_missed_call";
    public static final String AFTER_CALL_SHOWN_FROM_NOTIFICATION_LATEST_CALL = "after_call_shown_from_notification_latest_call";
    public static final String AFTER_CALL_SHOWN_FROM_NOTIFICATION_NO_ANSWER = "after_call_shown_from_notification_no_answer";
    /**
     * The 1200ms segment is literal text in the key; nothing here sets or measures a delay.
     */
    public static final String AD_SHOWN_1200MS_AFTER_NOTIFICATION = "ad_shown_1200ms_after_notification";
    /**
     * noshow is the base, and each of the five variants appends one segment (settings, noactivity,
     * emergency, blocked, noactivation). The base is a prefix of all five.
     */
    public static final String NOSHOW = "noshow";
    public static final String NOSHOW_SETTINGS = "noshow_settings";
    public static final String NOSHOW_NOACTIVITY = "noshow_noactivity";
    public static final String NOSHOW_EMERGENCY = "noshow_emergency";
    public static final String NOSHOW_BLOCKED = "noshow_blocked";
    public static final String NOSHOW_NOACTIVATION = "noshow_noactivation";
    /**
     * Eight names form a tree by suffix: phone_calls, then _total, _incoming and _outgoing, then
     * each direction split into _answered and _unanswered. Nothing here computes or checks any
     * relation between their counts.
     */
    public static final String PHONE_CALLS = "phone_calls";
    public static final String PHONE_CALLS_TOTAL = "phone_calls_total";
    public static final String PHONE_CALLS_INCOMING = "phone_calls_incoming";
    public static final String PHONE_CALLS_OUTGOING = "phone_calls_outgoing";
    public static final String PHONE_CALLS_INCOMING_ANSWERED = "phone_calls_incoming_answered";
    public static final String PHONE_CALLS_INCOMING_UNANSWERED = "phone_calls_incoming_unanswered";
    public static final String PHONE_CALLS_OUTGOING_ANSWERED = "phone_calls_outgoing_answered";
    public static final String PHONE_CALLS_OUTGOING_UNANSWERED = "phone_calls_outgoing_unanswered";
    /**
     * wic_shown with _incoming and _outgoing variants. The activityshown_ pair below uses the same
     * suffixes in lower case, unlike the mixed-case ActivityShown base, so it does not extend
     * ActivityShown under a case-sensitive match.
     */
    public static final String WIC_SHOWN = "wic_shown";
    public static final String WIC_SHOWN_INCOMING = "wic_shown_incoming";
    public static final String WIC_SHOWN_OUTGOING = "wic_shown_outgoing";
    public static final String ACTIVITYSHOWN_INCOMING = "activityshown_incoming";
    public static final String ACTIVITYSHOWN_OUTGOING = "activityshown_outgoing";
    /**
     * A request and success pair, with no failure name beside them.
     */
    public static final String CALL_IDENTIFY_REQUEST = "call_identify_request";
    public static final String CALL_IDENTIFY_SUCCESS = "call_identify_success";
    /**
     * The debug_open name extends aftercall_avatar_click, so a prefix check for the plain click
     * also matches it.
     */
    public static final String AFTERCALL_AVATAR_CLICK = "aftercall_avatar_click";
    public static final String AFTERCALL_AVATAR_CLICK_DEBUG_OPEN = "aftercall_avatar_click_debug_open";
    /**
     * Critical, while client_update and the after_update_first_ names further down are not.
     */
    public static final String FIRST_TIME_PHONE_CALL = "first_time_phone_call";
    public static final String CLIENT_UPDATE = "client_update";
    /**
     * An organic and campaign pair; neither is critical.
     */
    public static final String USER_ORGANIC = "user_organic";
    public static final String USER_CAMPAIGN = "user_campaign";
    /**
     * The wic_c_ and wic_d_ names come in parallel pairs here and further down: shown, sms_send,
     * search and search_shown. wic_search_typing carries neither letter.
     */
    public static final String WIC_C_SHOWN = "wic_c_shown";
    public static final String WIC_D_SHOWN = "wic_d_shown";
    public static final String WIC_SEARCH_TYPING = "wic_search_typing";
    public static final String WIC_C_SMS_SEND = "wic_c_sms_send";
    public static final String WIC_D_SMS_SEND = "wic_d_sms_send";
    /**
     * ac_sms_send is also the start of ac_sms_send_native further down, so a prefix match joins
     * them.
     */
    public static final String AC_SMS_SEND = "ac_sms_send";
    public static final String AC_REMINDER_CREATE = "ac_reminder_create";
    /**
     * Six user-count names with mixed-case values. ActiveUsers, MonthlyActiveUsers and
     * ActiveUsersOld are critical; InactiveUsers, MonthlyInactiveUsers and MonthlyActiveUsersOld
     * are not.
     */
    public static final String ACTIVEUSERS = "ActiveUsers";
    public static final String MONTHLYACTIVEUSERS = "MonthlyActiveUsers";
    public static final String INACTIVEUSERS = "InactiveUsers";
    public static final String MONTHLYINACTIVEUSERS = "MonthlyInactiveUsers";
    public static final String ACTIVEUSERSOLD = "ActiveUsersOld";
    public static final String MONTHLYACTIVEUSERSOLD = "MonthlyActiveUsersOld";
    /**
     * A base name, two partner variants, and a _failed variant that exists only for p3. The dau_
     * names below give the same two partner segments a _location and a _consent name each.
     */
    public static final String DAILY_INIT_DATA_PARTNER_P3 = "daily_init_data_partner_p3";
    public static final String DAILY_INIT_DATA_PARTNER_TU = "daily_init_data_partner_tu";
    public static final String DAILY_INIT_DATA = "daily_init_data";
    public static final String DAU_TU_LOCATION = "dau_tu_location";
    public static final String DAU_TU_CONSENT = "dau_tu_consent";
    public static final String DAU_P3_LOCATION = "dau_p3_location";
    public static final String DAU_P3_CONSENT = "dau_p3_consent";
    public static final String DAILY_INIT_DATA_PARTNER_P3_FAILED = "daily_init_data_partner_p3_failed";
    /**
     * wic_mute_microphone lacks the click segment that the other three wic_ names here carry.
     */
    public static final String WIC_CLICK_NATIVE = "wic_click_native";
    public static final String WIC_CLICK_CALENDAR = "wic_click_calendar";
    public static final String WIC_CLICK_REMINDER = "wic_click_reminder";
    public static final String WIC_MUTE_MICROPHONE = "wic_mute_microphone";
    public static final String AFTERCALL_CLICK_CARD_LIST = "aftercall_click_card_list";
    public static final String AFTERCALL_CLICK_WEB = "aftercall_click_web";
    public static final String AFTERCALL_CLICK_CALENDAR = "aftercall_click_calendar";
    public static final String AFTERCALL_CLICK_SHOWMORE_SMS = "aftercall_click_showmore_sms";
    /**
     * aftercall_click_native and ac_click_native are separate keys, so a count of one does not
     * include the other.
     */
    public static final String AFTERCALL_CLICK_NATIVE = "aftercall_click_native";
    public static final String AC_CLICK_NATIVE = "ac_click_native";
    public static final String AFTERCALL_CLICK_QUOTES = "aftercall_click_quotes";
    public static final String AC_SMS_SEND_NATIVE = "ac_sms_send_native";
    public static final String WIC_C_SEARCH = "wic_c_search";
    public static final String WIC_D_SEARCH = "wic_d_search";
    public static final String WIC_C_SEARCH_SHOWN = "wic_c_search_shown";
    public static final String WIC_D_SEARCH_SHOWN = "wic_d_search_shown";
    /**
     * An enabled and disabled pair chosen by the caller; nothing here reads the display mode.
     */
    public static final String DARK_MODE_ENABLED = "dark_mode_enabled";
    public static final String DARK_MODE_DISABLED = "dark_mode_disabled";
    /**
     * The click value ends in click, not clicked, unlike most card click names further down.
     */
    public static final String AD_LIMIT_OVERLAY_SHOW = "ad_limit_overlay_show";
    public static final String AD_LIMIT_OVERLAY_CLICK = "ad_limit_overlay_click";
    public static final String AFTERCALL_CLICK_FEATURE = "aftercall_click_feature";
    /**
     * Five names under overlay_permission_notification_. Four end in _first, and two of those
     * repeat overlay, as in overlay_permission_notification_overlay_accepted_first.
     */
    public static final String OVERLAY_PERMISSION_NOTIFICATION_SHOWN_FIRST = "overlay_permission_notification_shown_first";
    public static final String OVERLAY_PERMISSION_NOTIFICATION_CLICKED_FIRST = "overlay_permission_notification_clicked_first";
    public static final String OVERLAY_PERMISSION_NOTIFICATION_AFTERCALL_SHOWN = "overlay_permission_notification_aftercall_shown";
    public static final String OVERLAY_PERMISSION_NOTIFICATION_OVERLAY_SHOWN_FIRST = "overlay_permission_notification_overlay_shown_first";
    public static final String OVERLAY_PERMISSION_NOTIFICATION_OVERLAY_ACCEPTED_FIRST = "overlay_permission_notification_overlay_accepted_first";
    public static final String OVERLAY_ACCEPTED_FIREBASE = "overlay_accepted_firebase";
    public static final String NOTIFICATION_CLICKED_FIREBASE = "notification_clicked_firebase";
    /**
     * Mixed-case values with each word capitalised, as in WB_User_EULA_Accepted. The field names
     * are upper case, so the value and the field name differ in case.
     */
    public static final String WB_USER_EULA_IGNORED = "WB_User_EULA_Ignored";
    public static final String WB_USER_EULA_ACCEPTED = "WB_User_EULA_Accepted";
    public static final String WB_USER_ACTIVATED_SILENTLY = "WB_User_Activated_Silently";
    /**
     * ad_rendered and ac_rendered differ by one letter and are separate keys. Neither is critical,
     * unlike ac_ad_post_rendered and ac_ad_in_time_rendered further down.
     */
    public static final String AD_RENDERED = "ad_rendered";
    public static final String AC_RENDERED = "ac_rendered";
    /**
     * Neither post-update first name is critical, unlike first_time_phone_call and
     * first_aftercall.
     */
    public static final String AFTER_UPDATE_FIRST_CALL = "after_update_first_call";
    public static final String AFTER_UPDATE_FIRST_AFTERCALL = "after_update_first_aftercall";
    /**
     * Five names, one general and four by placement (sticky, weather, news expanded, news
     * detailed). Each ends in _ad_accidental, so that suffix finds all five but not
     * aftercall_click_add_accidental.
     */
    public static final String AFTERCALL_CLICK_AD_ACCIDENTAL = "aftercall_click_ad_accidental";
    public static final String AFTERCALL_CLICK_STICKY_AD_ACCIDENTAL = "aftercall_click_sticky_ad_accidental";
    public static final String AFTERCALL_CLICK_WEATHER_AD_ACCIDENTAL = "aftercall_click_weather_ad_accidental";
    public static final String AFTERCALL_CLICK_NEWS_EXPANDED_AD_ACCIDENTAL = "aftercall_click_news_expanded_ad_accidental";
    public static final String AFTERCALL_CLICK_NEWS_DETAILED_AD_ACCIDENTAL = "aftercall_click_news_detailed_ad_accidental";
    public static final String NL_EC = "NL_EC";
    /**
     * Shown, opened and disabled names; the yourstateprivacyrights_ names further down use opened
     * and enabled instead.
     */
    public static final String CALIFORNIA_STATE_LEGISLATION_SETTINGS_SHOWN = "california_state_legislation_settings_shown";
    public static final String CALIFORNIA_STATE_LEGISLATION_SETTINGS_OPENED = "california_state_legislation_settings_opened";
    public static final String CALIFORNIA_STATE_LEGISLATION_SETTINGS_DISABLED = "california_state_legislation_settings_disabled";
    /**
     * The shown name has a _first twin that extends it, so a prefix check on the plain shown value
     * matches both.
     */
    public static final String AFTERCALL_WEATHER_CARD_SHOWN = "aftercall_weather_card_shown";
    public static final String AFTERCALL_WEATHER_CARD_SHOWN_FIRST = "aftercall_weather_card_shown_first";
    public static final String AFTERCALL_WEATHER_CARD_CLICKED = "aftercall_weather_card_clicked";
    public static final String AFTERCALL_GREETINGS_CARD_SHOWN = "aftercall_greetings_card_shown";
    public static final String AFTERCALL_CALL_COUNTER_SHOWN = "aftercall_call_counter_shown";
    /**
     * One click for the options menu and one name per option position, first through third. A
     * further option would need a new constant and a StatName entry.
     */
    public static final String WEATHER_CARD_OPTIONS_CLICKED = "weather_card_options_clicked";
    public static final String WEATHER_CARD_OPTIONS_FIRST_OPTION_CLICKED = "weather_card_options_first_option_clicked";
    public static final String WEATHER_CARD_OPTIONS_SECOND_OPTION_CLICKED = "weather_card_options_second_option_clicked";
    public static final String WEATHER_CARD_OPTIONS_THIRD_OPTION_CLICKED = "weather_card_options_third_option_clicked";
    public static final String AFTERCALL_WEATHER_AD_CLICKED = "aftercall_weather_ad_clicked";
    /**
     * Three names for enable clicked, requested and granted; there is no denied name.
     */
    public static final String WEATHER_CARD_PERMISSION_ENABLE_CLICKED = "weather_card_permission_enable_clicked";
    public static final String WEATHER_CARD_PERMISSION_REQUESTED = "weather_card_permission_requested";
    public static final String WEATHER_CARD_PERMISSION_GRANTED = "weather_card_permission_granted";
    public static final String WEATHER_CARD_BOTTOMSHEET_SCROLLED_BOTTOM = "weather_card_bottomsheet_scrolled_bottom";
    /**
     * None of these live news card and click names is critical, unlike the three live_news_ names
     * beside the ActivityFill group.
     */
    public static final String LIVE_NEWS_CARD_SHOWN = "live_news_card_shown";
    public static final String LIVE_NEWS_CARD_CLICKED = "live_news_card_clicked";
    public static final String LIVE_NEWS_CHIP_CLICKED = "live_news_chip_clicked";
    public static final String LIVE_NEWS_LIST_CLICKED = "live_news_list_clicked";
    public static final String LIVE_NEWS_MORE_CLICKED = "live_news_more_clicked";
    public static final String LIVE_NEWS_DETAILED_AD_CLICKED = "live_news_detailed_ad_clicked";
    public static final String LIVE_NEWS_EXPANDED_AD_CLICKED = "live_news_expanded_ad_clicked";
    public static final String AFTERCALL_CLICK_NEWS = "aftercall_click_news";
    public static final String AFTERCALL_CLICK_WEATHER = "aftercall_click_weather";
    public static final String AFTERCALL_CLICK_GAMEZOP = "aftercall_click_gamezop";
    public static final String AFTERCALL_GAMEZOP_CARD_SHOWN = "aftercall_gamezop_card_shown";
    public static final String AFTERCALL_ADDRESS_CARD_SHOWN = "aftercall_address_card_shown";
    public static final String AFTERCALL_NO_ANSWER_CARD_SHOWN = "aftercall_no_answer_card_shown";

    /**
     * Shown and clicked names for the alternative card, kept as two separate keys like the other
     * card pairs.
     */
    public static final String AFTERCALL_ALTERNATIVE_CARD_SHOWN = "aftercall_alternative_card_shown";

    public static final String AFTERCALL_ALTERNATIVE_CARD_CLICKED = "aftercall_alternative_card_clicked";
    /**
     * The selected name drops the legislation segment that the other two yourstateprivacyrights_
     * names carry.
     */
    public static final String YOURSTATEPRIVACYRIGHTS_LEGISLATION_SETTINGS_OPENED = "yourstateprivacyrights_legislation_settings_opened";
    public static final String YOURSTATEPRIVACYRIGHTS_SETTINGS_SELECTED = "yourstateprivacyrights_settings_selected";
    public static final String YOURSTATEPRIVACYRIGHTS_LEGISLATION_SETTINGS_ENABLED = "yourstateprivacyrights_legislation_settings_enabled";
    /**
     * The confirmation name puts are_you_sure_ in front of the delete value, a prefix rather than
     * the areyousure segment used inside the settings proceed names.
     */
    public static final String DELETE_YOUR_DATA_AND_CONTENT_SETTINGS_CLICK = "delete_your_data_and_content_settings_click";
    public static final String ARE_YOU_SURE_DELETE_YOUR_DATA_AND_CONTENT_SETTINGS_CLICK = "are_you_sure_delete_your_data_and_content_settings_click";
    /**
     * Both use clicked, while the two delete names above use click.
     */
    public static final String LICENSES_SETTINGS_CLICKED = "licenses_settings_clicked";
    public static final String REPORT_ISSUES_SETTINGS_CLICKED = "report_issues_settings_clicked";
    /**
     * All nine names from here to the end of the fields are critical, and they are the last nine
     * entries getCriticalStats adds, in the same order.
     */
    public static final String AD_MAN_AD_REQUESTED = "ad_man_ad_requested";
    public static final String AD_MAN_LOADED_SUCCESSFULLY = "ad_man_loaded_successfully";
    public static final String AC_AD_POCKET_CALL = "ac_ad_pocket_call";
    public static final String AC_AD_POST_RENDERED = "ac_ad_post_rendered";
    public static final String AC_AD_IN_TIME_RENDERED = "ac_ad_in_time_rendered";
    public static final String AC_AD_EXPIRED = "ac_ad_expired";
    /**
     * The value is only a name and holds no number; it is not a duration itself.
     */
    public static final String AD_RENDER_TIME = "ad_render_time";
    public static final String AC_AD_SHOWN = "ac_ad_shown";
    /**
     * ac_ad_shown_fb extends ac_ad_shown, so a prefix check for ac_ad_shown also matches it.
     */
    public static final String AC_AD_SHOWN_FB = "ac_ad_shown_fb";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            // Entries refer to the fields by name, so changing a field's value changes the allowed
            // set with it. A field left out here is still a valid String but is reported by lint
            // wherever @StatName is required. The trailing comma after the last entry is legal in
            // an annotation array.
            SETTINGS_CLICK_MISSEDCALL_OFF, 
            SETTINGS_CLICK_MISSEDCALL_ON, 
            SETTINGS_CLICK_COMPLETEDCALL_OFF, 
            SETTINGS_CLICK_COMPLETEDCALL_ON, 
            SETTINGS_CLICK_NOANSWER_OFF, 
            SETTINGS_CLICK_NOANSWER_ON, 
            SETTINGS_CLICK_REALTIMECALLER_OFF, 
            SETTINGS_CLICK_REALTIMECALLER_ON, 
            SETTINGS_CLICK_UNKNOWNCALLER_OFF, 
            SETTINGS_CLICK_UNKNOWNCALLER_ON, 
            SETTINGS_CLICK_READTERMS, 
            SETTINGS_MISSEDCALL_PROCEED_CLICK, 
            SETTINGS_COMPLETEDCALL_PROCEED_CLICK, 
            SETTINGS_NOANSWER_PROCEED_CLICK, 
            SETTINGS_UNKNOWNCALLER_PROCEED_CLICK, 
            SETTINGS_MISSEDCALL_AREYOUSURE_PROCEED_CLICK, 
            SETTINGS_COMPLETEDCALL_AREYOUSURE_PROCEED_CLICK, 
            SETTINGS_NOANSWER_AREYOUSURE_PROCEED_CLICK, 
            SETTINGS_UNKNOWNCALLER_AREYOUSURE_PROCEED_CLICK, 
            USA_LEGISLATION_SCREEN_SHOWN, 
            SETTINGS_OPT_OUT, 
            NAVIGATION_GESTURES_ENABLED, 
            PERMISSION_PHONE_ENABLED_IN_APP_SETTINGS, 
            PERMISSION_PHONE_CLICK_GO_TO_APP_SETTINGS, 
            PERMISSION_CONTACTS_CLICK_GO_TO_APP_SETTINGS, 
            PERMISSION_LOCATION_CLICK_GO_TO_APP_SETTINGS, 
            LOCATION_PERMISSION_COARSE, 
            LOCATION_PERMISSION_PRECISE, 
            LOCATION_PERMISSION_BACKGROUND_ALLOWED, 
            LOCATION_PERMISSION_BACKGROUND_DENIED, 
            FIRST_OVERLAY_PERMISSION_SHOWN, 
            FIRST_OVERLAY_PERMISSION_ACCEPT, 
            OVERLAY_PERMISSION_ACCEPT, 
            OVERLAY_PERMISSION_ACCEPT_CAMPAIGN, 
            OVERLAY_PERMISSION_DENY, 
            OVERLAY_PERMISSION_DENY_CAMPAIGN, 
            OVERLAY_PERMISSION_NEVERASK, 
            OVERLAY_PERMISSION_NEVERASK_CAMPAIGN, 
            SETTINGS_CLICK_PERMISSION_CONTACTS_ACCEPT, 
            SETTINGS_CLICK_PERMISSION_CONTACTS_DENY, 
            SETTINGS_CLICK_PERMISSION_CONTACTS_NEVER_ASK_AGAIN, 
            SETTINGS_CLICK_PERMISSION_LOCATION_ACCEPT, 
            SETTINGS_CLICK_PERMISSION_LOCATION_DENY, 
            SETTINGS_CLICK_PERMISSION_LOCATION_NEVER_ASK_AGAIN, 
            SETTINGS_CLICK_PERMISSION_PHONE_ACCEPT, 
            SETTINGS_CLICK_PERMISSION_PHONE_DENY, 
            SETTINGS_CLICK_PERMISSION_PHONE_NEVER_ASK_AGAIN, 
            WIC_DISMISS, 
            WIC_CLICK_MOVE, 
            WIC_MINIMIZE, 
            WIC_MAXIMIZE, 
            WIC_CLICK_SILENT, 
            WIC_CLICK_SMS, 
            WIC_CLICK_SMSCUSTOMIZE, 
            WIC_CLICK_SMSONMYWAY, 
            WIC_CLICK_SMSCALLLATER, 
            WIC_CLICK_CANTTALKRIGHTNOW, 
            WIC_SMS_PERMISSION_ACCEPT, 
            WIC_SMS_PERMISSION_DENY, 
            WIC_SMS_PERMISSION_NEVERASKAGAIN, 
            WIC_APP_ICON_LOAD_ERROR, 
            WIC_MAXIMIZED_MOVED, 
            WIC_MINIMIZED_MOVED, 
            WIC_MINIMIZED_DISMISSED, 
            WIC_MAXIMIZED_DISMISSED, 
            AFTERCALL_CREATED, 
            AFTERCALL_APP_ICON_CLICK, 
            AFTERCALL_CLICK_CALL, 
            AFTERCALL_CLICK_EDIT, 
            AFTERCALL_CLICK_GOPREMIUM, 
            AFTERCALL_CLICK_MAPS, 
            AFTERCALL_CLICK_CALL_AB, 
            AFTERCALL_CLICK_CALL_COUNTER, 
            AFTERCALL_CLICK_GREETINGS, 
            AFTERCALL_NO_ANSWER_CARD_CLICKED, 
            AFTERCALL_QUOTE_CARD_CLICKED, 
            AFTERCALL_CLICK_ADD_ACCIDENTAL, 
            AFTERCALL_CLICK_RATE_SUBMIT, 
            AFTERCALL_CLICK_REMINDER, 
            AFTERCALL_CLICK_SAVE, 
            AFTERCALL_CLICK_SEARCHONGOOGLE, 
            AFTERCALL_CLICK_SETTINGS, 
            AFTERCALL_CLICK_SMS, 
            AFTERCALL_CLICK_SHOWMORE, 
            AFTERCALL_CLICK_WARNYOURFRIENDS, 
            AFTERCALL_CLICK_HELPUSIMPROVE, 
            AFTERCALL_IDENTIFY_CONTACT_CLICK_CANCEL, 
            AFTERCALL_IDENTIFY_CONTACT_CLICK_SUBMIT, 
            AFTERCALL_CLICK_BACK_ACTIVE, 
            ON_AC_HOME_BUTTON_CLICK, 
            ON_AC_RECENTAPPS_BUTTON_CLICK, 
            AFTERCALL_BACK_BADGE_SHOWN, 
            AFTERCALL_NATIVE_CARD_SHOWN,
            AFTERCALL_WEATHER_EXPANDED_SHOWN, 
            AD_LOADED, 
            AD_IMPRESSION, 
            AV_AD_IMPRESSION, 
            AV_AD_IMPRESSION_ERROR, 
            AD_PERSONALIZATION_SETTINGS_CLICK, 
            AD_PERSONALIZATION_DISABLE, 
            CUSTOMIZE_AD_PERSONALIZATION_CONTINUE_CLICK, 
            WIC_A_SHOWN, 
            WIC_A_SEARCH_DURING_RING, 
            WIC_A_SEARCH_DURING_CALL, 
            SDK_FIRST_HANDSHAKE, 
            SDK_INIT_CALL, 
            FIRST_SDK_START_CALL, 
            FIRST_AFTERCALL, 
            PERMISSIONS_GRANTED_BY_DEFAULT, 
            USER_CONSENT_REVOKED_BY_USER, 
            AFTERCALL_CLICK_QUICK_SMS, 
            AFTERCALL_CLICK_SMSCALLLATER, 
            AFTERCALL_CLICK_SMSCUSTOMIZE, 
            AFTERCALL_CLICK_SMSONMYWAY, 
            AFTERCALL_CLICK_CANTTALKRIGHTNOW, 
            AFTERCALL_CLICK_CALLYOULATER, 
            AFTERCALL_CLICK_REMINDER_1_HOUR, 
            AFTERCALL_CLICK_REMINDER_30_MIN, 
            AFTERCALL_CLICK_REMINDER_5_MIN, 
            AFTERCALL_CLICK_REMINDER_CUSTOMIZE, 
            AFTERCALL_CLICK_REMINDER_CANCEL, 
            AFTERCALL_CLICK_WRITEEMAIL, 
            AFTERCALL_SMS_PERMISSION_ACCEPT, 
            AFTERCALL_SMS_PERMISSION_DENY, 
            AFTERCALL_SMS_PERMISSION_NEVERASKAGAIN, 
            AFTERCALL_SEARCH_COMMITED, 
            AFTERCALL_SEARCH_SCREEN_SHOW, 
            AFTERCALL_CLICK_CALLLOG, 
            AFTERCALL_CLICK_HISTORY, 
            AFTERCALL_CLICK_FAVOURITE, 
            AFTERCALL_SHOWN_FAVOURITE, 
            AFTERCALL_STICKY_AD_CLICKED, 
            ACTIVITYSHOWN, 
            ADSHOWN, 
            ADSHOWN_AC, 
            ADSHOWN_1SEC_AC, 
            ADSHOWN_1SEC_NEWS_DETAILED, 
            ADSHOWN_1SEC_NEWS_EXPANDED, 
            ADSHOWN_1SEC_WEATHER, 
            IN_APP_AD_SDK_CONFIG_TIME_OUT, 
            ADSHOWN_WEATHER, 
            ADSHOWN_NEWS, 
            ACTIVITYFILL, 
            ACTIVITYFILLOLD, 
            ACTIVITYFILL_AC, 
            ACTIVITYFILL_WEATHER, 
            ACTIVITYFILL_NEWS, 
            ACTIVITYFILL_NEWS_DETAILED, 
            ACTIVITYFILL_NEWS_EXPANDED, 
            LIVE_NEWS_DETAILED_SHOWN, 
            LIVE_NEWS_EXPANDED_SHOWN, 
            LIVE_NEWS_TOPIC, 
            ACTIVITYNOFILL, 
            AD_CLICK, 
            PS_IDLE_END_, 
            PS_RINGING_, 
            PS_START_ACTIVITY_, 
            PS_DONT_START_ACTIVITY_, 
            AFTER_CALL_SHOWN_FROM_NOTIFICATION, 
            AFTER_CALL_SHOWN_FROM_NOTIFICATION_MISSED_CALL, 
            AFTER_CALL_SHOWN_FROM_NOTIFICATION_LATEST_CALL, 
            AFTER_CALL_SHOWN_FROM_NOTIFICATION_NO_ANSWER, 
            AD_SHOWN_1200MS_AFTER_NOTIFICATION, 
            NOSHOW, 
            NOSHOW_SETTINGS, 
            NOSHOW_NOACTIVITY, 
            NOSHOW_EMERGENCY, 
            NOSHOW_BLOCKED, 
            NOSHOW_NOACTIVATION, 
            PHONE_CALLS, 
            PHONE_CALLS_TOTAL, 
            PHONE_CALLS_INCOMING, 
            PHONE_CALLS_OUTGOING, 
            PHONE_CALLS_INCOMING_ANSWERED, 
            PHONE_CALLS_INCOMING_UNANSWERED, 
            PHONE_CALLS_OUTGOING_ANSWERED, 
            PHONE_CALLS_OUTGOING_UNANSWERED, 
            WIC_SHOWN, 
            WIC_SHOWN_INCOMING, 
            WIC_SHOWN_OUTGOING, 
            ACTIVITYSHOWN_INCOMING, 
            ACTIVITYSHOWN_OUTGOING, 
            CALL_IDENTIFY_REQUEST, 
            CALL_IDENTIFY_SUCCESS, 
            AFTERCALL_AVATAR_CLICK, 
            AFTERCALL_AVATAR_CLICK_DEBUG_OPEN, 
            FIRST_TIME_PHONE_CALL, 
            CLIENT_UPDATE, 
            USER_ORGANIC, 
            USER_CAMPAIGN, 
            WIC_C_SHOWN, 
            WIC_D_SHOWN, 
            WIC_SEARCH_TYPING, 
            WIC_C_SMS_SEND, 
            WIC_D_SMS_SEND, 
            AC_SMS_SEND, 
            AC_REMINDER_CREATE, 
            ACTIVEUSERS, 
            MONTHLYACTIVEUSERS, 
            INACTIVEUSERS, 
            MONTHLYINACTIVEUSERS, 
            ACTIVEUSERSOLD, 
            MONTHLYACTIVEUSERSOLD, 
            DAILY_INIT_DATA_PARTNER_P3, 
            DAILY_INIT_DATA_PARTNER_TU, 
            DAILY_INIT_DATA, 
            DAU_TU_LOCATION, 
            DAU_TU_CONSENT, 
            DAU_P3_LOCATION, 
            DAU_P3_CONSENT, 
            DAILY_INIT_DATA_PARTNER_P3_FAILED, 
            WIC_CLICK_NATIVE, 
            WIC_CLICK_CALENDAR, 
            WIC_CLICK_REMINDER, 
            WIC_MUTE_MICROPHONE, 
            AFTERCALL_CLICK_CARD_LIST, 
            AFTERCALL_CLICK_WEB, 
            AFTERCALL_CLICK_CALENDAR, 
            AFTERCALL_CLICK_SHOWMORE_SMS, 
            AFTERCALL_CLICK_NATIVE, 
            AC_CLICK_NATIVE, 
            AFTERCALL_CLICK_QUOTES, 
            AC_SMS_SEND_NATIVE, 
            WIC_C_SEARCH, 
            WIC_D_SEARCH, 
            WIC_C_SEARCH_SHOWN, 
            WIC_D_SEARCH_SHOWN, 
            DARK_MODE_ENABLED, 
            DARK_MODE_DISABLED, 
            AD_LIMIT_OVERLAY_SHOW, 
            AD_LIMIT_OVERLAY_CLICK, 
            AFTERCALL_CLICK_FEATURE, 
            OVERLAY_PERMISSION_NOTIFICATION_SHOWN_FIRST, 
            OVERLAY_PERMISSION_NOTIFICATION_CLICKED_FIRST, 
            OVERLAY_PERMISSION_NOTIFICATION_AFTERCALL_SHOWN, 
            OVERLAY_PERMISSION_NOTIFICATION_OVERLAY_SHOWN_FIRST, 
            OVERLAY_PERMISSION_NOTIFICATION_OVERLAY_ACCEPTED_FIRST, 
            OVERLAY_ACCEPTED_FIREBASE, 
            NOTIFICATION_CLICKED_FIREBASE, 
            WB_USER_EULA_IGNORED, 
            WB_USER_EULA_ACCEPTED, 
            WB_USER_ACTIVATED_SILENTLY, 
            AD_RENDERED, 
            AC_RENDERED, 
            AFTER_UPDATE_FIRST_CALL, 
            AFTER_UPDATE_FIRST_AFTERCALL, 
            AFTERCALL_CLICK_AD_ACCIDENTAL, 
            AFTERCALL_CLICK_STICKY_AD_ACCIDENTAL, 
            AFTERCALL_CLICK_WEATHER_AD_ACCIDENTAL, 
            AFTERCALL_CLICK_NEWS_EXPANDED_AD_ACCIDENTAL, 
            AFTERCALL_CLICK_NEWS_DETAILED_AD_ACCIDENTAL, 
            NL_EC, 
            CALIFORNIA_STATE_LEGISLATION_SETTINGS_SHOWN, 
            CALIFORNIA_STATE_LEGISLATION_SETTINGS_OPENED, 
            CALIFORNIA_STATE_LEGISLATION_SETTINGS_DISABLED, 
            AFTERCALL_WEATHER_CARD_SHOWN, 
            AFTERCALL_WEATHER_CARD_SHOWN_FIRST, 
            AFTERCALL_WEATHER_CARD_CLICKED, 
            AFTERCALL_GREETINGS_CARD_SHOWN, 
            AFTERCALL_CALL_COUNTER_SHOWN, 
            WEATHER_CARD_OPTIONS_CLICKED, 
            WEATHER_CARD_OPTIONS_FIRST_OPTION_CLICKED, 
            WEATHER_CARD_OPTIONS_SECOND_OPTION_CLICKED, 
            WEATHER_CARD_OPTIONS_THIRD_OPTION_CLICKED, 
            AFTERCALL_WEATHER_AD_CLICKED, 
            WEATHER_CARD_PERMISSION_ENABLE_CLICKED, 
            WEATHER_CARD_PERMISSION_REQUESTED, 
            WEATHER_CARD_PERMISSION_GRANTED, 
            WEATHER_CARD_BOTTOMSHEET_SCROLLED_BOTTOM, 
            LIVE_NEWS_CARD_SHOWN, 
            LIVE_NEWS_CARD_CLICKED, 
            LIVE_NEWS_CHIP_CLICKED, 
            LIVE_NEWS_LIST_CLICKED, 
            LIVE_NEWS_MORE_CLICKED, 
            LIVE_NEWS_DETAILED_AD_CLICKED, 
            LIVE_NEWS_EXPANDED_AD_CLICKED, 
            AFTERCALL_CLICK_NEWS, 
            AFTERCALL_CLICK_WEATHER, 
            AFTERCALL_CLICK_GAMEZOP, 
            AFTERCALL_GAMEZOP_CARD_SHOWN, 
            AFTERCALL_ADDRESS_CARD_SHOWN, 
            AFTERCALL_NO_ANSWER_CARD_SHOWN, 
            AFTERCALL_ALTERNATIVE_CARD_SHOWN, 
            AFTERCALL_ALTERNATIVE_CARD_CLICKED, 
            YOURSTATEPRIVACYRIGHTS_LEGISLATION_SETTINGS_OPENED, 
            YOURSTATEPRIVACYRIGHTS_SETTINGS_SELECTED, 
            YOURSTATEPRIVACYRIGHTS_LEGISLATION_SETTINGS_ENABLED, 
            DELETE_YOUR_DATA_AND_CONTENT_SETTINGS_CLICK, 
            ARE_YOU_SURE_DELETE_YOUR_DATA_AND_CONTENT_SETTINGS_CLICK, 
            LICENSES_SETTINGS_CLICKED, 
            REPORT_ISSUES_SETTINGS_CLICKED, 
            AD_MAN_AD_REQUESTED, 
            AD_MAN_LOADED_SUCCESSFULLY, 
            AC_AD_POCKET_CALL, 
            AC_AD_POST_RENDERED, 
            AC_AD_IN_TIME_RENDERED,
            AC_AD_EXPIRED, 
            AD_RENDER_TIME, 
            AC_AD_SHOWN, 
            AC_AD_SHOWN_FB, 
    })
    public @interface StatName {}

    /**
     * Builds a new ArrayList on each call holding 37 distinct names in a fixed order. Because the
     * list is new each time, a caller may add or remove entries without affecting later calls.
     * contains on the result uses String.equals, so a lookup is linear and case-sensitive:
     * contains("AdShown") is true, but contains("adshown") is false.
     */
    public static ArrayList<String> getCriticalStats() {
        // The list is returned as a plain mutable ArrayList, not wrapped, and starts at default
        // capacity, growing as the entries below are added.
        ArrayList<String> criticalStats = new ArrayList<>();

        // The first four entries are the first-time names: first overlay accept, first handshake,
        // first start call and first after-call.
        criticalStats.add(FIRST_OVERLAY_PERMISSION_ACCEPT);
        criticalStats.add(SDK_FIRST_HANDSHAKE);
        criticalStats.add(FIRST_SDK_START_CALL);
        criticalStats.add(FIRST_AFTERCALL);
        // Values are stored exactly as declared, so AdShown and adshown_1sec_ac keep their
        // different casing in the list.
        criticalStats.add(ADSHOWN);
        criticalStats.add(ADSHOWN_AC);
        criticalStats.add(ADSHOWN_1SEC_AC);
        criticalStats.add(ADSHOWN_1SEC_NEWS_DETAILED);
        criticalStats.add(ADSHOWN_1SEC_NEWS_EXPANDED);
        criticalStats.add(ADSHOWN_1SEC_WEATHER);
        // The only name in this run without an AdShown or adshown stem; insertion order has no
        // effect on contains.
        criticalStats.add(IN_APP_AD_SDK_CONFIG_TIME_OUT);
        criticalStats.add(ADSHOWN_WEATHER);
        criticalStats.add(ADSHOWN_NEWS);
        // All seven ActivityFill names, both the capitalised and the lower-case ones.
        criticalStats.add(ACTIVITYFILL);
        criticalStats.add(ACTIVITYFILLOLD);
        criticalStats.add(ACTIVITYFILL_AC);
        criticalStats.add(ACTIVITYFILL_WEATHER);
        criticalStats.add(ACTIVITYFILL_NEWS);
        criticalStats.add(ACTIVITYFILL_NEWS_DETAILED);
        criticalStats.add(ACTIVITYFILL_NEWS_EXPANDED);
        // The three live_news_ names counted as critical; the card and click names are not added.
        criticalStats.add(LIVE_NEWS_DETAILED_SHOWN);
        criticalStats.add(LIVE_NEWS_EXPANDED_SHOWN);
        criticalStats.add(LIVE_NEWS_TOPIC);
        criticalStats.add(FIRST_TIME_PHONE_CALL);
        // Three of the six user-count names; the inactive counts and MonthlyActiveUsersOld are
        // left out.
        criticalStats.add(ACTIVEUSERS);
        criticalStats.add(MONTHLYACTIVEUSERS);
        criticalStats.add(ACTIVEUSERSOLD);
        criticalStats.add(NL_EC);
        // The nine names declared last in the class, added in declaration order.
        criticalStats.add(AD_MAN_AD_REQUESTED);
        criticalStats.add(AD_MAN_LOADED_SUCCESSFULLY);
        criticalStats.add(AC_AD_POCKET_CALL);
        criticalStats.add(AC_AD_POST_RENDERED);
        criticalStats.add(AC_AD_IN_TIME_RENDERED);
        criticalStats.add(AC_AD_EXPIRED);
        criticalStats.add(AD_RENDER_TIME);
        criticalStats.add(AC_AD_SHOWN);
        criticalStats.add(AC_AD_SHOWN_FB);

        // The caller receives its own list of 37 elements, at indices 0 to 36.
        return criticalStats;
    }
}
