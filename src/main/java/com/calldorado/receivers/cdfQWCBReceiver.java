/*
 * Sets debug flags in the debug config by broadcast action. Each action sets its flag from the
 * "debug" boolean extra, or flips the current value when that extra is absent. It then shows the
 * new value in a toast and logs it. The "cfgQWCB" action also stores the optional "code" extra in
 * the session config.
 */
package com.calldorado.receivers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;

import unnamed.CdoLogger;

/**
 * Lint check is suppressed because the cfgQWCB branch logs through android.util.Log directly.
 */
@SuppressLint("AndroidLogDetector")
public class cdfQWCBReceiver extends BroadcastReceiver {

    private static final String TAG = "cdfQWCB";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        // Configs are fetched once and shared by every branch.
        Configs cfg = CalldoradoApplication.getInstance(context).getConfigs();
        String action = intent.getAction();
        // Actions not listed here match no case and change nothing.
        switch (action) {
            case "usaQWCB":
                // The default passed to getBooleanExtra is the negated current value, so a missing
                // extra toggles. Example: the flag is true and no "debug" extra is sent, so the
                // flag becomes false.
                cfg.getDebugConfig().setUsaDebug(intent.getBooleanExtra("debug", !cfg.getDebugConfig().getUsaDebug()));
                Toast.makeText(context, "" + cfg.getDebugConfig().getUsaDebug(), Toast.LENGTH_SHORT).show();
                // The "code" extra is only logged here. getIntExtra reports 0 when it is absent.
                CdoLogger.debug(TAG, "usaQWCB=" + cfg.getDebugConfig().getUsaDebug() + " - Intent extras=" + intent.hasExtra("code") + ", intent extras value=" + intent.getIntExtra("code", 0));
                break;

            case "ccpaQWCB":
                // This action writes the same Pst flag as "pstQWCB".
                cfg.getDebugConfig().setPstDebug(intent.getBooleanExtra("debug", !cfg.getDebugConfig().getPstDebug()));
                Toast.makeText(context, "" + cfg.getDebugConfig().getPstDebug(), Toast.LENGTH_SHORT).show();
                CdoLogger.debug(TAG, "ccpaQWCB=" + cfg.getDebugConfig().getPstDebug() + " - Intent extras=" + intent.hasExtra("code") + ", intent extras value=" + intent.getIntExtra("code", 0));
                break;

            case "estQWCB":
                cfg.getDebugConfig().setEstDebug(intent.getBooleanExtra("debug", !cfg.getDebugConfig().getEstDebug()));
                Toast.makeText(context, "" + cfg.getDebugConfig().getEstDebug(), Toast.LENGTH_SHORT).show();
                CdoLogger.debug(TAG, "estQWCB=" + cfg.getDebugConfig().getEstDebug() + " - Intent extras=" + intent.hasExtra("code") + ", intent extras value=" + intent.getIntExtra("code", 0));
                break;

            case "cfgQWCB":
                // Unlike the other setters, this one takes the context as well.
                cfg.getDebugConfig().setQwcbEnabled(context, intent.getBooleanExtra("debug", !cfg.getDebugConfig().getQwcbEnabled()));
                // The session cfg code is written only when "code" is present, so an earlier value
                // survives a plain toggle.
                if (intent.hasExtra("code")) {
                    cfg.getSessionConfig().setCfgCode(intent.getIntExtra("code", 0));
                }
                Toast.makeText(context, "" + cfg.getDebugConfig().getQwcbEnabled(), Toast.LENGTH_SHORT).show();
                Log.d(TAG, "isCfgQWCB=" + cfg.getDebugConfig().getQwcbEnabled() + " - Intent extras=" + intent.hasExtra("code") + ", intent extras value=" + intent.getIntExtra("code", 0));
                break;

            case "cstQWCB":
                cfg.getDebugConfig().setCstDebug(intent.getBooleanExtra("debug", !cfg.getDebugConfig().getCstDebug()));
                Toast.makeText(context, "" + cfg.getDebugConfig().getCstDebug(), Toast.LENGTH_SHORT).show();
                CdoLogger.debug(TAG, "cstQWCB=" + cfg.getDebugConfig().getCstDebug() + " - Intent extras=" + intent.hasExtra("code") + ", intent extras value=" + intent.getIntExtra("code", 0));
                break;

            case "mstQWCB":
                cfg.getDebugConfig().setMstDebug(intent.getBooleanExtra("debug", !cfg.getDebugConfig().getMstDebug()));
                Toast.makeText(context, "" + cfg.getDebugConfig().getMstDebug(), Toast.LENGTH_SHORT).show();
                CdoLogger.debug(TAG, "mstQWCB=" + cfg.getDebugConfig().getMstDebug() + " - Intent extras=" + intent.hasExtra("code") + ", intent extras value=" + intent.getIntExtra("code", 0));
                break;

            case "pstQWCB":
                // Same flag as the "ccpaQWCB" case above.
                cfg.getDebugConfig().setPstDebug(intent.getBooleanExtra("debug", !cfg.getDebugConfig().getPstDebug()));
                Toast.makeText(context, "" + cfg.getDebugConfig().getPstDebug(), Toast.LENGTH_SHORT).show();
                CdoLogger.debug(TAG, "pstQWCB=" + cfg.getDebugConfig().getPstDebug() + " - Intent extras=" + intent.hasExtra("code") + ", intent extras value=" + intent.getIntExtra("code", 0));
                break;

        }

    }
}
