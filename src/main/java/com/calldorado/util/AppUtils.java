/*
 * Static helpers that read the host app's identity from the package manager and the shared
 * configuration: its display name, its icon as PNG bytes, as a scaled bitmap, as a drawable or as
 * a resource URI, plus a support email. getAppIcon and getAppIconAsync build on getAppLogo, which
 * encodes the launcher icon to PNG, and they substitute a placeholder bitmap when no icon decodes.
 * Other helpers clear the app's data after calling disableUmlautSafely on a ThirdPartyManager, and
 * check whether a named activity heads the most recent task. Most failures are caught and logged,
 * giving empty, null or false results instead of exceptions.
 */
package com.calldorado.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.ClientConfig;
import com.calldorado.configs.Configs;
import com.calldorado.notifications.LocalNotificationReceiver;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.List;

import unnamed.CdoLogger;
import unnamed.ThirdPartyManager;

public class AppUtils {
    /**
     * Returns the impersonation name when the client config is marked not supported. Otherwise it
     * reads the package manager's label for this package, and if that label equals the package
     * name it reads the launch activity's label instead.
     */
    public static String getHostAppName(Context context) {
        Configs cfg = CalldoradoApplication.getInstance(context).getConfigs();

        ClientConfig clientConfig = cfg.getClientConfig();

        if (clientConfig.isNotSupported()) {
            return clientConfig.getImpersonationAppName();
        }

        // If getApplicationInfo throws, applicationInfo stays null and the fixed fallback name
        // below is returned.
        ApplicationInfo applicationInfo = null;
        String hostPackagename = "";
        PackageManager manager = context.getPackageManager();
        try {
            applicationInfo = manager
                    .getApplicationInfo(context.getPackageName(), 0);
            hostPackagename = manager.getPackageInfo(context.getPackageName(), 0).packageName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String applicationName;

        if (applicationInfo != null) {
            applicationName = manager.getApplicationLabel(applicationInfo).toString();

            // A label equal to the package name, ignoring case, means no readable name was set,
            // e.g. label "com.example.app" for package "com.example.app". The launch activity's
            // label is then tried, and with no launch intent the package-name label is kept.
            if (applicationName.equalsIgnoreCase(hostPackagename)) {
                //Application Name in Manifest not correctly set, extracting manually
                Intent intent = manager.getLaunchIntentForPackage(hostPackagename);
                if (intent != null) {
                    ActivityInfo actInfo = intent.resolveActivityInfo(manager, 0);
                    applicationName = actInfo.loadLabel(manager).toString();
                    CdoLogger.debug("TAGGING", "Application name not set in Manifest. Application name extracted to: " + applicationName);
                }
            }
        } else {
            // Reached only when the application info lookup failed.
            applicationName = "CiaMedia";
        }
        return applicationName;
    }

    /**
     * disableUmlautSafely runs first, before the data is cleared. Then the shell command "pm
     * clear" with this package name clears the app's data. Any exception, including one from exec,
     * is logged and swallowed.
     */
    public static void deleteAppData(Context context) {
        try {
            ThirdPartyManager manager = new ThirdPartyManager(context, CalldoradoApplication.getInstance(context).getConfigs());

            manager.disableUmlautSafely();

            String packageName = context.getApplicationContext().getPackageName();
            Runtime runtime = Runtime.getRuntime();
            // exec starts the command and returns without waiting for it, so the log line below
            // follows the launch, not the completion.
            runtime.exec("pm clear " + packageName);
            CdoLogger.error(Util.TAG, "App data deleted");
        } catch (Exception e) {
            CdoLogger.error(Util.TAG, "Failed to delete app data, error: " + e);
        }
    }

    /**
     * Reads the first entry from getRunningTasks, the most recently active task, and returns true
     * only when its top activity's short class name contains activityName. Every other case gives
     * false, including a null manager, a null list and any exception.
     */
    @SuppressLint("NewApi")
    public static boolean isActivityOnTop(Context context, String activityName) {
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            Iterator<RunningTaskInfo> runningTaskInfoIterator = null;

            List<RunningTaskInfo> runningTaskInfoList = null;
            if (activityManager != null) {
                // Asks for at most 10 tasks, though the loop below only ever reads the first.
                runningTaskInfoList = activityManager.getRunningTasks(10);
            } else {
                CdoLogger.debug(Util.TAG, "isActivityOnTop activityManager is null");
            }

            if (runningTaskInfoList != null) {
                runningTaskInfoIterator = runningTaskInfoList.iterator();
            } else {
                CdoLogger.debug(Util.TAG, "isActivityOnTop runningTaskInfoList is null");
            }

            if (runningTaskInfoIterator != null) {
                // Only the topmost task is checked
                while (runningTaskInfoIterator.hasNext()) {
                    RunningTaskInfo runningTaskInfo = (RunningTaskInfo) runningTaskInfoIterator
                            .next();
                    int id = runningTaskInfo.id;
                    CharSequence desc = runningTaskInfo.description;
                    int numOfActivities = runningTaskInfo.numActivities;
                    String topActivity = runningTaskInfo.topActivity.getShortClassName();
                    CdoLogger.debug(Util.TAG, "isActivityOnTop id=" + id + ", " + "desc=" + desc
                            + ", " + "numOfActivities=" + numOfActivities + ", " + "topActivity="
                            + topActivity + ", " + "activityName=" + activityName);
                    if (topActivity == null) {
                        break;
                    }
                    // This is a substring match, so activityName "CallerIdActivity" matches the
                    // short class name ".ui.CallerIdActivity". Either outcome leaves the loop, so
                    // later tasks are never examined.
                    if (topActivity.contains(activityName))
                        return true;
                    else
                        break;
                }
            } else {
                CdoLogger.debug(Util.TAG, "isActivityOnTop runningTaskInfoIterator is null");
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Decodes the PNG bytes from getAppLogo and scales them with filtering to a square of size by
     * size. When that yields no bitmap, it sends a stat and returns a placeholder bitmap instead.
     */
    public static Bitmap getAppIcon(Context context, int size) {
        Bitmap bitmap_campaign_logo = null;
        try {

            byte[] appLogo = getAppLogo(context);
            // A null decode leaves bitmap_campaign_logo null, which sends control to the fallback
            // below.
            Bitmap decodedAppLogo = BitmapFactory.decodeByteArray(appLogo, 0, appLogo.length);
            if (decodedAppLogo != null) {
                bitmap_campaign_logo = Bitmap
                        .createScaledBitmap(decodedAppLogo, size, size, true);
            } else {
                CdoLogger.debug(Util.TAG, "xmlAttributes.getLogo() logoDecodeBmp is null!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap_campaign_logo == null) {
            // Stats - we were unable to fetch a logo, so a blank one is returned instead
            Calldorado.sendStat(context, "wic_app_icon_load_error");

            byte[] dummyLogo = new byte[0];
            Bitmap dummyBmp = BitmapFactory.decodeByteArray(dummyLogo, 0, dummyLogo.length, new BitmapFactory.Options());
            if (dummyBmp != null) {
                return dummyBmp;
            } else {
                // Transparent blank square of the requested size, used when neither decode
                // produced a bitmap.
                return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
        }

        return bitmap_campaign_logo;
    }

    public interface IconLoadedAsyncCallback {
        void onIconLoaded(Bitmap appIcon);
    }

    /**
     * Loads a 100 by 100 icon on a new background thread, so decoding and scaling stay off the
     * caller's thread. It posts the result to the main looper, so callback runs on the UI thread.
     */
    public static void getAppIconAsync(Context context, final IconLoadedAsyncCallback callback) {
        Runnable getIconRunnable = () -> {
            Bitmap appIcon = AppUtils.getAppIcon(context, 100);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> callback.onIconLoaded(appIcon));
        };

        Thread bitmapThread = new Thread(getIconRunnable);
        bitmapThread.start();
    }

    /**
     * @param context
     * @return the app icon as PNG bytes, or an empty array if it can't be read
     */
    public static byte[] getAppLogo(Context context) {
        // Returns PNG bytes by one of two routes, chosen by the icon drawable's type. Any other
        // drawable type, and any failure, ends in the empty array at the bottom.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            Drawable d = applicationInfo.loadIcon(context.getPackageManager());

            if (d == null) {
                return new byte[0];
            }

            if (d instanceof BitmapDrawable) {
                // This branch does not encode d itself. ViewUtil.convertDrawableToBitmap gets the
                // package manager and package name, and its bitmap is compressed as PNG at quality
                // 100, a setting PNG ignores.
                Bitmap bitmap = ViewUtil.convertDrawableToBitmap(packageManager, context.getApplicationContext().getPackageName());
                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    return byteArray;
                } else {
                    return new byte[0];
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && d instanceof AdaptiveIconDrawable) {
                // add background
                Drawable backgroundDr = ((AdaptiveIconDrawable) d).getBackground();
                // add foreground
                Drawable foregroundDr = ((AdaptiveIconDrawable) d).getForeground();

                // Background goes first and foreground second, so the LayerDrawable paints the
                // foreground over the background.
                Drawable[] drr = new Drawable[2];
                drr[0] = backgroundDr;
                drr[1] = foregroundDr;

                LayerDrawable layerDrawable = new LayerDrawable(drr);

                // The bitmap takes the layers' intrinsic size. If that size is not positive,
                // createBitmap throws and the catch below returns the empty array.
                int width = layerDrawable.getIntrinsicWidth();
                int height = layerDrawable.getIntrinsicHeight();

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);

                // Bounds must be set before draw or the layers draw into an empty rectangle, so
                // they are set to the full canvas.
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

                layerDrawable.draw(canvas);

                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    return byteArray;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * Builds a mailto URI that carries the recipient, a subject such as "Support: My App
     * (com.example.app)" and a starter body as query parameters. It opens the URI with
     * ACTION_SENDTO through a chooser, and if no activity can handle it, a short toast says so.
     */
    public static void sendEmail(Context context, String mail) {
        String subject = "Support: " + getHostAppName(context) + " (" + context.getPackageName() + ")";
        Uri uri = Uri.parse("mailto:" + mail).buildUpon()
                .appendQueryParameter("to", mail)
                .appendQueryParameter("subject",
                        subject)
                .appendQueryParameter("body",
                        "Describe the issue: \n").build();

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales the package manager's icon to a fixed 120 by 120 bitmap without filtering and wraps
     * it with the app's resources. Returns null when drawableToBitmap gives no bitmap.
     */
    public static Drawable getAppIconStyled(Context context) {
        Drawable d = context.getPackageManager().getApplicationIcon(
                context.getApplicationInfo());
        Bitmap bitmap = LocalNotificationReceiver.drawableToBitmap(d);
        if (bitmap != null) {

            Drawable smallLogo = new BitmapDrawable(context.getResources(),
                    Bitmap.createScaledBitmap(bitmap, 120, 120, false));

            return smallLogo;

        }
        return null;
    }

    public static Uri getAppIconUri(Context context) {

        String packageName = context.getPackageName();

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager()
                    .getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Uri hostAppIcon = null;

        if (applicationInfo != null) {
            int icon = applicationInfo.icon;

            hostAppIcon = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://" + packageName + "/" + icon);

            if (icon == 0) {
                // no icon set, fall back to the application's logo
                hostAppIcon = Uri
                        .parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                                + "://"
                                + packageName
                                + "/"
                                + applicationInfo.logo);
            }
        }

        return hostAppIcon;
    }
}
