package com.calldorado.util.extensions

import android.app.KeyguardManager
import android.content.Context

/**
 * The device's lock screen state: first whether a secure lock screen (PIN, pattern, password) is
 * set up, then whether the device is locked right now.
 */
fun Context.checkLockScreenStatus(): Pair<Boolean, Boolean> {
    val keyguard = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        ?: return Pair(false, false)
    return Pair(keyguard.isKeyguardSecure, keyguard.isDeviceLocked)
}
