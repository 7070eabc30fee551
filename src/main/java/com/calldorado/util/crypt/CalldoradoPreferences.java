package com.calldorado.util.crypt;

import android.content.Context;

import java.io.File;

/**
 * Helpers for the SDK's preference files.
 */
public class CalldoradoPreferences
{
    /**
     * Whether a SharedPreferences file of this name has ever been written in this app.
     */
    public static boolean doesSharedPrefExist(Context context, String name)
    {
        File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        return new File(prefsDir, name + ".xml").exists();
    }
}
