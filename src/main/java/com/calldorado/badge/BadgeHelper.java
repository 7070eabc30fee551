package com.calldorado.badge;

import android.app.Activity;

/**
 * The "back to after-call" badge around screens the after-call opens in other apps.
 */
public class BadgeHelper {

    /**
     * The after-call just opened another app's screen (maps, browser, ...): show the badge that
     * leads back to it.
     */
    public static void onExternalActivityOpened(Activity activity) {
        SearchBadge.create(activity);
    }
}
