/*
 * Applies call-setting overrides carried by an intent, but only when the intent names this app's
 * own package and configs exist. Each boolean extra replaces one stored setting, and an absent
 * extra keeps the stored value. Only a real difference saves the new setting, raises the SstId by
 * one and sends a config request; both settings are logged either way.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.ui.settings.data_models.Setting;
import com.calldorado.ui.settings.data_models.SettingFlag;
import com.calldorado.util.UpgradeUtil;

public abstract class DevSettingsHandler
{
    private static final String TAG = "kIp";

    public static void applyDevSettings(Context context, Intent intent)
    {
        String packageName = intent.getPackage();

        Configs config = CalldoradoApplication.getInstance(context).getConfigs();

        // Without a package on the intent, a different package or missing configs, nothing is
        // changed and only the package names are logged.
        if ((packageName != null) && config != null && (packageName.equals(context.getPackageName())))
        {
            Setting settingFromConfig = config.getHostAppConfig().getSetting();

            // The "redial" extra feeds the no-answer value. An intent carrying only
            // missed_call=false while the stored value is true yields a setting that differs in
            // that one field.
            Setting newSettings = new Setting(
                    intent.getBooleanExtra("redial", settingFromConfig.isNoAnswer()),
                    intent.getBooleanExtra("missed_call", settingFromConfig.isMissedCall()),
                    intent.getBooleanExtra("completed_call", settingFromConfig.isCompletedCall()),
                    intent.getBooleanExtra("unknown_caller", settingFromConfig.isUnknownCaller())
            );
            if (hasSettingsChanged(settingFromConfig, newSettings))
            {
                // Saves with a SettingFlag built from 3, then increments the SstId (4 becomes 5)
                // before the config request.
                config.getHostAppConfig().saveSetting(newSettings, new SettingFlag(3));
                config.getCommunicationConfig().setSstId(config.getCommunicationConfig().getSstId() + 1);
                UpgradeUtil.configRequest(context, TAG);
            }

            CdoLogger.debug(TAG, "New settings from dev: " + newSettings.toString());
            CdoLogger.debug(TAG, "Current settings: " + settingFromConfig.toString());

        }
        CdoLogger.debug(TAG, "Packagename from intent: " + packageName + ", current context packagename: " + context.getPackageName());
    }

    public static boolean hasSettingsChanged(Setting current, Setting newSetting)
    {
        // Compares the string forms of each pair, which for booleans matches comparing the values;
        // one differing pair is enough for true.
        boolean b = !String.valueOf(current.isCompletedCall()).equals(String.valueOf(newSetting.isCompletedCall()))
                || !String.valueOf(current.isMissedCall()).equals(String.valueOf(newSetting.isMissedCall()))
                || !String.valueOf(current.isNoAnswer()).equals(String.valueOf(newSetting.isNoAnswer()))
                || !String.valueOf(current.isUnknownCaller()).equals(String.valueOf(newSetting.isUnknownCaller()));

        CdoLogger.debug(TAG, "Changes detected = " + b);
        return b;

    }
}
