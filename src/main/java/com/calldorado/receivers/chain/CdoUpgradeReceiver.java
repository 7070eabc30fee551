/*
 * After the app's own package is replaced, runs upgrade handling through
 * UpgradeUtil.packageReplaced, but only when the client config enables it. Other actions are
 * ignored, and any exception is printed and swallowed.
 */
package com.calldorado.receivers.chain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.util.UpgradeUtil;

import unnamed.CdoLogger;

public class CdoUpgradeReceiver extends BroadcastReceiver {

    public static final String TAG = "CdoUpgradeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Only the app's own package-replaced broadcast is acted on.
            if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                CdoLogger.debug(TAG, "Running!");
                Configs cfg = CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs();
                // When upgrade handling is disabled in the client config, the broadcast is
                // received and nothing happens.
                if (cfg.getClientConfig().isUpgradeHandlingEnabled()) {
                    UpgradeUtil.packageReplaced(context, TAG);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
