/*
 * Base activity that keeps two lifecycle flags for subclasses. isScreenInForeground is true from
 * onCreate or onResume until onPause. isScreenActive stays true until onStop, so an activity that
 * is paused but still visible is active yet not in the foreground. onCreate caches PowerManager
 * and KeyguardManager and reads the interstitial retry limit from the ad config, so the lock and
 * interactivity helpers work only after onCreate. startLauncherActivity brings the host app's
 * launch activity to the front.
 */
package com.calldorado.ui;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.appcompat.app.AppCompatActivity;

import com.calldorado.CalldoradoApplication;

import unnamed.CdoLogger;

/**
 * Base activity that tracks whether the screen is in the foreground and active.
 */

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    protected static final String SAVED_INSTANCE_ENTER_INTERSTITIAL_KEY =
            "SAVED_INSTANCE_ENTER_INTERSTITIAL_KEY";


    /**
     * Set in onCreate from the ad config's interstitial max tries.
     */
    private int maxTries;
    private int tryAgainCounter = 0;
    private final long TRY_INTERVAL = 1000; //ms
    protected boolean isScreenInForeground = false;
    protected boolean isScreenActive = false;
    private PowerManager powerManager;
    private KeyguardManager keyguardManager;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        maxTries = CalldoradoApplication.getInstance(this).getConfigs().getAdConfig().getInterstitialMaxTries();
        this.isScreenInForeground = true;
        this.isScreenActive = true;
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    protected boolean isKeyguardOn() {
        return keyguardManager.isKeyguardLocked();
    }

    protected boolean isDeviceInteractive() {
        // Uses isInteractive on API 20 (KITKAT_WATCH) and later, and the older isScreenOn below
        // that.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) ? powerManager.isInteractive() : powerManager.isScreenOn();
    }

    /**
     * True only when the screen is interactive and the keyguard is not locked; a lit lock screen
     * yields false.
     */
    protected boolean isDeviceInteractiveNoKeyguard() {
        return isDeviceInteractive() && !isKeyguardOn();
    }


    /**
     * @return true if the keyguard restricts input, otherwise whether the device is not interactive
     */

    protected boolean isDeviceLockedDeprecated() {

        // Fetches its own KeyguardManager instead of the cached field, and uses the
        // restricted-input check rather than isKeyguardLocked.
        KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean isKeyguardActive = myKM.inKeyguardRestrictedInputMode();
        CdoLogger.debug(TAG, "inKeyguardRestrictedInputMode = " + isKeyguardActive);
        return isKeyguardActive ? true : !isDeviceInteractive();

    }

    public class UserPresentReceiver extends BroadcastReceiver {

        private final String TAG = UserPresentReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isScreenActive = true;
        this.isScreenInForeground = true;
    }

    @Override
    protected void onPause() {
        // Cleared before calling super, so the flag already reads false for the rest of the pause.
        this.isScreenInForeground = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        this.isScreenActive = false;
        super.onStop();
    }


    protected void startLauncherActivity() {
        Intent i = null;
        PackageManager manager = getPackageManager();
        try {
            // getLaunchIntentForPackage returns null when the package has no launcher activity.
            // The throw routes that case to the catch and leaves i null, so the warning below is
            // logged and nothing is started.
            i = manager.getLaunchIntentForPackage(getPackageName());
            if (i == null)
                throw new PackageManager.NameNotFoundException();
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // With CLEAR_TOP, if the launch activity already runs in the task, the activities
            // above it are closed.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (i != null) {
            startActivity(i);

        } else {
            CdoLogger.warn(TAG, "startLauncherActivity is null");
        }
    }

}
