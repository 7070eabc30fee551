/*
 * Static helpers that check whether a runtime permission is granted, whether overlays may be
 * drawn, which permissions follow from others in a request list, and whether the app's manifest
 * declares a permission. Before M, hasPermission and canDrawOverlays return true without asking
 * the system, except that hasPermission passes READ_CALL_LOG on to TelephonyUtil.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.PermissionChecker;

import com.calldorado.util.TelephonyUtil;

import java.util.ArrayList;

public abstract class PermissionUtil {
    private static final String TAG = "aPs";

    /**
     * checks whether the caller has a given permission
     *
     * @param pm the permission to check
     * @return true if the permission is granted
     */
    public static boolean hasPermission(Context context, String pm) {
        // Before Marshmallow permissions are given without user prompt
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Any other permission name, even an unknown one, returns true on these versions.
            if (Manifest.permission.READ_CALL_LOG.equalsIgnoreCase(pm)) {
                return TelephonyUtil.hasReadCallLogPermission(context);
            }
            return true;
        }

        // Only an exact PERMISSION_GRANTED counts; every denied result from PermissionChecker,
        // including an app-op denial, returns false.
        int permissionCheck = checkPermission(context, pm);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            CdoLogger.info(TAG, "GRANTED " + pm);
            return true;
        } else {
            CdoLogger.error(TAG, "DENIED " + pm);
        }

        return false;
    }

    /**
     * Returns PERMISSION_GRANTED when the PermissionChecker class can't be loaded, so a missing
     * support library counts as granted.
     */
    public static int checkPermission(Context context, String pm){
        int permissionCheck = PackageManager.PERMISSION_GRANTED;

        try {
            permissionCheck = PermissionChecker.checkSelfPermission(context, pm);
        } catch (NoClassDefFoundError ignored) {}
        return permissionCheck;
    }

    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Any exception from the settings check is treated as no overlay permission.
        try {
            return Settings.canDrawOverlays(context);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * iterates over a list of permissions and adds permissions that should be in there since
     * another permission exists.
     * @param _perms
     */
    public static void addImpliedPermissions(ArrayList<String> _perms){
        // Changes the list in place. CALL_PHONE and ANSWER_PHONE_CALLS are added without a
        // contains check, so they can appear twice, while READ_CALL_LOG is added only when absent.
        // For example, [READ_PHONE_STATE] on O or later becomes [READ_PHONE_STATE, CALL_PHONE,
        // ANSWER_PHONE_CALLS, READ_CALL_LOG].
        if (_perms.contains(Manifest.permission.READ_PHONE_STATE)) {
            _perms.add(Manifest.permission.CALL_PHONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                _perms.add(Manifest.permission.ANSWER_PHONE_CALLS);
            }

            if (!_perms.contains(Manifest.permission.READ_CALL_LOG)) {
                _perms.add(Manifest.permission.READ_CALL_LOG);
            }
        }

        if (_perms.contains(Manifest.permission.WRITE_CONTACTS)) {
            _perms.add(Manifest.permission.READ_CONTACTS);
        }

        if (_perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            _perms.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Checks the manifest's requested-permissions list, not whether the permission was granted.
     * Returns false when package info can't be read or declares no permissions. The comparison is
     * exact and case-sensitive.
     */
    public static boolean isPermissionRequested(Context context, String permission) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String[] permissions = null;

        if (packageInfo != null) {
            permissions = packageInfo.requestedPermissions;
        }

        if (permissions == null) {
            return false;
        }
        for (String perm : permissions) {
            if (perm.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when either location permission is declared in the manifest, whether or not it has been
     * granted.
     */
    public static boolean hasLocationPermission(Context context){
        return (isPermissionRequested(context, Manifest.permission.ACCESS_COARSE_LOCATION) ||isPermissionRequested(context, Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
