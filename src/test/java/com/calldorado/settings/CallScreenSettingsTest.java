/*
 * Calls Calldorado's static settings methods against the SDK's process-wide configs and reads the
 * results back through getUserSettings and HostAppConfig. setUp gives WorkManager executors that
 * do nothing, so the server request that a changed setting queues never starts.
 */
package com.calldorado.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.HostAppConfig;
import com.calldorado.ui.settings.data_models.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Call-screen settings set by the host: setSettings, getUserSettings, enableCallerId and
 * enableSettingsSupport.
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreenSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A changed setting asks the server for a new config through WorkManager; here the work is
        // only queued and never run.
        try {
            // Both executors drop their tasks, so neither the work nor WorkManager's own internal
            // tasks run.
            WorkManager.initialize(context, new Configuration.Builder()
                    .setExecutor(command -> { })
                    .setTaskExecutor(command -> { })
                    .build());
        } catch (IllegalStateException alreadyInitialized) {
            // Initialised by an earlier test in this process.
        }
    }

    @Test
    public void setSettingsChangesOnlyTheGivenToggles() {
        Map<Calldorado.SettingsToggle, Boolean> toggles = new HashMap<>();
        // Every toggle is set to true first. The second call can then be seen to change only the
        // two toggles it names.
        for (Calldorado.SettingsToggle toggle : Calldorado.SettingsToggle.values()) {
            toggles.put(toggle, true);
        }
        Calldorado.setSettings(context, toggles);

        toggles.clear();
        toggles.put(Calldorado.SettingsToggle.MISSED_CALL, false);
        toggles.put(Calldorado.SettingsToggle.REAL_TIME_CALLER_ID, false);
        // This map holds only MISSED_CALL and REAL_TIME_CALLER_ID. Toggles left out of it keep
        // their value of true, as the assertions show.
        Calldorado.setSettings(context, toggles);

        Setting setting = Calldorado.getUserSettings(context);
        assertFalse(setting.isMissedCall());
        assertTrue(setting.isCompletedCall());
        assertTrue(setting.isNoAnswer());
        assertTrue(setting.isUnknownCaller());
        // The REAL_TIME_CALLER_ID toggle is read through HostAppConfig's caller-id flag, not
        // through Setting.
        assertFalse(CalldoradoApplication.getInstance(context).getConfigs().getHostAppConfig().isCallerIdEnabled());

        // enableCallerId sets the same flag back to true.
        Calldorado.enableCallerId(context, true);
        assertTrue(CalldoradoApplication.getInstance(context).getConfigs().getHostAppConfig().isCallerIdEnabled());
    }

    @Test
    public void supportMailIsStoredOnlyWhenValid() {
        HostAppConfig hostAppConfig = CalldoradoApplication.getInstance(context).getConfigs().getHostAppConfig();
        // A valid address turns on the support mail and is stored as given.
        Calldorado.enableSettingsSupport(context, true, "support@example.com");
        assertTrue(hostAppConfig.isSupportEmailPublisherEnabled());
        assertEquals("support@example.com", hostAppConfig.getSupportEmailAddress());

        // An invalid address does not keep the earlier valid one. It turns the support mail off
        // and leaves the stored address empty.
        Calldorado.enableSettingsSupport(context, true, "not an address");
        assertFalse(hostAppConfig.isSupportEmailPublisherEnabled());
        assertEquals("", hostAppConfig.getSupportEmailAddress());
    }
}
