package com.calldorado.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.CdoLogger;

/**
 * Small shared helpers: the host app's ids from its manifest meta-data, the process check and the
 * time stamp of the debug logs. TAG is the log tag several util classes share.
 */
public class Util {
    public static final String TAG = "Util";

    private static final String META_ACCOUNT_ID = "com.calldorado.AccountId";
    private static final String META_APP_ID = "com.calldorado.AppId";

    /**
     * The account id the host app declares in its manifest meta-data, or null when none is set.
     */
    public static String getAccountId(Context context) {
        return getMetaDataString(context, META_ACCOUNT_ID);
    }

    /**
     * The app id the host app declares in its manifest meta-data, or null when none is set.
     */
    public static String getAppId(Context context) {
        return getMetaDataString(context, META_APP_ID);
    }

    private static String getMetaDataString(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData == null) {
                return null;
            }
            // Numeric ids come out of the manifest as numbers, so the value is read untyped.
            Object value = metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            CdoLogger.debug(TAG, "meta-data " + key + " not readable: " + e.getMessage());
            return null;
        }
    }

    /**
     * True when the calling process is the app's main process, whose name is the package name.
     */
    public static boolean processEqualsPackageName(Context context) {
        if (context == null) {
            return false;
        }
        String processName = getProcessName(context);
        return processName != null && processName.equals(context.getPackageName());
    }

    private static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * The current local time as written in front of each debug log entry.
     */
    public static String getCurrentTimeFormatted() {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
