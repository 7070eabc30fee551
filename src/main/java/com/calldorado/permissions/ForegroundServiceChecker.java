package com.calldorado.permissions;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether Android 12 and later let this app start a foreground service now: from the foreground,
 * or from the background while it may draw over other apps (the exemption those versions give
 * to overlay apps).
 */
public class ForegroundServiceChecker {

    public static boolean canStart(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        if (info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context);
    }
}
