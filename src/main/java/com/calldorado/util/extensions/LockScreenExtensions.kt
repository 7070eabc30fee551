package com.calldorado.util.extensions

import android.app.KeyguardManager
import android.content.Context

/**
 * The lock screen state as (hasLockScreen, isDeviceLocked): whether a secure lock (PIN, pattern,
 * password) is set up, and whether the device is locked right now.
 */
fun Context.checkLockScreenStatus(): Pair<Boolean, Boolean> {
    val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    return Pair(keyguardManager.isDeviceSecure, keyguardManager.isDeviceLocked)
}
