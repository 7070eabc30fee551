/*
 * Small platform helpers: a reflective read of a system property as a boolean, a window-insets
 * listener hook for views, a navigation-mode check, and the app's own install and update
 * timestamps. The four lookups swallow their expected failure, print the stack trace and return a
 * fallback value.
 */
package com.calldorado.util

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View

import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Calls the hidden SystemProperties.get by reflection; on any failure the result stays null, and
 * toBoolean yields true only for a value equal to "true" ignoring case, so missing or unreadable
 * properties read as false.
 */
fun getSystemDebugProperty(key: String): Boolean {
    var result: String? = null
    try {
        val systemPropsClass = Class.forName(SYSTEM_PROP_NAME)
        val getMethod = systemPropsClass.getMethod("get", String::class.java)
        result = getMethod.invoke(null, key) as String
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result.toBoolean()
}

private const val SYSTEM_PROP_NAME = "android.os.SystemProperties"
const val SYSTEM_STAGING_STATS_NAME = "debug.staging.stats.calldorado"
const val SYSTEM_STAGING_TRAFFIC_NAME = "debug.staging.traffic.calldorado"

fun View.applyWindowInsets(
    typeMask: Int = WindowInsetsCompat.Type.systemBars(),
    insetsCallback: (View, Insets) -> Unit
) {
    // Replaces any listener previously set on this view; the incoming insets are returned
    // unchanged rather than consumed.
    ViewCompat.setOnApplyWindowInsetsListener(
        this
    ) { v, insets ->
        val statusBarInsets = insets.getInsets(typeMask)
        insetsCallback(v, statusBarInsets)
        insets
    }
}

fun Context.isGestureNavigationEnabled(): Boolean {
    return try {
        val navigationMode = Settings.Secure.getInt(contentResolver, "navigation_mode")
        navigationMode == 2
    } catch (itself: Settings.SettingNotFoundException) {
        itself.printStackTrace()
        false
    }
}

fun Context.firstInstallTime(): Long {
    return try {
        applicationContext.packageManager.getPackageInfo(packageName, 128)
            .firstInstallTime
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        -1L
    }
}

fun Context.lastUpdateTime(): Long {
    return try {
        applicationContext.packageManager.getPackageInfo(packageName, 128)
            .lastUpdateTime
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        -1L
    }
}
