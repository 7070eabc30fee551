/*
 * Decides whether the app holds runtime permissions, treating every permission as granted on
 * Android versions before M (API 23). hasPermission is the entry point: it sends the
 * overlay-settings action to the draw-over-apps check and all other names to checkPermission,
 * which uses PermissionChecker with a target-SDK fallback. getDeniedPermissions runs hasPermission
 * over a list and gathers the names that fail.
 */
package com.calldorado.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.CdoLogger;

public class PermissionUtil implements Serializable {

    PermissionUtil() {}

    /**
     * Uses PermissionChecker. If that class cannot be loaded, the app's target SDK decides the
     * answer: 23 or above gives false, and below 23 gives true because runtime grants do not apply
     * there. A failed package lookup also gives false.
     */
    private static boolean checkPermission(@NonNull Context context, @NonNull String permission) {
        try {
            return PermissionChecker.checkSelfPermission(context, permission)
                    == PermissionChecker.PERMISSION_GRANTED;
        } catch (NoClassDefFoundError e) {
            try {
                int targetSDKVersion = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
                if (targetSDKVersion >= 23) {
                    CdoLogger.debug("PermissionObject", "NoClassDefFoundError when looking for android.support.v4.content.PermissionChecker -a bad version of v4 may be used");
                    return false;
                }
                return true;
            } catch (PackageManager.NameNotFoundException e1){
                CdoLogger.debug("PermissionObject", "NameNotFoundException: " + e1.getMessage());
                return false;
            }
        }
    }

    public static boolean hasOverlayPermission(Context context) {
        // Overlay permission exists only from M on, so older versions fall through to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!unnamed.PermissionUtil.canDrawOverlays(context)){
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String perm) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }


        switch(perm){

            // This settings action string is not a manifest permission, so the generic checker
            // cannot answer for it and the overlay check is used.
            case Settings.ACTION_MANAGE_OVERLAY_PERMISSION:

                return hasOverlayPermission(context);
        }
        return checkPermission(context, perm);
    }


    /**
     * Keeps input order and duplicates. A null list gives an empty list, not null.
     */
    public ArrayList<String> getDeniedPermissions(Context context, ArrayList<String> permissions){
        ArrayList<String> deniedPermissions = new ArrayList<>();
        if(permissions != null){
            for(int i = 0; i < permissions.size(); i++){
                if(!hasPermission(context, permissions.get(i))){
                    CdoLogger.debug("PermissionObject", "permission is not granted: " + permissions.get(i));
                    deniedPermissions.add(permissions.get(i));
                }
            }

        }
        return deniedPermissions;
    }

}
