package com.calldorado.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.startup.InitializationProvider;

import com.calldorado.CalldoradoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On the first load after an update from the old SDK, Configs hands the old SDK's preference files to every config's
 * migration hook (ConfigList.loadPreferences), so the values the old SDK kept carry over into the configs that now
 * hold them, and stay there for a new instance.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigMigrationTest {

    @Test
    public void anOldSdksValuesCarryOverIntoEachConfig() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InitializationProvider.class, context.getPackageName() + ".androidx-startup");
        SharedPreferences oldPrefs = context.getSharedPreferences("cdo_preferences", Context.MODE_PRIVATE);
        SharedPreferences oldConfigPrefs = context.getSharedPreferences("configPref", Context.MODE_PRIVATE);
        oldPrefs.edit().putString("advertising_id", "old-advertising-id").putBoolean("isCdoUserPremium", true)
                .putInt("last_call_day_number", 123).putBoolean("isFirstTimeCall", false).commit();
        oldConfigPrefs.edit().putString("cdo_custom;clid", "old-client-id")
                .putString("cdo_thirdparty;enable-umlaut", "true").commit();

        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();

        assertEquals("old-advertising-id", configs.getAdConfig().getAdvertisingId());
        assertFalse(configs.getAdConfig().isShowAds());
        assertEquals("old-client-id", configs.getClientConfig().getOrCreateGuid());
        assertEquals(123, configs.getClientConfig().getLastAftercallDayNumber());
        assertTrue(configs.getCommunicationConfig().getUmlautEnabled());
        assertFalse(configs.getCommunicationConfig().getFirstTimeCall());
        AdConfig reloaded = new AdConfig(context);
        assertEquals("old-advertising-id", reloaded.getAdvertisingId());
        assertFalse(reloaded.isShowAds());
    }
}
