/*
 * Sends a once-a-day batch of usage and location-permission events, gated on a timestamp kept in
 * the client config. runDailyInit fetches that config from CalldoradoApplication. Only when the
 * stored time isn't today does it broadcast the daily init event, report permission state, store
 * the current time and then request a config refresh. logLocationPermissions sends each event both
 * through StatsReceiver and as a Firebase event.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.format.DateUtils
import androidx.core.content.ContextCompat
import com.calldorado.CalldoradoApplication
import com.calldorado.stats.StatsReceiver
import com.calldorado.util.IntentUtil
import com.calldorado.util.UpgradeUtil

object DailyStatsHelper {

    /**
     * Locks on the DailyStatsHelper object, so concurrent callers run the date check and the
     * timestamp update one at a time instead of both acting on a stale day.
     */
    @Synchronized
    fun runDailyInit(context: Context) {
        val callDorado = CalldoradoApplication.getInstance(context)
        val config = callDorado.getConfigs().getClientConfig()

        // Runs at most once per calendar day in the device's time zone. Anything thrown before startTimer
        // stores the new time leaves the day unmarked, so the next call retries.
        if (!DateUtils.isToday(config.dauReportTimeStamp)) {
            StatsReceiver.broadcastStats(context, "daily_init_data", null)

            // Log location permission states
            logLocationPermissions(context)
            //make sure today's date is set as today
            config.startTimer(System.currentTimeMillis())
            // Runs after the day is stamped, so a failure here does not make the next call resend
            // the events above.
            UpgradeUtil.configRequest(context, "dau_umlaut_worker_tag")
        }
    }

    private fun logLocationPermissions(context: Context) {
        val hasCoarse =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
        val hasFine =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
        val anyLocation = hasFine || hasCoarse
        // Before Android Q, background location follows any granted location permission
        val hasBackground = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            anyLocation
        }

        // Each granted permission sends its own event, so a user with both coarse and fine access
        // produces both the coarse and the precise events.
        if (hasCoarse) {
            StatsReceiver.broadcastStats(context, "location_permission_coarse", null)
            IntentUtil.sendFirebaseEventIfPossible(
                context,
                "location_permission_coarse",
                IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase,
                ""
            )
        }
        if (hasFine) {
            StatsReceiver.broadcastStats(context, "location_permission_precise", null)
            IntentUtil.sendFirebaseEventIfPossible(
                context,
                "location_permission_precise",
                IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase,
                ""
            )
        }
        // The background event goes out only when some location permission is held; with neither
        // granted, nothing is reported. Example: on Android Q or later with fine access only and
        // background refused, the events are precise and background_denied.
        if (anyLocation) {
            StatsReceiver.broadcastStats(
                context,
                if (hasBackground) "location_permission_background_allowed" else "location_permission_background_denied",
                null
            )
            IntentUtil.sendFirebaseEventIfPossible(
                context,
                if (hasBackground) "location_permission_background_allowed" else "location_permission_background_denied",
                IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase,
                ""
            )
        }
    }
}
