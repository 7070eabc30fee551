package com.calldorado.util.history;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calldorado.CalldoradoApplication;

import java.util.List;
import java.util.UUID;

import unnamed.CdoLogger;

/**
 * Keeps the version history: one row each time the SDK version or the host app's version code
 * changes, so later code can ask which versions this user has run.
 */
public class HistoryUtil {

    private static final String TAG = "HistoryUtil";

    private static HistoryDAO dao(Context context) {
        return HistoryDatabase.getInstance(context).historyDao();
    }

    /**
     * Records the current versions, unless the newest row already holds the same SDK version and
     * app version code.
     */
    public static void captureHistory(Context context) {
        try {
            HistoryModel current = createCurrentEntry(context, UUID.randomUUID().toString());
            HistoryModel newest = dao(context).findNewest();
            if (newest != null
                    && newest.getCalldoradoVersion().equals(current.getCalldoradoVersion())
                    && newest.getAppVersionCode() == current.getAppVersionCode()) {
                CdoLogger.debug(TAG, "captureHistory: versions unchanged");
                return;
            }
            dao(context).insertAll(current);
            CdoLogger.debug(TAG, "captureHistory: " + current);
        } catch (Exception e) {
            CdoLogger.warn(TAG, "captureHistory failed", e);
        }
    }

    /**
     * True when any recorded SDK version is lower than targetVersion ("8.6.0.0" style, compared part
     * by part as numbers).
     */
    public static boolean hasUserBeenOnLowerVersionsThanTarget(Context context, String targetVersion) {
        for (HistoryModel entry : dao(context).getAll()) {
            if (compareVersions(entry.getCalldoradoVersion(), targetVersion) < 0) {
                return true;
            }
        }
        return false;
    }

    public static HistoryList getAllEntries(Context context) {
        return new HistoryList(dao(context).getAll());
    }

    public static void deleteEntireHistory(Context context) {
        HistoryDAO dao = dao(context);
        List<HistoryModel> all = dao.getAll();
        for (HistoryModel entry : all) {
            dao.delete(entry);
        }
        CdoLogger.debug(TAG, "deleteEntireHistory: removed " + all.size());
    }

    /**
     * Inserts a row with the current versions under a new id (debug screen). Returns false when
     * the insert fails.
     */
    public static boolean addDummyHistoryEvent(Context context) {
        try {
            dao(context).insertAll(createCurrentEntry(context, UUID.randomUUID().toString()));
            return true;
        } catch (Exception e) {
            CdoLogger.warn(TAG, "addDummyHistoryEvent failed", e);
            return false;
        }
    }

    private static HistoryModel createCurrentEntry(Context context, String id) {
        String cdoVersion = CalldoradoApplication.getInstance(context).getCdoVersion();
        String appVersionName = "";
        long appVersionCode = 0;
        int targetSdk = 0;
        int minimumSdk = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                appVersionName = info.versionName;
            }
            appVersionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            CdoLogger.warn(TAG, "createCurrentEntry: no package info", e);
        }
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo != null) {
            targetSdk = appInfo.targetSdkVersion;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                minimumSdk = appInfo.minSdkVersion;
            }
        }
        return new HistoryModel(id, cdoVersion == null ? "" : cdoVersion, appVersionName, appVersionCode,
                targetSdk, minimumSdk, Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE,
                System.currentTimeMillis());
    }

    /**
     * Compares dotted versions part by part as numbers; missing parts count as 0 and non-digits
     * in a part are ignored.
     */
    static int compareVersions(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length ? parsePart(pa[i]) : 0;
            long vb = i < pb.length ? parsePart(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
