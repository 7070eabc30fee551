/*
 * Decides whether to ask the user to turn on an autostart or protected-apps setting on certain
 * device brands, and builds the dialog that opens that vendor's settings screen. The static checks
 * shouldCheckAutoStart and isAutoStartManufacturer combine the lower-cased Build.BRAND, whether
 * the vendor's security app is installed, and flags from the shared Configs.
 * buildAutoStartPermissionDialog increments the stored request counter and returns a dialog that
 * cannot be cancelled. Its positive button sends the activity, by brand, to a launcher that starts
 * an explicit component; the Oppo and Vivo launchers try fallback components in turn. The request
 * counter and timestamp in the permissions config are state shared between the dialog builder and
 * shouldCheckAutoStart, which reads them to limit how often the prompt returns.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.permissions.PermissionCheckActivity;
import com.calldorado.util.CustomizationUtil;

import java.util.List;

/**
 * This class is being used for helping with the autostart permission the user should accept
 */
public final class AutoStartHelper {
    /**
     * Volatile so that a thread reading the field outside the lock sees either null or a fully
     * constructed instance, which double-checked locking in getInstance relies on.
     */
    private static volatile AutoStartHelper instance;
    private static final String TAG = "kqi";

    /**
     * The context argument is not stored, so the instance holds no reference to any Activity.
     */
    private AutoStartHelper(Context context) {
    }

    /**
     * @param context a Context object
     * @return an instance of the AutoStartHelper class
     */
    public static AutoStartHelper getInstance(Context context) {
        // The first null check skips locking once the instance exists. The second check, made
        // while holding the lock, stops two threads that both saw null from each creating an
        // instance.
        if (instance == null) {
            synchronized (AutoStartHelper.class) {
                if (instance == null) {
                    instance = new AutoStartHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * @param context a Context object
     * @return true if checking for autoStart permission
     */
    public static boolean shouldCheckAutoStart(Context context) {
        try {
            // Any exception thrown from here on, including a null config, is swallowed by the
            // catch below and the method returns false.
            Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
            // Prompting is considered only when all three hold: the brand qualifies, the
            // permissions config enables the check, and the client config allows autostart.
            if (isAutoStartManufacturer(context) && configs.getPermissionsConfig().isAutoStartCheckEnabled()
                    && configs.getClientConfig().isAutoStartAllowed()) {

                CdoLogger.info(TAG, "shouldCheckAutoStart: Last call detected "
                        + (System.currentTimeMillis() - configs.getPermissionsConfig().getAutoStartTimestamp()) + "milli seconds ago");
                // buildAutoStartPermissionDialog increments this counter each time it builds the
                // dialog, so zero means the dialog has never been built.
                int autostartCounter = configs.getPermissionsConfig().getAutoStartRequestCounter();
                if (autostartCounter == 0) {
                    // The timestamp is written only while the counter is still zero, so the
                    // 48-hour retry window below is measured from the last check made before the
                    // first dialog was built.
                    configs.getPermissionsConfig().setAutoStartTimestamp(System.currentTimeMillis());
                    CdoLogger.info(TAG, "shouldCheckAutoStart: We should show autostart activity on first time");

                    return true;
                }
                // Retry is allowed while fewer than five dialogs have been built, more than 48
                // hours (172,800,000 ms, which fits in an int) have passed, retry is enabled, and
                // the retry value is not exactly "0". Example: the first check at time T returns
                // true and the dialog raises the counter to 1. A check at T plus 49 hours then
                // passes the time test, but from a count of 5 onward it returns false. A null
                // retry value makes compareTo throw, which ends in the catch and returns false.
                if (autostartCounter < 5 && System.currentTimeMillis() - configs.getPermissionsConfig().getAutoStartTimestamp() > 48 * 60 * 60 * 1000
                        && configs.getClientConfig().isAutoStartRetryEnabled() && "0".compareTo(configs.getClientConfig().getAutoStartRetryValue()) != 0) {
                    CdoLogger.info(TAG, "shouldCheckAutoStart: We should show autostart activity on timeout");

                    return true;
                }
                CdoLogger.info(TAG, "shouldCheckAutoStart: We should NOT show autostart activity2");

                return false;
            } else {
                // Each flag is logged negated, so true marks a condition that blocked the prompt.
                CdoLogger.info(TAG, "shouldCheckAutoStart: We should NOT show autostart activity1: " + (!isAutoStartManufacturer(context)) + ", "
                        + (!configs.getPermissionsConfig().isAutoStartCheckEnabled()) + ", " + (!configs.getClientConfig().isAutoStartAllowed()) + ", "
                        + (!PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)));
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * @param context a Context object
     * @return true if the manufacturer is in the list of the known
     * manufacturers which require autostart permission
     */
    public static boolean isAutoStartManufacturer(Context context) {
        try {
            // toLowerCase uses the default locale. The result must match the lower-case case
            // labels below exactly.
            String brand = android.os.Build.BRAND.toLowerCase();
            // major version is the part before the first dot, e.g. "10" for "10.0.1"
            int android_version = Integer.parseInt(android.os.Build.VERSION.RELEASE.split("\\.")[0]);

            // The version is parsed before the switch. A release string whose first segment is not
            // an integer therefore throws into the catch, and the method returns false for every
            // brand, including those that do not test the version.
            CdoLogger.debug(TAG, "Android version: " + android_version);

            // A listed brand returns true only if its vendor package is installed; otherwise the
            // case breaks and reaches the final false. Unlisted brands return false at once.
            switch (brand) {
                case "letv":
                    if (isPackageInstalled(context, "com.letv.android.letvsafe")) {
                        return true;
                    }
                    break;
                case "oppo":
                    if (isPackageInstalled(context, "com.coloros.safecenter")) {
                        return true;
                    }
                    break;
                case "vivo":
                    if (isPackageInstalled(context, "com.iqoo.secure")) {
                        return true;
                    }
                    break;
                case "xiaomi":
                    if (isPackageInstalled(context, "com.miui.securitycenter")) {
                        return true;
                    }
                    break;
                case "honor":
                    // Honor and Huawei also need a major version below 7. For example, "6.0" gives
                    // 6 and passes, while "7.1.2" gives 7 and fails.
                    if (isPackageInstalled(context, "com.huawei.systemmanager")
                            && android_version < 7) {
                        return true;
                    }
                    break;
                case "huawei":
                    if (isPackageInstalled(context, "com.huawei.systemmanager")
                            && android_version < 7) {
                        return true;
                    }
                    break;
                default:
                    return false;
            }
        } catch (Exception e) {
            CdoLogger.debug(TAG, "isAutoStartManufacture: " + e);
        }

        return false;
    }


    /**
     * Creates the autostart dialog
     *
     * @param activity activity to show the dialog on
     * @return dialog object
     */
    private Dialog createAutoStartDialog(final Activity activity) {
        CdoLogger.debug(TAG, "requesting AutoStart permission");

        // The dialog has no title, a brand-specific message and only a proceed label. The activity
        // must be a PermissionCheckActivity, because the No callback casts it in order to end the
        // flow.
        Dialog dialog = CustomizationUtil.getMaterialDesignDialog(activity, null, getAutoStartMessage(activity),
                LocaleStringsProvider.forContext(activity).proceedAction, null, new CustomizationUtil.MaterialDialogListener() {
                    @Override
                    public void onButtonYes(final Dialog mDialog) {
                        // The settings screen is launched before the dialog is dismissed. An
                        // exception thrown by openAutoStartSettings therefore leaves the dialog
                        // open.
                        openAutoStartSettings(activity);
                        mDialog.dismiss();
                    }

                    @Override
                    public void onButtonNo(Dialog mDialog) {
                        CdoLogger.debug(TAG, "callback no on delete info dialog "
                                + " = cancel");
                        mDialog.dismiss();
                        ((PermissionCheckActivity) activity).finishAutoRun();
                    }
                });
        // Not cancelable, so back presses and outside taps do nothing and the user has to pick a
        // button.
        dialog.setCancelable(false);

        return dialog;
    }


    /**
     * Gets the correct autostart message based on the manufacturer
     *
     * @param activity an activity
     * @return The correct message
     */
    private String getAutoStartMessage(Activity activity) {
        try {
            String brand = android.os.Build.BRAND.toLowerCase();
            // Vivo, Xiaomi and unlisted brands share autostartHint; Honor and Huawei share
            // protectedAppsHint.
            switch (brand) {
                case "letv":
                    return LocaleStringsProvider.forContext(activity).autoLaunchHint;
                case "oppo":
                    return LocaleStringsProvider.forContext(activity).startupAppsHint;
                case "vivo":
                    return LocaleStringsProvider.forContext(activity).autostartHint;
                case "xiaomi":
                    return LocaleStringsProvider.forContext(activity).autostartHint;
                case "honor":
                    return LocaleStringsProvider.forContext(activity).protectedAppsHint;
                case "huawei":
                    return LocaleStringsProvider.forContext(activity).protectedAppsHint;
                default:
                    return LocaleStringsProvider.forContext(activity).autostartHint;
            }
        } catch (Exception e) {
        }

        // Reached only when the brand lookup or the string provider throws, so the message is not
        // localized.
        return "One last thing! Please scroll down to this app and enable “Autostart” in " +
                "settings, for the app to run perfectly.";
    }


    /**
     * Opens up the settings for the specific manufacturer whose settings requires
     * autostart permission
     *
     * @param activity activity to show the settins on
     */
    private void openAutoStartSettings(Activity activity) {
        String release = Build.VERSION.RELEASE;
        CdoLogger.debug(TAG, "getAutoStartPermission: " + release);
        double version;
        // The version comes from the first two characters of the release string. For example,
        // "8.1.0" gives "8.", which parses as 8.0; "12.1" gives 12.0; "9" is shorter than two
        // characters and is parsed whole. This parse is outside any try block, so a non-numeric
        // prefix throws NumberFormatException to the caller.
        if (release.length() > 1) {
            version = Double.parseDouble(release.substring(0, 2));
        } else {
            version = Double.parseDouble(release);
        }

        // The version test for Huawei and Honor mirrors the one in isAutoStartManufacturer. Brands
        // not listed here open nothing, and the caller still dismisses the dialog.
        switch (Build.BRAND.toLowerCase()) {
            case "xiaomi":
                autoStartXiaomi(activity);
                break;
            case "oppo":
                autoStartOppo(activity);
                break;
            case "vivo":
                autoStartVivo(activity);
                break;
            case "letv":
                autoStartLetv(activity);
                break;
            case "huawei":
                if (version < 7) {
                    autoStartHuawei(activity);
                }
                break;
            case "honor":
                if (version < 7) {
                    // Honor devices use the fallback method, which opens the same systemmanager
                    // component that autoStartHuawei uses.
                    autoStartHuaweiFallback(activity);
                }
                break;
        }
    }


    /**
     * Method is called to open the settings to give autostart permission for Huawei
     *
     * @param activity an activity
     */
    private void autoStartHuawei(Activity activity) {
        // The launch is attempted only when the package is present. A failed launch is logged and
        // does not reach the dialog callback.
        if (isPackageInstalled(activity, "com.huawei.systemmanager")) {
            String packageName = "com.huawei.systemmanager";
            String activityName = "com.huawei.systemmanager.optimize.process.ProtectActivity";
            try {
                startComponentActivity(activity, packageName, activityName);
            } catch (Exception e) {

                CdoLogger.debug(TAG, "autoStartHuawei: " + e);
            }
        }
    }


    /**
     * Method is called to open the settings to give autostart permission for Xiaomi
     *
     * @param activity an activity
     */
    private void autoStartXiaomi(Activity activity) {
        if (isPackageInstalled(activity, "com.miui.securitycenter")) {
            String packageName = "com.miui.securitycenter";
            String activityName = "com.miui.permcenter.autostart.AutoStartManagementActivity";
            try {
                startComponentActivity(activity, packageName, activityName);
            } catch (Exception e) {
                CdoLogger.debug(TAG, "autoStartXiaomi: " + e);
            }
        }
    }

    /**
     * Method is called to open the settings to give autostart permission for
     * LeEco
     *
     * @param activity an activity
     */
    private void autoStartLetv(Activity activity) {
        if (isPackageInstalled(activity, "com.letv.android.letvsafe")) {
            String packageName = "com.letv.android.letvsafe";
            String activityName = "com.letv.android.letvsafe.AutobootManageActivity";

            try {
                startComponentActivity(activity, packageName, activityName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method is called to open the settings to give autostart permission for the app
     * on Honor devices.
     *
     * @param activity an activity
     */
    private void autoStartHuaweiFallback(Activity activity) {
        if (isPackageInstalled(activity, "com.huawei.systemmanager")) {
            String packageName = "com.huawei.systemmanager";
            String activityName = "com.huawei.systemmanager.optimize.process.ProtectActivity";

            try {
                startComponentActivity(activity, packageName, activityName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * opens up the settings for autostart permission for Oppo
     *
     * @param activity an activity
     */
    private void autoStartOppo(Activity activity) {
        // Continues if either security package is installed. Even when only com.oppo.safe is
        // present, the ColorOS component is tried first and its failure leads to the next attempt.
        if (isPackageInstalled(activity, "com.coloros.safecenter")
                || isPackageInstalled(activity, "com.oppo.safe")) {
            String packageName = "com.coloros.safecenter";
            String activityName = "com.coloros.safecenter.permission.startup.StartupAppListActivity";

            try {
                startComponentActivity(activity, packageName, activityName);
            } catch (Exception e) {
                e.printStackTrace();

                // Each later component is tried only if the one before it threw, in this order:
                // the ColorOS permission startup list, the oppo.safe list, then the ColorOS
                // startupapp list. If all three fail, they are only logged.
                try {
                    packageName = "com.oppo.safe";
                    activityName = "com.oppo.safe.permission.startup.StartupAppListActivity";
                    startComponentActivity(activity, packageName, activityName);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    try {
                        packageName = "com.coloros.safecenter";
                        activityName = "com.coloros.safecenter.startupapp.StartupAppListActivity";
                        startComponentActivity(activity, packageName, activityName);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * opens up the settings for autostart permission for Vivo
     *
     * @param activity an activity
     */
    private void autoStartVivo(Activity activity) {
        // Same chain as Oppo: the first component is tried whenever either the iqoo or the vivo
        // package is installed.
        if (isPackageInstalled(activity, "com.iqoo.secure")
                || isPackageInstalled(activity, "com.vivo.permissionmanager")) {
            String packageName = "com.iqoo.secure";
            String activityName = "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity";

            try {
                startComponentActivity(activity, packageName, activityName);
            } catch (Exception e) {
                e.printStackTrace();

                // The fallbacks run in order, and only while every earlier attempt has thrown: the
                // vivo permission manager's background startup screen, then iqoo's
                // BgStartUpManager.
                try {
                    packageName = "com.vivo.permissionmanager";
                    activityName = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
                    startComponentActivity(activity, packageName, activityName);
                } catch (Exception e1) {
                    e1.printStackTrace();

                    try {
                        packageName = "com.iqoo.secure";
                        activityName = "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager";
                        startComponentActivity(activity, packageName, activityName);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Creates the intent to the setting activity for the specific packagename
     * and activityName
     *
     * @param activity     the activity starting the settings screen
     * @param packageName  the packageName to look for
     * @param activityName the activityName associated with the packageName
     */
    private void startComponentActivity(Activity activity, String packageName, String activityName) {
        try {
            Intent intent = new Intent();

            // An explicit component targets another app's activity directly. If it is missing or
            // not exported, startActivityForResult throws, for example ActivityNotFoundException
            // or SecurityException.
            intent.setComponent(new ComponentName(packageName, activityName));

            activity.startActivityForResult(intent, 154366743);
        } catch (Exception e) {
            e.printStackTrace();

            // The exception is rethrown after logging so that the Oppo and Vivo launchers can move
            // on to their next candidate component.
            throw e;
        }
    }


    /**
     * @param context     a Context object
     * @param packageName the packageName to look for on the device
     * @return true if the packageName is found
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Scans every installed application and compares package names exactly, case-sensitively.
        // The cost grows with the number of installed apps, and this runs once for each check.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);

        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Increments the autostart counter and builds the autostart permission dialog
     *
     * @param activity an activity
     */
    public Dialog buildAutoStartPermissionDialog(final Activity activity) {
        try {
            Configs configs = CalldoradoApplication.getInstance(activity).getConfigs();
            // The counter is incremented before the dialog is created, so it counts dialogs built,
            // not dialogs shown or accepted.
            int autostartCounter = configs.getPermissionsConfig().getAutoStartRequestCounter();
            configs.getPermissionsConfig().setAutoStartRequestCounter(autostartCounter + 1);

            return createAutoStartDialog(activity);
        } catch (Exception e) {
            CdoLogger.debug(TAG, "buildCorrectNeedAutoStartPermissionDialog: " + e);
        }
        // Returned when reading the configs or building the dialog throws, so callers must handle
        // null.
        return null;
    }
}
