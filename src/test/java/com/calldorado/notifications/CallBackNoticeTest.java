/*
 * Sends an explicit broadcast to LocalNotificationReceiver carrying a header and a phone number,
 * then idles the main looper so the receiver runs. It then reads notification 0 from the shadow
 * NotificationManager. The checks are that the notice uses CHANNEL_ID and that this channel
 * exists. The title must be the header, and the text must be the localized call-back template with
 * each "###" replaced by the number. The content intent must open CallerIdActivity and carry the
 * same number.
 */
package com.calldorado.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calldorado.ui.aftercall.CallerIdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LocaleStringsProvider;

/**
 * The call-back notice: LocalNotificationReceiver posts "call back <number>" under the given
 * header, on its own channel, and tapping it opens the after-call screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CallBackNoticeTest {

    @Test
    public void postsTheCallBackNotice() {
        Application context = RuntimeEnvironment.getApplication();
        // The intent names the receiver class, so Robolectric delivers it to that receiver alone.
        context.sendBroadcast(new Intent(context, LocalNotificationReceiver.class)
                .putExtra("HEADER", "Jane Doe")
                .putExtra("PHONENUMBER", "+45 12 34 56 78"));
        // The broadcast is delivered on the main looper, so nothing is posted until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts the notice under id 0.
        Notification notice = shadowOf(manager).getNotification(0);
        assertNotNull(notice);
        assertEquals(LocalNotificationReceiver.CHANNEL_ID, notice.getChannelId());
        assertNotNull(manager.getNotificationChannel(LocalNotificationReceiver.CHANNEL_ID));
        assertEquals("Jane Doe", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The expected text is built from the same locale strings, so the test passes in any
        // locale. For example, a template "call back ###" becomes "call back +45 12 34 56 78".
        assertEquals(LocaleStringsProvider.forContext(context).callBackTemplate.replaceAll("###", "+45 12 34 56 78"),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent unwraps the PendingIntent to the Intent it will start.
        Intent opened = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(CallerIdActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("+45 12 34 56 78", opened.getStringExtra("PHONENUMBER"));
    }
}
