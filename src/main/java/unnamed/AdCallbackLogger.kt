/*
 * Wraps an AdManagerCallbacks so that revenue-paid and load-failure events are first written as
 * timestamped text entries to the debug config's in-app ad SDK log, then passed on unchanged to
 * the wrapped callback. Load-start and click events are passed on without any logging.
 */
package unnamed

import com.appvestor.adssdk.ads.model.AdManagerCallbacks
import com.appvestor.adssdk.ads.model.logs.adclicked.AdClickedLog
import com.appvestor.adssdk.ads.model.logs.adfailed.AdFailedLoadLog
import com.appvestor.adssdk.ads.model.logs.adshown.AdRevenuePaidLog
import com.appvestor.adssdk.ads.model.logs.adshown.ApplovinAdLog
import com.calldorado.configs.DebugConfig
import com.calldorado.util.Util

internal class AdCallbackLogger(
    private val debugConfig: DebugConfig,
    /**
     * Keep a reference to callback
     */
    private val originalCallback: AdManagerCallbacks,
) : AdManagerCallbacks {

    override fun onAdRevenuePaid(data: AdRevenuePaidLog?) {

        data?.let {

            val formattedTime = Util.getCurrentTimeFormatted()

            // Only an ApplovinAdLog supplies a network name; any other log type prints an empty
            // network name.
            val networkName = (data as? ApplovinAdLog)?.data?.networkName ?: ""

            debugConfig.appendInAppAdSdkLog(
                "$formattedTime : Success \nprovider: ${it.provider}\nnetwork name: $networkName" +
                        "\nformat: ${it.format}\nadUnit: ${it.adUnit}\n\n\n\n"
            )
        }
        // Forwarded even when data is null, so the wrapped callback still receives every revenue
        // event.
        originalCallback.onAdRevenuePaid(data)
    }

    override fun onAdFailedToLoad(data: AdFailedLoadLog) {

        val formattedTime = Util.getCurrentTimeFormatted()

        debugConfig.appendInAppAdSdkLog(
            "$formattedTime : Failed \nprovider: ${data.provider}\nformat: ${data.format}\n" +
                    "adUnit: ${data.adUnit}\ndata:${data.data}\n\n\n"
        )

        // The entry is appended before forwarding, so it is already logged even if the wrapped
        // callback throws.
        originalCallback.onAdFailedToLoad(data)
    }

    override fun onAdLoadStarted(provider: String, format: String) {
        originalCallback.onAdLoadStarted(provider, format)
    }

    override fun onAdClicked(adClickedLog: AdClickedLog?) {
        originalCallback.onAdClicked(adClickedLog)
    }
}
