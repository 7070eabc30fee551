package com.calldorado.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import unnamed.CdoLogger;

/**
 * Short messages at the bottom of the SDK's screens.
 */
public class SnackbarUtil {
    private static final String TAG = "SnackbarUtil";

    /**
     * A short Snackbar on the view's screen; without a view (or where a Snackbar can't be made,
     * e.g. outside a Material theme) a Toast shows the message instead.
     */
    public static void showSnackbar(Context context, View view, String message) {
        if (view != null) {
            try {
                Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
                return;
            } catch (Exception e) {
                CdoLogger.warn(TAG, "showSnackbar: no Snackbar, showing a Toast", e);
            }
        }
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
