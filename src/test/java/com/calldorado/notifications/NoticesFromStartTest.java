/*
 * Drives the example start against SdkServerStandIn and StatsServerStandIn for a user who never
 * accepts, then checks the alarms the install config leaves and what each one posts. alarmFor
 * finds a scheduled alarm by its request code and target receiver. fire delivers that alarm,
 * drains the main looper so the receiver runs, and reads the notification posted under the id. The
 * shadow below makes the SDK see a library still awaiting acceptance, which the update notice
 * depends on.
 */
package com.calldorado.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.calldorado.CalldoradoApplication;
import com.calldorado.example.ExampleActivity;
import com.calldorado.example.ExampleDevice;
import com.calldorado.example.ShadowAdvertisingIdClient;
import com.calldorado.util.AppUtils;
import com.calldorado.util.PermissionsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import standin.sdkserver.SdkServerStandIn;
import standin.statsserver.StatsServerStandIn;
import unnamed.LocaleStringsProvider;

/**
 * The notices the start's install config schedules for a user who has not accepted: the re-opt-in
 * notice (the server's rules: install, day 2, 10:00; id days x 11) and, where a third-party library
 * still awaits acceptance, the update notice (one alarm per update-optin day, ids 101, 102). This
 * build lists no such library (ThirdPartyManager.LIBRARIES is empty), so the test plays a build that
 * has one. Each alarm's broadcast posts its notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAdvertisingIdClient.class, NoticesFromStartTest.LibraryAwaitingAcceptance.class},
        instrumentedPackages = "unnamed.ThirdPartyManager")
public class NoticesFromStartTest {

    // Robolectric applies a shadow to a class outside the platform only when that class's package
    // is instrumented, which the @Config above requests.
    @Implements(className = "unnamed.ThirdPartyManager")
    public static class LibraryAwaitingAcceptance {
        @Implementation
        protected static boolean hasUnacceptedLibrary(Context context) {
            // Every context reports a library awaiting acceptance, so the start also schedules the
            // update notice.
            return true;
        }
    }

    // Returns the first scheduled alarm whose pending intent has this request code and targets
    // this receiver class, or null when none matches; alarms with no pending intent are skipped.
    // Both keys are checked because the re-opt-in notice (22) and the update notices (101, 102) go
    // to different receivers.
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Context context, Class<?> receiver, int id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (alarm.operation != null && shadowOf(alarm.operation).getRequestCode() == id
                    && receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    private Notification fire(Context context, ShadowAlarmManager.ScheduledAlarm alarm, int id) {
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        // Firing only sends the broadcast, and the receiver runs on the main looper, so the looper
        // must be idled before the notification exists.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void theInstallConfigSchedulesTheReoptinAndUpdateNotices() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExampleDevice.boot(context);
        // Set before the start so that the install config's update-optin rules are applied when
        // the start runs.
        CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().setResetUpdateOptin(true);
        try (SdkServerStandIn server = SdkServerStandIn.start(); StatsServerStandIn stats = StatsServerStandIn.start()) {
            ExampleDevice.pointSdkAt(context, server, stats);
            Robolectric.buildActivity(ExampleActivity.class).setup();
            // Waits up to 30 seconds for the re-opt-in alarm, whose id 22 is day 2 times 11. The
            // servers close once it appears; everything after this reads only local alarms and
            // notifications.
            assertTrue(ExampleDevice.runUntil(context, 30_000,
                    () -> alarmFor(context, ReoptinNotificationReceiver.class, 22) != null));
        }
        assertFalse(PermissionsUtil.isCalldoradoAccepted(context));
        LocaleStringsProvider.LocaleStrings strings = LocaleStringsProvider.forContext(context);
        String app = AppUtils.getHostAppName(context);

        ShadowAlarmManager.ScheduledAlarm reoptin = alarmFor(context, ReoptinNotificationReceiver.class, 22);
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(reoptin.getTriggerAtMs());
        Calendar inTwoDays = Calendar.getInstance();
        inTwoDays.add(Calendar.DATE, 2);
        // Day 2 is the calendar day two days from now, compared by day of year, at hour 10.
        assertEquals(inTwoDays.get(Calendar.DAY_OF_YEAR), when.get(Calendar.DAY_OF_YEAR));
        assertEquals(10, when.get(Calendar.HOUR_OF_DAY));
        Notification notice = fire(context, reoptin, 22);
        assertNotNull("the re-opt-in alarm posts its notice", notice);
        System.out.println("re-opt-in notice: " + notice.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + notice.extras.getCharSequence(Notification.EXTRA_TEXT));
        // The re-opt-in title puts the host app's name where its template has #APP_NAME.
        assertEquals(strings.getMostOutOfApp.replace("#APP_NAME", app), notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Two update-optin days give two alarms, 101 and 102; only the first is fired.
        assertNotNull(alarmFor(context, UpdateNotificationReceiver.class, 102));
        notice = fire(context, alarmFor(context, UpdateNotificationReceiver.class, 101), 101);
        assertNotNull("the update alarm posts its notice", notice);
        System.out.println("update notice: " + notice.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + notice.extras.getCharSequence(Notification.EXTRA_TEXT));
        // The update text uses app_name as its placeholder, not #APP_NAME.
        assertEquals(strings.appUpdatedPrivacy.replace("app_name", app), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
