/*
 * Turns phone-state broadcasts into call-start and call-end handling. onPhoneStateChanged compares
 * each broadcast's state with lastState, which this object keeps between calls. A change to
 * RINGING, or to OFFHOOK straight from IDLE, goes to onCallStarted, and a change back to IDLE goes
 * to onCallEnded. Both overlays are shown by passing a CallState name to WicForegroundService
 * through startForegroundWithState; the start overlay is sent one second after the in-call
 * controller is created.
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
import androidx.compose.runtime.internal.StabilityInferred
import com.calldorado.CalldoradoApplication
import com.calldorado.configs.Configs
import com.calldorado.receivers.WicForegroundService
import com.calldorado.receivers.chain.PhoneStateReceiver
import com.calldorado.stats.StatsReceiver
import com.calldorado.util.IntentUtil
import com.calldorado.util.NotificationUtil
import com.calldorado.util.PermissionsUtil
import com.calldorado.util.TelephonyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
object PhoneStateHandler {

    private val tag = PhoneStateHandler::class.java.simpleName
    /**
     * Starts as IDLE, so the first RINGING or OFFHOOK broadcast counts as a call start; a
     * broadcast that throws before the final assignment leaves it unchanged.
     */
    private var lastState = TelephonyManager.EXTRA_STATE_IDLE

    /**
     * Each value carries the string sent as the foreground_state_extra extra, e.g. ON_CALL_END
     * sends on_call_end.
     */
    enum class CallState(private val stateName: String) {
        ON_CALL_START("on_call_start"), ON_CALL_END("on_call_end");

        fun getStateName(): String {
            return stateName
        }
    }

    fun getTag(): String {
        return tag
    }

    @JvmStatic
    fun onPhoneStateChanged(context: Context, intent: Intent) {
        try {
            val calldoradoApplication =
                CalldoradoApplication.getInstance(context)
            val phoneStateData = calldoradoApplication.phoneStateData
            calldoradoApplication.phoneStateData.setPhoneState(TelephonyUtil.getPhoneState(intent))

            val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
                ?: TelephonyManager.EXTRA_STATE_IDLE
            // Only transitions act; a repeated RINGING or OFFHOOK broadcast skips the start logic.
            if (state != lastState) {
                when (state) {
                    TelephonyManager.EXTRA_STATE_RINGING -> {
                        // Inside this branch the comparison is always true, so the call is passed
                        // as incoming.
                        onCallStarted(
                            context, calldoradoApplication,
                            state == TelephonyManager.EXTRA_STATE_RINGING
                        )
                    }
                    // OFFHOOK from IDLE is an outgoing start (the comparison below is false here);
                    // OFFHOOK after RINGING is an answered call that already started.
                    TelephonyManager.EXTRA_STATE_OFFHOOK -> if (lastState == TelephonyManager.EXTRA_STATE_IDLE) {
                        onCallStarted(
                            context, calldoradoApplication,
                            state == TelephonyManager.EXTRA_STATE_RINGING
                        )
                    }
                }
            }

            // Only fills the number when none is stored, so a number from an earlier broadcast in
            // the same call is kept. It is stored after the call start above, whose reset clears
            // the previous call's number.
            if (phoneStateData.phoneNumber.isNullOrBlank()) {
                phoneStateData.setPhoneNumber(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER))
            }

            // An IDLE broadcast while already IDLE stops here, so onCallEnded runs once per call.
            if (state == lastState && state == TelephonyManager.EXTRA_STATE_IDLE) {
                return
            }

            // Reached only on a change to IDLE, e.g. a missed call (RINGING to IDLE) or a hang-up
            // (OFFHOOK to IDLE).
            if (state == TelephonyManager.EXTRA_STATE_IDLE) {
                onCallEnded(context, calldoradoApplication.configs)
            }
            lastState = state

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The end overlay needs the no-call setting off and overlay permission; separately, on API 29+
     * with a nonzero remote variant and no overlay permission, a notification is posted if the
     * config allows.
     */
    private fun onCallEnded(context: Context, configs: Configs) {
        if (!SettingsHandler.getInstance(context).isNoCallSettingOn()) {
            if (Settings.canDrawOverlays(context)
            ) {
                startForegroundWithState(context, CallState.ON_CALL_END)
            }
        }
        if (RemoteConfigManager.getInstance(context).variant != 0L && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        ) {
            if (!Settings.canDrawOverlays(context) && configs
                    .getCommunicationConfig()
                    .shouldSendOverlayNotification()
            ) {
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

    private fun onCallStarted(
        context: Context, calldoradoApplication: CalldoradoApplication,
        incoming: Boolean
    ) {
        val configs = calldoradoApplication.configs

        // Clears the previous call's values before anything of this call is recorded.
        PhoneStateReceiver.resetCallValues(context, incoming, false)
        if (configs.getClientConfig().getOrCreateGuid() == "0") {
            IntentUtil.sendFirebaseEventIfPossible(
                context, "clid_0", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase,
                "no handshake to server"
            )
        }

        if (!SettingsHandler.getInstance(context).isNoCallSettingOn()) {
            if (Settings.canDrawOverlays(context)
            ) {
                calldoradoApplication.wicController.create(context) {
                    launchDelayedOverlay(context)
                }
            }
        }

        StatsReceiver.broadcastStats(context, "phone_calls_total", null)
        // The flag is cleared once counted, so the first-call stat is sent only for the first call
        // seen with permissions granted.
        if (configs.getCommunicationConfig().getFirstTimeCall()
            && configs.getPermissionsConfig().arePermissionsGranted()
        ) {
            configs.getCommunicationConfig().setFirstTimeCall(false)
            StatsReceiver.broadcastStats(context, "first_time_phone_call", null)
            IntentUtil.sendFirebaseEventIfPossible(
                context, "first_time_phone_call",
                IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, ""
            )
        }
    }

    /**
     * Before API 26 it starts the service directly; from API 26 it binds, calls
     * startForegroundServiceSafely on the bound instance, then unbinds, and nothing starts when
     * canStartForegroundService returns false.
     */
    private fun startForegroundWithState(context: Context, state: CallState) {
        val intent = Intent(context, WicForegroundService::class.java)
        intent.putExtra("foreground_state_extra", state.getStateName())
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.startService(intent)
            } else {
                if (PermissionsUtil.canStartForegroundService(context)) {
                    val applicationContext = context.applicationContext
                    applicationContext.bindService(
                        intent,
                        object : ServiceConnection {
                            override fun onServiceConnected(
                                componentName: ComponentName,
                                iBinder: IBinder
                            ) {
                                if (iBinder is ServiceBinder) {
                                    CdoLogger.debug(getTag(), "Service is connected")
                                    val service = iBinder.getService() as? WicForegroundService
                                    service?.startForegroundServiceSafely(intent)
                                }
                                // Unbinds whether or not the binder matched, so each connection is
                                // used once.
                                applicationContext.unbindService(this)
                            }

                            override fun onServiceDisconnected(
                                componentName: ComponentName
                            ) {
                            }
                        },
                        Context.BIND_AUTO_CREATE
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun launchDelayedOverlay(context: Context) {
        // Each call launches its own main-thread coroutine that waits 1000 ms before sending
        // ON_CALL_START.
        CoroutineScope(Dispatchers.Main).launch {
            delay(1000)
            startForegroundWithState(context, CallState.ON_CALL_START)
        }
    }
}
