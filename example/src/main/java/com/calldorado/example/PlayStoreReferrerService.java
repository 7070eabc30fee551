/*
 * Answers install-referrer requests on the Robolectric device. install registers a Play Store
 * package that has this service's component and an intent filter for the bind action. It then ties
 * the bind intent to a new instance, so binding to that intent reaches c. c reports an organic
 * install with no click time and an install-begin time fixed when the instance was made.
 */
package com.calldorado.example;

// Stand-in for the device's Play Store install-referrer service, which Robolectric's device lacks: it answers the
// install referrer of an organic install, with the install's own times.

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import static org.robolectric.Shadows.shadowOf;

public class PlayStoreReferrerService extends IGetInstallReferrerService.Stub {

    static final String PLAY_STORE = "com.android.vending";
    static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    static final String SERVICE = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";

    /**
     * This holds epoch seconds set at construction. install creates a new instance each time, so
     * the time is that of the call to install.
     */
    private final long installSeconds = System.currentTimeMillis() / 1000;

    @Override
    public Bundle c(Bundle request) {
        Bundle reply = new Bundle();
        reply.putString("install_referrer", "utm_source=google-play&utm_medium=organic");
        // Zero stands for no referrer click, which fits an organic install.
        reply.putLong("referrer_click_timestamp_seconds", 0);
        reply.putLong("install_begin_timestamp_seconds", installSeconds);
        reply.putBoolean("google_play_instant", false);
        return reply;
    }

    /** Installs the Play Store with this service on the Robolectric device. */
    public static void install(Context context) {
        PackageInfo store = new PackageInfo();
        store.packageName = PLAY_STORE;
        // The int and the long version code are both set, so either getter reads the same value.
        store.versionCode = 80837300;
        store.setLongVersionCode(80837300);
        ComponentName component = new ComponentName(PLAY_STORE, SERVICE);
        // The package, the service and its filter let the package manager resolve ACTION to this
        // component.
        shadowOf(context.getPackageManager()).installPackage(store);
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(context.getPackageManager()).addIntentFilterForService(component, new android.content.IntentFilter(ACTION));
        // A bind to ACTION with this component receives the instance made here.
        shadowOf((android.app.Application) context.getApplicationContext())
                .setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION).setComponent(component),
                        component, new PlayStoreReferrerService());
    }
}
