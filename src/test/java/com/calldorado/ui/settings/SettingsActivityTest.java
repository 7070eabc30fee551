/*
 * openFromHost opens the screen as a host would: it checks the intent that createSettingsActivity
 * starts, then builds SettingsActivity from it. It keeps the controller in a field so a test can
 * later drive pause and resume. The tests change settings through Calldorado, SettingsHandler or
 * the screen's switches, then compare what the switches show with what is stored.
 * clickDialogButton and findClickableWithText find a dialog's button by walking its view tree for
 * a clickable container that holds a TextView with the wanted label.
 */
package com.calldorado.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.util.PermissionsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.LocaleStringsProvider;
import unnamed.SettingsHandler;

/**
 * The settings screen job: Calldorado.createSettingsActivity opens SettingsActivity, its switches
 * store the call settings, and it follows settings changed elsewhere (UPDATE_SETTINGS_ACTION).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Null until openFromHost runs, so lifecycle calls on it need the screen opened first.
     */
    private ActivityController<SettingsActivity> controller;

    private SettingsActivity openFromHost() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Calldorado.createSettingsActivity(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("createSettingsActivity starts an activity", started);
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // The bitwise test passes whatever other flags the intent carries, as long as NEW_TASK is
        // set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        controller = Robolectric.buildActivity(SettingsActivity.class, started);
        return controller.setup().get();
    }

    @Test
    public void theReportRowMailsTheSupportAddressTheHostSet() {
        Calldorado.enableSettingsSupport(RuntimeEnvironment.getApplication(), false, "");
        SettingsActivity activity = openFromHost();
        View report = activity.findViewById(R.id.textviewPrefReport);
        assertEquals(View.GONE, report.getVisibility());

        Calldorado.enableSettingsSupport(activity, true, "support@example.com");
        // The setting changes while the screen is open. Pausing and resuming gives the screen a
        // lifecycle pass before the row's visibility is checked again.
        controller.pause().resume();
        assertEquals(View.VISIBLE, report.getVisibility());

        report.performClick();
        // The mail intent is expected only after the confirmation dialog's localized OK button is
        // pressed.
        clickDialogButton(LocaleStringsProvider.forContext(activity).ok);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
    }

    /** Clicks the button of the latest dialog whose label is the given text. */
    private static void clickDialogButton(String label) {
        // Takes the most recently shown dialog. With no dialog shown, dialog is null and the next
        // line throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = findClickableWithText(dialog.getWindow().getDecorView(), label);
        assertNotNull("button " + label, button);
        button.performClick();
    }

    private static View findClickableWithText(View view, String label) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // The clickable check is on the parent, not the child. So the match returns the
                // container around a TextView with the label, and a clickable TextView inside a
                // non-clickable parent is not returned. contentEquals compares text content, so
                // styled text still matches.
                if (view.isClickable() && child instanceof TextView
                        && label.contentEquals(((TextView) child).getText())) {
                    return view;
                }
                // The search is depth first in child order, and the first match wins.
                View found = findClickableWithText(child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        // Also reached for a leaf view, which has no children to search.
        return null;
    }

    @Test
    public void aSwitchChangesTheStoredSetting() {
        SettingsActivity activity = openFromHost();
        SettingsHandler settings = SettingsHandler.getInstance(activity);
        // All call settings are switched on, and the update broadcast lets the open screen reload
        // its switches. The idle delivers it, so missed calls starts checked.
        settings.enableAllCallSettings();
        PermissionsUtil.broadcastUpdateSettings(activity);
        shadowOf(Looper.getMainLooper()).idle();

        SwitchCompat missedCalls = activity.findViewById(R.id.missed_calls);
        assertTrue(missedCalls.isChecked());
        missedCalls.performClick();
        // The click writes to the store at once, with no looper idle in between.
        assertFalse(settings.isMissedCallsEnabled());
        // The other call settings keep their state.
        assertTrue(settings.isCompletedCallsEnabled());

        SwitchCompat callerId = activity.findViewById(R.id.realtime_caller_id);
        // Caller ID is stored in the host app config, not in SettingsHandler. Comparing against
        // the value read before the click lets the test pass from either starting state.
        boolean before = CalldoradoApplication.getInstance(activity).getConfigs().getHostAppConfig().isCallerIdEnabled();
        callerId.performClick();
        assertEquals(!before, CalldoradoApplication.getInstance(activity).getConfigs().getHostAppConfig().isCallerIdEnabled());
    }

    @Test
    public void settingsChangedElsewhereReachTheOpenScreen() {
        SettingsActivity activity = openFromHost();
        SwitchCompat unknown = activity.findViewById(R.id.unknow_caller);
        // Stores the opposite of what the switch shows, so only the broadcast can bring the switch
        // into line.
        SettingsHandler.getInstance(activity).setUnknownCallsEnabled(!unknown.isChecked());
        // Reads back what the store actually holds, which is the value the switch must match.
        boolean stored = SettingsHandler.getInstance(activity).isUnknownCallsEnabled();

        PermissionsUtil.broadcastUpdateSettings(activity);
        // Local broadcasts are delivered through the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(stored, unknown.isChecked());
        // Filling the switch from the store does not write back through its listener.
        assertEquals(stored, SettingsHandler.getInstance(activity).isUnknownCallsEnabled());
    }
}
