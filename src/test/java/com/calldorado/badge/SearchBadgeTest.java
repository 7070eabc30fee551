/*
 * Checks that BadgeHelper.onExternalActivityOpened starts the badge activity after a delay rather
 * than at once, and that it does not start it when the host config switches the badge off. setUp
 * records the shared host config's badge flag and grants overlay drawing. Each test then sets the
 * flag, calls the helper and advances the main looper clock, and reads the started intents from
 * the activity's shadow. tearDown destroys SearchBadge and writes the recorded flag back, so later
 * tests see the config as it was.
 */
package com.calldorado.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calldorado.CalldoradoApplication;
import com.calldorado.ui.wic.WicDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * The "back to after-call" badge: when the after-call opens another app's screen, the badge window
 * (WicDialogActivity in badge mode) is started a second later, if the overlay may be drawn and the
 * host app hasn't switched the badge off.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBadgeTest {

    private Activity afterCall;
    private boolean badgeEnabled;

    @Before
    public void setUp() {
        afterCall = Robolectric.buildActivity(Activity.class).setup().get();
        // The host config is process-wide and both tests overwrite this flag, so its starting
        // value is kept for tearDown.
        badgeEnabled = CalldoradoApplication.getInstance(afterCall).getConfigs().getHostAppConfig().isBadgeEnable();
        // Overlay drawing is granted in the shadow for both tests, so the host flag alone
        // separates their outcomes.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // The badge is destroyed before the flag is restored, so no badge from this test carries
        // into the next one.
        SearchBadge.destroy();
        CalldoradoApplication.getInstance(afterCall).getConfigs().getHostAppConfig().setBadgeEnable(badgeEnabled);
    }

    @Test
    public void theBadgeOpensASecondAfterTheAfterCallLeavesForAnotherApp() {
        CalldoradoApplication.getInstance(afterCall).getConfigs().getHostAppConfig().setBadgeEnable(true);

        BadgeHelper.onExternalActivityOpened(afterCall);
        // peekNextStartedActivity leaves the queue untouched, and it is empty because the start is
        // still waiting on the main looper.
        assertNull("not at once", shadowOf(afterCall).peekNextStartedActivity());

        // Moving the main looper clock forward one second runs the delayed start, which then shows
        // up as the next started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent badge = shadowOf(afterCall).getNextStartedActivity();
        assertNotNull(badge);
        assertEquals(WicDialogActivity.class.getName(), badge.getComponent().getClassName());
        assertTrue(badge.getBooleanExtra("isBadge", false));
        // The mask check passes whatever other flags the intent carries, as long as
        // FLAG_ACTIVITY_NEW_TASK is among them.
        assertTrue((badge.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void noBadgeWhenTheHostAppSwitchedItOff() {
        CalldoradoApplication.getInstance(afterCall).getConfigs().getHostAppConfig().setBadgeEnable(false);

        BadgeHelper.onExternalActivityOpened(afterCall);
        // Two seconds is twice the badge delay, so a start scheduled at one second would already
        // have run and been caught here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNull(shadowOf(afterCall).getNextStartedActivity());
    }
}
