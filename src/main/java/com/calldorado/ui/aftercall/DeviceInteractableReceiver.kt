/*
 * Registers for screen-on and user-present broadcasts and fires its callback the first time one
 * arrives while the device is unlocked. The registered flag makes repeated register or unregister
 * calls do nothing.
 */
package com.calldorado.ui.aftercall

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import unnamed.CdoLogger

/**
 * Waits until the user can use the device (screen on and unlocked) and then runs
 * onInteractable once; the after-call uses it to load its ad only then.
 */
class DeviceInteractableReceiver(private val onInteractable: () -> Unit) : BroadcastReceiver() {

    private var registered = false
    private var done = false

    fun register(context: Context) {
        if (registered) return
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_USER_PRESENT)
            addAction(Intent.ACTION_SCREEN_ON)
        }
        ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_EXPORTED)
        registered = true
    }

    fun unregister(context: Context) {
        if (!registered) return
        try {
            context.unregisterReceiver(this)
        } catch (e: IllegalArgumentException) {
            CdoLogger.debug(TAG, "unregister: not registered")
        }
        registered = false
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (done) return
        val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        // USER_PRESENT means the keyguard was just dismissed. For SCREEN_ON, a missing
        // KeyguardManager counts as unlocked, because a null isKeyguardLocked is not true.
        val unlocked = intent.action == Intent.ACTION_USER_PRESENT || keyguard?.isKeyguardLocked != true
        if (unlocked) {
            // Set before the callback runs, and never reset, so even a re-registered receiver
            // cannot fire it twice.
            done = true
            onInteractable()
        }
    }

    companion object {
        private const val TAG = "DeviceInteractableReceiver"
    }
}
