package com.calldorado.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.receivers.chain.SearchReceiverWorker;
import com.calldorado.ui.aftercall.CallerIdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.function.BooleanSupplier;

import standin.sdkserver.SdkServerStandIn;
import standin.statsserver.StatsServerStandIn;
import unnamed.LocaleStringsProvider;
import unnamed.PhoneStateData;

/**
 * The call reminder after a missed call from a caller the server knows: the call's search goes to
 * the server (its stand-in), whose config sets the reminder rules (missed calls, no delay); the
 * after-call screen the call service opens schedules the reminder, and its alarm posts it with the
 * caller's name and number.
 */
@RunWith(RobolectricTestRunner.class)
public class MissedCallReminderTest {

    private static final String NUMBER = "+4512345678";

    private final Context context = RuntimeEnvironment.getApplication();

    private boolean runUntil(BooleanSupplier done) throws Exception {
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(context);
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("cdo_comm_worker").get()) {
                if (info.getState() == WorkInfo.State.ENQUEUED) {
                    driver.setAllConstraintsMet(info.getId());
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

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
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        CalldoradoApplication app = CalldoradoApplication.getInstance(context);
        Configs configs = app.getConfigs();
        // An accepted user whose start's handshake is done.
        configs.getClientConfig().setOptInAccepted(true);
        configs.getClientConfig().setEeaTermsAccepted(true);
        configs.getClientConfig().setGuid("sc-000001");
        configs.getClientConfig().setServerHandshakeEnabled(true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        try (SdkServerStandIn server = SdkServerStandIn.start(); StatsServerStandIn stats = StatsServerStandIn.start()) {
            configs.getCommunicationConfig().setServerUrl(server.getUrl());
            configs.getCommunicationConfig().setStatsUrl(stats.getUrl());

            // The ringing call's search, and the call that then ended unanswered.
            SearchReceiverWorker.enqueueSearch(context, NUMBER, false);
            assertEquals(true, runUntil(() -> configs.getCommunicationConfig().getSearch2() != null));
            PhoneStateData call = app.getPhoneStateData();
            call.setPhoneNumber2(NUMBER);
            call.setIncomingCall2(true);
            call.setLastCallSuccessful(false);
            call.setPhoneState(TelephonyManager.CALL_STATE_IDLE);

            Intent intent = new Intent(context, CallerIdActivity.class).putExtra("from", "generateIntentToActivity")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Robolectric.buildActivity(CallerIdActivity.class, intent).setup();
            assertEquals("the reminder is scheduled", true, runUntil(() -> reminder(alarms) != null));
        }
        alarms.fireAlarm(reminder(alarms));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts once the caller's avatar lookup has answered.
        runUntil(() -> shadowOf(manager).size() > 0);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        System.out.println("reminder: " + notice.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + notice.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals(LocaleStringsProvider.forContext(context).missedCall,
                notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Harbour Bakery " + NUMBER, notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
