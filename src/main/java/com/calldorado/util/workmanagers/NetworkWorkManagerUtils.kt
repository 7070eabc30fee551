/*
 * Builds the JSON request body for the Calldorado server and writes the JSON reply back into the
 * SDK's configuration objects. createServerRequestJson assembles the request, the await extension
 * suspends a coroutine on an OkHttp Call, parseJsonReply turns the reply into a list of typed
 * objects and marker strings, and processServerReply hands each item to a private process function
 * chosen by its type. parseJsonReply puts the ServerConfig first in the list, so processConfig
 * runs before search, address, SKU or host-app data are applied, and a ServerReplyException thrown
 * there stops the rest of the list. All shared state lives in the configs reached through
 * CalldoradoApplication, such as pending host-app data that a request sends and a confirming reply
 * clears, and in the AbstractReceiver lock and flag used to wake threads waiting for a search
 * result.
 */
package com.calldorado.util.workmanagers

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.os.Build
import android.util.Log

import com.calldorado.Calldorado
import com.calldorado.CalldoradoApplication
import com.calldorado.CalldoradoEventsManager
import com.calldorado.configs.AdConfig
import com.calldorado.configs.AftercallConfig
import com.calldorado.configs.ClientConfig
import com.calldorado.configs.CommunicationConfig
import com.calldorado.configs.DebugConfig
import com.calldorado.configs.FeatureConfig
import com.calldorado.configs.HostAppConfig
import com.calldorado.configs.PermissionConfig
import com.calldorado.configs.ServerConfig
import com.calldorado.configs.WicConfig
import com.calldorado.configs.in_app.HostAppDataConfig
import com.calldorado.data.ServerAddress
import com.calldorado.permissions.CalldoradoPermissionHandler
import com.calldorado.receivers.chain.AbstractReceiver
import com.calldorado.search.Search
import com.calldorado.services.GoogleSyncService
import com.calldorado.stats.StatsReceiver
import com.calldorado.stats.StatsDispatcher
import com.calldorado.util.AppUtils
import com.calldorado.util.CampaignUtil
import com.calldorado.util.IntentUtil
import com.calldorado.util.NotificationUtil
import com.calldorado.util.UpgradeUtil
import com.calldorado.util.firstInstallTime
import com.calldorado.util.history.HistoryUtil
import com.calldorado.util.lastUpdateTime
import com.calldorado.util.xml.CalldoradoXML
import com.calldorado.util.xml.XMLAttributes

import java.io.IOException
import java.util.Locale

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

import unnamed.CardList
import unnamed.ClientState
import unnamed.CdoLogger
import unnamed.LiveNewsArticleListHandler
import unnamed.LiveNewsSync
import unnamed.ManualSearchManager
import unnamed.NewsInserter
import unnamed.NewsSettingsSaver
import unnamed.NewsUtils
import unnamed.ScreenGroup
import unnamed.SkuGroup
import unnamed.AdUtils
import unnamed.ThirdPartyManager

/**
 * Holds no mutable state of its own: apart from constants, every value read or written here
 * belongs to CalldoradoApplication, its configs, shared preferences or AbstractReceiver.
 */
object NetworkWorkManagerUtils {

    const val TAG = "CalldoradoCommunication"

    /**
     * Broadcast action used by processGetHostAppData both to find the receivers registered for it
     * and as the action of each explicit broadcast it sends.
     */
    const val THIRD_PARTY_BROADCAST_INTENT_NAME = "com.calldorado.thirdparties.configs"
    /**
     * Event sent once by processConfig when a handshake succeeds after an earlier failure had been
     * recorded.
     */
    const val CLID_0_REESTABLISHED_FB_EVENT_NAME = "clid_0_server_handshake_reestablished"
    const val CLID_0_FIRST_TRY_FIREBASE_EVENT = "clid_0_server_handshake_failed_first_try"
    const val NETWORK_ERROR_FIREBASE_EVENT = "cdo_network_error"
    const val SERVER_CONFIG_ERROR_EVENT = "server_config_error"
    const val NETWORK_ERROR_FIREBASE_EVENT_TYPE_KEY = "error_type"
    const val NETWORK_ERROR_FIREBASE_EVENT_EXTRA_KEY = "extra_message"
    const val START_TAG = "<body>"
    const val END_TAG = "</body>"
    const val MESSAGE_KEY = "message"
    const val CODE_KEY = "code"
    /**
     * Preference file and key below hold a one-time marker, so processConfig evaluates the
     * first_sdk_start_call stat only on the first successful config it applies.
     */
    const val CDO_TEST_PREF_FILE_NAME = "cdo_test_converstion_stat"
    /**
     * Preference file and key below hold a one-time marker that keeps the first-handshake
     * conversion stats from being sent twice.
     */
    const val CDO_CONVERSION_PREF_FILE_NAME = "conversion_prefs"
    const val CDO_CONVERSION_FIRST_HANDSHAKE_SENT_KEY = "firstHandshakeSent"
    const val CDO_TEST_PREF_KEY_NAME = "first_init_start_call"

    /**
     * Keys of the command object inside the server reply, read by parseJsonReply; several double
     * as command names in the request.
     */
    const val CONFIG_KEY = "config"
    const val EVENT_KEY = "event"
    const val SEARCH_KEY = "search"
    const val HEADLINES_ID_KEY = "headlines-id"
    const val PHONE_KEY = "phone"
    const val IS_AB_KEY = "isAb"
    const val IS_MANUAL_SEARCH_KEY = "manualSearch"
    const val IS_SEARCH_FROM_WIC_KEY = "searchFromWic"
    const val CONTACT_MANUAL_KEY = "contact-manual"

    /**
     * Keys written into the request body by createServerRequestJson. The group from PACKAGE_KEY to
     * ANDROID_API_LEVEL_KEY is sent only while the client has no server-issued clid.
     */
    const val HOST_KEY = "host"
    const val FROM_KEY = "from"
    const val PACKAGE_KEY = "package"
    const val ANDROID_MODEL_MANUFACTURER_KEY = "am"
    const val ANDROID_VERSION_KEY = "av"
    const val DISTRIBUTOR_ID_KEY = "diid"
    const val ACCOUNT_ID_KEY = "acid"
    const val APP_NAME_KEY = "name"
    const val ANDROID_API_LEVEL_KEY = "api-level"
    const val CLID_KEY = "clid"
    const val BNID_KEY = "bnid"
    const val APID_KEY = "apid"
    /**
     * Filled per request from CommunicationConfig.nextRequestSequence.
     */
    const val RSEQ_KEY = "rseq"
    const val ADID_KEY = "adid"
    const val IV_KEY = "iv"
    const val REQ_KEY = "req"
    const val ADVERTISING_ID_KEY = "advid"
    const val BPID_KEY = "bpid"
    const val BANNER_TESTING_KEY = "addt"
    const val SERVER_ADDRESSES_ID_KEY = "said"
    const val PREMIUM_KEY = "premium"
    const val BILLING_SKU_ID_KEY = "suid"
    const val FOLLOW_UP_LIST_ID_KEY = "fuid"
    const val MCC_KEY = "mcc"
    const val MNC_KEY = "mnc"
    const val COMMAND_KEY = "command"
    const val SETTING_KEY = "settings"
    const val XLID_KEY = "xlid"
    const val STORE_ID_KEY = "store_id"
    const val DYNAMIC_CONFIG_PUT_KEY = "dynamic-config-put"
    const val DYNAMIC_CONFIG_GET_KEY = "dynamic-config-get"
    const val SERVER_ADDRESS_KEY = "server-address"
    const val BANNER_PRIORITY_KEY = "banner-priority"
    const val FOLLOW_UP_KEY = "follow-up"
    const val REFERRAL_KEY = "referral"
    const val XML_KEY = "xml"
    const val SKU_KEY = "sku"
    /**
     * Result code inside a reply section; the news, removal and dynamic-config sections are acted
     * on only when it equals 0, and a missing value counts as -1.
     */
    const val RET_KEY = "ret"
    const val LN_TOPIC_LIST_KEY = "livenews-topic-list"
    const val LN_ARTICLE_REMOVAL_KEY = "livenews-article-removal"
    const val LIVE_NEWS_ARTICLE_LIST_KEY = "livenews-article-list"
    const val LIVE_NEWS_HEADLINE_LIST_KEY = "livenews-headline-list"
    const val KILL_STAGING_KEY = "kill-staging"
    const val APP_VERSION_NAME_KEY = "app-version-name"
    const val APP_VERSION_CODE_KEY = "app-version-code"
    const val GOOGLE_REFERRAL_KEY = "google_referral"
    const val EXTERNAL_AD_UNIT_ID_KEY = "auid"
    const val DISTRIBUTION_PARTNER_ID_KEY = "dpid"
    const val LN_TOPIC_LIST_ID_KEY = "ln-topic-list-id"
    const val LN_COUNTRY_ID_KEY = "ln-country-id"
    const val LN_LOCALE_ID_KEY = "ln-locale-id"
    const val CONTACT_MANUAL_DATA_KEY = "contact-manual-data"

    /**
     * Command names that the sealed class below puts into the request's command field.
     */
    const val LIVE_NEWS_HEADLINE_LIST_COMMAND = "livenews-headline-list"
    const val CONTACT_MANUAL_COMMAND = CONTACT_MANUAL_KEY
    const val REVIEW_COMMAND = "review"
    const val LIVE_NEWS_ARTICLE_LIST_COMMAND = LIVE_NEWS_ARTICLE_LIST_KEY
    const val SEARCH_COMMAND = SEARCH_KEY
    const val SPAM_ADD_COMMAND = "spam-add"
    const val CONFIG_COMMAND = "config"

    const val STAGING_ENDPOINT = "/config/fetch"
    const val PRODUCTION_ENDPOINT = "/client"

    /**
     * A clid starting with this prefix is treated like a missing clid: createServerRequestJson
     * then falls back to guidInit and sends the device identification fields.
     */
    const val LOCAL_CLID_PREFIX = "bx-"

    /**
     * Each subclass fixes the command string for one kind of request and carries only the extra
     * data that command needs; trigger is passed through unchanged and describes what started the
     * request.
     */
    sealed class CalldoradoCommunicationStartCommand(val command: String, val trigger: String) {
        /**
         * Uses CONFIG_KEY, which holds the same text as CONFIG_COMMAND.
         */
        class Config(trigger: String) : CalldoradoCommunicationStartCommand(CONFIG_KEY, trigger)
        /**
         * Carries the data for a contact-manual request in contactManualData.
         */
        class ContactManual(
            trigger: String,
            val contactManualData: String
        ) : CalldoradoCommunicationStartCommand(CONTACT_MANUAL_COMMAND, trigger)

        /**
         * headlinesId names the headline whose article list is requested.
         */
        class LiveNewsArticleList(
            trigger: String,
            val headlinesId: String
        ) : CalldoradoCommunicationStartCommand(LIVE_NEWS_ARTICLE_LIST_COMMAND, trigger)

        class LiveNewsHeadlineList(trigger: String) : CalldoradoCommunicationStartCommand(
            LIVE_NEWS_HEADLINE_LIST_KEY, trigger
        )

        class Review(trigger: String) : CalldoradoCommunicationStartCommand(REVIEW_COMMAND, trigger)

        /**
         * The three flags describe the search: an A/B search, a manual search, and a search
         * started from the WIC; the last one decides in processSearch whether the result also goes
         * to WicConfig.
         */
        class Search(
            trigger: String,
            val phone: String,
            val isAb: Boolean,
            val isManualSearch: Boolean,
            val isSearchFromWic: Boolean
        ) : CalldoradoCommunicationStartCommand(SEARCH_KEY, trigger)

        class SpamAdd(trigger: String) : CalldoradoCommunicationStartCommand(
            SPAM_ADD_COMMAND, trigger
        )
    }

    /**
     * Utility function that merges the pending HostAppDataConfig keys into the current
     * HostAppDataConfig list (overrides by key, appends if not existing) and then clears
     * tempHostAppDataConfig.
     *
     * Merge semantics:
     * - If `hostAppDataConfig` is null -> we cannot safely merge; we create nothing and exit.
     * - Build a HashMap<String, Int> mapping current key -> index for O(1) lookup.
     * - For each item in `tempHostAppDataConfig`, search for key via the map:
     *     - If found: update the existing HostAppData value at that index.
     *     - If not found: append and update the map with the new index.
     * - After merge, store merged list into `hostAppDataConfig` and set `tempHostAppDataConfig` to null.
     *
     * Note: merged order preserves original items and appends new keys at the end.
     */
    private fun processPutHostAppData(hostAppConfig: HostAppConfig) {
        val current = hostAppConfig.hostAppDataConfig

        // Returning here leaves tempHostAppDataConfig in place, so createServerRequestJson keeps
        // sending it as dynamic-config-put on later requests.
        if (current == null) {
            CdoLogger.warn(
                "CalldoradoCommunication",
                "processPutHostAppData: hostAppDataConfig is null; cannot merge"
            )
            return
        }

        val pending = hostAppConfig.tempHostAppDataConfig
        // Reached when a confirmation arrives with nothing pending, for example after a previous
        // confirmation already cleared it.
        if (pending == null) {
            CdoLogger.debug(
                "CalldoradoCommunication",
                "processPutHostAppData: no pending tempHostAppDataConfig"
            )
            return
        }

        // Copy current list to a MutableList we can index and modify
        val merged = current.list.toMutableList()

        // Build a map from key -> index for O(1) lookups while preserving original ordering
        val keyToIndex = HashMap<String, Int>(merged.size)
        // With duplicate keys in the current list the later index overwrites the earlier one, so a
        // pending item with that key updates only the last occurrence; the earlier duplicates keep
        // their values.
        merged.forEachIndexed { index, item ->
            val key = item.key
            // Items with a null key stay in place in the merged list but can never be matched by a
            // pending item.
            if (key != null) keyToIndex[key] = index
            // If some item has null key we skip mapping it (we will only override by exact key matches)
        }

        // Iterate pending items and merge
        for (pendingItem in pending.list) {
            val pendingKey = pendingItem.key

            if (pendingKey == null) {
                // If pending key is null, skip (cannot override/append safely)
                continue
            }

            // A key that appears twice in the pending list is appended the first time and
            // overridden the second time. Example: nothing stored for key a, pending [a=1, a=2]
            // gives one appended entry a whose value ends as 2.
            val existingIndex = keyToIndex[pendingKey]
            // toMutableList copies the list but not its elements, so setting value on
            // merged[existingIndex] changes the same object held in current.list.
            if (existingIndex != null) {
                // Override existing entry (update value). Keep position intact.
                merged[existingIndex].value = pendingItem.value
            } else {
                // Append new key and update map
                merged.add(pendingItem)
                // Recording the new index lets a later pending item with the same key update the
                // appended entry instead of adding a second one.
                keyToIndex[pendingKey] = merged.lastIndex
            }
        }

        // Replace the list contents with the merged list
        current.list.clear()
        // merged is a separate list, so clearing current.list first does not empty the data being
        // copied back; the result is current.list holding the merged order.
        current.list.addAll(merged)

        // Persist merged HostAppDataConfig and clear temp config
        hostAppConfig.hostAppDataConfig = current
        // Clearing the pending data is what stops createServerRequestJson from sending
        // dynamic-config-put again.
        hostAppConfig.tempHostAppDataConfig = null
    }

    /**
     * Replaces the stored host-app data with what the server returned for a dynamic-config-get,
     * then notifies every app component that listens for THIRD_PARTY_BROADCAST_INTENT_NAME.
     */
    private fun processGetHostAppData(
        context: Context,
        hostAppDataConfig: HostAppDataConfig,
        hostAppConfig: HostAppConfig
    ) {
        // Stored before broadcasting, so the new data is kept even when querying receivers or
        // sending a broadcast throws.
        hostAppConfig.hostAppDataConfig = hostAppDataConfig
        try {
            val intent = Intent(THIRD_PARTY_BROADCAST_INTENT_NAME)

            val pm: PackageManager = context.packageManager
            // An empty result means no broadcast is sent at all.
            val list: List<ResolveInfo> = pm.queryBroadcastReceivers(intent, 0)

            for (resolveInfo in list) {
                val info: ActivityInfo = resolveInfo.activityInfo
                val componentName =
                    ComponentName(info.applicationInfo.packageName, info.name)
                // The same Intent is reused; setting the component on each pass makes each
                // broadcast explicit and addressed to exactly one receiver.
                intent.component = componentName
                context.sendBroadcast(intent)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Log.d(TAG, "processGetHostAppData: exception = ${e.message}")
        }
    }

    /**
     * Applies the XML section of a reply: it is stored and then parsed only when its return code
     * is 0; any other code leaves the XML attributes as they were.
     */
    private fun processCalldoradoXML(context: Context, calldoradoXML: CalldoradoXML) {
        CdoLogger.debug(TAG, "return code:  " + calldoradoXML.ret)

        if (calldoradoXML.ret == 0) {
            XMLAttributes.getInstance(context).apply {
                setXml(context, calldoradoXML)
                parseXML(calldoradoXML)
            }
        }
    }

    /**
     * A non-empty address list replaces the stored one and moves the pointer back to 0, so the
     * first of the new addresses is used first. A null or empty list calls
     * resetServerAddress(false) instead.
     */
    private fun processServerAddress(
        serverAddress: ServerAddress,
        communicationConfig: CommunicationConfig
    ) {

        if (!serverAddress.addresses.isNullOrEmpty()) {
            communicationConfig.serverAddress = serverAddress
            communicationConfig.setServerAddressPointer(0)
        } else {
            communicationConfig.resetServerAddress(false)
        }
    }

    /**
     * Stores a search result where waiting code looks for it. Manual searches report success or
     * failure through ManualSearchManager; other searches are stored under
     * AbstractReceiver.chainLock and may wake the threads waiting on that lock.
     */
    private fun processSearch(context: Context, search: Search, isSearchFromWic: Boolean) {
        val application = CalldoradoApplication.getInstance(context)
        val cfg = application.configs
        // Gives the search the number its request asked about (lastSearch, set when the request
        // was built) as its raw number, before lastSearch is overwritten with the search's number.
        Search.setRawPhoneNumber(application.lastSearch.rawNumber, search)
        // From here on lastSearch.rawNumber holds the number returned by the server rather than
        // the number that was asked about.
        application.lastSearch.rawNumber = Search.getPhoneNumber(search)
        CdoLogger.debug("CalldoradoCommunication",  "cfg.isManualSearch()=${cfg.communicationConfig.manualSearch}")
        if (cfg.communicationConfig.manualSearch) {

            // When the server sent no formatted number, the search's own phone number is also used
            // as its raw number, so the stored search still carries a number.
            if (search.formattedPhoneNumber.isNullOrEmpty()) {
                Search.setRawPhoneNumber(Search.getPhoneNumber(search), search)
            }

            // A manual search from the WIC is stored only in WicConfig; any other manual search is
            // stored only in CommunicationConfig.
            if (isSearchFromWic) {
                CdoLogger.debug("CalldoradoCommunication", "searchFromWic=true")
                cfg.wicConfig.setSearch(search, "CalldoradoCommunication 1")
            } else {

                cfg.communicationConfig.setSearch(search, "CalldoradoCommunication 1")
            }

            // Cleared without notifying, so a later non-manual reply will not call notifyThread.
            AbstractReceiver.isInitialized = false

            // A null return code counts as failure as well. Example: returnCode 3 leads to
            // notifySearchFailed, returnCode 0 sends the call_identify_success stat and then
            // notifySearchSuccess.
            if (search.returnCode == null || search.returnCode != 0) {
                ManualSearchManager.getInstance(context).notifySearchFailed("ERROR_SERVER_NO_RESULT")
            } else {
                CdoLogger.debug("CalldoradoCommunication", "search.getRet() == 0")
                StatsReceiver.broadcastStats(context, "call_identify_success", null)
                ManualSearchManager.getInstance(context).notifySearchSuccess(isSearchFromWic)
            }
        } else {
            // Setting the search and checking isInitialized happen under the same lock that
            // waiting threads use, so a waiter cannot miss the result between the check and the
            // notify.
            synchronized(AbstractReceiver.chainLock) {
                if (search.formattedPhoneNumber.isNullOrEmpty()) {
                    Search.setRawPhoneNumber(Search.getPhoneNumber(search), search)
                }
                // Unlike the manual branch, a non-manual search from the WIC is stored in both
                // WicConfig and CommunicationConfig.
                if (isSearchFromWic) {
                    cfg.wicConfig.setSearch(search, "CalldoradoCommunication 2")
                }

                cfg.communicationConfig.setSearch(search, "CalldoradoCommunication 2")
                application.phoneStateData.setFormattedNumber(search.formattedPhoneNumber)
                // notifyThread is called only while chainLock is held, which Object.notifyAll
                // requires of its caller.
                if (AbstractReceiver.isInitialized) {
                    notifyThread(context)
                }
            }
        }
    }

    /**
     * Precondition: the caller must hold AbstractReceiver.chainLock, otherwise notifyAll throws
     * IllegalMonitorStateException.
     */
    private fun notifyThread(context: Context) {
        if (AbstractReceiver.isInitialized) {
            // Resetting the flag first means a second result arriving later does not send another
            // broadcast or notify again.
            AbstractReceiver.isInitialized = false
            Search.broadcastSearchAction(context)
            (AbstractReceiver.chainLock as java.lang.Object).notifyAll()
        }
    }

    /**
     * Copies a successful server config into the SDK's configs, completes sdkStartDeferred, sends
     * one-time start and handshake stats, schedules notifications and finally runs third-party
     * libraries.
     */
    private fun processConfig(context: Context, config: ServerConfig) {
        CdoLogger.debug(TAG, "return code: " + config.ret)

        // Checked before anything is written, so a reply with a null or non-zero ret changes no
        // config and stops processServerReply from handling the remaining reply items.
        if (config.ret == null || config.ret != 0) {
            throw ServerReplyException(
                config.ret,
                config.errorString ?: ""
            )
        }
        val application: CalldoradoApplication = CalldoradoApplication.getInstance(context)
        val cfg = application.configs
        val clientConfig: ClientConfig = cfg.clientConfig
        val communicationConfig: CommunicationConfig = cfg.communicationConfig
        val featuresConfig: FeatureConfig = cfg.featuresConfig
        val aftercallConfig: AftercallConfig = cfg.aftercallConfig
        val adConfig: AdConfig = cfg.adConfig
        val wicConfig: WicConfig = cfg.wicConfig
        val permissionConfig: PermissionConfig = cfg.permissionsConfig
        val hostAppConfig: HostAppConfig = cfg.hostAppConfig
        val debugConfig: DebugConfig = cfg.debugConfig
        // A debug config overrides everything unless the server marks this config as reserved.
        // This return comes before sdkStartDeferred.complete and the handshake flags, so an
        // ignored config does not mark the SDK as started or initialized.
        if (debugConfig.debugConfig && !config.reserved) {
            CdoLogger.error(
                "CalldoradoCommunication",
                "Debug config is set in the debug dialog and a new conf is received from the server, the new conf is ignored"
            )
            return
        }

        clientConfig.setGuid(config.clientId)
        config.appId?.let { clientConfig.setApid(it) }
        communicationConfig.cstId =
            config.cstid.toInt()
        // The secondary client id is written only when it differs from the stored one.
        if (config.secondaryClientId != communicationConfig.getSclId()) {
            communicationConfig.setSclId(config.secondaryClientId)
        }
        communicationConfig.killSwitch = config.killSwitch
        communicationConfig.completedCallTimeConstantMs =
            config.completedCallTimeConstantMs.toInt()
        communicationConfig.serverUrl = config.callContext
        communicationConfig.callTime = config.callTime
        communicationConfig.communicationRetryCount = config.commRetryCount
        communicationConfig.searchThrottle = config.searchThrottle
        communicationConfig.setLogLevel(config.logLevel)
        communicationConfig.logAsync = config.logAsync
        communicationConfig.isCommAsync = config.commAsync
        communicationConfig.sendStatsLimit = config.sendStatsLimit
        config.statsDns?.let { communicationConfig.setStatsUrl(it) }
        // -1 leaves the stored setting unchanged, 0 turns stats off and any other value turns them
        // on. Example: statsEnabled 2 gives true.
        if (config.statsEnabled != -1) {
            val statsEnabled = config.statsEnabled != 0
            communicationConfig.statsEnabled = statsEnabled
        }

        // Fall back to 1 when no cst id is set
        if (communicationConfig.cstId == 0) {
            // The value 1 goes to the sst id even though the check is on the cst id.
            communicationConfig.setSstId(1)
        }
        communicationConfig.resetServerAddress(config.addEnabled)
        communicationConfig.endTiming = System.currentTimeMillis()
        communicationConfig.statSendingInterval = config.statSendInterval
        communicationConfig.workManagerInterval = config.workManagerInterval
        communicationConfig.syncInterval = config.alarmManagerInterval

        communicationConfig.setServerForceDefaultUI(config.forceDefaultUi)
        communicationConfig.setStatBundleSize(config.statBundleSize)
        communicationConfig.setUmlautEnabled(config.umlautEnabled)
        communicationConfig.setUmlautConnectivityTest(config.connectivityTest)
        communicationConfig.setUmlautCoverageMapper(config.coverageMapper)
        communicationConfig.setUmlautVoice(config.umlautVoice)
        communicationConfig.setUmlautAppUsage(config.appUsage)
        communicationConfig.setUmlautTrafficAnalyzer(config.trafficAnalyzer)
        communicationConfig.setUmlautWifiScan(config.wifiScan)
        communicationConfig.setUmlautTraceRoute(config.traceroute)
        communicationConfig.setUmlautBackgroundTest(config.backgroundTest)
        communicationConfig.setNewsFetchInterval(config.newsFetchInterval)

        // Enable or disable SDK features
        featuresConfig.applyFeatures(config.featureSet)
        featuresConfig.historyFactCountries = config.historyFactCountryList
        // Quotes are stored only while none are saved and the device language is "en"; once saved,
        // later configs never replace them. Example: on a device set to German no quotes are
        // stored.
        if (featuresConfig.getQuotes() == null || featuresConfig.getQuotes()!!
                .length() == 0
        ) {
            if (Locale.getDefault().getLanguage() == "en") {
                featuresConfig.setQuotes(config.quotes)
            }
        }
        featuresConfig.wicPagerItems = config.wicPagerItems
        featuresConfig.aftercallPagerItems = config.aftercallPagerItems
        // Assigned after the server values, so the fixed debug pager lists always win while
        // qwcbEnabled is set.
        if (debugConfig.qwcbEnabled) {
            featuresConfig.wicPagerItems =
                "calendarlauncher,sms,native,reminder,mutemic,muteringtone"
            featuresConfig.aftercallPagerItems = "native,cards,sms,native,reminder,more"
        }

        featuresConfig.weatherCacheTime = config.weatherCacheTime
        featuresConfig.cachedNewsLimit = config.cachedNewsLimit
        featuresConfig.setWicEnabled(config.wicEnabled)
        featuresConfig.weatherUnit = config.weatherUnit
        featuresConfig.newsSettings = config.newsSettings

        wicConfig.startAnimationCounter = config.startAnimationCounter
        wicConfig.wicType = config.wicType
        wicConfig.setHasShare(config.hasShare)
        wicConfig.hasContactImage =
            config.contactImage
        wicConfig.tooltipCounter = config.tooltipCounter
        wicConfig.setUseOverlayWic(config.useOverlayWic)
        wicConfig.setUseActivityWic(config.useActivityWic)
        wicConfig.setSearchOnWicEnabled(config.wicSearchEnabled)
        // Entries look like "default=<n>" or "locked=<n>", separated by ';'
        config.wicDelay?.takeIf { it.isNotBlank() }?.let { rawDelays ->
            rawDelays.split(';')
                .filter { it.isNotBlank() }
                .forEach { part ->
                    val numeric = part.substringAfter('=', "").toIntOrNull() ?: return@forEach
                    // The checks run in order, so an entry containing both words sets only the
                    // default delay. Example: "default=3000;locked=500" sets 3000 and 500;
                    // "default" with no '=' or "locked=abc" is skipped, and any delay not in the
                    // string keeps its previous value.
                    when {
                        part.contains("default") -> wicConfig.defaultWicDelay = numeric
                        part.contains("locked") -> wicConfig.lockedScreenWicDelay = numeric
                    }
                }
        }

        aftercallConfig.shouldExitAfterInterstitial = config.shouldExitAfterInterstitial
        aftercallConfig.frequencyRange = config.frequencyRange
        aftercallConfig.nativeAction = config.nativeAction
        aftercallConfig.carouselItems = config.carouselItems
        aftercallConfig.aftercallDelayThreshold = config.aftercallDelayThreshold
        aftercallConfig.setFeatureTimes(config.featureCardviewTimes)
        aftercallConfig.gameZopUrl = config.featureGamezopCardUrl
        aftercallConfig.shouldShowSystemNavUI = config.systemKeysEnabled
        aftercallConfig.swipingEnabled = config.swipingEnabled
        aftercallConfig.weatherApiKey = config.weatherApiKey
        aftercallConfig.weatherFetchInterval = config.weatherFetchInterval
        aftercallConfig.shouldShowFullArticle = config.showFullArticle
        aftercallConfig.isAdsSdkLoadSequential = config.adsSdkLoadSequential
        aftercallConfig.isAdsSdkReloadEnabled = config.adsSdkReload
        aftercallConfig.preloadAmount = config.adsSdkPreloadAmount
        aftercallConfig.failThreshold = config.adsSdkFailThreshold
        aftercallConfig.backFillDelay = config.adsSdkBackFillDelay
        aftercallConfig.initialBackFillDelay =
            config.adsSdkInitialBackFillDelay
        aftercallConfig.adaptiveAdHeightPercentage =
            config.adsSdkAdaptiveHeightPercent
        aftercallConfig.inListAds = config.inListAds
        aftercallConfig.amountOfArticles =
            config.amountOfArticles
        aftercallConfig.isBrandingEnabled =
            config.brandingEnabled
        aftercallConfig.notificationsSetup = (config.aftercallNotificationsSetup)
        aftercallConfig.newLayout = (config.newAftercallLayout)
        adConfig.fanNumber = config.facebookLayoutType

        adConfig.blockTime = config.blockTime
        adConfig.interstitialMinimumDelay = config.interstitialMinDelay
        adConfig.timeForAccidentalAdClick = config.accidentalAdClickTime
        adConfig.timeForAccidentalAdClickOne = config.accidentalAdClickTimeOne
        adConfig.timeForAccidentalAdClickTwo = config.accidentalAdClickTimeTwo
        adConfig.loadType = config.loadType
        adConfig.enableCache = config.enableCache
        adConfig.isInterstitialInApp = config.interstitialInApp
        adConfig.isAdTimestampUpdate = config.bannerOverlay
        adConfig.setAdClickBehaviour(config.adClickBehaviour)
        adConfig.maxAdClicksPerDay = config.maxClicksPer24h
        adConfig.newsAdKey = config.newsAdKey
        adConfig.weatherAdKey = config.weatherAdKey
        adConfig.isWaterfallSprintSwitchedOn = config.wfSprintEnabled
        adConfig.waterfallSprintTimeoutDfp =
            config.timeoutDfp
        adConfig.waterfallSprintTimeoutFacebook =
            config.timeoutFacebook
        adConfig.fbClickZone = config.fbClick
        permissionConfig.isReviewDialog = config.reviewDialog
        permissionConfig.p3Conditions = config.p3Conditions

        permissionConfig.isReOptinEnable = config.reoptinEnable
        permissionConfig.setReOptinDialogConditions(config.reoptinDialogConditions)
        permissionConfig.setReOptinNotificationConditions(config.reoptinNotificationConditions)
        permissionConfig.reActivateDialogConditions = config.reactivateDialogConditions
        permissionConfig.reActivateNotificationConditions = config.reactivateNotificationConditions
        hostAppConfig.isBadgeEnable = config.badgeEnabled
        hostAppConfig.isSupportEmailServerEnabled =
            config.supportEmailEnabled
        hostAppConfig.supportEmailAddress = config.supportEmailAddress
        hostAppConfig.isDeleteMyDataVisible =
            config.dataDeletionVisibility
        hostAppConfig.setInAppPreloadAmount(
            config.inAppAdsSdkPreloadAmount
        )
        hostAppConfig.setInAppBackFillDelay(
            config.inAppAdsSdkBackFillDelay
        )
        hostAppConfig.setInAppInitialBackFillDelay(
            config.inAppAdsSdkInitialBackFillDelay
        )
        hostAppConfig.inAppFailThreshold = config.inAppAdsSdkFailThreshold
        hostAppConfig.isInAppAdsSdkLoadSequential =
            config.inAppAdsSdkLoadSequential
        hostAppConfig.setInAppAdsSdkReloadEnabled(
            config.inAppAdsSdkReload
        )
        hostAppConfig.setInAppAdsSdkStartedMuted(
            config.inAppAdsSdkStartMuted
        )
        hostAppConfig.setInAppAdsSdkInterstitialReloadEnabled(
            config.inAppAdsSdkInterstitialReload
        )
        hostAppConfig.setInAppAdsSdkConfigReceived(
            config.inAppAdsSdkPresent
        )
        // Reached only after the ret check and the debug-config check pass, so neither a failed
        // reply nor an ignored config completes it.
        application.sdkStartDeferred.complete(null)

        // The marker is written before the stat check, so the check below runs only on the first
        // config ever applied on this install, whether or not the stat is then sent.
        val sp = context.getSharedPreferences(CDO_TEST_PREF_FILE_NAME, Context.MODE_PRIVATE)
        if (!sp.getBoolean(CDO_TEST_PREF_KEY_NAME, false)) {
            sp.apply {
                edit().also {
                    it.putBoolean(CDO_TEST_PREF_KEY_NAME, true)
                    it.commit()
                }
            }
            if (!HistoryUtil.hasUserBeenOnLowerVersionsThanTarget(context, "8.6.0.0") || permissionConfig.checkNewUser()) {
                StatsReceiver.broadcastStats(context, "first_sdk_start_call", null)
                IntentUtil.sendFirebaseEventIfPossible(
                    context,
                    "first_sdk_start_call",
                    IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase,
                    null
                )
            }
        }

        if (config.ret != null && config.ret == 0) {
            // This is the first time a complete successful server handshake was received
            if (!clientConfig.isServerHandshakeEnabled) {
                // Setting the flag first makes everything in this block run only once, on the
                // first successful handshake.
                clientConfig.isServerHandshakeEnabled = true

                // Report that the handshake works again after an earlier failure
                if (clientConfig.isServerHandshakeFailed && !clientConfig.isServerHandshakeReestablished) {
                    // Set before the event is sent, so the reestablished event is sent at most
                    // once.
                    clientConfig.isServerHandshakeReestablished = true
                    IntentUtil.sendFirebaseEventIfPossible(
                        context,
                        CLID_0_REESTABLISHED_FB_EVENT_NAME,
                        IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase,
                        "handshake to server reestablished"
                    )
                }

                //Now that we know SDK is ready to function, we set it true
                clientConfig.isSdkInitialized = true
                // Runs right after isSdkInitialized is set, so listeners told the SDK finished
                // loading see it as initialized.
                CalldoradoEventsManager.getInstance().finishedLoadingSDK(context)
                val conversionsPrefs =
                    context.getSharedPreferences(CDO_CONVERSION_PREF_FILE_NAME, Context.MODE_PRIVATE)
                //If statements to determine which conversion to send
                if (!conversionsPrefs.getBoolean(
                        CDO_CONVERSION_FIRST_HANDSHAKE_SENT_KEY,
                        false
                    ) && permissionConfig.checkNewUser()
                ) {
                    if (!CampaignUtil.isOrganicUser(
                            context
                        )
                    ) StatsReceiver.broadcastStats(
                        context,
                        "sdk_first_handshake_campaign",
                        null
                    )
                    StatsReceiver.broadcastStats(
                        context,
                        "sdk_first_handshake",
                        null
                    )
                    conversionsPrefs.apply {
                        edit().also {
                            it.putBoolean(
                                CDO_CONVERSION_FIRST_HANDSHAKE_SENT_KEY,
                                true
                            )
                            it.commit()
                        }
                    }

                    // Kotlin evaluates the infix and before ==, so this reads (uiMode and
                    // UI_MODE_NIGHT_MASK) == UI_MODE_NIGHT_YES and checks only the night bits; the
                    // stat is sent only on API 29 and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
                        Calldorado.sendStat(
                            context,
                            "dark_mode_enabled"
                        )
                    }
                }
            }
        }

        // Update opt-in settings are only taken from the server while a library is unaccepted and
        // the reset-update-opt-in flag allows it; the flag is cleared when they are applied.
        if (ThirdPartyManager.hasUnacceptedLibrary(context) && communicationConfig.resetUpdateOptin) {
            communicationConfig.setUpdateOptinEnabled(config.updateOptinEnabled)
            communicationConfig.setUpdateOptinTarget(config.updateOptinTarget)
            communicationConfig.setUpdateOptinTypes(config.updateOptinTypes)
            communicationConfig.updateOptinDays = config.updateOptinDays
            communicationConfig.resetUpdateOptin = false
            NotificationUtil.scheduleUpdateOptinNotifications(context)
        }
        // Runs on every applied config, not only when the update opt-in values above change.
        NotificationUtil.scheduleReoptinNotifications(context)
        // Clears the sync trigger once a valid config has been applied and the re-opt-in notices
        // were scheduled from it (the request's event: install, update, settings).
        communicationConfig.setSyncTrigger("")
        NotificationUtil.initAftercallNotificationList(cfg)

        CdoLogger.debug(TAG, "endreceiver config")
        // The EEA terms flag is only ever switched on here; a config with eulaAccepted false
        // leaves it unchanged.
        if (config.eulaAccepted) {
            clientConfig.isEeaTermsAccepted = true
        }

        // Same one-way rule: a config can force the test ad server on but never switches it off.
        if (config.useTestAdOnly) {
            clientConfig.setTestAdServerForced(true)
        }

        // The permission callback is sent with all values null when the client is marked as not
        // supported.
        if (clientConfig.isNotSupported) {
            CalldoradoPermissionHandler.sendCallback(context, null, null, null)
        }
        // Runs last, after every config above has been updated from this reply.
        application.thirdPartyManager.runThirdPartyLibraries(TAG)
    }

    /**
     * Builds one request body. A client without a server-issued clid also sends device and app
     * identification; every request carries ids, counters and network codes; optional sections are
     * added for version info, referral, news topics, screen settings and pending host-app data.
     */
    @JvmStatic
    fun createServerRequestJson(
        context: Context,
        command: String?,
        trigger: String?
    ): JSONObject {
        val applicationContext = context.applicationContext
        var clid: String?
        val calldoradoApplication = CalldoradoApplication.getInstance(applicationContext)
        val config = calldoradoApplication.configs
        val serverRequestJson = JSONObject()
        serverRequestJson.put(HOST_KEY, UpgradeUtil.getHost(context))
        // Android's JSONObject.put drops the key when the value is null, so a null trigger leaves
        // "from" out instead of sending null.
        serverRequestJson.put(FROM_KEY, trigger)
        clid = config.clientConfig.orCreateGuid
        // "0", null or a LOCAL_CLID_PREFIX value all mean the server has not issued a clid yet.
        // Example: "bx-42" is replaced by guidInit and the package, device, key and app-name
        // fields are added.
        if (clid == null || "0" == clid || clid.startsWith(LOCAL_CLID_PREFIX)) {
            clid = config.clientConfig.guidInit
            CdoLogger.debug(
                UpgradeUtil.TAG,
                "createDataBuilder CLID (guid) = $clid"
            )
            serverRequestJson.put(
                PACKAGE_KEY,
                config.clientConfig.effectivePackageName
            )
            serverRequestJson.put(ANDROID_MODEL_MANUFACTURER_KEY, calldoradoApplication.manufacturer)
            serverRequestJson.put(ANDROID_VERSION_KEY, calldoradoApplication.androidVersion)
            serverRequestJson.put(
                DISTRIBUTOR_ID_KEY,
                config.clientConfig.getSdkKey()
            )
            serverRequestJson.put(ACCOUNT_ID_KEY, config.clientConfig.accountId)
            serverRequestJson.put(APP_NAME_KEY, AppUtils.getHostAppName(context))
            serverRequestJson.put(
                ANDROID_API_LEVEL_KEY,
                calldoradoApplication.apiLevel
            )
        }
        serverRequestJson.put(CLID_KEY, clid)
        serverRequestJson.put(
            BNID_KEY,
            calldoradoApplication.bnid
        )
        serverRequestJson.put(
            APID_KEY,
            config.clientConfig.getApid()
        )
        // A sequence value is drawn from CommunicationConfig on every call, even if the built JSON
        // is never sent.
        serverRequestJson.put(
            RSEQ_KEY,
            config.communicationConfig.nextRequestSequence()
        )
        serverRequestJson.put(
            ADID_KEY,
            config.communicationConfig.getAdid()
        )
        serverRequestJson.put(ADVERTISING_ID_KEY, config.adConfig.getAdvertisingId())
        serverRequestJson.put(
            BPID_KEY,
            calldoradoApplication.adConfigManager.bpid
        )
        serverRequestJson.put(
            BANNER_TESTING_KEY,
            config.communicationConfig.getBannerTesting()
        )
        serverRequestJson.put(
            SERVER_ADDRESSES_ID_KEY,
            config.communicationConfig.getServerAddressId()
        )
        // premium is the inverse of isShowAds: true when ads are switched off.
        serverRequestJson.put(PREMIUM_KEY, !config.adConfig.isShowAds)
        serverRequestJson.put(
            BILLING_SKU_ID_KEY,
            config.communicationConfig.getBillingInfoId()
        )
        serverRequestJson.put(
            FOLLOW_UP_LIST_ID_KEY,
            config.aftercallConfig.followUpLists.fuid
        )
        serverRequestJson.put(MCC_KEY, calldoradoApplication.getMcc(context.applicationContext))
        serverRequestJson.put(MNC_KEY, calldoradoApplication.getMnc(context.applicationContext))
        serverRequestJson.put(COMMAND_KEY, command)
        serverRequestJson.put(
            "first-install-time",
            context.firstInstallTime()
        )
        serverRequestJson.put(
            "last-update-time",
            context.lastUpdateTime()
        )

        // Screen settings are only sent for a server-issued clid when cst id and sst id differ
        if (config.communicationConfig.cstId != config.communicationConfig.sstId && clid != null && clid.length > 3 && clid.substring(
                0,
                3
            ) != "bx-"
        ) {
            // Example: cst id 2, sst id 1 and clid "12345" give a settings array with one active
            // ClientState carrying cst id 2, that clid and the host app's screen setting; a clid
            // of three characters or fewer, or one starting with "bx-", sends no settings.
            val clientState = ClientState()
            clientState.setCstId(config.communicationConfig.cstId)
            clientState.setClientId(clid)
            clientState.setActive(true)
            clientState.setScreen(config.hostAppConfig.setting)

            val screenSettingJsonArray = JSONArray()
            // Reparsing the string form makes the array hold a JSONObject whatever type
            // ClientState.toJson returns.
            val jsonObject = JSONObject(ClientState.toJson(clientState).toString())
            screenSettingJsonArray.put(jsonObject)

            serverRequestJson.put(SETTING_KEY, screenSettingJsonArray)
            CdoLogger.debug(
                TAG,
                "settings: $jsonObject"
            )
        }
        val xmlAttributes = XMLAttributes.getInstance(context)
        // "0" is sent as the xlid when no XMLAttributes instance is available.
        serverRequestJson.put(XLID_KEY, if (xmlAttributes == null) "0" else xmlAttributes.xlid)
        serverRequestJson.put(STORE_ID_KEY, config.clientConfig.getStoreId())

        // Version fields are sent while either flag is still false. appVersionSent is set here
        // when the body is built, without waiting for a reply, while the referral flag is set only
        // when a reply confirms it in processServerReply.
        if (!config.communicationConfig.appVersionSent || !config.communicationConfig.googlePlayReferralSent) {
            val packageManager = context.packageManager
            val packageInfo =
                packageManager.getPackageInfo(context.packageName, 0)
            @Suppress("DEPRECATION")
            val appVersionCode = packageInfo.versionCode
            val appVersionName = packageInfo.versionName

            serverRequestJson.put(APP_VERSION_NAME_KEY, appVersionName)
            serverRequestJson.put(APP_VERSION_CODE_KEY, appVersionCode)

            config.communicationConfig.setAppVersionSent(true)
        }

        // Until the server confirms the referral, each request repeats it; the Android version and
        // API level are put again under the same keys, which overwrites rather than duplicates
        // them.
        if (!config.communicationConfig.googlePlayReferralSent) {
            serverRequestJson.put(
                GOOGLE_REFERRAL_KEY, config.communicationConfig
                    .googlePlayReferral
            )
            serverRequestJson.put(ANDROID_VERSION_KEY, calldoradoApplication.androidVersion)
            serverRequestJson.put(ANDROID_API_LEVEL_KEY, calldoradoApplication.apiLevel)
        }
        // Only sent when an external ad unit id is set
        config.adConfig.externalAdUnitId?.let {
            serverRequestJson.put(
                EXTERNAL_AD_UNIT_ID_KEY,
                it
            )
        }

        if (config.communicationConfig.distributionPartnerId != null) {
            serverRequestJson.put(
                DISTRIBUTION_PARTNER_ID_KEY,
                config.communicationConfig.distributionPartnerId
            )
        }
        // When the news cache has expired, an empty topic list id asks for the topic list,
        // together with the country and language it should match.
        if (NewsUtils.isCacheExpired(context)) {
            serverRequestJson.put(LN_TOPIC_LIST_ID_KEY, "")
            serverRequestJson.put(LN_COUNTRY_ID_KEY, StatsDispatcher.getCountryCode(context))
            serverRequestJson.put(LN_LOCALE_ID_KEY, Locale.getDefault().getLanguage())
        }
        val tempHostAppDataConfig = config.hostAppConfig.tempHostAppDataConfig
        // Pending host-app data goes out on every request until a reply confirms
        // dynamic-config-put and processPutHostAppData clears it.
        if (tempHostAppDataConfig != null) {
            val dynamicConfigPutJson =
                HostAppDataConfig.toJson(
                    tempHostAppDataConfig
                )
            serverRequestJson.put(DYNAMIC_CONFIG_PUT_KEY, dynamicConfigPutJson)

            CdoLogger.debug(
                TAG,
                "dynamic-config-put $dynamicConfigPutJson"
            )
        }

        return serverRequestJson
    }

    /**
     * Suspends until OkHttp delivers a response or an IOException. Cancelling the coroutine
     * cancels the HTTP call, and a failure arriving after cancellation is dropped because the
     * coroutine has already ended.
     */
    suspend fun Call.await(): Response {
        return suspendCancellableCoroutine { cont ->
            enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // The caller owns the returned Response and must close it. If the coroutine
                    // is cancelled before the response is delivered, the response is closed here.
                    cont.resume(response) { _, value, _ -> value.close() }
                }

                override fun onFailure(call: Call, e: IOException) {
                    // A cancelled call usually fails with an IOException; resuming an already
                    // cancelled continuation would report that failure a second time.
                    if (!cont.isCancelled) {
                        cont.resumeWithException(e)
                    }
                }
            })
            cont.invokeOnCancellation { this@await.cancel() }
        }
    }

    /**
     * Turns the reply into a list whose first element is always the ServerConfig. Other sections
     * become typed objects or marker strings for processServerReply, while the news topic,
     * headline, article, removal and banner-priority sections are applied here directly and add
     * nothing to the list.
     */
    fun parseJsonReply(context: Context, json: JSONObject): List<Any> {
        val jsonObjectReturnList: MutableList<Any> =
            java.util.ArrayList()

        // A reply without a command object, or without a config inside it, throws here before
        // anything is parsed or applied.
        val command =
            json.optJSONObject(COMMAND_KEY) ?: throw NullPointerException(
                "Command object not found in reply json"
            )
        val configJson = command.optJSONObject(CONFIG_KEY) ?: throw NullPointerException(
            "Config object not found in reply json"
        )
        jsonObjectReturnList.add(ServerConfig.fromJson(configJson))
        val iter = command.keys()
        while (iter.hasNext()) {
            val key = iter.next() as String
            // Keys whose value is not a JSON object are skipped; the config key matches no branch
            // below, so the config is not added twice.
            command.optJSONObject(key)?.let {
                when (key) {
                    SEARCH_KEY -> jsonObjectReturnList.add(Search.fromJson(it))
                    CONTACT_MANUAL_KEY -> jsonObjectReturnList.add(
                        com.calldorado.search.contact.data_models.ContactManual.createContactManual(
                            it
                        )
                    )
                    LIVE_NEWS_HEADLINE_LIST_KEY -> {
                        // optInt defaults to -1, so a section without a ret value is ignored just
                        // like a failed one.
                        if (it.optInt(RET_KEY, -1) == 0) {
                            NewsInserter.insert(it, context)
                        }
                    }
                    LIVE_NEWS_ARTICLE_LIST_KEY -> {
                        if (it.optInt(RET_KEY, -1) == 0) {
                            LiveNewsArticleListHandler.loadArticles(it, context)
                        }
                    }
                    LN_TOPIC_LIST_KEY -> {
                        if (it.optInt(RET_KEY, -1) == 0) {
                            LiveNewsSync.updateTopics(it, context)
                        }
                    }
                    SERVER_ADDRESS_KEY -> jsonObjectReturnList.add(
                        ServerAddress.fromJson(it)
                    )
                    // Banner priority is written straight into the ad config manager: bpid from
                    // the section and ad zones parsed from it.
                    BANNER_PRIORITY_KEY -> CalldoradoApplication
                        .getInstance(context).adConfigManager.also { adConfigManager ->
                            adConfigManager.bpid = it.optString("bpid")
                            adConfigManager.adZones = (
                                AdUtils.parseZones(it)
                            )
                        }
                    SKU_KEY -> jsonObjectReturnList.add(SkuGroup.fromJson(it))
                    XML_KEY -> jsonObjectReturnList.add(CalldoradoXML.processCalldoradoXML(it))
                    // REFERRAL_KEY and DYNAMIC_CONFIG_PUT_KEY are added as plain strings, which
                    // processServerReply recognises as markers.
                    REFERRAL_KEY -> jsonObjectReturnList.add(REFERRAL_KEY)
                    FOLLOW_UP_KEY -> {
                        jsonObjectReturnList.add(ScreenGroup.fromJson(it))
                        // The raw follow-up section is also kept as text in the debug config.
                        CalldoradoApplication.getInstance(context).configs.debugConfig.followUpReplyForDebug =
                            it.toString()
                    }
                    LN_ARTICLE_REMOVAL_KEY -> {
                        if (it.optInt(RET_KEY, -1) == 0) {
                            NewsSettingsSaver.save(it, context)
                        }
                    }
                    DYNAMIC_CONFIG_GET_KEY -> {
                        if (it.optInt(RET_KEY, -1) == 0) {
                            jsonObjectReturnList.add(HostAppDataConfig.create(it))
                        }
                    }
                    // Add reply data for "dynamic-config-put"
                    DYNAMIC_CONFIG_PUT_KEY -> {
                        if (it.optInt(RET_KEY, -1) == 0) {
                            jsonObjectReturnList.add(DYNAMIC_CONFIG_PUT_KEY)
                        }
                    }
                }
            }
        }

        return jsonObjectReturnList
    }

    /**
     * Applies the parsed reply in list order, dispatching by runtime type. Because the
     * ServerConfig comes first, an exception from processConfig leaves every later item unapplied;
     * isSearchFromWic is passed only to processSearch.
     */
    fun processServerReply(
        context: Context,
        replyList: List<Any>,
        isSearchFromWic: Boolean
    ) {
        val cfg = CalldoradoApplication.getInstance(context).getConfigs()
        for (repliedObject in replyList) {
            when (repliedObject) {
                is ScreenGroup -> cfg.aftercallConfig.followUpLists = repliedObject
                is CardList -> cfg.aftercallConfig.cardLists = repliedObject
                is String -> {
                    // Marks the referral as delivered, so createServerRequestJson stops sending
                    // google_referral.
                    if (repliedObject.equals(REFERRAL_KEY, ignoreCase = true)) {
                        cfg.communicationConfig.setGooglePlayReferralSent(true)
                        CdoLogger.debug(
                            "CalldoradoCommunication",
                            "ReferrerTrack = received by server"
                        )
                    } else if (repliedObject.equals(KILL_STAGING_KEY, ignoreCase = true)) {
                        // Flips the stored kill-staging value each time this marker is handled.
                        cfg.communicationConfig.setKillStaging(
                            !cfg.communicationConfig.killStaging
                        )
                    } else if (DYNAMIC_CONFIG_PUT_KEY == repliedObject) {
                        processPutHostAppData(cfg.hostAppConfig)
                    }
                }
                is ServerConfig -> processConfig(context, repliedObject)
                is Search -> processSearch(context, repliedObject, isSearchFromWic)
                is ServerAddress -> {
                    processServerAddress(
                        repliedObject,
                        cfg.communicationConfig
                    )
                }
                is CalldoradoXML -> processCalldoradoXML(context, repliedObject)
                // The premium check runs against the SKU list the server has just sent.
                is SkuGroup -> {
                    // Billing info is stored before the service start, so it stays stored even if
                    // starting the service fails.
                    cfg.communicationConfig.setBillingInfo(repliedObject)
                    try {
                        context.startService(Intent(context, GoogleSyncService::class.java))
                    } catch (e: IllegalStateException) {
                        CdoLogger.error(TAG, "GoogleSyncService not started: ${e.message}")
                    }
                }
                //It's a GetCommand if replyList contains HostAppDataConfig
                is HostAppDataConfig -> processGetHostAppData(context, repliedObject, cfg.hostAppConfig)
            }
        }
    }
}
