package com.calldorado.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.util.AppUtils;
import com.calldorado.util.NotificationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Calendar;

import unnamed.LocaleStringsProvider;
import unnamed.SettingsHandler;

/**
 * The re-opt-in notice: the server's re-opt-in rules schedule alarms (ids days x 11, at the rule's
 * hour) for a user who hasn't accepted; each alarm's broadcast reaches ReoptinNotificationReceiver,
 * which posts the "get the most out of the app" notice opening the host app. The update notice:
 * UpdateNotificationReceiver posts the app-updated privacy notice when asked to skip conditions.
 */
@RunWith(RobolectricTestRunner.class)
public class ReoptinAndUpdateNoticeTest {

    private Application context;
    private Configs configs;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        configs = CalldoradoApplication.getInstance(context).getConfigs();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The host app, as its manifest declares it: a label and a launcher activity, which the
        // notices name and open.
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.nonLocalizedLabel = "Host App";
        ComponentName launcher = new ComponentName(context.getPackageName(), "com.example.host.MainActivity");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            packages.addIntentFilterForActivity(launcher, main);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void reoptinRules() {
        configs.getPermissionsConfig().setReOptinEnable(true);
        configs.getPermissionsConfig().setReOptinNotificationConditions("triggers=install;days=1;hours=9");
        configs.getCommunicationConfig().setSyncTrigger("install");
    }

    @Test
    public void theReoptinAlarmPostsTheNotice() throws Exception {
        configs.getClientConfig().setOptInAccepted(false);
        reoptinRules();

        NotificationUtil.scheduleReoptinNotifications(context);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("the re-opt-in notice is scheduled", alarm);
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm.getTriggerAtMs());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), when.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, when.get(Calendar.MINUTE));

        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        Notification notice = shadowOf(notifications).getNotification(11);
        assertNotNull("the alarm's broadcast posts the notice under id days x 11", notice);
        String appName = "Host App";
        assertEquals(appName, AppUtils.getHostAppName(context));
        assertEquals(LocaleStringsProvider.forContext(context).getMostOutOfApp.replace("#APP_NAME", appName),
                notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(LocaleStringsProvider.forContext(context).incompleteSetupNotice.replace("#APP_NAME", appName),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opened = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(true, opened.getBooleanExtra("reOptinFromNotification", false));
    }

    @Test
    public void anAcceptedUserWithCallSettingsOnGetsNoReoptinAlarm() {
        configs.getClientConfig().setOptInAccepted(true);
        configs.getClientConfig().setEeaTermsAccepted(true);
        SettingsHandler.getInstance(context).setMissedCallsEnabled(true);
        reoptinRules();

        NotificationUtil.scheduleReoptinNotifications(context);

        assertNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    @Test
    public void theUpdateNoticeShowsOnlyWhenAskedToSkipConditions() {
        Intent show = new Intent(context, UpdateNotificationReceiver.class)
                .setAction(UpdateNotificationReceiver.NOTIFICATION_SHOW)
                .putExtra("notificationId", 101);
        context.sendBroadcast(show);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(101));

        context.sendBroadcast(new Intent(show).putExtra("skipConditions", true));
        shadowOf(Looper.getMainLooper()).idle();

        Notification notice = shadowOf(notifications).getNotification(101);
        assertNotNull(notice);
        assertEquals(LocaleStringsProvider.forContext(context).goToApp,
                notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(LocaleStringsProvider.forContext(context).appUpdatedPrivacy.replace("app_name", AppUtils.getHostAppName(context)),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(true, shadowOf(notice.contentIntent).getSavedIntent().getBooleanExtra("updateOptinFromNotification", false));
    }
}
