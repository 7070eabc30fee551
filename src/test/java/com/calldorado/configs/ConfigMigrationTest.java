package com.calldorado.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ConfigList.loadPreferences hands the old SDK's preference files to every config's migration
 * hook, so values kept by the old SDK carry over into the config that now holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigMigrationTest {

    @Test
    public void loadPreferencesRunsTheAdConfigMigration() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences oldPrefs = context.getSharedPreferences("cdo_preferences", Context.MODE_PRIVATE);
        SharedPreferences oldConfigPrefs = context.getSharedPreferences("configPref", Context.MODE_PRIVATE);
        oldPrefs.edit().putString("advertising_id", "old-advertising-id")
                .putBoolean("isCdoUserPremium", true).commit();

        AdConfig adConfig = new AdConfig(context);
        ConfigList configList = new ConfigList();
        configList.add(adConfig);
        configList.loadPreferences(oldPrefs, oldConfigPrefs);

        // The migrated values are in the config and in its stores, so a new instance reads them.
        assertEquals("old-advertising-id", adConfig.getAdvertisingId());
        assertFalse(adConfig.isShowAds());
        AdConfig reloaded = new AdConfig(context);
        assertEquals("old-advertising-id", reloaded.getAdvertisingId());
        assertFalse(reloaded.isShowAds());
    }
}
