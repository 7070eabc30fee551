package com.calldorado.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.search.Search;
import com.calldorado.util.NotificationUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.LocaleStringsProvider;

/**
 * The call-reminder job: after a call the after-call screen schedules a notification
 * (NotificationUtil.scheduleAfterCallNotification) as an alarm; the alarm's broadcast reaches
 * CallReminderNotificationReceiver (declared in the manifest), which posts the reminder with the
 * caller's name and number, and swiping it away frees its slot.
 */
@RunWith(RobolectricTestRunner.class)
public class CallReminderNotificationTest {

    private static final int MISSED = 3;

    private Application context;
    private Configs configs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        configs = CalldoradoApplication.getInstance(context).getConfigs();
        configs.getClientConfig().setOptInAccepted(true);
        configs.getClientConfig().setEeaTermsAccepted(true);
        configs.getAftercallConfig().setNotificationsSetup("delay=0;limit=3;types=missed,redial");
        NotificationUtil.initAftercallNotificationList(configs);
    }

    private static Search caller() throws Exception {
        Search search = Search.fromJson(new JSONObject("{\"ret\":0,\"items\":[{\"name\":\"Jane Doe\","
                + "\"phones\":[{\"type\":\"mobile\",\"number\":\"+45 12 34 56 78\"}]}]}"));
        Search.setRawPhoneNumber("4512345678", search);
        return search;
    }

    private Bundle afterCall(int screenType) {
        Bundle extras = new Bundle();
        extras.putInt("screen_type", screenType);
        extras.putString("screenName", LocaleStringsProvider.forContext(context).missedCall);
        extras.putLong("aftercallTime", System.currentTimeMillis());
        extras.putString("phoneStateData", "{}");
        return extras;
    }

    private Notification waitForNotification(int id) throws InterruptedException {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts once the caller's avatar lookup (an AsyncTask) has answered.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification notification = shadowOf(manager).getNotification(id);
            if (notification != null) {
                return notification;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void theAlarmPostsTheReminderAndDismissingFreesItsSlot() throws Exception {
        NotificationUtil.scheduleAfterCallNotification(context, caller(), afterCall(MISSED));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("the reminder is scheduled as an alarm", alarm);
        assertEquals("missed:", configs.getAftercallConfig().getNotificationSlots().substring(0, 7));

        alarms.fireAlarm(alarm);
        Notification notification = waitForNotification(0);
        assertNotNull("the alarm's broadcast posts the reminder", notification);
        assertEquals(LocaleStringsProvider.forContext(context).missedCall,
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Jane Doe +45 12 34 56 78", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Swiping it away sends its delete intent back to the receiver.
        notification.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(0));
        assertTrue(configs.getAftercallConfig().getNotificationSlots().startsWith(NotificationUtil.FREE_SLOT));
    }

    @Test
    public void aCallTypeTheServerLeftOutIsNotScheduled() throws Exception {
        // "last" (a completed call, any type other than missed/redial) is not in the types list.
        NotificationUtil.scheduleAfterCallNotification(context, caller(), afterCall(1));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void noReminderBeforeTheUserAccepted() throws Exception {
        configs.getClientConfig().setOptInAccepted(false);
        Intent show = new Intent(context, CallReminderNotificationReceiver.class)
                .setAction(CallReminderNotificationReceiver.NOTIFICATION_SHOW)
                .putExtra("notificationId", 1)
                .putExtra("screen_type", MISSED)
                .putExtra("screenName", LocaleStringsProvider.forContext(context).missedCall)
                .putExtra("search", Search.toJson(caller()).toString());
        context.sendBroadcast(show);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }
}
