/*
 * Sets the debug language and country codes from a "locale" extra. The first two characters are
 * the language and the fifth and sixth are the country.
 */
package com.calldorado.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calldorado.CalldoradoApplication;

import unnamed.CdoLogger;

public class NewsDebugReceiver extends BroadcastReceiver {

    private static final String TAG = "NewsDebugReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        String locale = intent.getStringExtra("locale");
        CdoLogger.debug(TAG, "onReceive: " + locale);
        if (locale == null || locale.length() < 2) return;
        // Example: "en_US" gives language "en" and country "US". "en" gives language "en" and
        // country "". Characters beyond the fifth are ignored.
        String language = locale.substring(0,2);
        // A language-only locale sets no country.
        String country = locale.length() >= 5 ? locale.substring(3,5) : "";
        CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().setLanguageCode(language);
        CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().setCountryCode(country);
    }
}
