/*
 * Builds ReminderViewPage on a bare AppCompatActivity and saves one reminder through the page's
 * create, title, time picker and save views. It then checks the two places the save reaches: the
 * stored list, read back through PagerList under cdo_reminders_list, and the single alarm in
 * AlarmManager. The alarm's PendingIntent is opened to its saved intent, which must target
 * ReminderBroadcastReceiver and carry the title under REMINDER_CONTENT.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.calldorado.android.R;
import com.calldorado.ui.views.custom.DateTimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

import unnamed.PagerList;

/**
 * The reminder page: a new reminder with a title and a time is kept in the reminder list and
 * sets an alarm at that time, whose broadcast to ReminderBroadcastReceiver carries the title.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderViewPageTest {

    @Test
    public void savedReminderIsKeptAndSetsItsAlarm() {
        // The host app's WorkManager, which the page's click stats are queued on.
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so the activity is created with the SDK's theme rather
        // than the default one.
        controller.get().setTheme(R.style.CdoAppTheme);
        AppCompatActivity activity = controller.setup().get();

        ReminderViewPage page = new ReminderViewPage(activity);
        page.setAftercall(true);
        View root = page.getRootView();
        // The page is the whole content view, so findViewById on root reaches all of its controls.
        activity.setContentView(root);
        // laid out and shown before the user taps anything
        ShadowLooper.idleMainLooper();

        // The time is two days ahead at 09:30:00.000. Seconds and milliseconds are zeroed, so the
        // stored date and the alarm time can both be compared with this exact millisecond value.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_YEAR, 2);
        when.set(Calendar.HOUR_OF_DAY, 9);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);

        // create_new opens the editor before its fields are filled; save_btn then stores the
        // reminder and sets the alarm.
        root.findViewById(R.id.create_new).performClick();
        ((EditText) root.findViewById(R.id.et_title)).setText("Call the bank");
        ((DateTimePicker) root.findViewById(R.id.time_picker)).setDate(when.getTimeInMillis());
        root.findViewById(R.id.save_btn).performClick();
        ShadowLooper.idleMainLooper();

        // A new PagerList opened on the key the page saves under, so the check reads stored data
        // rather than the page's own list object.
        PagerList kept = new PagerList(activity, "cdo_reminders_list");
        assertEquals(1, kept.size());
        assertEquals("Call the bank", kept.get(0).getTitle());
        assertEquals(when.getTimeInMillis(), kept.get(0).getDate());

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // Exactly one alarm is expected; a second one would mean the save scheduled twice.
        assertEquals(1, scheduled.size());
        assertEquals(when.getTimeInMillis(), scheduled.get(0).triggerAtTime);
        // The PendingIntent's saved intent is the broadcast the alarm sends when it fires.
        Intent broadcast = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(ReminderBroadcastReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("Call the bank", broadcast.getStringExtra(ReminderBroadcastReceiver.REMINDER_CONTENT));
    }
}
