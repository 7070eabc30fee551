package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.WorkManager;

import com.calldorado.util.crypt.CalldoradoPreferences;

import java.util.Arrays;
import java.util.List;

/**
 * Checks whether shared preferences from an older SDK version need to be migrated.
 */
public abstract class MigrationHelper
{

    private static final String TAG = "flz";

    private static final List excludedVendors = Arrays.asList(
            "vendoralpha",
            "vendorbravo",
            "vendorcharlie",
            "vendordelta",
            "vendorecho",
            "vendorfoxtrot",
            "vendorgolf",
            "vendorhotel",
            "vendorindia",
            "vendorjuliet",
            "vendorkilo",
            "vendorlima",
            "vendormike");

    /**
     * Detects preferences left by an older SDK version. When found, the migration time is stored
     * and the DAU report work is cancelled.
     *
     * @param context
     * @return true if the old preferences were found and the user was marked as migrated
     */
    public static boolean migrateFromCdo7(Context context)
    {
        SharedPreferences configClientPrefs = context.getSharedPreferences("cdo_config_client", Context.MODE_PRIVATE);
        if(configClientPrefs.contains("user_migrated_from_cdo7"))
        {
            return false;
        }

        SharedPreferences oldPrefs = context.getSharedPreferences("cdo_preferences", Context.MODE_PRIVATE);
        if(oldPrefs.getAll() != null && !oldPrefs.getAll().isEmpty())
        {
            configClientPrefs.edit().putLong("user_migrated_from_cdo7", System.currentTimeMillis()).apply();

            WorkManager.getInstance(context).cancelAllWorkByTag("DAU_REPORT_TAG");
            return true;
        }
        return false;
    }

    public static boolean migrateSecuredPrefs(Context context)
    {
        SharedPreferences migrationPrefs = context.getSharedPreferences("calldorado_migration", Context.MODE_PRIVATE);
        boolean shouldMigrateSecPref;
        if(!migrationPrefs.getBoolean("hasMigratedFromSecPref", false) && CalldoradoPreferences.doesSharedPrefExist(context, "cdo_prefs_unsec"))
        {
            migrationPrefs.edit().putBoolean("hasMigratedFromSecPref", true).apply();
            shouldMigrateSecPref = true;
        }
        else
        {
            shouldMigrateSecPref = false;
        }

        CdoLogger.debug(TAG, "shouldMigrateSecuredPrefs " + shouldMigrateSecPref);

        return shouldMigrateSecPref;
    }

}
