package com.calldorado.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The permission-check job: Calldorado.requestPermissions opens PermissionCheckActivity, which asks
 * for the missing permissions, stores the answers (one do-not-ask-again digit per permission at
 * the position its readers use) and reports them once to the host's FullCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckActivityTest {

    private String[] reportedNames;
    private int[] reportedStatuses;
    private int callbacks;

    @Test
    public void asksStoresTheAnswersAndReportsThem() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK's own permissions are asked for once the user has accepted it.
        CalldoradoApplication.getInstance(host).getConfigs().getClientConfig().setOptInAccepted(true);
        ShadowSettings.setCanDrawOverlays(true);

        Calldorado.requestPermissions(host, new ArrayList<>(), true, (mayUseCallerId, names, statuses) -> {
            callbacks++;
            reportedNames = names;
            reportedStatuses = statuses;
        });

        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("requestPermissions opens the permission check", started);
        assertEquals(PermissionCheckActivity.class.getName(), started.getComponent().getClassName());

        PermissionCheckActivity activity = Robolectric.buildActivity(PermissionCheckActivity.class, started).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        List<String> askedList = Arrays.asList(asked);
        assertTrue(askedList.contains(Manifest.permission.READ_PHONE_STATE));
        assertTrue(askedList.contains(Manifest.permission.WRITE_CONTACTS));
        assertTrue(askedList.contains(Manifest.permission.ACCESS_COARSE_LOCATION));

        // The user grants the phone state and denies the rest.
        int[] answers = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            if (asked[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                answers[i] = PackageManager.PERMISSION_GRANTED;
                shadowOf(activity.getApplication()).grantPermissions(asked[i]);
            } else {
                answers[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, answers);

        assertEquals("the host hears the result once", 1, callbacks);
        assertArrayEquals(asked, reportedNames);
        for (int i = 0; i < asked.length; i++) {
            assertEquals(asked[i], answers[i] == PackageManager.PERMISSION_GRANTED ? 0 : 2, reportedStatuses[i]);
        }
        // Phone state granted (0); contacts and location denied without rationale (2). READ_CALL_LOG,
        // asked first on Android 9+, does not shift these digits.
        assertEquals("022", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("permissionDeniedDoNotAskAgainStatus", null));
        assertTrue(activity.isFinishing());
    }
}
