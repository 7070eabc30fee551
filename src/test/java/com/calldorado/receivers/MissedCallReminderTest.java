/*
 * Boots the example device against local SDK and stats servers, accepts the EULA and privacy
 * policy, starts the example activity and waits for the handshake. It then drives a missed call
 * from NUMBER whose search the server answers. It builds the after-call activity from the start
 * the call end recorded and waits for an alarm aimed at CallReminderNotificationReceiver. Firing
 * that alarm must post a notification whose title is the localised missed-call string and whose
 * text is the caller's name followed by the number.
 */
package com.calldorado.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.example.ExampleActivity;
import com.calldorado.example.ExampleDevice;
import com.calldorado.example.ShadowAdvertisingIdClient;
import com.calldorado.notifications.CallReminderNotificationReceiver;
import com.calldorado.ui.aftercall.CallerIdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.EnumMap;
import java.util.Map;

import standin.sdkserver.SdkServerStandIn;
import standin.statsserver.StatsServerStandIn;
import unnamed.LocaleStringsProvider;

/**
 * The call reminder: from the example start (whose config sets the reminder rules: missed calls, no delay), a missed
 * call from a caller the server knows; its after-call schedules the reminder, whose alarm posts it with the caller's
 * name and number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdvertisingIdClient.class)
public class MissedCallReminderTest {

    /**
     * The caller's number; the final assertion expects the server to name it "Harbour Bakery".
     */
    private static final String NUMBER = "+4512345678";

    /**
     * Matches on the component class of the intent saved in each alarm's pending intent, and
     * returns the first match or null. It serves both as the polling condition and to pick the
     * alarm to fire.
     */
    private static ShadowAlarmManager.ScheduledAlarm reminder(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (CallReminderNotificationReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void aMissedCallFromAKnownCallerPostsTheReminder() throws Exception {
        CallDriver call = null;
        ShadowAlarmManager alarms = null;
        try (SdkServerStandIn server = SdkServerStandIn.start(); StatsServerStandIn stats = StatsServerStandIn.start()) {
            Context context = RuntimeEnvironment.getApplication();
            ExampleDevice.boot(context);
            ExampleDevice.pointSdkAt(context, server, stats);
            // The user has accepted the terms (the reminder is an accepted user's).
            Map<Calldorado.Condition, Boolean> accepted = new EnumMap<>(Calldorado.Condition.class);
            accepted.put(Calldorado.Condition.EULA, true);
            accepted.put(Calldorado.Condition.PRIVACY_POLICY, true);
            // The conditions are accepted before the example activity starts the SDK.
            Calldorado.acceptConditions(context, accepted);
            Robolectric.buildActivity(ExampleActivity.class).setup();
            CalldoradoApplication sdk = CalldoradoApplication.getInstance(context);
            assertTrue(ExampleDevice.runUntil(context, 30_000, () -> sdk.getConfigs().getClientConfig().isServerHandshakeEnabled()));
            call = new CallDriver(true);
            alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

            // Passing false ends the call from RINGING straight to IDLE, so the call counts as
            // missed.
            call.searchedCall(NUMBER, false);
            Intent afterCall = shadowOf(call.app).getNextStartedActivity();
            assertEquals(CallerIdActivity.class.getName(), afterCall.getComponent().getClassName());
            Robolectric.buildActivity(CallerIdActivity.class, afterCall).setup();
            // The lambda needs an effectively final variable, and alarms is not one because it is
            // assigned after its declaration.
            ShadowAlarmManager scheduled = alarms;
            assertTrue("the reminder is scheduled", ExampleDevice.runUntil(context, 10_000, () -> reminder(scheduled) != null));

            // Sends the alarm's pending intent, which runs the reminder receiver.
            alarms.fireAlarm(reminder(alarms));
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The receiver posts once the caller's avatar lookup has answered.
            assertTrue(ExampleDevice.runUntil(context, 10_000, () -> shadowOf(manager).size() > 0));
            // The wait above only ensures at least one notification exists, so the first one
            // posted is taken.
            Notification notice = shadowOf(manager).getAllNotifications().get(0);
            assertEquals(LocaleStringsProvider.forContext(context).missedCall,
                    notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("Harbour Bakery " + NUMBER, notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        } finally {
            // Cancels queued work and resets the SDK singletons even when an assertion has failed.
            if (call != null) {
                call.close();
            }
        }
    }
}
