package com.calldorado.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.util.PermissionsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.SettingsHandler;

/**
 * The settings screen job: Calldorado.createSettingsActivity opens SettingsActivity, its switches
 * store the call settings, and it follows settings changed elsewhere (UPDATE_SETTINGS_ACTION).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity openFromHost() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Calldorado.createSettingsActivity(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("createSettingsActivity starts an activity", started);
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, started);
        return controller.setup().get();
    }

    @Test
    public void aSwitchChangesTheStoredSetting() {
        SettingsActivity activity = openFromHost();
        SettingsHandler settings = SettingsHandler.getInstance(activity);
        settings.setMissedCallsEnabled(true);
        PermissionsUtil.broadcastUpdateSettings(activity);

        SwitchCompat missedCalls = activity.findViewById(R.id.missed_calls);
        assertTrue(missedCalls.isChecked());
        missedCalls.performClick();
        assertFalse(settings.isMissedCallsEnabled());
        // The other call settings keep their state.
        assertTrue(settings.isCompletedCallsEnabled());

        SwitchCompat callerId = activity.findViewById(R.id.realtime_caller_id);
        boolean before = CalldoradoApplication.getInstance(activity).getConfigs().getHostAppConfig().isCallerIdEnabled();
        callerId.performClick();
        assertEquals(!before, CalldoradoApplication.getInstance(activity).getConfigs().getHostAppConfig().isCallerIdEnabled());
    }

    @Test
    public void settingsChangedElsewhereReachTheOpenScreen() {
        SettingsActivity activity = openFromHost();
        SwitchCompat unknown = activity.findViewById(R.id.unknow_caller);
        SettingsHandler.getInstance(activity).setUnknownCallsEnabled(!unknown.isChecked());
        boolean stored = SettingsHandler.getInstance(activity).isUnknownCallsEnabled();

        PermissionsUtil.broadcastUpdateSettings(activity);

        assertEquals(stored, unknown.isChecked());
        // Filling the switch from the store does not write back through its listener.
        assertEquals(stored, SettingsHandler.getInstance(activity).isUnknownCallsEnabled());
    }
}
