/*
 * Runs one server exchange per WorkManager job. startWorker packs a command and its extras into
 * input Data and queues it in a unique chain; doWork reads them back and picks the staging or
 * production path from a debug property read once per worker. The production path builds a JSON
 * command from config, stored events and a command-specific payload, encrypts it with a fresh IV
 * and posts it as a form; the staging path posts plain JSON. Both hand the reply to
 * processResponse, which decrypts it (production only), parses and applies it, and returns
 * success, retry or failure. Failures in sending, reading, decoding and parsing go through
 * onCommunicationFailed, which records and reports them and wakes receivers waiting on the shared
 * chain lock.
 */
package com.calldorado.util.workmanagers

import android.content.Context
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.calldorado.CalldoradoApplication
import com.calldorado.CalldoradoEventsManager
import com.calldorado.configs.Configs
import com.calldorado.receivers.chain.AbstractReceiver
import com.calldorado.ui.aftercall.reengagement.database.dao.EventStore
import com.calldorado.util.Base64Util
import com.calldorado.util.EncryptionUtil
import com.calldorado.util.IntentUtil
import com.calldorado.util.JsonUtil
import com.calldorado.util.UpgradeUtil
import com.calldorado.util.getSystemDebugProperty
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import unnamed.CdoLogger
import unnamed.DebugUtil
import unnamed.ManualSearchManager
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils.await

/**
 * WorkManager creates a new instance for each run attempt, so the fields below, including the
 * events flag, start fresh on every retry.
 */
class CalldoradoCommunicationCoroutineWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(
    appContext,
    params
) {
    /**
     * Read once when the worker is built; doWork and processResponse both branch on it, so one run
     * never mixes staging routing with production decryption.
     */
    private val mIsTrafficStagingEnabled =
        getSystemDebugProperty("debug.staging.traffic.calldorado")

    private val mCalldoradoApplication = CalldoradoApplication.getInstance(appContext)

    /**
     * Lazy, so building the worker does not build the client; both request paths share it.
     */
    private val mHttp: OkHttpClient by lazy {
        OkHttpClientFactory.create(appContext, mCalldoradoApplication.configs.debugConfig.qwcbEnabled)
    }
    private val mConfigs: Configs = mCalldoradoApplication.configs
    /**
     * Set by attachEventsIfNeeded while the request is built, and read after a non-blank
     * production reply to decide whether to clear the event store.
     */
    private var mAreEventsAttached = false
    /**
     * Copied from the input in doWork before any request is made, then passed to
     * processServerReply.
     */
    private var mIsSearchFromWic = false

    private suspend fun networkRequestToProduction(
        params: Data,
        trigger: String?
    ): Result {
        // cmd
        val command = params.getString("command") ?: ""
        // The whole payload sits under one command key. getCommandJson also sets the events flag
        // as a side effect, so it must run before the reply is handled.
        val cmd = JSONObject().apply {
            put("command", getCommandJson(params, command, trigger))
        }
        CdoLogger.info(TAG, "req=${cmd.toString(4)}")

        // http request
        val iv = EncryptionUtil.generateIv()
        // A new IV is made on each attempt and sent next to the ciphertext, both Base64-encoded,
        // so retried runs send different bytes for the same command.
        val message = EncryptionUtil.encrypt(cmd.toString().toByteArray(), iv)
        val body = FormBody.Builder().apply {
            // The identity and sequence fields are added only when their source returns non-null,
            // while iv and req are always present. rseq is fetched again on every attempt.
            mConfigs.clientConfig.getOrCreateGuid()?.let { add("clid", it) }
            mCalldoradoApplication.bnid?.let { add("bnid", it) }
            mConfigs.clientConfig.getApid()?.let { add("apid", it) }
            mConfigs.communicationConfig.nextRequestSequence()?.let { add("rseq", it) }
            add("iv", Base64Util.encodeBytes(iv))
            add("req", Base64Util.encodeBytes(message))
        }.build()
        val request = Request.Builder()
            .url(UpgradeUtil.getHost(applicationContext) + "/client")
            .post(body)
            .build()

        // The returns inside use leave networkRequestToProduction directly because use is inline,
        // and the response is closed either way. Only a 2xx reply yields a string; a missing body
        // becomes empty and is handled below.
        val innerResult = try {
            mHttp.newCall(request).await().use { response ->
                if (response.isSuccessful) {
                    response.body?.string().orEmpty()
                } else {
                    val networkCode = response.code

                    // Notify network error
                    onCommunicationFailed(
                        CommunicationFailedData.UnsuccessfulResponse(networkCode)
                    )

                    // Server errors count as transient: a 503 retries with the backoff set in
                    // startWorker, while a 404 or any other non-5xx code ends this work as failed.
                    return if (networkCode in 500..599) {
                        CdoLogger.debug(TAG, "networkRequestToProduction: CommunicationFailedData, will retry")
                        Result.retry()
                    } else {
                        CdoLogger.debug(TAG, "networkRequestToProduction: request failure")
                        Result.failure()
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the worker is not caught by the generic Exception branch
            // and reported as a communication failure.
            throw e
        } catch (e: SocketTimeoutException) {
            // SocketTimeoutException and UnknownHostException are subtypes of IOException, so
            // these branches must stay above the IOException one or they would never be reached.
            CdoLogger.debug(TAG, "Timeout: ${e.message}, will retry")

            // Notify network error
            onCommunicationFailed(CommunicationFailedData.TimeoutException(e.message.orEmpty()))

            return Result.retry()
        } catch (e: UnknownHostException) {
            CdoLogger.debug(TAG, "UnknownHostException: ${e.message}, will retry")

            // Notify network error
            onCommunicationFailed(CommunicationFailedData.UnknownHostException(e.message.orEmpty()))

            return Result.retry()
        } catch (e: IOException) {
            CdoLogger.error(TAG, "Network error: ${e.message}, will retry", e)

            // Notify network error
            onCommunicationFailed(CommunicationFailedData.IOException(e.message.orEmpty()))

            return Result.retry()
        } catch (e: Exception) {
            // Notify network error
            CdoLogger.error(TAG, "Unexpected error, request failure", e)
            onCommunicationFailed(CommunicationFailedData.Exception(e.message.orEmpty()))

            return Result.failure()
        }

        // A blank 2xx body fails without retry. The events flag is not checked on this path, so
        // stored events stay for the next request.
        if (innerResult.isBlank()) {
            CdoLogger.debug(TAG, "Network error: response is empty, request failure")

            // Notify network error
            onCommunicationFailed(CommunicationFailedData.EmptyResponseBody)

            return Result.failure()
        } else {
            // Events are cleared as soon as any non-blank reply arrives, before the body tag,
            // decryption or parsing are checked.
            if (mAreEventsAttached) {
                CdoLogger.debug(TAG, "Events removed:${EventStore.getInstance(applicationContext).removeAllEvents()}")
                mAreEventsAttached = false
            }

            // The tag search is case-sensitive, and 6 is the length of the opening tag. Example:
            // for "<html><body>abc</body></html>" the tag is at 6, replyStart is 12, the closing
            // tag is at 15, and "abc" is passed on.
            val replyStart =
                innerResult.indexOf("<body>", 0, false).let { if (it < 0) null else it + 6 }
            val replyEnd = innerResult.indexOf("</body>", replyStart ?: 0, false)

            // An empty body such as "<body></body>" gives replyEnd equal to replyStart, so it is
            // reported as a missing body tag.
            if (replyStart != null && replyEnd > replyStart) {
                return processResponse(innerResult.substring(replyStart, replyEnd))
            } else {
                CdoLogger.debug(TAG, "Network error: no body found in response, request failure")

                // Notify network error
                onCommunicationFailed(CommunicationFailedData.NoBodyTagInResponse)

                return Result.failure()
            }
        }
    }

    /**
     * Sends the advertising id and package name as plain JSON to a separate endpoint, with no
     * encryption, events or command payload.
     */
    private suspend fun networkRequestToStaging(): Result {
        val requestBody = JSONObject().apply {
            put("advid", mConfigs.adConfig.advertisingId)
            put("package", mConfigs.clientConfig.effectivePackageName)
        }.toString().toRequestBody("application/json; charset=utf-8".toMediaType())

        val request = Request.Builder()
            .url(UpgradeUtil.getHost(applicationContext) + "/config/fetch")
            .post(requestBody)
            .build()

        // Every failure here collapses to an empty string, so this path never retries and never
        // reports the HTTP code. The empty reply then fails JSON parsing in processResponse and is
        // reported as malformed JSON.
        val replyBody = try {
            mHttp.newCall(request).await().use { response ->
                if (response.isSuccessful) {
                    response.body?.string().orEmpty()
                } else {
                    CdoLogger.debug(
                        TAG,
                        "networkRequestToStaging: unsuccessful response, code = ${response.code}"
                    )

                    ""
                }
            }
        } catch (e: Exception) {
            CdoLogger.debug(TAG, "networkRequestToStaging: exception = ${e.message}")

            ""
        }

        return processResponse(replyBody)
    }

    /**
     * The steps run in order: decode, parse into JSON, parse into a reply object, store, apply.
     * Each of the first three returns failure early with its own reason, so nothing is stored from
     * a reply that does not parse.
     */
    private suspend fun processResponse(responseBody: String): Result {
        // Debug timing
        DebugUtil.markInvestigationTime(
            applicationContext,
            "INVESTIGATION_KEY_NETWORK_COMM_END"
        )

        // Production replies are Base64 text that EncryptionUtil decrypts; staging replies are
        // taken as plain JSON.
        val inflatedData = if (!mIsTrafficStagingEnabled) {
            // Encrypted response
            EncryptionUtil.decrypt(
                Base64Util.decode(responseBody.toByteArray(Charset.forName("UTF-8")))
            )
        } else {
            responseBody
        }

        if (inflatedData == null) {
            CdoLogger.debug(TAG, "processResponse: decoded reply is null, request failure")

            // Notify network error
            onCommunicationFailed(CommunicationFailedData.NullDecodedReply)

            return Result.failure()
        }

        // The return inside getOrElse leaves processResponse itself, because getOrElse is inline.
        val json = runCatching {
            JSONObject(inflatedData)
        }.getOrElse { e ->
            CdoLogger.debug(TAG, "processResponse: json exception = ${e.message}, request failure")

            // Notify network error
            onCommunicationFailed(CommunicationFailedData.MalformedJSON(e.message.orEmpty()))

            return Result.failure()
        }
        CdoLogger.info(TAG, "res=${json.toString(4)}")

        val jsonReply = runCatching {
            NetworkWorkManagerUtils.parseJsonReply(applicationContext, json)
        }.getOrElse { e ->
            CdoLogger.debug(
                TAG,
                "processResponse: parsing reply exception = ${e.message}, request failure"
            )

            // Notify network error
            onCommunicationFailed(CommunicationFailedData.ReplyParseException(e.message.orEmpty()))

            return Result.failure()
        }

        // Reached only after both parses succeed. It keeps the decrypted text and clears the
        // pending failure count that onCommunicationFailed increments.
        mConfigs.debugConfig.setServerConfigForDebug(inflatedData)
        mConfigs.communicationConfig.resetPendingCommFailed()

        // Debug timing
        DebugUtil.markInvestigationTime(
            applicationContext,
            "INVESTIGATION_KEY_SERVER_RESULT"
        )

        // Errors from applying the reply go to handleServerReplyError and never reach
        // onCommunicationFailed, so the pending failure count stays reset. Success records the
        // current time as the last successful config request.
        runCatching {
            NetworkWorkManagerUtils.processServerReply(
                applicationContext,
                jsonReply,
                mIsSearchFromWic
            )
        }.onSuccess {
            CdoLogger.debug(TAG, "processResponse: request successful")
            mConfigs.clientConfig.setLastSuccessfulConfigRequestTime(System.currentTimeMillis())

            return Result.success()
        }.onFailure {
            handleServerReplyError(it)

            CdoLogger.debug(TAG, "processResponse: request failure, message = ${it.message}")

            return Result.failure()
        }

        return Result.failure()
    }

    /**
     * ServerReplyException is matched first so it gets a code-specific message. Other exceptions
     * report only their message, and a Throwable that is not an Exception reports nothing.
     */
    private suspend fun handleServerReplyError(e: Throwable) {
        when (e) {
            is ServerReplyException -> {
                // Codes without a mapping give an empty message, which is still sent and still
                // shown as a toast; 99 uses the text carried by the exception.
                val msg = when (e.returnCode) {
                    11 -> "Invalid binary id"
                    13 -> "Package name already in use by another calldorado account!"
                    14 -> "Invalid account id"
                    15 -> "Invalid distributor id"
                    16 -> "Tampering detected!"
                    99 -> e.errorString
                    else -> ""
                }

                IntentUtil.sendFirebaseEventIfPossibleExtended(
                    applicationContext,
                    "server_config_error",
                    IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase,
                    null,
                    bundleOf("message" to msg, "code" to e.returnCode)
                )

                // A Toast must be shown from the main thread, while doWork runs on a background
                // dispatcher.
                withContext(Dispatchers.Main) {
                    Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
                }
            }

            is Exception -> {
                IntentUtil.sendFirebaseEventIfPossibleExtended(
                    applicationContext,
                    "server_config_error",
                    IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase,
                    null,
                    bundleOf("message" to e.message)
                )
            }
        }
    }

    // Stores, logs and reports a failed communication, then releases receivers waiting on the chain lock
    private fun onCommunicationFailed(reason: CommunicationFailedData) {
        // This when is used as an expression, so it must cover every subtype of
        // CommunicationFailedData; a new subtype will not compile until it gets a branch here.
        val errorString = when (reason) {
            CommunicationFailedData.EmptyResponseBody -> {
                "Empty response body"
            }

            is CommunicationFailedData.Exception -> {
                "Exception, message = ${reason.errorMessage}"
            }

            is CommunicationFailedData.IOException -> {
                "IOException, message = ${reason.errorMessage}"
            }

            is CommunicationFailedData.NoBodyTagInResponse -> {
                "No body tag in network response"
            }

            is CommunicationFailedData.TimeoutException -> {
                "Server timeout, message = ${reason.errorMessage}"
            }

            is CommunicationFailedData.UnknownHostException -> {
                "Unknown host exception, message = ${reason.errorMessage}"
            }

            is CommunicationFailedData.UnsuccessfulResponse -> {
                "Unsuccessful network response, code = ${reason.networkCode}"
            }

            is CommunicationFailedData.MalformedJSON -> {
                "Malformed json, message = ${reason.errorMessage}"
            }

            is CommunicationFailedData.NullDecodedReply -> {
                "Error decoding server reply"
            }

            is CommunicationFailedData.ReplyParseException -> {
                "Reply parsing error, message = ${reason.errorMessage}"
            }
        }

        // Store error
        mConfigs.clientConfig.setLastNetworkError(errorString)

        CdoLogger.debug(TAG, "onCommunicationFailed: ${reason.name}, message = $errorString")
        IntentUtil.sendFirebaseEventIfPossibleExtended(
            applicationContext,
            "cdo_network_error",
            IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase,
            "communication failed",
            bundleOf("error_type" to reason.name, "extra_message" to errorString)
        )
        // The handshake flag is set once, so this event is sent at most once per client: on the
        // first failure while the user counts as new.
        if (UpgradeUtil.isNewUser(applicationContext) && !mConfigs.clientConfig.isServerHandshakeFailed) {
            mConfigs.clientConfig.setServerHandshakeFailed(true)
            IntentUtil.sendFirebaseEventIfPossible(
                applicationContext,
                "clid_0_server_handshake_failed_first_try",
                IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase,
                "no handshake to server on first try"
            )
        }
        // The manual search listener hears of the failure whatever the reason.
        if (mConfigs.communicationConfig.manualSearch) {
            ManualSearchManager.getInstance(applicationContext)
                .notifySearchFailed("ERROR_NETWORK")
        }

        // Counting, resetting and notifying happen under the same monitor the waiters use, so a
        // woken receiver already sees isInitialized as false. The cast is needed because Kotlin's
        // Any has no notifyAll, and calling it requires holding the lock.
        synchronized(AbstractReceiver.chainLock) {
            mConfigs.communicationConfig.incrementPendingCommFailed()

            // Reset state
            AbstractReceiver.isInitialized = false

            // Send networking error event
            CalldoradoEventsManager.getInstance()
                .onLoadingError(reason.javaClass.simpleName, applicationContext)

            (AbstractReceiver.chainLock as java.lang.Object).notifyAll()
        }
    }

    /**
     * Builds the inner command object from config taken from the server request builder, then
     * stored events, then the payload for the command, each under its own key.
     */
    private fun getCommandJson(
        data: Data,
        command: String,
        trigger: String?
    ) = JSONObject().also {
        it.put("config", NetworkWorkManagerUtils.createServerRequestJson(applicationContext, command, trigger))

        attachEventsIfNeeded(it)

        attachExtraPayloadByCommand(
            command,
            data,
            it,
            mConfigs.communicationConfig.manualSearch
        )
    }

    /**
     * Unknown commands, including an empty one, add nothing beyond config and events.
     */
    private fun attachExtraPayloadByCommand(
        command: String?,
        data: Data,
        json: JSONObject,
        isManualSearch: Boolean
    ) {
        when (command) {
            "search" -> {
                json.put(
                    "search",
                    JsonUtil.createSearchCommand(
                        data.getString("phone"),
                        data.getBoolean("isAb", false),
                        data.getBoolean("manualSearch", false)
                    )
                )
                // The manual search notice depends on the stored communication config flag, not on
                // the manualSearch value in the input data.
                if (isManualSearch) {
                    ManualSearchManager.getInstance(applicationContext).notifySearchSent()
                }
                // The reply's search takes this number as its raw number (processSearch).
                CalldoradoApplication.getInstance(applicationContext).lastSearch.rawNumber = data.getString("phone")
            }
            "contact-manual" -> {
                // A malformed string makes JSONObject throw while the request is being built,
                // outside the try block in networkRequestToProduction, so none of its failure
                // reporting runs. Missing data sends an empty string instead.
                data.getString("contact-manual-data")?.let {
                    val jsonContactManual = JSONObject(it)
                    CdoLogger.debug(TAG, "jsonContactManual = $jsonContactManual")
                    json.put(
                        "contact-manual",
                        jsonContactManual
                    )
                } ?: run {
                    json.put("contact-manual", "")
                }
            }
            "livenews-headline-list" -> {
                json.put(
                    "livenews-headline-list",
                    JsonUtil.createArticlesCommand(applicationContext)
                )
            }
            "livenews-article-list" -> {
                json.put(
                    "livenews-article-list",
                    JsonUtil.createContentCommand(data.getString("headlines-id"))
                )
            }
        }
    }

    /**
     * All stored events are read as one JSON array. An empty array leaves the flag false, so
     * nothing is deleted after the reply.
     */
    private fun attachEventsIfNeeded(json: JSONObject) {
        val jsonEvents = EventStore.getInstance(applicationContext).allEventsAsJSON
        if (jsonEvents.length() > 0) {
            mAreEventsAttached = true
            CdoLogger.debug(TAG, "Events: $jsonEvents")
            json.put("event", jsonEvents)
        } else {
            CdoLogger.debug(TAG, "No events for now ...")
        }
    }

    override suspend fun doWork(): Result {
        val params = inputData

        CdoLogger.debug(TAG, "requesting config")

        // The same from value is stored here as the sync trigger and sent as the trigger in the
        // command.
        params.getString("from")?.let {
            mConfigs.communicationConfig.setSyncTrigger(it)
        }
        // Must be set before the request, because processResponse passes it on when applying the
        // reply.
        mIsSearchFromWic = params.getBoolean("searchFromWic", false)

        // Debug timing
        DebugUtil.markInvestigationTime(
            applicationContext,
            "INVESTIGATION_KEY_NETWORK_COMM_START"
        )

        // The staging path ignores the command and all input extras.
        return if (mIsTrafficStagingEnabled) {
            networkRequestToStaging()
        } else {
            networkRequestToProduction(params, params.getString("from"))
        }
    }

    companion object {
        private const val TAG = "CalldoradoCommunicationCoroutineWorker"
        private const val WORKER_NAME = "cdo_comm_worker"

        /**
         * The keys written here must match those read by doWork and attachExtraPayloadByCommand.
         * Extras are set only for the matching command subtype, so reads of other keys get null or
         * false.
         */
        fun startWorker(context: Context, startCommand: CalldoradoCommunicationStartCommand) {
            val input = Data.Builder().apply {
                putString("command", startCommand.command)
                putString("from", startCommand.trigger)

                if (startCommand is CalldoradoCommunicationStartCommand.ContactManual) {
                    putString("contact-manual-data", startCommand.contactManualData)
                }

                if (startCommand is CalldoradoCommunicationStartCommand.LiveNewsArticleList) {
                    putString("headlines-id", startCommand.headlinesId)
                }

                if (startCommand is CalldoradoCommunicationStartCommand.Search) {
                    putString("phone", startCommand.phone)
                    putBoolean("isAb", startCommand.isAb)
                    putBoolean("manualSearch", startCommand.isManualSearch)
                    putBoolean("searchFromWic", startCommand.isSearchFromWic)
                }
            }.build()

            // The work waits for any connected network. On retry the delay grows exponentially
            // from one minute, roughly 1, 2, 4 and 8 minutes, up to WorkManager's cap of five
            // hours.
            val work =
                OneTimeWorkRequest.Builder(CalldoradoCommunicationCoroutineWorker::class.java)
                    .setConstraints(
                        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES)
                    .setInputData(input)
                    .build()

            // With APPEND_OR_REPLACE, each new request runs after the work already queued under
            // WORKER_NAME, so commands go out in order. If earlier work in the chain fails,
            // WorkManager also fails the work appended to it, and the next request starts a new chain.
            WorkManager.getInstance(context)
                .beginUniqueWork(
                    WORKER_NAME,
                    ExistingWorkPolicy.APPEND_OR_REPLACE,
                    work
                )
                .enqueue()
        }
    }
}
