/*
 * Picks a table of user-facing UI strings for the current language and holds the English defaults
 * those tables build on. forContext reads a language code from the application instance's client
 * config, falls back to the JVM default Locale only when that code is null, widens Spanish,
 * Portuguese and Chinese to a regional key, and looks the result up in a fixed map of
 * LocaleStrings instances. Any key the map lacks resolves to the "en" entry. LocaleStrings is an
 * abstract base whose public mutable fields carry English text, so a language class only has to
 * assign the fields it translates. The instances are built once and shared by every caller.
 */
package unnamed

import android.content.Context
import com.calldorado.CalldoradoApplication
import java.util.Locale

/**
 * A process-wide singleton: the map and every instance inside it are created when the object is
 * initialized and then reused, so forContext hands each caller the same LocaleStrings object for a
 * given key rather than a fresh copy.
 */
object LocaleStringsProvider {
    private val TAG = LocaleStringsProvider::class.java.simpleName
    /**
     * Public compile-time constant; from Java it reads as a static final int field on the object,
     * and nothing in this object reads it.
     */
    const val VERSION = 8
    /**
     * Keys follow the Android resource qualifier spelling: a bare language code such as "de" or
     * "fil", or language plus "-r" and a region such as "pt-rBR". Lookups are exact and
     * case-sensitive, so "DE" or "pt_BR" find nothing and end on the English entry. Hebrew and
     * Indonesian are keyed by the older codes "iw" and "in", so a supplied "he" or "id" finds no
     * key and also gets English. The "en" value is an AdProfileConfig, which must be a
     * LocaleStrings subtype for the map's declared type to compile.
     */
    private val localeStrings: Map<String, LocaleStrings> = mapOf(
        "ar" to ArabicStrings(),
        "cs" to CzechStrings(),
        "da" to DanishStrings(),
        "de" to GermanStrings(),
        "el" to GreekStrings(),
        "en" to AdProfileConfig(),
        "es-rES" to SpanishSpainStrings(),
        "es-rLA" to SpanishLatinAmericaStrings(),
        "fi" to FinnishStrings(),
        "fr" to FrenchStrings(),
        "iw" to HebrewStrings(),
        "hi" to HindiStrings(),
        "hu" to HungarianStrings(),
        "in" to IndonesianStrings(),
        "it" to ItalianStrings(),
        "ja" to JapaneseStrings(),
        "ko" to KoreanStrings(),
        "nb" to NorwegianStrings(),
        "nl" to DutchStrings(),
        "pl" to PolishStrings(),
        "pt-rBR" to BrazilianPortugueseStrings(),
        "pt-rPT" to PortuguesePortugalStrings(),
        "ro" to RomanianStrings(),
        "ru" to RussianStrings(),
        "sk" to SlovakStrings(),
        "sl" to SlovenianStrings(),
        "sv" to SwedishStrings(),
        "th" to ThaiStrings(),
        "fil" to FilipinoStrings(),
        "tr" to TurkishStrings(),
        "uk" to UkrainianStrings(),
        "vi" to VietnameseStrings(),
        "ms" to MalayStrings(),
        "zh-rCN" to SimplifiedChineseStrings(),
        "zh-rTW" to TraditionalChineseStrings()
    )

    @JvmStatic
    fun forContext(context: Context?): LocaleStrings {
        // country starts null and is assigned only in the default-Locale branch below, so a
        // language taken from the client config never comes with a country.
        var key: String?
        var country: String? = null
        // context is only handed on to getInstance; this method reads nothing else from it.
        // Whatever string the config returns is used as the key unchanged, so a config value that
        // is already a full key such as "zh-rTW" skips the regional split and goes straight to the
        // map lookup.
        key = CalldoradoApplication.getInstance(context).getConfigs().getClientConfig()
            .getLanguage()
        // A null config language is the only case that reads the device Locale; an unrecognised
        // config value such as "xx" is kept as it is and later falls through to the English entry.
        if (key == null) {
            // Locale.getDefault() is read twice, once for the lowercase language code such as "es"
            // and once for the region code such as "MX".
            key = Locale.getDefault().language
            country = Locale.getDefault().country
        }
        // Only these three languages have more than one entry in the map, so only they need a
        // country. The checks use Kotlin's String?.equals with ignoreCase, which returns false
        // when country is null. Worked example: a device locale es_MX gives key "es" and country
        // "MX", which is not "ES", so the key becomes "es-rLA"; es_ES becomes "es-rES". A config
        // language of "es" leaves country null and so always lands on "es-rLA".
        if (key == "es") {
            key = if (country.equals("ES", ignoreCase = true)) {
                "es-rES"
            } else {
                "es-rLA"
            }
        } else if (key == "pt") {
            // Same split for Portuguese, but the unmatched side is Brazil: only a country of "PT",
            // in any letter case, gives "pt-rPT"; pt_BR, pt_AO and a config-supplied "pt" with its
            // null country all give "pt-rBR".
            key = if (country.equals("PT", ignoreCase = true)) {
                "pt-rPT"
            } else {
                "pt-rBR"
            }
        } else if (key == "zh") {
            // Chinese splits on "TW" alone. zh_TW gives "zh-rTW"; zh_CN, zh_HK, zh_SG and a
            // config-supplied "zh" with null country all give "zh-rCN", so a Hong Kong device
            // locale is handed the simplified table.
            key = if (country.equals("TW", ignoreCase = true)) {
                "zh-rTW"
            } else {
                "zh-rCN"
            }
        }
        // containsKey guards the lookup, so any key missing from the map, for example "xx" or a
        // regional code that is not listed such as "fr-rCA", resolves to the English entry instead
        // of null.
        return if (localeStrings.containsKey(key)) {
            // Every map value is a non-null instance built in the initializer, so the elvis
            // fallbacks here and on the English branch only satisfy the nullable return type of
            // Map.get; what comes back is the shared map entry.
            localeStrings[key] ?: AdProfileConfig()
        } else {
            localeStrings["en"] ?: AdProfileConfig()
        }
    }

    abstract class LocaleStrings {
        @JvmField var seeFullArticle = "See full article"
        @JvmField var justNow = "just now"
        @JvmField var minuteAgo = "a minute ago"
        /**
         * XXX is a literal token inside the text; this class never substitutes it, so the minute
         * count has to be put in wherever the text is shown, and a translation must keep the token
         * spelled exactly like this for that replacement to find it. hoursAgo and daysAgo below
         * use the same token.
         */
        @JvmField var minutesAgo = "XXX minutes ago"
        @JvmField var hourAgo = "an hour ago"
        @JvmField var hoursAgo = "XXX hours ago"
        @JvmField var yesterday = "yesterday"
        @JvmField var daysAgo = "XXX days ago"
        /**
         * XX:XX marks where a clock time goes; it is plain text rather than a format pattern, so
         * String.format leaves it untouched.
         */
        @JvmField var atTimeOClock = "At XX:XX o'clock"
        @JvmField var breakingNews = "Breaking news"
        @JvmField var darkMode = "Dark mode"
        @JvmField var darkModeDescription = "Switch between dark and light modes for the call information screen."
        @JvmField var searching = "Searching..."
        @JvmField var deletionSucceeded = "Deletion of data succeeded!"
        @JvmField var deletionFailed = "Deletion of data failed. Try again later"
        @JvmField var appPreferencesUsed =
            "We have used your app preferences to give you better performance"
        @JvmField var twoAppsRunning =
            "You have two apps running call information. The other app has priority"
        @JvmField var settingsUpdated =
            "The settings have been updated to give you better performance"
        @JvmField var eulaRequiredSetting = "This setting requires acceptance of EULA"
        @JvmField var missingPermission = "Missing Permission"
        @JvmField var darkTheme = "Dark theme"
        @JvmField var business = "Business"
        @JvmField var stringIdentifier = "String Identifier"
        /**
         * Text between a pair of ### markers is set apart as its own segment, and this value has
         * two such pairs; the markers are part of the stored text, so a translation has to keep
         * both pairs in place around the translated names.
         */
        @JvmField var acceptPrivacyAndEula =
            "Please accept our ###Privacy Policy### and ###End User License Agreement###"
        @JvmField var leaveScreenPrompt = "Do you really want to leave this screen?"
        @JvmField var leave = "Leave"
        @JvmField var cancel = "Cancel"
        @JvmField var thisCall = "This call"
        @JvmField var acceptUpdate = "Please accept the update before you proceed."
        @JvmField var improveExperience = "We always strive to improve your experience!"
        @JvmField var appUpdatedMessage =
            "Your app has been updated to the latest version. Also, our Privacy Policy and EULA have been updated. Read more here."
        @JvmField var later = "Later"
        @JvmField var iAccept = "I accept"
        @JvmField var appUpdatedPrivacy =
            "The app_name has been updated \u2013 please accept updated Privacy Policy and EULA."
        @JvmField var improve = "improve"
        @JvmField var readMoreHere = "Read more here"
        @JvmField var reminder = "Reminder"
        @JvmField var calendar = "Calendar"
        @JvmField var cancelLabel = "Cancel"
        @JvmField var duration = "Duration"
        @JvmField var messages = "Messages"
        @JvmField var noTitle = "No title"
        @JvmField var save = "Save"
        @JvmField var sendMail = "Send Mail"
        @JvmField var today = "Today"
        @JvmField var tomorrow = "Tomorrow"
        @JvmField var web = "Web"
        @JvmField var writePersonalMessage = "Write personal message"
        @JvmField var remindMeAbout = "Remind me about"
        /**
         * remindMeAbout and remindMeAboutEllipsis differ only by the three trailing dots; they are
         * separate fields, so a translation has to set both.
         */
        @JvmField var remindMeAboutEllipsis = "Remind me about..."
        @JvmField var todaysWeather = "Today's weather"
        /**
         * This label ends with a colon and no space, while callEndedLabel further down ends with a
         * colon and a space, so anything appended to either is joined exactly as stored.
         */
        @JvmField var callStartedLabel = "Call Started:"
        @JvmField var callDurationLabel = "Call Duration:"
        @JvmField var cantTalkSorry = "Sorry, I can't talk right now"
        @JvmField var callLaterQuestion = "Can I call you later?"
        @JvmField var onMyWay = "I'm on my way"
        @JvmField var messageSent = "Message sent"
        @JvmField var searchNumber = "Search Number"
        @JvmField var recent = "Recent"
        @JvmField var createReminder = "Create new reminder"
        @JvmField var reminderDeleted = "Your reminder has been deleted."
        @JvmField var monday = "Monday"
        @JvmField var tuesday = "Tuesday"
        @JvmField var wednesday = "Wednesday"
        @JvmField var thursday = "Thursday"
        @JvmField var friday = "Friday"
        @JvmField var saturday = "Saturday"
        @JvmField var sunday = "Sunday"
        /**
         * ok holds "OK" while okay, okayButton and okayText further down all hold "Okay"; each is
         * its own field with its own value.
         */
        @JvmField var ok = "OK"
        @JvmField var quoteOfTheDay = "Quote of the day"
        @JvmField var privateNumber = "Private number"
        @JvmField var callEndedLabel = "Call Ended: "
        @JvmField var historicalFact = "Historical fact of the day"
        @JvmField var helpIdentifyCaller = "Help us identify caller"
        @JvmField var outgoingCall = "Outgoing call"
        /**
         * [X] is a bracketed literal token for the count, unrelated to the XXX token of the
         * time-ago strings, so a replacement aimed at one does not touch the other.
         */
        @JvmField var timesLast30Days = "[X] times in the last 30 days"
        @JvmField var incomingCall = "Incoming call"
        @JvmField var myReminder = "My Reminder"
        @JvmField var pickTime = "Pick a time"
        @JvmField var callInfoUnknownNumber =
            "Call information after a call from a number not in your contact list with multiple options to handle contact information"
        @JvmField var dismissedCall = "Dismissed call"
        @JvmField var callInfoDismissed =
            "Call information after a dismissed call with multiple options to handle contact information"
        @JvmField var callInfoUnknownCall =
            "Call information after an unknown call with multiple options to handle contact information"
        @JvmField var showCallInfo = "Show call information"
        @JvmField var yourLocation = "Your location"
        @JvmField var adPersonalization = "Ad personalization"
        @JvmField var featureDescriptionLong =
            "This great feature will show you information on a caller not in your contact list. You will also have many options to easily handle the contact information. Dismissing this great feature will stop you from seeing this useful information."
        @JvmField var proceed = "Proceed"
        @JvmField var keepIt = "Keep it"
        @JvmField var loading = "Loading\u2026"
        @JvmField var featureSpamDescription =
            "This great feature gives you information on anybody who calls and helps you avoid spam callers"
        @JvmField var freeCallInfoAttention = "Attention! Free call information"
        @JvmField var realtimeRequiresFeature =
            "Real-time call information can only be active with at least one other feature activated"
        @JvmField var noCallInfoNote =
            "Note: No call information will be shown to you until re-activated"
        @JvmField var settingsCall = "Settings - Call"
        @JvmField var settingsAppearance = "Settings - Appearance"
        @JvmField var alwaysShowCallInfo = "Always show call information"
        @JvmField var success = "Success!"
        @JvmField var featureAdded = "The following feature has been added:"
        @JvmField var confirmDataLoss = "Are you sure? All data will be lost"
        @JvmField var okay = "Okay"
        @JvmField var resetAdId = "Reset user advertisement ID"
        @JvmField var everythingDeleted = "Everything is deleted"
        @JvmField var settingsLower = "settings"
        @JvmField var missedCall = "Missed call"
        @JvmField var completedCall = "Completed call"
        @JvmField var noAnswer = "No answer"
        @JvmField var identifyCallers =
            "Identify callers - even the ones not in your contact list."
        @JvmField var extras = "Extras"
        @JvmField var placement = "Placement"
        @JvmField var top = "Top"
        @JvmField var center = "Center"
        @JvmField var bottom = "Bottom"
        @JvmField var about = "About"
        @JvmField var readUsageTerms = "Read the Usage and Privacy Terms"
        @JvmField var reportIssue = "Report Issue"
        @JvmField var emailIssue = "EMAIL ISSUE"
        @JvmField var version = "Version"
        @JvmField var currentScreen = "Current screen"
        @JvmField var changesTakeEffect = "Changes will take effect in a few minutes"
        @JvmField var pleaseNote = "Please note"
        @JvmField var unknownCaller = "Unknown caller"
        @JvmField var cancelDots = "Cancel.."
        @JvmField var describeIssue = "Describe the issue:"
        /**
         * The value embeds HTML: an anchor whose onclick calls openLink with a policy address,
         * wrapping one underlined word. It only shows as a link where the text is parsed as HTML;
         * a translation has to keep the tag and the quoted call intact, with its inner double
         * quotes escaped as \".
         */
        @JvmField var locationConsentText =
            "On the following screen allow us to access your location data and share it with our <a onclick=\"openLink('http://legal.dialbridge.example/privacy-policy/#transfer-of-data')\"><u>partners</u></a> to provide: app improvements, local weather, forecasts, map options, more relevant ads, attribution, analytics and research"
        @JvmField var withdrawConsent = "You may withdraw your consent at any time in settings"
        @JvmField var aftercallMissed =
            "Aftercall after a missed call with multiple options to handle contact information."
        @JvmField var aftercallSettings = "Aftercall settings"
        @JvmField var aftercallCompleted =
            "Aftercall after a call is completed with multiple options to handle contact information."
        @JvmField var aftercallUnanswered =
            "Aftercall after an unanswered call with multiple options to handle contact information."
        @JvmField var realtimeCallInfo = "Real-time call info"
        @JvmField var showCallInfoContacts = "Show call info for contacts in phonebook"
        @JvmField var aftercallPlacement = "Placement of aftercall"
        @JvmField var aftercallRequiresFeature =
            "Aftercall can only be active with at least one other aftercall feature activated."
        @JvmField var aftercallUnknownNumber =
            "Aftercall after a call from a number not in your contact list with multiple options to handle contact information."
        /**
         * %s is a java.util.Formatter specifier, so passing this text through String.format with
         * one argument fills it in. The four literals are joined with + into one string whose
         * paragraphs are separated by real blank lines from \n\n.
         */
        @JvmField var welcomeBody =
            "%s shows call info for you - even for callers not in your contact list. Call info shows as a pop-up during and after calls.\n\n" + "You can modify aftercall to your preferences in settings.\n\n" + "By using this service, you agree to the EULA and Privacy Policy.\n\n" + "Enjoy!"
        @JvmField var aftercallPermissionsPrompt =
            "In order to enable aftercall functions all permissions must be granted. Do you wish to change permissions settings?"
        @JvmField var overlayPermissionPrompt =
            "In order to use the free aftercall feature, we must ask for the overlay permission. After enabling the permission just press back"
        @JvmField var aftercallFeature = "Aftercall feature"
        @JvmField var tryAftercall = "Try aftercall"
        @JvmField var freeAftercall = "Free aftercall"
        @JvmField var unknownCallIdentified = "The unknown call has been identified."
        @JvmField var showRemindersNotifications = "Show reminders in notifications"
        @JvmField var cantCallNumber = "Can't call this number"
        @JvmField var callInformation = "Call Information"
        @JvmField var callStarted = "Call Started"
        @JvmField var autostartHint =
            "One last thing! Please scroll down to this app and enable \u201cAutostart\u201d in settings, for the app to run perfectly."
        @JvmField var startupAppsHint =
            "One last thing! Please scroll down to this app and enable \u201cStartup apps\u201d in settings, for the app to run perfectly."
        @JvmField var autoLaunchHint =
            "One last thing! Please scroll down to this app and enable \u201cAuto Launch\u201d in settings, for the app to run perfectly."
        @JvmField var protectedAppsHint =
            "One last thing! Please add this app to \u201cProtected apps\u201d in setting, for the app to run perfectly."
        /**
         * #APP_NAME is a literal token for the application's name; several strings after this one
         * use it as well, and like the other tokens it is not filled in by this class.
         */
        @JvmField var getMostOutOfApp = "Get the most out of #APP_NAME"
        @JvmField var completeSetupBenefit =
            "By completing the setup, #APP_NAME can  identify calls and help protect you from phone spam."
        @JvmField var incompleteSetupWarning =
            "If you do not complete the setup, #APP_NAME cannot help you identify spam callers."
        @JvmField var completeSetup = "Complete Setup"
        @JvmField var incompleteSetupNotice =
            "#APP_NAME cannot identify and help protect you from spam callers if you do not complete the setup of the app."
        @JvmField var activate = "Activate"
        @JvmField var settingsNotEnabledWarning =
            "#APP_NAME cannot identify and help protect you from spam callers if you do not enable the settings."
        @JvmField var enableSettingsBenefit =
            "By enabling the settings, #APP_NAME can  identify calls and help protect you from phone spam."
        @JvmField var settingsNotEnabledHint =
            "If you do not enable the settings, #APP_NAME cannot help you identify spam callers."
        @JvmField var seeWhoIsCalling = "SEE WHO IS CALLING"
        @JvmField var dontFearSpam = "Don't fear! We will identify spam calls!"
        @JvmField var whoIsCalling = "WHO IS CALLING"
        @JvmField var freeFactsCaller =
            "Get free facts instantly on who is calling you \u2013 also if caller is not your contact."
        @JvmField var callLogPermission =
            "By allowing this permission the app will have access to your phone's Call Log in order to identify numbers."
        @JvmField var callLog = "Call Log"
        @JvmField var beMoreInformed = "BE MORE INFORMED"
        @JvmField var beMoreInformedBody =
            "See easily information on calls to your contacts. Also, see statistics and more."
        @JvmField var wantBetterService = "DO YOU WANT BETTER SERVICE?"
        /**
         * Same HTML anchor markup as locationConsentText; dataConsentLong further down carries the
         * same sentence as plain text with no markup.
         */
        @JvmField var betterServiceConsent =
            "Allow us to access your data and location data and share it with our <a onclick=\"openLink('http://legal.dialbridge.example/privacy-policy/#transfer-of-data')\"><u>partners</u></a> to provide: app improvements, local weather forecasts, map options, more relevant ads, attribution, analytics, and research."
        @JvmField var thankYou = "THANK YOU!"
        @JvmField var proceedAction = "Proceed"
        @JvmField var okGotIt = "OK, got it"
        @JvmField var iAgree = "I AGREE"
        @JvmField var licenses = "Licenses"
        @JvmField var doNotSellData = "Do not sell my data"
        /**
         * fromColorado to fromVirginia are four separate questions, one per state, so adding a
         * state means adding another field here, and any language class that translates the set
         * has to assign it too.
         */
        @JvmField var fromColorado = "Are you from Colorado?"
        @JvmField var fromUtah = "Are you from Utah?"
        @JvmField var fromConnecticut = "Are you from Connecticut?"
        @JvmField var fromVirginia = "Are you from Virginia?"
        @JvmField var limitSensitiveData = "Limit use of sensitive data"
        @JvmField var useSensitiveData = "Use of sensitive data"
        @JvmField var coloradoPrivacyAct = "Colorado Privacy Act (CPA)"
        @JvmField var utahPrivacyAct = "Utah Consumer Privacy Act (UCPA)"
        @JvmField var connecticutPrivacyAct = "Connecticut Data Privacy Act (CTDPA)"
        @JvmField var virginiaPrivacyAct = "Virginia Consumer Data Protection Act (VCDPA)"
        /**
         * In this and the three state texts after it, \\n\\n is an escaped backslash, so the
         * stored string holds a backslash followed by n, twice, rather than line breaks; the later
         * ...PrivacyText fields use \n\n, which are real newlines.
         */
        @JvmField var coloradoRightsText =
            "If you are a resident in the state of Colorado, the CPA may permit you to opt-out of the sale of your personal data to third parties (as defined by the CPA). Our privacy policy describes the limited circumstances in which we may share your information with third parties.\\n\\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var utahRightsText =
            "If you are a resident in the state of Utah, the UCPA may permit you to opt-out of the sale of your personal data to third parties (as defined by the UCPA). Our privacy policy describes the limited circumstances in which we may share your information with third parties.\\n\\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var connecticutRightsText =
            "If you are a resident in the state of Connecticut, the CTDPA may permit you to opt-out of the sale of your personal data to third parties (as defined by the CTDPA). Our privacy policy describes the limited circumstances in which we may share your information with third parties.\\n\\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var virginiaRightsText =
            "If you are a resident in the state of Virginia, the VCDPA may permit you to opt-out of the sale of your personal data to third parties (as defined by the VCDPA). Our privacy policy describes the limited circumstances in which we may share your information with third parties.\\n\\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var calling = "Calling..."
        /**
         * ## is a two-character literal token, shorter than the ### markers used elsewhere, so a
         * search for ### does not match it.
         */
        @JvmField var errorTryAgain = "Error: ## - try again."
        @JvmField var callBack = "Call back"
        @JvmField var quickReply = "Send quick reply, choose from several"
        @JvmField var addCallerToContacts = "Add caller to your contacts"
        @JvmField var sendSms = "Send SMS"
        @JvmField var changeSettings = "Change settings"
        @JvmField var goodMorning = "Good morning"
        @JvmField var goodAfternoon = "Good afternoon"
        @JvmField var goodEvening = "Good evening"
        /**
         * Two tokens, XX:XX for the first time and YY:YY for the second, let the sunrise and
         * sunset times be put in separately; sunriseTime and sunsetTime each carry only XX:XX.
         */
        @JvmField var sunriseSunsetToday = "Today, the sun rises at XX:XX and sets at YY:YY"
        @JvmField var sunriseTime = "Sun rises at XX:XX"
        @JvmField var sunsetTime = "Sun sets at XX:XX"
        @JvmField var summary = "Summary"
        @JvmField var lastCall = "Last call"
        @JvmField var tapToCall = "Tap to call this number"
        @JvmField var tapToSeeMap = "Tap to see map"
        @JvmField var tapToSendEmail = "Tap to send email"
        @JvmField var tapToSeeMore = "Tap to see more"
        @JvmField var editContact = "Edit contact"
        @JvmField var tapToReturnToCall = "Tap to go back to call"
        @JvmField var alternativeBusiness = "Alternative business"
        @JvmField var featureSpamDescriptionShort =
            "This great feature gives you information on anybody who calls and helps you avoid spam callers."
        /**
         * These seven strings use the lowercase token xxx and end with ": ", so a count can be
         * appended directly. xxx differs in case from the XXX token of the time-ago strings, so a
         * case-sensitive replace of one leaves the other alone.
         */
        @JvmField var callsWithXxxToday = "Number of calls with xxx today: "
        @JvmField var callsWithXxxWeek = "Number of calls with xxx this week: "
        @JvmField var callsWithXxxMonth = "Number of calls with xxx this month: "
        @JvmField var minutesWithXxxToday = "Minutes called with xxx today: "
        @JvmField var minutesWithXxxWeek = "Minutes called with xxx this week: "
        @JvmField var minutesWithXxxMonth = "Minutes called with xxx this month: "
        @JvmField var minutesWithXxxTotal = "Minutes called with xxx total: "
        /**
         * A short set of one-word weather conditions; the longer descriptions such as brokenClouds
         * and scatteredClouds further down are a separate set of fields with their own values.
         */
        @JvmField var clear = "Clear"
        @JvmField var cloudy = "Cloudy"
        @JvmField var foggy = "Foggy"
        @JvmField var hazy = "Hazy"
        @JvmField var icy = "Icy"
        @JvmField var rainy = "Rainy"
        @JvmField var snowy = "Snowy"
        @JvmField var stormy = "Stormy"
        @JvmField var windy = "Windy"
        @JvmField var unknown = "Unknown"
        @JvmField var appNotApproved = "App not approved for Dialbridge Release"
        @JvmField var appNotApprovedMessage =
            "This app has not yet been approved for release with Dialbridge, please submit an APK on My Dialbridge for review. You can still continue to test your app."
        @JvmField var swipeToStart = "Swipe to get started right away!"
        @JvmField var proceedButton = "Proceed"
        @JvmField var beMoreInformedTitle = "Be more informed"
        @JvmField var beMoreInformedDetail =
            "Easily see call information about your contacts. Also, see statistics and more."
        @JvmField var accessContactsQuestion = "Can we access your contacts?"
        @JvmField var whoIsCallingQuestion = "Who is calling?"
        @JvmField var freeFactsDescription =
            "Get free facts instantly on who is calling you \u2013 also if caller is not your contact."
        @JvmField var manageCallsQuestion = "Can we manage calls?"
        @JvmField var whoInVicinityQuestion = "Who is in vicinity?"
        @JvmField var nearbyContactsDescription = "See real-time if your contacts are nearby."
        @JvmField var dataConsentLong =
            "Allow us to access your data and location data and share it with our partners to provide: app improvements, local weather forecasts, map options, more relevant ads, attribution, analytics, and research."
        @JvmField var spamCaller = "Spam caller"
        @JvmField var spamCallerUpper = "SPAM caller"
        @JvmField var searchResult = "Search result"
        @JvmField var unknownContact = "Unknown contact"
        @JvmField var writeEmail = "Write an email"
        @JvmField var setReminder = "Set a reminder"
        @JvmField var getRidOfAds = "Get rid of ads"
        @JvmField var contactWhatsapp = "Contact with Whatsapp"
        @JvmField var contactSkype = "Contact with Skype"
        @JvmField var searchGoogle = "Search on Google"
        @JvmField var warnFriends = "Warn your friends"
        @JvmField var missedCallMessage = "You missed a call"
        @JvmField var unansweredCall = "Unanswered call"
        @JvmField var wantCallBack = "want to call back?"
        @JvmField var wantCallAgain = "want to call again?"
        @JvmField var sport = "Sport"
        @JvmField var alternatives = "Alternatives"
        @JvmField var details = "Details"
        @JvmField var sponsored = "Sponsored"
        @JvmField var install = "install"
        @JvmField var endCall = "END CALL"
        @JvmField var identifyContact = "Identify contact"
        @JvmField var enterName = "Enter name"
        @JvmField var reminderTitle = "Reminder"
        /**
         * ### stands alone here as a single token, not as a pair around text like in
         * acceptPrivacyAndEula, so it marks one insertion point.
         */
        @JvmField var callBackTemplate = "Call back ###"
        @JvmField var avoidSpamCalls = "Avoid Spam Calls"
        /**
         * The ### token sits inside the first sentence, followed by a real blank line from \n\n;
         * the second literal ends with ": ", so anything appended directly comes after the colon
         * and space.
         */
        @JvmField var spamShareTextSms =
            "Hi I just wanted to let you know that I am receiving spam calls from this number: ### \n\n" + "If you want to receive spam alerts, download this app with caller ID: "
        @JvmField var contactShareText =
            "Hi, i want to share this contact with you. Click on the attachment to save the contact.\n\n" + "Download CIA to identify unknown numbers: "
        @JvmField var contactSuggestion = "Contact suggestion"
        @JvmField var blockCaller = "Block this caller"
        @JvmField var confirmBlockContact = "Are you sure you want to block this contact?"
        @JvmField var undo = "Undo"
        @JvmField var numberBlocked = "The number is blocked"
        @JvmField var numberUnblocked = "The number is unblocked"
        @JvmField var reminderSet = "Reminder is set"
        @JvmField var customMessageDeleted = "Your custom message has been deleted."
        @JvmField var reminderDeletedMessage = "Your reminder has been deleted."
        @JvmField var pickTimeOption = "Pick a time"
        /**
         * fiveMinutes, thirtyMinutes and oneHour hold their numbers as digits inside the text;
         * they are display labels only, and no duration value is derived from them here.
         */
        @JvmField var fiveMinutes = "5 minutes"
        @JvmField var thirtyMinutes = "30 minutes"
        @JvmField var oneHour = "1 hour"
        @JvmField var customTime = "Custom time"
        @JvmField var cantTalkCallLater = "Can\u2019t talk right now, I\u2019ll call you later"
        @JvmField var cantTalkText = "Can\u2019t talk right now, text me"
        @JvmField var onMyWayEllipsis = "On my way\u2026"
        @JvmField var customMessage = "Custom message"
        @JvmField var sms = "SMS"
        @JvmField var drag = "Drag"
        @JvmField var dismiss = "Dismiss"
        @JvmField var readMore = "Read more"
        @JvmField var noResultsNetwork = "Sorry, no results due to poor network coverage."
        @JvmField var privateNumberEllipsis = "Private number..."
        @JvmField var searchingStatus = "Searching..."
        @JvmField var searchLimitReached = "Search limit reached, please try again after 1 minute"
        @JvmField var callComplete = "Call complete"
        @JvmField var noAnswerOption = "No answer"
        @JvmField var other = "Other"
        @JvmField var redial = "Redial"
        @JvmField var callNow = "Call now"
        @JvmField var saveButton = "Save"
        @JvmField var missedCallOption = "Missed call"
        @JvmField var contactSaved = "Contact saved"
        @JvmField var newContact = "New Contact"
        @JvmField var send = "Send"
        @JvmField var foundIn = "Found in"
        @JvmField var foundInContacts = "Found in contacts"
        @JvmField var writeReviewOptional = "Write a review (optional)"
        @JvmField var writeReview = "Write a review"
        @JvmField var ratingSent = "Rating sent"
        @JvmField var rateCompany = "Rate this company"
        /**
         * The rating dialog's second button, beside "Submit"; it hands the chosen score to onRate.
         */
        @JvmField var rate = "Rate"
        /**
         * Like welcomeBody, %s takes one argument through String.format; newFeatureAllows and
         * willIdentifyCalls below follow the same pattern.
         */
        @JvmField var welcomeToApp = "Welcome to %s"
        @JvmField var settingsLabel = "settings"
        @JvmField var privacyPolicy = "Privacy Policy"
        @JvmField var eula = "EULA"
        @JvmField var block = "Block"
        @JvmField var blocked = "Blocked"
        @JvmField var map = "Map"
        @JvmField var like = "Like"
        @JvmField var unknownContactLabel = "Unknown contact"
        @JvmField var editPhoneInfo = "Edit info for phone number:"
        @JvmField var helpOthersIdentify = "Help others identify this number"
        @JvmField var shareExperience = "Share your experience"
        @JvmField var sureHelpOut = "Sure - I'd love to help!"
        @JvmField var thanksForHelping = "Thanks for helping out!"
        @JvmField var businessNumber = "Business number"
        @JvmField var category = "Category"
        @JvmField var businessName = "Business name"
        @JvmField var submit = "Submit"
        @JvmField var firstName = "First name"
        @JvmField var lastName = "Last name"
        @JvmField var streetAddress = "Street address"
        @JvmField var zipCode = "Zip code"
        @JvmField var city = "City"
        /**
         * The trailing space is part of the value, so a field name appended after it reads as
         * separate words.
         */
        @JvmField var pleaseFillOut = "Please fill out "
        @JvmField var dontShowScreenAgain = "Don\u2019t show this screen for this number again"
        @JvmField var address = "Address"
        @JvmField var goToApp = "Go to app"
        @JvmField var changesSaved = "Changes saved"
        @JvmField var useLocationSearch = "Use your location to improve search results"
        @JvmField var enableMoreScreens =
            "Please enable more screens in order to use this feature."
        @JvmField var overlayPermission = "Overlay Permission"
        @JvmField var okayButton = "Okay"
        @JvmField var permissionsExplained = "Permissions explained"
        @JvmField var permissionsNeeded =
            "In order to be able to use all app features the following permissions are needed:"
        @JvmField var cancelButton = "Cancel"
        @JvmField var neverAskAgain = "Never ask again"
        @JvmField var noThanks = "No, thanks"
        @JvmField var newFeatureAllows = "New feature allows %s to identify calls for you"
        @JvmField var willIdentifyCalls = "%s will identify calls for you"
        @JvmField var allow = "Allow"
        @JvmField var deny = "Deny"
        @JvmField var sendingSms = "Sending sms..."
        /**
         * Ends with "Error: " so the error text can be concatenated straight after; wantToCall
         * below ends with a space the same way, and its stored text has no closing question mark.
         */
        @JvmField var failedSms = "Failed to send SMS. Error: "
        @JvmField var blockFutureCalls = "Block future calls from this number"
        @JvmField var favourite = "Favourite"
        @JvmField var wantToCall = "Do you want to call "
        @JvmField var deleteDataContent = "Delete your data & content"
        @JvmField var dataSharingDisabled = "Your personal data sharing is disabled."
        @JvmField var sensitiveDataLimited = "Use of your sensitive data has been limited"
        @JvmField var sensitiveDataEnabled = "Use of your sensitive data has been enabled"
        @JvmField var confirmDeleteAll =
            "Are you sure? If you proceed all data & content will be deleted. We will no longer be able to provide you with our services, to be able to continue using the app you would need to reoptin."
        @JvmField var disableSharingWarning =
            "By disabling to share your personal info you are restricting some of this app's free services and content."
        @JvmField var limitSensitiveWarning =
            "By limiting use of sensitive data you are restricting some of the app's free services and content. \n\nYou can change your location settings to your preference."
        @JvmField var enableSensitivePrompt = "Enable use of sensitive data?"
        @JvmField var locationFeatureRequirement =
            "To use the app\u2019s location feature, both access to sensitive data needs to be enabled and precise location needs to be allowed all the time."
        @JvmField var data = "Data"
        @JvmField var adPersonalizationTitle = "Ad personalization"
        @JvmField var adPersonalizationDescription =
            "Make the ads shown more relevant to you."
        @JvmField var removeDataWarning =
            "Remove all your data & content from this application. Be aware that this will reset the app and erase all data."
        @JvmField var customizeAdPrompt = "Customize Ad Personalization?"
        @JvmField var customizeAdDescription =
            "By continuing you can customize your preferences for personalized ads."
        @JvmField var deleteAction = "DELETE"
        @JvmField var disableAction = "DISABLE"
        @JvmField var limitAction = "LIMIT"
        @JvmField var enableAction = "ENABLE"
        @JvmField var preparingApp = "Preparing app..."
        @JvmField var preparingConditions = "Preparing conditions\u2026"
        @JvmField var thankYouDownload = "Thank you for downloading this app."
        @JvmField var termsConditionsIntro =
            "In order for it to function, please accept the following terms and conditions."
        @JvmField var noPersonalDataNotice =
            "This app will not use or collect any data that can be used in any way to identify you."
        @JvmField var euRegulationsUpdate =
            "Due to new EU regulations we have updated our conditions."
        @JvmField var reviewAndAccept =
            "Please review and accept to continue to use this app."
        @JvmField var acceptTermsToWork =
            "Please accept terms & conditions in order for this app to work."
        @JvmField var tryAgain = "Try Again"
        @JvmField var continueUpper = "CONTINUE"
        /**
         * acceptLower and acceptVerb hold the same lowercase "accept" as separate fields, so a
         * language class can give them different translations.
         */
        @JvmField var acceptLower = "accept"
        @JvmField var acceptVerb = "accept"
        @JvmField var nation = "Nation"
        @JvmField var applicationIcon = "Application icon"
        @JvmField var callBackLastCaller = "Call back to last caller"
        @JvmField var headerCallBlocking = "Header Call Blocking"
        @JvmField var callInfoNotInContacts =
            "Call information after a call from a number not in your contact list with multiple options to handle contact information"
        @JvmField var adPersonalizationLabel = "Ad personalization"
        /**
         * Unlike featureDescriptionLong, this variant separates its two parts with a real blank
         * line from \n\n.
         */
        @JvmField var featureDescriptionNoSpace =
            "This great feature will show you information on a caller not in your contact list. You will also have many options to easily handle the contact information. \n\n" + "Dismissing this great feature will stop you from seeing this useful information."
        @JvmField var proceedLabel = "Proceed"
        @JvmField var keepItLabel = "Keep it"
        @JvmField var loadingLabel = "Loading\u2026"
        /**
         * The \n after the question puts the second sentence on its own line; confirmNoInfo
         * further down has similar wording on one line.
         */
        @JvmField var confirmNoCallInfo =
            "Are you sure? \nYou will not be able to see any call information."
        @JvmField var featureSpamDescriptionAlt =
            "This great feature gives you information on anybody who calls and helps you avoid spam callers."
        @JvmField var realtimeRequiresFeatureAlt =
            "Real-time call information can only be active with at least one other feature activated.\n\n"
        @JvmField var noCallInfoNoteAlt =
            "Note: No call information will be shown to you until re-activated."
        @JvmField var settingsTitle = "Settings"
        @JvmField var alwaysShowCallInfoLabel = "Always show call information"
        @JvmField var successLabel = "Success!"
        /**
         * Builds a multi-line list from joined literals: a heading, then five "- " items, each
         * separated by a blank line from \n\n.
         */
        @JvmField var featureAddedList =
            "The following feature has been added:\n\n" + "- Real-time caller ID\n\n" + "- Missed calls\n\n" + "- Completed calls\n\n" + "- No Answer\n\n" + "- Unknown caller"
        @JvmField var confirmDataLossAlt = "Are you sure? All data will be lost"
        @JvmField var okayText = "Okay"
        @JvmField var everythingDeletedAlt = "Everything is deleted"
        @JvmField var callInfoSettings = "Call information settings"
        @JvmField var identifyCallersAlt =
            "Identify callers - even the ones not in your contact list."
        @JvmField var missedCallLabel = "Missed call"
        @JvmField var missedCallInfo =
            "Call information after a missed call with multiple options to handle contact information."
        @JvmField var completedCallLabel = "Completed call"
        @JvmField var completedCallInfo =
            "Call information after a call is completed with multiple options to handle contact information."
        @JvmField var noAnswerLabel = "No answer"
        @JvmField var unansweredCallInfo =
            "Call information after an unanswered call with multiple options to handle contact information."
        @JvmField var unknownCallerLabel = "Unknown caller"
        @JvmField var extrasLabel = "Extras"
        @JvmField var showCallInfoContactsLabel = "Show call info for contacts"
        @JvmField var yourLocationLabel = "Your location"
        @JvmField var realtimeCallInfoLabel = "Real-time call information"
        @JvmField var showRemindersLabel = "Show reminders in notifications"
        @JvmField var otherLabel = "Other"
        @JvmField var deleteDataLabel = "Delete your data & content"
        @JvmField var customizeAdTitle = "Customize Ad Personalization?"
        @JvmField var customizeAdMessage =
            "By continuing you can customize your preferences for personalized ads."
        @JvmField var cancelOption = "Cancel"
        @JvmField var continueAction = "Continue"
        @JvmField var confirmDeleteOptIn =
            "Are you sure? If you proceed all data & content will be deleted. We will no longer be able to provide you with our services. To be able to continue using the app you would need to opt-in."
        @JvmField var featureInstantDescription =
            "This great feature will instantly show information on a caller not in your contact list. You will also have many options to easily handle the contact information. Dismissing this great feature will stop you from seeing this useful information."
        @JvmField var confirmNoInfo =
            "Are you sure? You will not be able to see any caller information."
        @JvmField var featureSpamDescriptionFinal =
            "This great feature gives you information on anybody who calls and helps you avoid spam callers."
        @JvmField var aboutLabel = "About"
        @JvmField var readUsageTermsLabel = "Read the usage and privacy terms"
        @JvmField var licensesLabel = "Licenses"
        @JvmField var historicalFactsLicense =
            "Data for historical facts licensed under the CC BY-SA 3.0 US license"
        @JvmField var reportIssues = "Report issues"
        @JvmField var emailIssueLabel = "Email issue"
        @JvmField var emailGuidance =
            "By continuing you will be guided to your mail, in which a data file will be attached."
        @JvmField var crashDataDescription =
            "The file contains crash data related to the issue in your application. The data collected is only used to inform us of the crashes in your application in order for our developers to analyze reasons for the error and fix any issues in future updates." + "The file does not in any way identify users or collect any personal information and will only be used to solve the reported issue."
        @JvmField var crashDataConsent =
            "By proceeding you confirm that you agree for this service to have unrestricted rights to collect crash reporting data for the above-mentioned purposes."
        @JvmField var appearance = "Appearance"
        @JvmField var addToContacts = "Add to contacts"
        @JvmField var microphoneMuted = "Microphone muted"
        @JvmField var microphoneUnmuted = "Microphone unmuted"
        @JvmField var ringtoneMuted = "Ringtone muted"
        @JvmField var ringtoneUnmuted = "Ringtone unmuted"
        @JvmField var newFeature = "New feature"
        @JvmField var darkModeAvailable = "Dark mode is now available."
        @JvmField var tryIt = "Try it!"
        @JvmField var seeCallInfo = "See call information"
        @JvmField var enableCallInfoFuture = "Enable call information for future calls"
        @JvmField var enableLabel = "Enable"
        @JvmField var entertainment = "Entertainment"
        @JvmField var health = "Health"
        @JvmField var identifying = "Identifying..."
        @JvmField var done = "Done"
        @JvmField var brokenClouds = "Broken clouds"
        /**
         * chanceOfRain, feelsLike, humidity, pressure, sunrise, sunset and wind end in a space, or
         * ": " for feelsLike, so a reading can be appended without adding a separator; the other
         * labels in this group have no trailing space.
         */
        @JvmField var chanceOfRain = "Chance of rain "
        @JvmField var clearSky = "Clear sky"
        @JvmField var currentWeather = "Current Weather"
        @JvmField var dailyForecast = "Daily Forecast"
        @JvmField var enableWeatherLabel = "Enable"
        @JvmField var feelsLike = "Feels like: "
        @JvmField var fewClouds = "Few clouds"
        @JvmField var hourlyForecast = "Hourly Forecast"
        @JvmField var humidity = "Humidity "
        @JvmField var mist = "Mist"
        @JvmField var pressure = "Pressure "
        @JvmField var rain = "Rain"
        @JvmField var scatteredClouds = "Scattered clouds"
        @JvmField var showerRain = "Shower rain"
        @JvmField var snow = "Snow"
        @JvmField var sunrise = "Sunrise "
        @JvmField var sunset = "Sunset "
        @JvmField var thunderstorm = "Thunderstorm"
        @JvmField var wind = "Wind "
        @JvmField var enableDetailedWeather =
            "You can also enable detailed weather information for your current location."
        @JvmField var world = "World"
        @JvmField var technology = "Technology"
        @JvmField var science = "Science"
        @JvmField var readersAlsoViewed = "Readers also viewed"
        @JvmField var areYouSure = "Are you sure?"
        @JvmField var completedCalls = "Completed calls"
        @JvmField var missedCalls = "Missed calls"
        @JvmField var searchNumberEllipsis = "Search number..."
        /**
         * As with the first set of state texts, \\n\\n stores a backslash and n rather than
         * newlines, unlike spamShareTextSms above, which uses real \n\n; the second literal starts
         * with a space and ends with a colon and no space after it.
         */
        @JvmField var spamShareText =
            "Hi, I just wanted to let you know that I am receiving spam calls from this number: ### \\n\\n" + " If you want to receive spam alerts, download this app with caller ID:"
        @JvmField var errorOccurred = "An error occurred!"
        @JvmField var versionX = "Version X"
        @JvmField var enhanceCallExperience = "Enhance your call experience"
        @JvmField var enableScreenPrompt =
            "Would you like to enable this screen for future calls?\nIt will be shown only after the call has ended."
        @JvmField var yesEnable = "Yes, enable it"
        @JvmField var callReminder = "Your call related reminder"
        @JvmField var termsUpdateMessage =
            "Dear valued user. The app has recently been updated, and as we want to continue to serve you with a safe and useful product, we encourage you to read the most recent terms and conditions. Do you accept these conditions?"
        @JvmField var featuresUpdateMessage =
            "Dear valued user. The app has recently been updated, with added features like news and weather cards on this call information screen."
        @JvmField var appUpdated = "App Updated"
        @JvmField var yesAccept = "Yes - Accept"
        @JvmField var readMoreLabel = "Read More"
        @JvmField var weatherProvider = "Weather data provided by OpenWeather"
        @JvmField var weatherProviderUrl = "https://openweathermap.org"
        @JvmField var statePrivacyRights = "Your state privacy rights"
        @JvmField var selectStatePrompt =
            "Please select your state of residence so we can determine the specific rights available to you."
        @JvmField var doNotSellInfo = "Do not sell my info"
        @JvmField var confirm = "Confirm"
        @JvmField var learnMorePrivacy =
            "To learn more about how we handle your personal data read our ###Privacy Policy###."
        /**
         * The ...PrivacyActTitle and ...PrivacyText fields from here on are a second set beside
         * the earlier coloradoPrivacyAct and coloradoRightsText group; these texts wrap "privacy
         * policy" in ### markers and use real \n\n breaks. Titles can differ between the two sets,
         * since connecticutPrivacyActTitle adds a leading "The" that connecticutPrivacyAct lacks.
         */
        @JvmField var coloradoPrivacyActTitle = "Colorado Privacy Act (CPA)"
        @JvmField var coloradoPrivacyText =
            "If you are a resident in the state of Colorado, the CPA may permit you to opt-out of the sale of your personal data to third parties (as defined by the CPA). Our ###privacy policy### describes the limited circumstances in which we may share your information with third parties. \n\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var connecticutPrivacyActTitle =
            "The Connecticut Data Privacy Act (CTDPA)"
        @JvmField var connecticutPrivacyText =
            "If you are a resident in the state of Connecticut, the CTDPA may permit you to opt-out of the sale of your personal data to third parties (as defined by the CTDPA). Our ###privacy policy### describes the limited circumstances in which we may share your information with third parties. \n\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var virginiaPrivacyActTitle =
            "Virginia Consumer Data Protection Act (VCDPA)"
        @JvmField var virginiaPrivacyText =
            "If you are a resident in the state of Virginia, the VCDPA may permit you to opt-out of the sale of your personal data to third parties (as defined by the VCDPA). Our ###privacy policy### describes the limited circumstances in which we may share your information with third parties. \n\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var californiaPrivacyActTitle =
            "California Consumer Privacy Act (CCPA)"
        @JvmField var californiaPrivacyText =
            "If you are a California resident, California Civil Code Section 1798.120, of the CCPA, may permit you to \u2018opt out\u2019 of your \u2018personal information\u2019 to \u2018third parties\u2019 (as those terms are defined by CCPA). Our ###privacy policy### describes the limited circumstances in which we may share your information with third parties. \n\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var oregonPrivacyActTitle =
            "Oregon Consumer Privacy Act (OCPA)"
        @JvmField var oregonPrivacyText =
            "If you are a resident in the state of Oregon, the OCPA may permit you to opt-out of the sale of your personal data to third parties (as defined by the OCPA). Our ###privacy policy### describes the limited circumstances in which we may share your information with third parties. \n\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var montanaPrivacyActTitle =
            "Montana Consumer Data Privacy Act (MCDPA)"
        @JvmField var montanaPrivacyText =
            "If you are a resident in the state of Montana, the MCDPA may permit you to opt-out of the sale of your personal data to third parties (as defined by the MCDPA). Our ###privacy policy### describes the limited circumstances in which we may share your information with third parties. \n\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var texasPrivacyActTitle =
            "Texas Data Privacy and Security Act (TDPSA)"
        /**
         * Unlike the other state texts, this one has three paragraphs: a notice about sensitive
         * data sits between the policy sentence and the closing note, so a translation has to keep
         * both \n\n breaks.
         */
        @JvmField var texasPrivacyText =
            "If you are a resident in the state of Texas, the TDPSA may permit you to opt-out of the sale of your personal data to third parties (as defined by the TDPSA). Our ###privacy policy### describes the limited circumstances in which we may share your information with third parties. \n\nNotice: We may sell your sensitive personal data. Texas consider precise geolocation information to be sensitive personal data. \n\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var utahPrivacyActTitle =
            "Utah Consumer Privacy Act (UCPA)"
        @JvmField var utahPrivacyText =
            "If you are a resident in the state of Utah, the UCPA may permit you to opt-out of the sale of your personal data to third parties (as defined by the UCPA). Our ###privacy policy### describes the limited circumstances in which we may share your information with third parties. \n\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var delawarePrivacyActTitle =
            "Delaware Personal Data Privacy Act (DPDPA)"
        @JvmField var delawarePrivacyText =
            "If you are a resident in the state of Delaware, the DPDPA may permit you to opt-out of the sale of your personal data to third parties (as defined by the DPDPA). Our ###privacy policy### describes the limited circumstances in which we may share your information with third parties. \n\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var iowaPrivacyActTitle =
            "Iowa Consumer Data Protection Act (ICDPA)"
        @JvmField var iowaPrivacyText =
            "If you are a resident in the state of Iowa, the ICDPA may permit you to opt-out of the sale of your personal data to third parties (as defined by the ICDPA). Our ###privacy policy### describes the limited circumstances in which we may share your information with third parties. \n\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var newHampshirePrivacyActTitle =
            "New Hampshire Privacy Act (SB 225)"
        @JvmField var newHampshirePrivacyText =
            "If you are a resident in the state of New Hampshire, the SB 225 may permit you to opt-out of the sale of your personal data to third parties (as defined by the SB 225). Our ###privacy policy### describes the limited circumstances in which we may share your information with third parties. \n\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var newJerseyPrivacyActTitle =
            "New Jersey Data Privacy Law (SB 332)"
        @JvmField var newJerseyPrivacyText =
            "If you are a resident in the state of New Jersey, the SB 332 may permit you to opt-out of the sale of your personal data to third parties (as defined by the SB 332). Our ###privacy policy### describes the limited circumstances in which we may share your information with third parties. \n\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var marylandPrivacyActTitle =
            "Maryland Online Data Privacy Act (MODPA)"
        @JvmField var marylandPrivacyText =
            "If you are a resident in the state of Maryland, the MODPA may permit you to opt-out of the sale of your personal data to third parties (as defined by the MODPA). Our ###privacy policy### describes the limited circumstances in which we may share your information with third parties. \n\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var nebraskaPrivacyActTitle =
            "Nebraska Data Privacy Act (NDPA)"
        @JvmField var nebraskaPrivacyText =
            "If you are a resident in the state of Nebraska, the NDPA may permit you to opt-out of the sale of your personal data to third parties (as defined by the NDPA). Our ###privacy policy### describes the limited circumstances in which we may share your information with third parties. \n\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        @JvmField var tennesseePrivacyActTitle =
            "Tennessee Information Protection Act (TIPA)"
        @JvmField var tennesseePrivacyText =
            "If you are a resident in the state of Tennessee, the TIPA may permit you to opt-out of the sale of your personal data to third parties (as defined by the TIPA). Our ###privacy policy### describes the limited circumstances in which we may share your information with third parties. \n\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."
        /**
         * The abbreviation MCDPA also appears in montanaPrivacyActTitle, so only the state name in
         * the title tells the two apart.
         */
        @JvmField var minnesotaPrivacyActTitle =
            "Minnesota Consumer Data Privacy Act (MCDPA)"
        /**
         * Last of the state texts. Each title and text is its own field, so adding a state means
         * adding both here, and the text changes per language only where a subclass assigns it.
         */
        @JvmField var minnesotaPrivacyText =
            "If you are a resident in the state of Minnesota, the MCDPA may permit you to opt-out of the sale of your personal data to third parties (as defined by the MCDPA). Our ###privacy policy### describes the limited circumstances in which we may share your information with third parties. \n\nYou do not need to enable \u201cdo not sell my information\u201d now. You can always do so later in the app, available from the settings."

        // News
        @JvmField var latestNews = "Latest News"

        // Weather
        @JvmField var weatherForecast = "Weather forecast"
    }
}
