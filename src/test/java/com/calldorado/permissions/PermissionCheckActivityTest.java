/*
 * Exercises the SDK's permission flows from a plain host activity. requestPermissions and
 * requestOverlayPermission either answer at once or start PermissionCheckActivity. Each test
 * captures that intent and opens it through open, which keeps the controller for closeActivities.
 * The test then acts as the user: it answers the runtime request, clicks a dialog button, presses
 * back, or returns a result from the settings screen the check started. Results reach the
 * assertions through fields that the callbacks fill: reportedNames, reportedStatuses and callbacks
 * for the permission report, and the overlayResult holder for overlay requests.
 */
package com.calldorado.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.LocaleStringsProvider;

/**
 * The permission-check job: Calldorado.requestPermissions opens PermissionCheckActivity, which asks
 * for the missing permissions, stores the answers (one do-not-ask-again digit per permission at
 * the position its readers use) and reports them once to the host's FullCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckActivityTest {

    /**
     * Filled by the first test's FullCallback lambda; callbacks counts the calls, so a second
     * report would be caught.
     */
    private String[] reportedNames;
    private int[] reportedStatuses;
    private int callbacks;

    @Test
    public void asksStoresTheAnswersAndReportsThem() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK's own permissions are asked for once the user has accepted it.
        CalldoradoApplication.getInstance(host).getConfigs().getClientConfig().setOptInAccepted(true);
        // Overlays are allowed up front, so the check goes straight to the runtime permissions.
        ShadowSettings.setCanDrawOverlays(true);

        Calldorado.requestPermissions(host, new ArrayList<>(), true, (mayUseCallerId, names, statuses) -> {
            callbacks++;
            reportedNames = names;
            reportedStatuses = statuses;
        });

        // The check runs in its own activity, started from the host.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("requestPermissions opens the permission check", started);
        assertEquals(PermissionCheckActivity.class.getName(), started.getComponent().getClassName());

        PermissionCheckActivity activity = open(started);
        // The permissions named in the activity's last request, in the order asked; the answers
        // below follow that order.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        List<String> askedList = Arrays.asList(asked);
        assertTrue(askedList.contains(Manifest.permission.READ_PHONE_STATE));
        assertTrue(askedList.contains(Manifest.permission.WRITE_CONTACTS));
        assertTrue(askedList.contains(Manifest.permission.ACCESS_COARSE_LOCATION));

        // The user grants the phone state and denies the rest.
        int[] answers = new int[asked.length];
        // Grants only READ_PHONE_STATE, both in the answer array and in the shadow application, so
        // later permission checks also see it as granted.
        for (int i = 0; i < asked.length; i++) {
            if (asked[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                answers[i] = PackageManager.PERMISSION_GRANTED;
                shadowOf(activity.getApplication()).grantPermissions(asked[i]);
            } else {
                answers[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        // Delivers the answers under the request code the activity used, as the system would.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, answers);

        assertEquals("the host hears the result once", 1, callbacks);
        assertArrayEquals(asked, reportedNames);
        for (int i = 0; i < asked.length; i++) {
            // Each reported status matches its name: 0 when granted, 2 when denied. For example,
            // denied WRITE_CONTACTS reports 2.
            assertEquals(asked[i], answers[i] == PackageManager.PERMISSION_GRANTED ? 0 : 2, reportedStatuses[i]);
        }
        // Phone state granted (0); contacts and location denied without rationale (2). READ_CALL_LOG,
        // asked first on Android 9+, does not shift these digits.
        assertEquals("022", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("permissionDeniedDoNotAskAgainStatus", null));
        // After reporting, the check finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overlayAlreadyAllowedAnswersAtOnce() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSettings.setCanDrawOverlays(true);
        // A one-element array lets the lambda store the result, since a captured local must be
        // effectively final.
        Boolean[] granted = new Boolean[1];
        Calldorado.requestOverlayPermission(host, allowed -> granted[0] = allowed);
        // With overlays already allowed, the callback runs synchronously with TRUE and no activity
        // starts.
        assertEquals(Boolean.TRUE, granted[0]);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void overlayAllowedInTheSystemSettingsIsReported() {
        PermissionCheckActivity activity = startOverlayRequest();
        // Alias of overlayResult, which the request's callback fills.
        Boolean[] granted = overlayResult;
        // OK on the explanation dialog starts the system overlay settings for a result.
        clickDialogButton(activity.getString(android.R.string.ok));
        Intent settingsScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settingsScreen.getAction());

        // The user allows the overlay in the system settings and comes back.
        ShadowSettings.setCanDrawOverlays(true);
        // canDrawOverlays is switched before the result comes back, so the activity sees overlays
        // allowed when it handles that result.
        shadowOf(activity).receiveResult(settingsScreen, Activity.RESULT_OK, null);

        assertEquals(Boolean.TRUE, granted[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overlayDeclinedInTheDialogIsReported() {
        PermissionCheckActivity activity = startOverlayRequest();
        Boolean[] granted = overlayResult;
        // The dialog shows the cancel label in upper case, and clickDialogButton needs the exact
        // text.
        clickDialogButton(LocaleStringsProvider.forContext(activity).cancelLabel.toUpperCase());

        assertEquals(Boolean.FALSE, granted[0]);
        assertTrue(activity.isFinishing());
        // Declining also sets the flag not to ask for the overlay again.
        assertTrue(CalldoradoApplication.getInstance(activity).getConfigs().getWicConfig().getNotAskWicPermissionAgain());
    }

    @Test
    public void backOnTheOverlayDialogIsReportedAsDeclined() {
        PermissionCheckActivity activity = startOverlayRequest();
        Boolean[] granted = overlayResult;
        // Sends a back key press to the latest dialog, as the user pressing back.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Boolean.FALSE, granted[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onAnAutostartPhoneTheFlowEndsWithTheAutostartSettings() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A Xiaomi phone with its security centre, where apps need the autostart permission.
        ShadowBuild.setBrand("Xiaomi");
        // With the brand set above and this security centre package installed, the flow gains an
        // autostart step.
        PackageInfo securityCentre = new PackageInfo();
        securityCentre.packageName = "com.miui.securitycenter";
        securityCentre.applicationInfo = new ApplicationInfo();
        securityCentre.applicationInfo.packageName = securityCentre.packageName;
        shadowOf(host.getPackageManager()).installPackage(securityCentre);
        // Every runtime permission is granted and overlays are allowed, so only the autostart step
        // remains.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        CalldoradoApplication.getInstance(host).getConfigs().getClientConfig().setOptInAccepted(true);
        // The autostart request counter starts at 0 for this request.
        CalldoradoApplication.getInstance(host).getConfigs().getPermissionsConfig().setAutoStartRequestCounter(0);

        Calldorado.requestPermissions(host, new ArrayList<>(), true, (mayUseCallerId, names, statuses) -> callbacks++);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("with every permission granted the check still opens, for the autostart step", started);
        PermissionCheckActivity activity = open(started);
        // The host gets no report while the autostart step is still open.
        assertEquals("no result before the autostart step is done", 0, callbacks);

        // Proceed on the autostart dialog starts a screen in the security centre package for a
        // result.
        clickDialogButton(LocaleStringsProvider.forContext(activity).proceedAction);
        ShadowActivity.IntentForResult autostart = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.miui.securitycenter", autostart.intent.getComponent().getPackageName());

        // Returning from that screen ends the flow: the host gets exactly one report and the check
        // finishes.
        shadowOf(activity).receiveResult(autostart.intent, Activity.RESULT_OK, null);

        assertEquals(1, callbacks);
        assertTrue(activity.isFinishing());
    }

    /**
     * JUnit builds a new test instance for each test method, so this holder and the controller
     * list start empty in every test.
     */
    private final Boolean[] overlayResult = new Boolean[1];
    private final List<ActivityController<PermissionCheckActivity>> controllers = new ArrayList<>();

    private PermissionCheckActivity open(Intent intent) {
        // The controller is kept so closeActivities can run the rest of the lifecycle after the
        // test.
        ActivityController<PermissionCheckActivity> controller = Robolectric.buildActivity(PermissionCheckActivity.class, intent);
        controllers.add(controller);
        return controller.setup().get();
    }

    /** The system stops and destroys a finished activity; the check is then no longer running. */
    @After
    public void closeActivities() {
        for (ActivityController<PermissionCheckActivity> controller : controllers) {
            // pause, then stop, then destroy: the lifecycle order from the resumed state that
            // setup leaves.
            controller.pause().stop().destroy();
        }
    }

    private PermissionCheckActivity startOverlayRequest() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Overlays are not allowed, so requestOverlayPermission must start the check instead of
        // answering at once.
        ShadowSettings.setCanDrawOverlays(false);
        // The do-not-ask flag starts cleared, so the declined test shows that the decline is what
        // sets it.
        CalldoradoApplication.getInstance(host).getConfigs().getWicConfig().setNotAskWicPermissionAgain(false);
        Calldorado.requestOverlayPermission(host, allowed -> overlayResult[0] = allowed);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("requestOverlayPermission opens the permission check", started);
        PermissionCheckActivity activity = open(started);
        assertNotNull("the overlay explanation is shown", ShadowDialog.getLatestDialog());
        assertNull("nothing is reported before the user answers", overlayResult[0]);
        return activity;
    }

    /** Clicks the button of the latest dialog whose label is the given text. */
    private static void clickDialogButton(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Searches the whole view tree of the dialog's window.
        View button = findClickableWithText(dialog.getWindow().getDecorView(), label);
        assertNotNull("button " + label, button);
        button.performClick();
    }

    /**
     * Depth-first search. It returns the clickable ViewGroup whose direct TextView child has
     * exactly this text, not the TextView itself, so a match under a group that is not clickable
     * is passed over. A leaf that is not a ViewGroup yields null, and null overall means no match.
     */
    private static View findClickableWithText(View view, String label) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // contentEquals compares the label with whatever CharSequence the TextView holds,
                // styled or plain.
                if (view.isClickable() && child instanceof TextView
                        && label.contentEquals(((TextView) child).getText())) {
                    return view;
                }
                View found = findClickableWithText(child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
