package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calldorado.ui.aftercall.CallerIdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LocaleStringsProvider;

/**
 * The reminders job: the reminder page's alarm (an explicit broadcast with the reminder's text)
 * posts a notification on the reminders channel, and tapping it opens the after-call screen.
 *
 * Kept in src/test/pending: the receiver reads the localised strings and names CallerIdActivity,
 * which are not in the build yet. Move it to src/test/java once they compile.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderBroadcastReceiverTest {

    @Test
    public void alarmPostsTheReminderWhichOpensTheAfterCall() {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        Intent alarm = new Intent(context, ReminderBroadcastReceiver.class);
        alarm.putExtra(ReminderBroadcastReceiver.REMINDER_CONTENT, "Call the bank");
        alarm.putExtra(ReminderBroadcastReceiver.REMINDER_ID, 42);
        new ReminderBroadcastReceiver().onReceive(context, alarm);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(ReminderBroadcastReceiver.CHANNEL_ID, notification.getChannelId());
        assertEquals(LocaleStringsProvider.forContext(context).reminder,
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Call the bank", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        assertNotNull("tapping the reminder opens something", notification.contentIntent);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CallerIdActivity.class.getName(), opened.getComponent().getClassName());
    }
}
