/*
 * Collects device, battery, telephony, storage, memory, display and configuration facts and turns
 * most of them into display strings such as "YES", "ON", "4 GB" or a constant name. init must run
 * first: it stores the context and takes one-time snapshots of memory and battery data. It also
 * sets up system-service handles, each only when its permission is granted. Getters then read
 * those snapshots or handles, and return UNAVAILABLE when a handle, permission, API level or
 * mounted storage is missing. They return UNDEFINED when the platform reports a value that no
 * branch maps. The screen, version and manufacturer helpers take their own Context or read Build
 * directly, so they do not depend on init.
 */
package com.calldorado.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.location.LocationManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Debug
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import unnamed.CdoLogger
import unnamed.PermissionUtil
import java.util.Arrays
import java.util.HashSet
import java.util.Locale
import java.util.UUID

object DeviceUtil {
    /**
     * Returned for values the platform reported as -1 or that no mapping branch recognizes, as
     * opposed to UNAVAILABLE for missing permissions, handles, API levels or storage.
     */
    private var UNDEFINED = "undefined"
    private var UNAVAILABLE = "unavailable"
    /**
     * Captured once when the object is first loaded and lowercased with the default locale;
     * isChineseOEMDevice matches against this copy, not a fresh Build read.
     */
    private val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
    /**
     * Matched as substrings of the lowercased manufacturer, so any manufacturer string containing
     * one of these entries counts.
     */
    private val chineseManufacturers = arrayOf(
        "xiaomi", "oppo", "vivo", "realme", "oneplus",
        "lenovo", "meizu", "zte", "tecno", "infinix"
    )
    lateinit var telephonyManager: TelephonyManager
    lateinit var locationManager: LocationManager
    /**
     * Filled once by init; the KITKAT-gated shared-clean, private-clean and swappable-PSS getters
     * report this snapshot until init runs again.
     */
    lateinit var debugMemory: Debug.MemoryInfo
    lateinit var configManager: Configuration
    lateinit var packageManager: PackageManager
    /**
     * System-wide memory snapshot taken in init; the RAM getters never refresh it, so their values
     * describe the moment init ran.
     */
    private lateinit var memoryManager: ActivityManager.MemoryInfo
    private var bluetoothManager: BluetoothManager? = null
    private var wifiManager: WifiManager? = null
    @JvmField
    var batteryStatus: Intent? = null
    private lateinit var context: Context
    /**
     * Lookup is an exact, case-sensitive string comparison through the set built from this list.
     */
    private val DEVICE_MANUFACTURER_EXCEPTIONS_LIST: List<String> =
        Arrays.asList("GENERAL_MOBILE")
    private val DEVICE_MANUFACTURER_EXCEPTIONS_SET: Set<String> =
        HashSet(DEVICE_MANUFACTURER_EXCEPTIONS_LIST)

    /**
     * Must run before any getter that reads context, the memory snapshots or batteryStatus.
     * Passing a null receiver to registerReceiver only returns the current sticky battery intent
     * and registers nothing, so batteryStatus stays fixed until init is called again. The
     * location, wifi and bluetooth handles follow the same permission rule as telephonyManager.
     * locationManager is lateinit and unguarded here, so reading it without the coarse-location
     * permission throws.
     */
    @SuppressLint("NewApi")
    fun init(_context: Context) {
        debugMemory = Debug.MemoryInfo()
        Debug.getMemoryInfo(debugMemory)
        context = _context
        memoryManager = ActivityManager.MemoryInfo()
        val activityManager = _context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memoryManager)
        val batteryFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        batteryStatus = context.registerReceiver(null, batteryFilter)
        configManager = context.resources.configuration
        packageManager = context.packageManager
        // telephonyManager is assigned only when READ_PHONE_STATE is granted. Without it, the
        // telephony getters report UNAVAILABLE.
        if (PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            telephonyManager = context
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        }
        if (PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            wifiManager = context
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
        }
        if (PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        if (PermissionUtil.hasPermission(context, Manifest.permission.BLUETOOTH)) {
            bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        }
    }

    /**
     * The system flag is tested first, so a system app reports "System" whatever its installer. A
     * null installer means "Side Load". Only the three listed installer package names are named,
     * and any other installer yields UNAVAILABLE.
     */
    fun getPackageName(appInfo: ApplicationInfo): String {
        val appInstallerString = packageManager.getInstallerPackageName(appInfo.packageName)
        return if (appInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
            "System"
        } else if (appInstallerString == null) {
            "Side Load"
        } else if (appInstallerString == "com.android.vending") {
            "Google Play Store"
        } else if (appInstallerString == "com.amazon.venezia") {
            "Amazon App Store"
        } else if (appInstallerString == "com.sec.android.app.samsungapps") {
            "Samsung App Store"
        } else {
            UNAVAILABLE
        }
    }

    /**
     * Falls back to "Unknown" when the package lookup throws NameNotFoundException, since appInfo
     * then stays null and the label is never read.
     */
    @JvmStatic
    fun getAppName(context: Context): String {
        val packageManager = context.packageManager
        var appInfo: ApplicationInfo? = null
        var appName = "Unknown"
        try {
            appInfo = packageManager.getApplicationInfo(
                context.applicationInfo.packageName,
                0
            )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        if (appInfo != null) {
            appName = packageManager.getApplicationLabel(appInfo) as String
        }
        return appName
    }

    //BATTERY
    val batteryLevel: String
        get() {
            // Compares the text form against "-1", the default used when the extra is absent; for
            // example, 57 becomes "57 %".
            val level = batteryStatus!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1).toString()
            return if (level == "-1") {
                UNDEFINED
            } else "$level %"
        }

    /**
     * Defaults to true when the extra is missing, so an intent without it reports "YES".
     */
    val isBatteryPresent: String
        get() = if (batteryStatus!!.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true)) "YES" else "NO"

    /**
     * Returns null when the technology extra is absent; throws if the intent carries no extras
     * bundle.
     */
    fun getBatteryTechnology(): String? {
        return batteryStatus!!.extras!!.getString(BatteryManager.EXTRA_TECHNOLOGY)
    }

    /**
     * The raw value is in tenths of a degree and is divided with integer division, so 253 becomes
     * "25 C". The -1 check is made on the raw value, before division.
     */
    val batteryTemperature: String
        get() {
            val rawTemperature = batteryStatus!!.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1)
            val temperature = (rawTemperature / 10).toString()
            return if (rawTemperature == -1) {
                UNDEFINED
            } else "$temperature C"
        }
    /**
     * The reading is shown unscaled with a millivolt suffix, e.g. 4200 becomes "4200 mV"; -1 means
     * the extra was absent.
     */
    val batteryVoltage: String
        get() {
            val voltage = batteryStatus!!.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1).toString()
            return if (voltage == "-1") {
                UNDEFINED
            } else "$voltage mV"
        }
    val batteryHealthState: String
        get() = when (batteryStatus!!.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)) {
            BatteryManager.BATTERY_HEALTH_COLD -> "COLD"
            BatteryManager.BATTERY_HEALTH_DEAD -> "DEAD"
            BatteryManager.BATTERY_HEALTH_GOOD -> "GOOD"
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> "OVERHEAT"
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "OVER VOLTAGE"
            BatteryManager.BATTERY_HEALTH_UNKNOWN -> "UNKNOWN"
            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "FAILURE"
            else -> UNDEFINED
        }
    val batteryPlugSource: String
        get() = when (batteryStatus!!.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)) {
            BatteryManager.BATTERY_PLUGGED_AC -> "AC CHARGER"
            BatteryManager.BATTERY_PLUGGED_USB -> "HSB PORT"
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> "WIRELESS"
            else -> UNDEFINED
        }

    fun getBatteryStatus(): String {
        return when (batteryStatus!!.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
            BatteryManager.BATTERY_STATUS_CHARGING -> "CHARGING"
            BatteryManager.BATTERY_STATUS_DISCHARGING -> "DISCHARGING"
            BatteryManager.BATTERY_STATUS_FULL -> "FULL"
            BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "NOT CHARGING"
            BatteryManager.BATTERY_STATUS_UNKNOWN -> "UNKNOWN"
            else -> UNDEFINED
        }
    }

    //TELEPHONY
    val dataActivity: String
        get() = if (!::telephonyManager.isInitialized) UNAVAILABLE else when (telephonyManager.dataActivity) {
            TelephonyManager.DATA_ACTIVITY_DORMANT -> "DORMANT"
            TelephonyManager.DATA_ACTIVITY_IN -> "IN"
            TelephonyManager.DATA_ACTIVITY_INOUT -> "IN OUT"
            TelephonyManager.DATA_ACTIVITY_NONE -> "NONE"
            TelephonyManager.DATA_ACTIVITY_OUT -> "OUT"
            else -> UNDEFINED
        }
    val simState: String
        get() = if (!::telephonyManager.isInitialized) UNAVAILABLE else when (telephonyManager.simState) {
            TelephonyManager.SIM_STATE_ABSENT -> "ABSENT"
            TelephonyManager.SIM_STATE_NETWORK_LOCKED -> "LOCKED"
            TelephonyManager.SIM_STATE_PIN_REQUIRED -> "PIN REQUIRED"
            TelephonyManager.SIM_STATE_PUK_REQUIRED -> "PUK REQUIRED"
            TelephonyManager.SIM_STATE_READY -> "READY"
            TelephonyManager.SIM_STATE_UNKNOWN -> "UNKNOW"
            else -> UNDEFINED
        }
    val dataState: String
        get() = if (!::telephonyManager.isInitialized) UNAVAILABLE else when (telephonyManager.dataState) {
            TelephonyManager.DATA_CONNECTED -> "CONNECTED"
            TelephonyManager.DATA_CONNECTING -> "CONNECTING"
            TelephonyManager.DATA_DISCONNECTED -> "DESCONNECTED"
            TelephonyManager.DATA_SUSPENDED -> "SUSPENDED"
            else -> UNDEFINED
        }
    val phoneType: String
        get() = if (!::telephonyManager.isInitialized) UNAVAILABLE else when (telephonyManager.phoneType) {
            TelephonyManager.PHONE_TYPE_CDMA -> "CDMA"
            TelephonyManager.PHONE_TYPE_GSM -> "GSM"
            TelephonyManager.PHONE_TYPE_NONE -> "NONE"
            TelephonyManager.PHONE_TYPE_SIP -> "SIP"
            else -> UNDEFINED
        }

    /**
     * Reads the active network directly, so it needs no init and no telephonyManager. No network
     * or a disconnected one gives "-". A mobile network maps its subtype to a generation label,
     * Wi-Fi gives "WIFI", and any other type or unlisted mobile subtype gives "?".
     */
    fun getNetworkClass(context: Context): String {
        val conMan = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = conMan.activeNetworkInfo
        return if (network != null && network.isConnected) {
            if (network.type == ConnectivityManager.TYPE_MOBILE) {
                when (network.subtype) {
                    TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> "2G"
                    TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN, 19 -> "4G"
                    TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_TD_SCDMA, TelephonyManager.NETWORK_TYPE_UMTS -> "3G"
                    TelephonyManager.NETWORK_TYPE_NR -> "5G"
                    else -> "?"
                }
            } else if (network.type == ConnectivityManager.TYPE_WIFI) {
                "WIFI"
            } else "?"
        } else "-"
    }

    /**
     * Like the other telephony getters, this checks whether telephonyManager was ever assigned
     * before reading it, rather than catching the exception a lateinit read would throw.
     */
    val callState: String
        get() = if (!::telephonyManager.isInitialized) UNAVAILABLE else when (telephonyManager.callState) {
            TelephonyManager.CALL_STATE_IDLE -> "IDLE"
            TelephonyManager.CALL_STATE_OFFHOOK -> "OFFHOOK"
            TelephonyManager.CALL_STATE_RINGING -> "RINGING"
            else -> UNDEFINED
        }
    val isNetworkRoaming: String
        get() = if (!::telephonyManager.isInitialized) UNAVAILABLE else if (telephonyManager.isNetworkRoaming) "YES" else "NO"

    @SuppressLint("NewApi")
    fun isVoiceCapable(): String {
        // The capability checks below return UNAVAILABLE on releases older than the API each one
        // calls, or when init had no phone-state permission.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && ::telephonyManager.isInitialized
        ) {
            if (telephonyManager.isVoiceCapable) "YES" else "NO"
        } else UNAVAILABLE
    }

    @SuppressLint("NewApi")
    fun isSmsCapable(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && ::telephonyManager.isInitialized
        ) {
            if (telephonyManager.isSmsCapable) "YES" else "NO"
        } else UNAVAILABLE
    }

    @SuppressLint("NewApi")
    fun isWorldPhone(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ::telephonyManager.isInitialized
        ) {
            if (telephonyManager.isWorldPhone) "YES" else "NO"
        } else UNAVAILABLE
    }

    @SuppressLint("NewApi")
    fun isTtyModeSupported(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ::telephonyManager.isInitialized
        ) {
            if (telephonyManager.isTtyModeSupported) "YES" else "NO"
        } else UNAVAILABLE
    }

    /**
     * Returns the count as decimal text, e.g. "2" on a dual-SIM device, or UNAVAILABLE under the
     * same API-level and permission rule.
     */
    @SuppressLint("NewApi")
    fun getPhoneCount(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ::telephonyManager.isInitialized
        ) {
            Integer.toString(telephonyManager.phoneCount)
        } else UNAVAILABLE
    }

    /**
     * Looks up AudioManager on every call through the context stored by init, so it throws if init
     * has not run.
     */
    val ringerMode: String
        get() {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            return when (am.ringerMode) {
                AudioManager.RINGER_MODE_NORMAL -> "NORMAL"
                AudioManager.RINGER_MODE_SILENT -> "SILENT"
                AudioManager.RINGER_MODE_VIBRATE -> "VIBRATE"
                else -> UNDEFINED
            }
        }

    /**
     * Returns UNAVAILABLE when init lacked the Bluetooth permission, since bluetoothManager then
     * stays null.
     */
    @get:SuppressLint("NewApi", "MissingPermission")
    val bluetoothState: String
        get() {
            if (bluetoothManager != null) {
                return if (bluetoothManager!!.adapter.isEnabled) "YES" else "NO"
            }
            return UNAVAILABLE
        }

    /**
     * Decodes two independent bit fields of a uiMode value. The night part ends with ", " so the
     * type can follow, e.g. night yes plus normal type gives "NIGHT YES, TYPE NORMAL". If only the
     * night part matches, the trailing separator remains. UNDEFINED is returned only when neither
     * field matched.
     */
    fun getUiMode(flag: Int): String {
        var ans = ""
        when (flag and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> ans += "NIGHT NO, "
            Configuration.UI_MODE_NIGHT_UNDEFINED -> ans += "NIGHT UNDEFINED, "
            Configuration.UI_MODE_NIGHT_YES -> ans += "NIGHT YES, "
            else -> {
            }
        }
        when (flag and Configuration.UI_MODE_TYPE_MASK) {
            Configuration.UI_MODE_TYPE_CAR -> ans += "TYPE CAR"
            Configuration.UI_MODE_TYPE_DESK -> ans += "TYPE DESK"
            Configuration.UI_MODE_TYPE_NORMAL -> ans += "TYPE NORMAL"
            Configuration.UI_MODE_TYPE_UNDEFINED -> ans += "TYPE UNDEFINED"
            Configuration.UI_MODE_TYPE_APPLIANCE -> ans += "TYPE APPLIANCE"
            Configuration.UI_MODE_TYPE_WATCH -> ans += "TYPE WATCH"
            Configuration.UI_MODE_TYPE_TELEVISION -> ans += "TYPE TELEVISION"
            else -> {
            }
        }
        if (ans.isEmpty()) {
            ans = UNDEFINED
        }
        return ans
    }

    /**
     * Masks out four separate fields of a screenLayout value: direction, long, round and size.
     * Each matched field appends its label, and only the size label has no trailing ", ". The
     * result is UNDEFINED only when all four fields went unmatched.
     */
    fun getScreenLayout(flag: Int): String {
        var ans = ""
        when (flag and Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) {
            Configuration.SCREENLAYOUT_LAYOUTDIR_LTR -> ans += "LAYOUTDIR LTR, "
            Configuration.SCREENLAYOUT_LAYOUTDIR_RTL -> ans += "LAYOUTDIR RTL, "
            Configuration.SCREENLAYOUT_LAYOUTDIR_SHIFT -> ans += "TLAYOUTDIR SHIFT, "
            Configuration.SCREENLAYOUT_LAYOUTDIR_UNDEFINED -> ans += "TLAYOUTDIR UNDEFINED, "
            else -> {
            }
        }
        when (flag and Configuration.SCREENLAYOUT_LONG_MASK) {
            Configuration.SCREENLAYOUT_LONG_NO -> ans += "LONG NO, "
            Configuration.SCREENLAYOUT_LONG_UNDEFINED -> ans += "LONG UNDEFINED, "
            Configuration.SCREENLAYOUT_LONG_YES -> ans += "LONG YES, "
            else -> {
            }
        }
        when (flag and Configuration.SCREENLAYOUT_ROUND_MASK) {
            Configuration.SCREENLAYOUT_ROUND_YES -> ans += "ROUND YES, "
            Configuration.SCREENLAYOUT_ROUND_NO -> ans += "ROUND NO, "
            Configuration.SCREENLAYOUT_ROUND_UNDEFINED -> ans += "ROUND UNDEFINED, "
            else -> {
            }
        }
        when (flag and Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_LARGE -> ans += "SIZE LARGE"
            Configuration.SCREENLAYOUT_SIZE_NORMAL -> ans += "SIZE NORMAL"
            Configuration.SCREENLAYOUT_SIZE_SMALL -> ans += "SIZE SMALL"
            Configuration.SCREENLAYOUT_SIZE_UNDEFINED -> ans += "SIZE UNDEFINED"
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> ans += "SIZE XLARGE"
            else -> {
            }
        }
        if (ans.isEmpty()) {
            ans = UNDEFINED
        }
        return ans
    }

    /**
     * Builds a fresh DisplayMetrics from the default display on every call, using the context
     * stored by init.
     */
    val metrics: DisplayMetrics
        get() {
            val metrics = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(metrics)
            return metrics
        }

    fun getAvailableInternalMemorySize(): String {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        // Block size and count are widened to Long before they are multiplied, so large volumes do
        // not overflow Int arithmetic.
        val blockSize = stat.blockSize.toLong()
        val availableBlocks = stat.availableBlocks.toLong()
        return formatSize(availableBlocks * blockSize)
    }

    fun getTotalInternalMemorySize(): String {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSize.toLong()
        val totalBlocks = stat.blockCount.toLong()
        return formatSize(totalBlocks * blockSize)
    }

    /**
     * Checks that external storage is mounted before building StatFs on its path; otherwise it
     * returns UNAVAILABLE without touching the path.
     */
    fun getAvailableExternalMemorySize(): String {
        if (externalMemoryAvailable()) {
            val path = Environment.getExternalStorageDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSize.toLong()
            val availableBlocks = stat.availableBlocks.toLong()
            return formatSize(availableBlocks * blockSize)
        }
        return UNAVAILABLE
    }

    fun getTotalExternalMemorySize(): String {
        if (externalMemoryAvailable()) {
            val path = Environment.getExternalStorageDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSize.toLong()
            val totalBlocks = stat.blockCount.toLong()
            return formatSize(totalBlocks * blockSize)
        }
        return UNAVAILABLE
    }

    fun externalMemoryAvailable(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * Formats totalMem from the init snapshot through formatSize, so the figure goes through the
     * same 1024-step scaling as the storage sizes.
     */
    @SuppressLint("NewApi")
    fun getTotalRam(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        ) {
            formatSize(memoryManager.totalMem)
        } else UNAVAILABLE
    }

    @get:SuppressLint("NewApi")
    val availableRam: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        ) {
            formatSize(memoryManager.availMem)
        } else UNAVAILABLE

    @SuppressLint("NewApi")
    fun getThresholdRam(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        ) {
            formatSize(memoryManager.threshold)
        } else UNAVAILABLE
    }

    @SuppressLint("NewApi")
    fun isRamMemoryLow(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        ) {
            if (memoryManager.lowMemory) "YES" else "NO"
        } else UNAVAILABLE
    }

    val wifiState: String
        get() {
            if (wifiManager != null) {
                return if (wifiManager!!.isWifiEnabled) "ON" else "OFF"
            }
            return UNAVAILABLE
        }

    /**
     *
     * @return returns a boolean stating whether a location source is enabled or not.
     */
    val isLocationEnabled: Boolean
        get() {
            // Starts at LOCATION_MODE_OFF, so a missing setting on KITKAT and above reads as
            // disabled. Older releases instead treat any non-empty allowed-providers string as
            // enabled.
            var locationMode = Settings.Secure.LOCATION_MODE_OFF
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    locationMode = Settings.Secure.getInt(
                        context.contentResolver,
                        Settings.Secure.LOCATION_MODE
                    )
                } catch (e: Settings.SettingNotFoundException) {
                    e.printStackTrace()
                }
                return locationMode != Settings.Secure.LOCATION_MODE_OFF
            } else {
                val locationProviders = Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED
                )
                return !TextUtils.isEmpty(locationProviders)
            }
        }
    /**
     * Re-evaluates isLocationEnabled on each read, so it follows the current setting rather than
     * an init snapshot.
     */
    val locationState: String
        get() = if (isLocationEnabled) "ON" else "OFF"

    /** Other
     */
    val androidId: String
        @SuppressLint("HardwareIds")
        get() {
            // A null value or any exception becomes an empty string, and an empty result is
            // replaced by a random UUID. When no ID is available, each call therefore returns a
            // different value.
            return try {
                Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                ) ?: ""
            } catch (e: Exception) {
                ""
            }.ifEmpty {
                UUID.randomUUID().toString()
            }
        }
    /**
     * Creates a WebView from the stored context on each call, reads its default user-agent string,
     * then destroys it.
     */
    val userAgent: String
        get() {
            val webview =
                WebView(context)
            val agent = webview.settings.userAgentString
            webview.destroy()
            return agent
        }

    fun isExternalStorageRemovable(): String {
        return if (Environment.isExternalStorageRemovable()) "YES" else "NO"
    }

    @SuppressLint("NewApi")
    fun isExternalStorageEmulated(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
        ) {
            if (Environment.isExternalStorageEmulated()) "YES" else "NO"
        } else UNAVAILABLE
    }

    /**
     * These three memory getters format values from the Debug.MemoryInfo snapshot taken in init
     * and return UNAVAILABLE below KITKAT.
     */
    @SuppressLint("NewApi")
    fun getTotalSharedClean(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        ) {
            formatSize(debugMemory.totalSharedClean.toLong())
        } else UNAVAILABLE
    }

    @SuppressLint("NewApi")
    fun getTotalPrivateClean(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        ) {
            formatSize(debugMemory.totalPrivateClean.toLong())
        } else UNAVAILABLE
    }

    @SuppressLint("NewApi")
    fun getTotalSwappablePss(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        ) {
            formatSize(debugMemory.totalSwappablePss.toLong())
        } else UNAVAILABLE
    }

    //CPU ABI
    val cpuAbis: String
        get() {
            // On LOLLIPOP and above every supported ABI is appended with a trailing ", ", e.g.
            // "arm64-v8a, armeabi-v7a, ". The legacy CPU_ABI and CPU_ABI2 pair is used only on
            // older releases or when the list is empty.
            var abis = ""
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (i in Build.SUPPORTED_ABIS.indices) {
                    abis += Build.SUPPORTED_ABIS[i].toString() + ", "
                }
                if (!abis.isEmpty()) {
                    return abis
                }
            }
            return Build.CPU_ABI + ", " + Build.CPU_ABI2
        }

    /**
     * Matches exact density constants only, so a density with no branch here yields UNDEFINED.
     */
    fun getDensityDpi(flag: Int): String {
        return when (flag) {
            DisplayMetrics.DENSITY_280 -> "280"
            DisplayMetrics.DENSITY_360 -> "360"
            DisplayMetrics.DENSITY_400 -> "400"
            DisplayMetrics.DENSITY_420 -> "420"
            DisplayMetrics.DENSITY_560 -> "560"
            DisplayMetrics.DENSITY_HIGH -> "HIGH"
            DisplayMetrics.DENSITY_LOW -> "LOW"
            DisplayMetrics.DENSITY_MEDIUM -> "MEDIUM"
            DisplayMetrics.DENSITY_TV -> "TV"
            DisplayMetrics.DENSITY_XHIGH -> "X HIGH"
            DisplayMetrics.DENSITY_XXHIGH -> "XX HIGH"
            DisplayMetrics.DENSITY_XXXHIGH -> "XXX HIGH"
            else -> UNDEFINED
        }
    }

    fun getKeyboard(flag: Int): String {
        return when (flag) {
            Configuration.KEYBOARD_12KEY -> "12KEY"
            Configuration.KEYBOARD_NOKEYS -> "NO KEYS"
            Configuration.KEYBOARD_QWERTY -> "QWERTY"
            else -> UNDEFINED
        }
    }

    /**
     * Maps the same hard-keyboard-hidden constants as isHardKeyboardHidden.
     */
    fun isKeyboardHidden(flag: Int): String {
        return when (flag) {
            Configuration.HARDKEYBOARDHIDDEN_NO -> "NO"
            Configuration.HARDKEYBOARDHIDDEN_YES -> "YES"
            else -> UNDEFINED
        }
    }

    fun getNavigation(flag: Int): String {
        return when (flag) {
            Configuration.NAVIGATION_DPAD -> "DPAD"
            Configuration.NAVIGATION_NONAV -> "NO NAV"
            Configuration.NAVIGATION_TRACKBALL -> "TRACKBALL"
            Configuration.NAVIGATION_WHEEL -> "WHEEL"
            else -> UNDEFINED
        }
    }

    fun isNavigationHidden(flag: Int): String {
        return when (flag) {
            Configuration.NAVIGATIONHIDDEN_NO -> "NO"
            Configuration.NAVIGATIONHIDDEN_YES -> "YES"
            else -> UNDEFINED
        }
    }

    fun getOrientation(flag: Int): String {
        return when (flag) {
            Configuration.ORIENTATION_LANDSCAPE -> "LANDSCAPE"
            Configuration.ORIENTATION_PORTRAIT -> "PORTRAIT"
            else -> UNDEFINED
        }
    }

    fun getTouchScreenType(flag: Int): String {
        return when (flag) {
            Configuration.TOUCHSCREEN_FINGER -> "FINGER"
            Configuration.TOUCHSCREEN_NOTOUCH -> "NO TOUCH"
            else -> UNDEFINED
        }
    }

    fun isHardKeyboardHidden(flag: Int): String {
        return when (flag) {
            Configuration.HARDKEYBOARDHIDDEN_NO -> "NO"
            Configuration.HARDKEYBOARDHIDDEN_YES -> "YES"
            else -> UNDEFINED
        }
    }

    //Helper Functions
    fun formatSize(size: Long): String {
        // Values below 1024 keep the " KB" suffix unchanged. Otherwise the value is divided by
        // 1024 with integer division, and again if it is still at least 1024, so there are at most
        // two steps. For example, 5000000 becomes 4882, then 4, giving "4 GB". Commas are then
        // inserted every three digits from the right, so 1023 gives "1,023 KB".
        var size = size
        var suffix = " KB"
        if (size >= 1024) {
            suffix = " MB"
            size /= 1024
            if (size >= 1024) {
                suffix = " GB"
                size /= 1024
            }
        }
        val resultBuffer = StringBuilder(java.lang.Long.toString(size))
        var commaOffset = resultBuffer.length - 3
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',')
            commaOffset -= 3
        }
        resultBuffer.append(suffix)
        return resultBuffer.toString()
    }

    /**
     * Only the exact string "GENERAL_MOBILE" matches; other casings or spellings return false.
     */
    fun isDeviceExcepted(manufacturer: String): Boolean {
        return DEVICE_MANUFACTURER_EXCEPTIONS_SET.contains(manufacturer)
    }

    /** Screen / Display info*
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * Starts from the resource-reported height and replaces it with the display's real size only
     * for the listed model codes. The manufacturer is compared exactly and case-sensitively
     * against "samsung" and "Xiaomi". Any exception keeps the resource height.
     */
    @JvmStatic
    fun getRealScreenHeight(context: Activity): Int {
        var screenHeight = getScreenHeight(context)
        CdoLogger.debug(Util.TAG, "getRealScreenHeight()    screenHeight = $screenHeight")
        try {
            val manufacturer: String = Build.MANUFACTURER
            val model: String = Build.MODEL
            CdoLogger.debug(Util.TAG, "manufacturer = $manufacturer,      model = $model")

            // Substring checks, so any model string containing one of these codes qualifies.
            val isS8OrS9 = manufacturer == "samsung" && ((model.contains("SM-G950F")
                    || (model.contains("SM-G955")
                    || (model.contains("SM-G960")
                    || model.contains("SM-G965F")))))

            if (isS8OrS9) {
                CdoLogger.debug(Util.TAG, "using real screen height")
                val realSize = Point()

                context.windowManager.defaultDisplay.getRealSize(realSize)
                screenHeight = realSize.y
                CdoLogger.debug(Util.TAG, "getRealScreenHeight()    realScreenHeight = $screenHeight")
            } else if (manufacturer == "Xiaomi" && model.contains("MI 8")) {
                CdoLogger.debug(Util.TAG, "using real screen height")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    val realSize = Point()

                    context.windowManager.defaultDisplay.getRealSize(realSize)
                    screenHeight = realSize.y
                    CdoLogger.debug(Util.TAG, "getRealScreenHeight()    realScreenHeight = $screenHeight")
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return screenHeight
    }

    /**
     * Width and height come from the context's resources and the dpi values from the given
     * WindowManager's display. The result is the diagonal in inches, e.g. 1080/400 = 2.7 and
     * 1920/400 = 4.8 give sqrt(7.29 + 23.04) ≈ 5.51.
     */
    fun getScreenInches(context: Context, wm: WindowManager): Double {
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        // compute the inches of the screen
        val x: Double = Math.pow((getScreenWidth(context) / dm.xdpi).toDouble(), 2.0)
        val y: Double = Math.pow((getScreenHeight(context) / dm.ydpi).toDouble(), 2.0)

        return Math.sqrt(x + y)
    }

    /**
     * Resolves the framework dimension by name at run time and returns 0 when the identifier
     * lookup finds nothing, since the lookup then returns 0.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /** Android versions info*
     */
    val isJellybeanOrAbove: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1

    @JvmStatic
    val isAndroid5OrAbove: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    @JvmStatic
    fun isAndroid6OrAbove(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /**
     * Both the running release and the app's target must be at least O; a failed target lookup
     * yields 0 and therefore false.
     */
    @JvmStatic
    fun isRunningAndTargetingO(context: Context): Boolean {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getTargetSdk(context) >= Build.VERSION_CODES.O)
    }

    /**
     * Reads the target SDK of the context's own package, and any exception during the lookup
     * leaves 0.
     */
    @JvmStatic
    fun getTargetSdk(context: Context): Int {
        var targetSdk = 0
        try {
            val appInfo = context.packageManager.getApplicationInfo(context.packageName, 0)

            targetSdk = appInfo.targetSdkVersion
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return targetSdk
    }

    @JvmStatic
    fun isEmulator(): Boolean {
        val manufacturer = Build.MANUFACTURER
        // Any single match returns true. Because && binds tighter than ||, the brand and device
        // checks only count when both start with "generic".
        return (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86")
                || manufacturer.contains("Genymotion") || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT)
    }

    val deviceManufacturer: String
        get() {
            val manufacturerLower: String = Build.MANUFACTURER.lowercase(Locale.getDefault())
            // Checks run in order and the first match wins, mostly by substring, so a manufacturer
            // containing two names reports the earlier one. "lg" alone needs an exact match, "tct"
            // and "alcatel" both give "alcatel", and anything unmatched gives
            // "unknown_manufacturer".
            return if (manufacturerLower.contains("samsung")) {
                "samsung"
            } else if (manufacturerLower.contains("huawei")) {
                "huawei"
            } else if (manufacturerLower.contains("xiaomi")) {
                "xiaomi"
            } else if (manufacturerLower.contains("motorola")) {
                "motorola"
            } else if (manufacturerLower.contains("oppo")) {
                "oppo"
            } else if (manufacturerLower == "lg") {
                "lg"
            } else if (manufacturerLower.contains("vivo")) {
                "vivo"
            } else if (manufacturerLower.contains("sony")) {
                "sony"
            } else if (manufacturerLower.contains("lenovo")) {
                "lenovo"
            } else if (manufacturerLower.contains("asus")) {
                "asus"
            } else if (manufacturerLower.contains("amlogic")) {
                "amlogic"
            } else if (manufacturerLower.contains("tct") || manufacturerLower.contains("alcatel")) {
                "alcatel"
            } else if (manufacturerLower.contains("tecno")) {
                "tecno"
            } else if (manufacturerLower.contains("amazon")) {
                "amazon"
            } else if (manufacturerLower.contains("zte")) {
                "zte"
            } else if (manufacturerLower.contains("hmd")) {
                "hmdGlobal"
            } else if (manufacturerLower.contains("itel")) {
                "itel"
            } else if (manufacturerLower.contains("infinix")) {
                "infinix"
            } else "unknown_manufacturer"
        }

    /**
     * Does nothing when either argument is null; otherwise it asks the input method to hide the
     * soft keyboard for the view's window.
     */
    @JvmStatic
    fun dismissKeyboard(context: Context?, view: View?) {
        if (context != null && view != null) {
            val imm: InputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
    /**
     * Returns 0 unless the app is full screen. The overlay is the real screen height, minus the
     * view's measured height, minus the view's top on screen, e.g. 2220 − 100 − 1990 = 130. It
     * stays 0 when either the real height or the top is not positive.
     */
    fun getNavigationOverlayHeight(
        activity: Activity, bottomLeftView: View,
        isAppRunningFullScreen: Boolean
    ): Int {
        var navigationOverlayHeight = 0
        if (isAppRunningFullScreen) {
            val location = IntArray(2)
            bottomLeftView.getLocationOnScreen(location)

            val realScreenHeight: Int = getRealScreenHeight(activity)

            val viewBottomOffset = realScreenHeight - bottomLeftView.getMeasuredHeight()
            CdoLogger.debug(Util.TAG, "navigationOverlayHeight = " + (viewBottomOffset - location[1]))

            val bottomRightViewTop = location[1]
            if (realScreenHeight > 0 && bottomRightViewTop > 0) {
                navigationOverlayHeight = viewBottomOffset - bottomRightViewTop
            }
        }

        return navigationOverlayHeight
    }

    /**
     * Queries Samsung's Look SDK via reflection for edge-screen support.
     */
    @JvmStatic
    val isEdgeDevice: Boolean
        get() {
            // Loads the class and method by name at run time. Any exception, such as the class
            // being absent, leaves the result false.
            var ret = false
            try {
                val slookImpl = Class.forName("com.samsung.android.sdk.look.SlookImpl")
                val isFeatureEnabled = slookImpl.getDeclaredMethod("isFeatureEnabled", Int::class.javaPrimitiveType)
                ret = isFeatureEnabled.invoke(null, 7) as Boolean
            } catch (ignored: Exception) {
            }
            return ret
        }

    /**
     * Returns true as soon as one listed entry is found inside the lowercased manufacturer
     * captured at object load, and false when none matches.
     */
    @JvmStatic
    val isChineseOEMDevice: Boolean
        get() {
            chineseManufacturers.forEach { chineseMan ->
                if (manufacturer.contains(chineseMan)) {
                    return true
                }
            }

            return false
        }
}
