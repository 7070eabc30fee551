/*
 * Reacts to phone state broadcasts by comparing each state with the last one kept in memory on
 * this singleton. It reports a call start on entering RINGING or on IDLE to OFFHOOK, and
 * end-of-call logic on entering IDLE. It then forwards the original intent to
 * LegacyForegroundService, by starting it before Android O or by binding to it on later versions.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.telephony.TelephonyManager

import com.calldorado.CalldoradoApplication
import com.calldorado.receivers.LegacyForegroundService
import com.calldorado.receivers.chain.PhoneStateReceiver
import com.calldorado.stats.StatsReceiver
import com.calldorado.util.IntentUtil
import com.calldorado.util.NotificationUtil
import com.calldorado.util.PermissionsUtil

object DebugPhoneStateHandler {
    private val TAG = DebugPhoneStateHandler::class.java.simpleName

    /**
     * Starts at idle, so the first non-idle broadcast counts as a call start; the value resets
     * whenever the process restarts.
     */
    private var lastState =  TelephonyManager.EXTRA_STATE_IDLE

    @JvmStatic
    fun onPhoneStateChanged(context: Context, intent: Intent) {
        try {
            // A broadcast without the state extra is treated as idle.
            val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
                ?: TelephonyManager.EXTRA_STATE_IDLE


            if(!(state == lastState)) {

                if(state == TelephonyManager.EXTRA_STATE_RINGING) {
                    // Any change into RINGING, including OFFHOOK to RINGING for a second call, is
                    // reported with the incoming flag set to true.
                    handleCallStarted(context, state == TelephonyManager.EXTRA_STATE_RINGING)
                } else if (state == TelephonyManager.EXTRA_STATE_OFFHOOK && lastState == TelephonyManager.EXTRA_STATE_IDLE) {
                    // Only IDLE to OFFHOOK counts as an outgoing start and passes false. RINGING
                    // to OFFHOOK answers a call that was already reported, so it is skipped.
                    handleCallStarted(context, state == TelephonyManager.EXTRA_STATE_RINGING)
                }
            }

            // Repeated IDLE broadcasts stop here. Repeated RINGING or OFFHOOK broadcasts fall
            // through and still reach the service.
            if(state == lastState) {
                if(state == TelephonyManager.EXTRA_STATE_IDLE) {
                    return
                }
            }

            if (state == TelephonyManager.EXTRA_STATE_IDLE) {
                notifyCallEnded(context)
            }

            // Updated only after the comparisons above, which need the previous value.
            lastState = state


            val i = Intent(context, LegacyForegroundService::class.java)
            i.putExtra("extra_intent", intent)


            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    context.startService(i)
                } else {
                    // On O and later nothing is forwarded when this check fails; only the
                    // bookkeeping above takes effect.
                    if(PermissionsUtil.canStartForegroundService(context)) {
                        val appContext = context.applicationContext
                        appContext.bindService(i, object : ServiceConnection {
                            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                                if(service is ServiceBinder) {
                                    CdoLogger.debug(TAG, "Service is connected")
                                    (service.getService() as? LegacyForegroundService)?.processIntent(i)
                                }

                                // Unbinds right after the handoff, whether or not the binder was a
                                // ServiceBinder.
                                appContext.unbindService(this)
                            }

                            override fun onServiceDisconnected(name: ComponentName) {
                            }
                        }, Context.BIND_AUTO_CREATE)
                    }
                }
            } catch (q: Exception) {
                q.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun notifyCallEnded(context: Context?) {
        if (context == null)
            return

        val configs = CalldoradoApplication.getInstance(context).configs

        // Applies only when a non-zero remote variant is active on Android 10 or newer.
        if (RemoteConfigManager.getInstance(context)
                .getVariant() != 0L && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        ) {
            val canDrawOverlays = Settings.canDrawOverlays(context)
            if (!canDrawOverlays && configs.communicationConfig.shouldSendOverlayNotification()) {
                NotificationUtil.sendOverlayNotification(context)
                IntentUtil.sendFirebaseEventIfPossible(
                    context,
                    "CALL_ENDED_NOTIFICATION",
                    IntentUtil.EXTERNAL_BROADCAST_TYPE.crashlytics,
                    ""
                )
            }
        }
    }

    private fun handleCallStarted(context: Context?, isIncomingCall: Boolean) {
        if (context == null)
            return

           val configs = CalldoradoApplication.getInstance(context).configs

        PhoneStateReceiver.resetCallValues(context, isIncomingCall, false)

        if(configs.clientConfig.getOrCreateGuid() == "0"){
            IntentUtil.sendFirebaseEventIfPossible(
                context,
                "clid_0",
                IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase,
                "no handshake to server"
            )
        }

        StatsReceiver.broadcastStats(context, "phone_calls_total", null)

        // First-call stats fire once, and only after permissions are granted. The flag is cleared
        // before broadcasting, so calls made earlier without permissions do not use it up.
        if (configs.communicationConfig.getFirstTimeCall() && configs.permissionsConfig.arePermissionsGranted()) {
           configs.communicationConfig.setFirstTimeCall(false)
            StatsReceiver.broadcastStats(context, "first_time_phone_call", null)
            IntentUtil.sendFirebaseEventIfPossible(
                context,
                "first_time_phone_call",
                IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase,
                ""
            )
        }
    }
}
