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

@SuppressLint("AndroidLogDetector")
public class cdfQWCBReceiver extends BroadcastReceiver {

    private static final String TAG = "cdfQWCB";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        Configs cfg = CalldoradoApplication.getInstance(context).getConfigs();
        String action = intent.getAction();
        switch (action) {
            case "usaQWCB":
                cfg.getDebugConfig().setUsaEnabled(intent.getBooleanExtra("debug", !cfg.getDebugConfig().isUsaEnabled()));
                Toast.makeText(context, "" + cfg.getDebugConfig().isUsaEnabled(), Toast.LENGTH_SHORT).show();
                CdoLogger.debug(TAG, "usaQWCB=" + cfg.getDebugConfig().isUsaEnabled() + " - Intent extras=" + intent.hasExtra("code") + ", intent extras value=" + intent.getIntExtra("code", 0));
                break;

            case "ccpaQWCB":
                cfg.getDebugConfig().setPstEnabled(intent.getBooleanExtra("debug", !cfg.getDebugConfig().isPstEnabled()));
                Toast.makeText(context, "" + cfg.getDebugConfig().isPstEnabled(), Toast.LENGTH_SHORT).show();
                CdoLogger.debug(TAG, "ccpaQWCB=" + cfg.getDebugConfig().isPstEnabled() + " - Intent extras=" + intent.hasExtra("code") + ", intent extras value=" + intent.getIntExtra("code", 0));
                break;

            case "estQWCB":
                cfg.getDebugConfig().setEstEnabled(intent.getBooleanExtra("debug", !cfg.getDebugConfig().isEstEnabled()));
                Toast.makeText(context, "" + cfg.getDebugConfig().isEstEnabled(), Toast.LENGTH_SHORT).show();
                CdoLogger.debug(TAG, "estQWCB=" + cfg.getDebugConfig().isEstEnabled() + " - Intent extras=" + intent.hasExtra("code") + ", intent extras value=" + intent.getIntExtra("code", 0));
                break;

            case "cfgQWCB":
                cfg.getDebugConfig().setCfgEnabled(context, intent.getBooleanExtra("debug", !cfg.getDebugConfig().isCfgEnabled()));
                if (intent.hasExtra("code")) {
                    cfg.getSessionConfig().setCfgCode(intent.getIntExtra("code", 0));
                }
                Toast.makeText(context, "" + cfg.getDebugConfig().isCfgEnabled(), Toast.LENGTH_SHORT).show();
                Log.d(TAG, "isCfgQWCB=" + cfg.getDebugConfig().isCfgEnabled() + " - Intent extras=" + intent.hasExtra("code") + ", intent extras value=" + intent.getIntExtra("code", 0));
                break;

            case "cstQWCB":
                cfg.getDebugConfig().setCstEnabled(intent.getBooleanExtra("debug", !cfg.getDebugConfig().isCstEnabled()));
                Toast.makeText(context, "" + cfg.getDebugConfig().isCstEnabled(), Toast.LENGTH_SHORT).show();
                CdoLogger.debug(TAG, "cstQWCB=" + cfg.getDebugConfig().isCstEnabled() + " - Intent extras=" + intent.hasExtra("code") + ", intent extras value=" + intent.getIntExtra("code", 0));
                break;

            case "mstQWCB":
                cfg.getDebugConfig().setMstEnabled(intent.getBooleanExtra("debug", !cfg.getDebugConfig().isMstEnabled()));
                Toast.makeText(context, "" + cfg.getDebugConfig().isMstEnabled(), Toast.LENGTH_SHORT).show();
                CdoLogger.debug(TAG, "mstQWCB=" + cfg.getDebugConfig().isMstEnabled() + " - Intent extras=" + intent.hasExtra("code") + ", intent extras value=" + intent.getIntExtra("code", 0));
                break;

            case "pstQWCB":
                cfg.getDebugConfig().setPstEnabled(intent.getBooleanExtra("debug", !cfg.getDebugConfig().isPstEnabled()));
                Toast.makeText(context, "" + cfg.getDebugConfig().isPstEnabled(), Toast.LENGTH_SHORT).show();
                CdoLogger.debug(TAG, "pstQWCB=" + cfg.getDebugConfig().isPstEnabled() + " - Intent extras=" + intent.hasExtra("code") + ", intent extras value=" + intent.getIntExtra("code", 0));
                break;

        }

    }
}
