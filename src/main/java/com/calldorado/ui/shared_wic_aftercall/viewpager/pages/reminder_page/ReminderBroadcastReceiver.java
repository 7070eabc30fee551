/*
 * Turns a broadcast into a reminder notification titled with the localized reminder string and
 * carrying the REMINDER_CONTENT extra as its text. onReceive exits early unless notification
 * permission is granted, stores the context for createNotificationChannel, makes sure the channel
 * exists, and posts a notification that opens CallerIdActivity in a fresh task when tapped.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.calldorado.android.R;
import com.calldorado.ui.aftercall.CallerIdActivity;

import java.util.Random;

import unnamed.LocaleStringsProvider;

public class ReminderBroadcastReceiver extends BroadcastReceiver {
    private static final String CHANNEL_NAME = "Reminders";
    public static final String CHANNEL_ID = "reminder_channel_id";
    public static final String REMINDER_ID = "reminder_id";
    public static final String REMINDER_CONTENT = "reminder_content";
    /**
     * Assigned in onReceive before createNotificationChannel reads it, so that method has to run
     * only after this is set.
     */
    private Context context;

    private void createNotificationChannel() {
        // Only needed on Android 8+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            channel.setDescription("Create reminders easily.");
            channel.setShowBadge(false);

            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // Creating a channel whose ID already exists adds no second channel, so repeating this
            // on every broadcast leaves a single channel.
            manager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        this.context = context;
        String title = LocaleStringsProvider.forContext(context).reminder;
        // Null when the sender left out the extra, in which case the notification gets no body
        // text.
        String content = intent.getStringExtra(REMINDER_CONTENT);


        createNotificationChannel();

        Intent launchIntent = new Intent(context, CallerIdActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK also
        // discards any activities already in that task.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Every reminder uses request code 0 and an identical intent, so they share one
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.cdo_ic_reminder)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // A random id from 0 to Integer.MAX_VALUE - 1 means a new reminder usually appears beside
        // earlier ones instead of replacing them, though ids can collide.
        notificationManager.notify(new Random().nextInt(Integer.MAX_VALUE), builder.build());
    }
}
