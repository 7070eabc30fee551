/*
 * Listens for the system's close-dialogs broadcast and hands its reason to a Listener: setListener
 * builds the receiver, start registers it and stop unregisters it. setListener must run before
 * start, since start registers nothing while there is no receiver. stop unregisters whichever
 * receiver setListener built last.
 */
package com.calldorado.badge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import unnamed.CdoLogger;

/**
 * Tells a screen when the user presses Home or opens the recent apps, from the system's
 * "close system dialogs" broadcast, between start() and stop().
 */
public class HomeKeyWatcher {
    private static final String TAG = "HomeKeyWatcher";
    private static final String EXTRA_REASON = "reason";
    private static final String REASON_HOME = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";

    public interface Listener {
        void onHomePressed();

        void onRecentAppsPressed();
    }

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private Listener listener;
    private BroadcastReceiver receiver;

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra(EXTRA_REASON);
                // A broadcast without a reason, or one that arrives after the listener was set to
                // null, is dropped, and a reason other than the two checked below is ignored too.
                if (reason == null || HomeKeyWatcher.this.listener == null) {
                    return;
                }
                if (REASON_HOME.equals(reason)) {
                    HomeKeyWatcher.this.listener.onHomePressed();
                } else if (REASON_RECENT_APPS.equals(reason)) {
                    HomeKeyWatcher.this.listener.onRecentAppsPressed();
                }
            }
        };
    }

    public void start() {
        if (receiver != null) {
            // ContextCompat requires an export flag; exported lets broadcasts from outside the
            // app, such as the system's, reach the receiver.
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
        }
    }

    /**
     * Safe to call more than once; only the first call after start() unregisters.
     */
    public void stop() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                CdoLogger.debug(TAG, "stop: not registered");
            }
        }
    }
}
