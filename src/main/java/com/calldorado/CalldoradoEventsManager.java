/*
 * Relays SDK loading lifecycle events to at most one registered listener through a lazily created
 * shared instance. The finish and error paths also clear the loading flag on the application
 * instance obtained from the supplied context before they notify the listener, while the start
 * path only notifies.
 */
package com.calldorado;

import android.content.Context;

import unnamed.CdoLogger;

public class CalldoradoEventsManager {
    private static final String TAG = "CalldoradoEventsManager";

    public static CalldoradoEventsManager instance;

    /**
     * Only one listener is held, and each set call replaces the previous one. When it is null,
     * every event is still logged and the flag is still cleared, but nobody is notified.
     */
    private CalldoradoEventCallback callback;

    public interface CalldoradoEventCallback {
        void onLoadingStarted();

        void onLoadingFinished();

        void onLoadingError(String error);
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards, so a
     * listener registered through it is seen by every later event call.
     */
    public static CalldoradoEventsManager getInstance() {
        if (instance == null) {
            instance = new CalldoradoEventsManager();
        }
        return instance;
    }

    public void setCalldoradoEventCallback(CalldoradoEventCallback callback) {
        this.callback = callback;
    }

    /**
     * Unlike the finish and error paths, this leaves the application's loading flag untouched.
     */
    public void startLoadingSDK() {
        CdoLogger.debug(TAG, "Loading started... callback = " + callback);
        if (callback != null) {
            callback.onLoadingStarted();
        }
    }

    /**
     * The flag is cleared before the listener runs, so the flag is reset even when no listener is
     * registered.
     */
    public void finishedLoadingSDK(Context context) {
        CdoLogger.debug(TAG, "Loading finished... callback = " + callback);
        CalldoradoApplication.getInstance(context).setLoading(false);
        if (callback != null) {
            callback.onLoadingFinished();
        }
    }

    /**
     * The error text is passed to the listener unchanged. As on the finish path, the loading flag
     * is cleared first, whether or not a listener is set.
     */
    public void onLoadingError(String errorString, Context context) {
        CdoLogger.debug(TAG, "Loading error... callback = " + callback);
        CalldoradoApplication.getInstance(context).setLoading(false);
        if (callback != null) {
            callback.onLoadingError(errorString);
        }
    }
}
