package com.calldorado;

import android.content.Context;

import unnamed.CdoLogger;

/**
 * Whether the SDK's screens are drawn dark. CommunicationConfig.getDarkModeUI pushes the system's
 * night mode here while no stored choice overrides it.
 */
public class ThemeUtils {
    private static final String TAG = "ThemeUtils";

    private static volatile boolean darkTheme = false;

    public static void setDarkTheme(Context context, boolean dark) {
        if (darkTheme != dark) {
            CdoLogger.debug(TAG, "setDarkTheme: " + dark);
        }
        darkTheme = dark;
    }

    public static boolean isDarkTheme() {
        return darkTheme;
    }
}
