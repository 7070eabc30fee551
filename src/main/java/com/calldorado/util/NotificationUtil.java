/*
 * Schedules, posts and cancels the app's notifications through AlarmManager and
 * NotificationManager, and keeps two delimited strings in the aftercall config as shared
 * bookkeeping. Re-opt-in and update-opt-in reminders are alarms whose ids come from config: show
 * days times 11, or 101 upward by position. Each cancel or remove routine must therefore rebuild
 * the same id and intent that the scheduler used. An aftercall reminder first claims a slot in a
 * comma-separated "type:time" list, and the slot index becomes its notification id. It then
 * records "number,id,type" in a semicolon-separated list, which later calls use to suppress or
 * replace reminders for the same number. The overlay notification is posted at once on its own
 * high-importance channel.
 */
package com.calldorado.util;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.notifications.CallReminderNotificationReceiver;
import com.calldorado.notifications.ReoptinNotificationReceiver;
import com.calldorado.notifications.UpdateNotificationReceiver;
import com.calldorado.search.Search;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.aftercall.CallerIdActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;
import unnamed.SettingsHandler;

public class NotificationUtil
{
    /**
     * Multiplier that turns a show day into a re-opt-in alarm and notification id, so day 2 gives
     * id 22; scheduling, cancelling and removal all derive their ids this way.
     */
    private static final int REOPTIN_FACTOR = 11;
    private static final int REMINDER_FACTOR = 1;
    /**
     * Marks an unused aftercall slot; addNotificationToList looks for this exact string, and
     * initAftercallNotificationList pads the slot list with it.
     */
    public static final String FREE_SLOT = "none:0";
    public static final String TAG = "NotificationUtil";
    /**
     * Serves both as the posted notification id and, as the string "14423", as the overlay channel
     * id.
     */
    public static final int OVERLAY_NOTIFICATION_ID = 14423;

    /**
     * Creates a NotificationChannel
     * @param context
     * @param notificationChannel
     * @param desc
     * @param id
     */
    public static void createNotificationChannel(Context context, String notificationChannel, String desc, String id)
    {
        // Channels exist only from API 26 (O); on older versions the method does nothing. The
        // second argument is the visible channel name and the fourth is the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel;
            channel =
                    new NotificationChannel(id, notificationChannel, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(desc);
            channel.setShowBadge(false);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Schedule a notification to be shown at the certain time
     * @param context
     * @param notificationId
     * @param timeInMillis
     */

    public static void scheduleReoptinNotification(Context context, int notificationId, long timeInMillis)
    {
        try
        {
            // The receiver, action and request code must match those in
            // cancelScheduledReoptinNotification, because PendingIntent matching compares
            // component, action and request code but ignores extras; passing the id as the request
            // code gives each id its own alarm.
            Intent notificationIntent = new Intent(context, ReoptinNotificationReceiver.class);
            notificationIntent.putExtra("notificationId", notificationId);
            notificationIntent.setAction("com.calldorado.android.intent.NOTIFICATION_SHOW");
            // FLAG_UPDATE_CURRENT makes a reschedule of the same id reuse the existing
            // PendingIntent with fresh extras, and the new alarm replaces any earlier one;
            // FLAG_IMMUTABLE declares mutability, which API 31 and later require.
            PendingIntent pending = PendingIntent.getBroadcast(
                    context,
                    notificationId,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null)
            {
                return;
            }
            // From API 23, setExactAndAllowWhileIdle fires at the exact time even in Doze; API 19
            // to 22 use setExact because plain set became inexact there; older versions treat set
            // as exact. RTC_WAKEUP reads the time as wall-clock millis and wakes the device.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pending);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pending);
            } else
            {
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pending);
            }
            CdoLogger.info(TAG, "scheduleReoptinNotification id = " + notificationId);
        } catch (Exception e)
        {
            // Failures are logged and swallowed, so callers get no signal that scheduling did not
            // happen.
            CdoLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Builds and fires an overlay permission notification to invoke in Caller Id
     * @param context
     */
    public static void sendOverlayNotification(Context context)
    {
        // The channel is created again on every call before posting, because the builder below
        // targets channel "14423" and on API 26 and later a notification posted to a missing
        // channel is not shown.
        createOverlayNotificationChannel(context);
        String title = LocaleStringsProvider.forContext(context).seeCallInfo;

        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP
        // brings an existing CallerIdActivity forward; the overlayNotification extra travels to
        // the activity with the launch.
        Intent callerIdIntent = new Intent(context, CallerIdActivity.class);
        callerIdIntent.putExtra("overlayNotification", true);
        callerIdIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and an identical intent mean that repeated calls reuse one PendingIntent;
        // its extras never change, so no update flag is needed.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                callerIdIntent, PendingIntent.FLAG_IMMUTABLE);

        // PRIORITY_MAX and CATEGORY_CALL take effect before API 26, where no channel importance
        // exists; auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, String.valueOf(OVERLAY_NOTIFICATION_ID))
                        .setContentTitle(title)
                        .setSmallIcon(R.drawable.cdo_ic_overlay_notification)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCategory(NotificationCompat.CATEGORY_CALL)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);

        // From API 34, a full-screen intent needs a permission that the user can revoke. When that
        // permission is missing, the PendingIntent is attached as a normal tap action instead, so
        // the activity opens only when the user taps the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (notificationManager.canUseFullScreenIntent()) {
                notificationBuilder.setFullScreenIntent(pendingIntent, true);
            } else {
                CdoLogger.warn(TAG, "Can't use FSIP");
                notificationBuilder.setContentIntent(pendingIntent);
            }
        } else {
            // Before API 34, the full-screen intent is set unconditionally and may launch the
            // activity directly, for example while the device is locked.
            notificationBuilder.setFullScreenIntent(pendingIntent, true);
        }

        // Post the notification.
        notificationManager.notify(OVERLAY_NOTIFICATION_ID, notificationBuilder.build());

        // The notification has already been posted either way; only the reporting below depends on
        // notifications being enabled. Below API 24 the check is skipped and the events are always
        // sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.areNotificationsEnabled()) {
            return;
        }

        CdoLogger.debug(TAG, "sendOverlayNotification: Notify");
        // The same "shown" event is reported twice: once as an internal stats broadcast and once
        // as an external analytics event through IntentUtil.
        StatsReceiver.broadcastNotificationsStats(context, "overlay_permission_notification_shown_first");
        IntentUtil.sendFirebaseEventIfPossible(context, "WB_Notification_Displayed", IntentUtil.EXTERNAL_BROADCAST_TYPE.firebase, "");

        CdoLogger.debug("STATS BABY", "overlay_permission_notification_shown_first");

    }

    /**
     * Creates a NotificationChannel for overlay notifications
     * @param context
     */
    private static void createOverlayNotificationChannel(Context context) {
        // Uses IMPORTANCE_HIGH, unlike createNotificationChannel, so the notification can appear
        // as a heads-up; creating a channel that already exists keeps the user's chosen importance
        // and only refreshes its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel;
            channel = new NotificationChannel(String.valueOf(OVERLAY_NOTIFICATION_ID),
                    "Caller ID Channel", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(
                    "Get call information results in the end of every call");
            channel.setShowBadge(false);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null)
            {
                notificationManager.createNotificationChannel(channel);
            }

        }
    }

    /**
     * Cancels the scheduled notification
     * @param context
     * @param notificationId
     */
    public static void cancelScheduledUpdateoptinNotification(Context context, int notificationId)
    {
        try
        {
            // This builds the same intent as scheduleUpdateOptinNotifications, so update-optin ids
            // 101 and up are cancelled as alarms on UpdateNotificationReceiver.
            Intent notificationIntent = new Intent(context, UpdateNotificationReceiver.class);
            // The id goes both into an extra and into the request code, but only the request code,
            // action and component decide which alarm matches.
            notificationIntent.putExtra("notificationId", notificationId);
            notificationIntent.setAction("com.calldorado.android.intent.NOTIFICATION_SHOW");
            PendingIntent pending = PendingIntent.getBroadcast(
                    context,
                    notificationId,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null)
            {
                return;
            }
            // Cancels the alarm only; a notification already posted for this id stays until
            // removeExistingNotification cancels it.
            alarmManager.cancel(pending);
            CdoLogger.info(TAG, "cancelScheduledReoptinNotification id = " + notificationId);
        } catch (Exception e)
        {
            CdoLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Cancels the scheduled notification
     * @param context
     * @param notificationId
     */
    public static void cancelScheduledReoptinNotification(Context context, int notificationId)
    {
        try
        {
            // Mirrors the intent in scheduleReoptinNotification so that the PendingIntent lookup
            // finds the scheduled alarm; changing one without the other leaves alarms that can no
            // longer be cancelled.
            Intent notificationIntent = new Intent(context, ReoptinNotificationReceiver.class);
            notificationIntent.putExtra("notificationId", notificationId);
            notificationIntent.setAction("com.calldorado.android.intent.NOTIFICATION_SHOW");
            PendingIntent pending = PendingIntent.getBroadcast(
                    context,
                    notificationId,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null)
            {
                return;
            }
            alarmManager.cancel(pending);
            CdoLogger.info(TAG, "cancelScheduledReoptinNotification id = " + notificationId);
        } catch (Exception e)
        {
            CdoLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Cancels all scheduled reoptin notifications
     * @param context
     */
    public static void cancelAllScheduledReoptinNotifications(Context context)
    {
        try
        {
            Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
            // Ids are recomputed from the current show days, so only alarms for days still present
            // in the re-opt-in conditions are cancelled; for example, days 1 and 3 cancel ids 11
            // and 33.
            for (Integer days : PermissionsUtil.getShowDays(configs.getPermissionsConfig().getReOptinNotificationConditions()))
            {
                int identifier = days * REOPTIN_FACTOR;
                cancelScheduledReoptinNotification(context, identifier);
            }
            CdoLogger.info(TAG, "cancelAllScheduledReoptinNotifications");
        } catch (Exception e)
        {
            CdoLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Removes all existing reoptin notifications
     * @param context
     */
    public static void removeAllExistingReoptinNotifications(Context context)
    {
        try
        {
            Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
            for (Integer days : PermissionsUtil.getShowDays(configs.getPermissionsConfig().getReOptinNotificationConditions()))
            {
                int identifier = days * REOPTIN_FACTOR;
                // Each removal also drops matching entries from the stored existing-notification
                // list, not only the posted notification.
                removeExistingNotification(context, identifier);
            }

            CdoLogger.info(TAG, "removeAllExistingReoptinNotifications");
        } catch (Exception e)
        {
            CdoLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Cancels all scheduled updateoptin notifications
     * @param context
     */
    public static void cancelAllScheduledUpdateOptinNotifications(Context context)
    {
        try
        {
            Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
            // Gives one id per comma-separated entry, in order, matching
            // scheduleUpdateOptinNotifications; for example, "1,3,7" cancels ids 101, 102 and 103.
            for (int i = 0; i < configs.getCommunicationConfig().getUpdateOptinDays().split(",").length; i++)
            {
                int identifier = 100 + i + 1;
                cancelScheduledUpdateoptinNotification(context, identifier);
            }
            CdoLogger.info(TAG, "cancelAllScheduledReoptinNotifications");
        } catch (Exception e)
        {
            CdoLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Removes all existing updateoptin notifications
     * @param context
     */
    public static void removeAllExistingUpdateOptinNotifications(Context context)
    {
        try
        {
            Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
            // Follows the same id rule as above; an empty days string still splits to one element,
            // so id 101 is removed even then.
            int size = configs.getCommunicationConfig().getUpdateOptinDays().split(",").length;
            for (int i = 0; i < size; i++)
            {
                int identifier = 100 + i + 1;
                removeExistingNotification(context, identifier);
            }
        } catch (Exception e)
        {
            CdoLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Removes an existing notification
     * @param context
     * @param notificationId
     */
    public static void removeExistingNotification(Context context, int notificationId)
    {
        try
        {
            // get NotificationManager
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Without a NotificationManager, neither the stored list nor any posted notification
            // is changed.
            if (notificationManager == null) return;

            //get the stored list of existing notifications
            Configs configs = CalldoradoApplication.getInstance(context).getConfigs();

            //split string to array
            List<String> existingList = new ArrayList<>();
            // Arrays.asList returns a fixed-size list whose remove throws, so it is copied into an
            // ArrayList before iterator.remove is used. Entries are read as "number,id,type",
            // separated by semicolons.
            existingList.addAll(Arrays.asList(configs.getAftercallConfig().getExistingNotifications().split(";")));

            String newList = "";
            boolean newListNeedsToBeSaved = false;
            Iterator<String> iterator = existingList.iterator();
            while (iterator.hasNext())
            {
                String s = iterator.next();
                String[] val = s.split(",");
                // Only the second field is compared, and entries with fewer than two fields are
                // kept. For example, "555,2,3;777,4,1;" with id 2 rebuilds newList as "777,4,1;",
                // with each kept entry followed by a semicolon.
                if (val.length > 1 && val[1].equals(Integer.toString(notificationId)))
                {
                    iterator.remove();
                    newListNeedsToBeSaved = true;
                } else
                {
                    newList = newList + s + ";";
                }
            }

            // The list is written back only when something was removed, so a call for an unknown
            // id leaves the stored string untouched.
            if (newListNeedsToBeSaved)
            {
                configs.getAftercallConfig().setExistingNotifications(newList);
            }

            // The system notification is cancelled even when no list entry matched.
            notificationManager.cancel(notificationId);
            CdoLogger.info(TAG, "removeExistingNotification id = " + notificationId);
        } catch (Exception e)
        {
            CdoLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Removes all existing notifications
     * @param context
     */
    public static void removeAllNotifications(Context context)
    {
        try
        {
            // get NotificationManager
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) return;

            // Cancels every notification this app has posted, including the overlay one, but
            // leaves alarms and both stored lists untouched.
            notificationManager.cancelAll();
            CdoLogger.info(TAG, "removeAllNotifications");
        } catch (Exception e)
        {
            CdoLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Schedules the reoptin notifications according to the certain reoptin conditions
     * @param context
     */
    public static void scheduleReoptinNotifications(Context context)
    {
        // Two exclusive paths share one id scheme. Before acceptance, the re-opt-in conditions are
        // used with the "install" or "update" sync trigger. After acceptance, the reactivation
        // conditions are used with "settings" or "update", and only when every call setting is
        // off.
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        if (!configs.getPermissionsConfig().isReOptinEnable())
        {
            return;
        }
        if (!PermissionsUtil.isCalldoradoAccepted(context))
        {
            // The current sync trigger must equal the name, and that same trigger must be
            // activated in the conditions; any other trigger value schedules nothing.
            if ((configs.getCommunicationConfig().getSyncTrigger().equals("install") && PermissionsUtil.isTriggerActivated(configs.getPermissionsConfig().getReOptinNotificationConditions(), "install"))
                    || (configs.getCommunicationConfig().getSyncTrigger().equals("update") && PermissionsUtil.isTriggerActivated(configs.getPermissionsConfig().getReOptinNotificationConditions(), "update")))
            {
                for (int hour :
                        PermissionsUtil.getShowHours(configs.getPermissionsConfig().getReOptinNotificationConditions()))
                {
                    for (int days :
                            PermissionsUtil.getShowDays(configs.getPermissionsConfig().getReOptinNotificationConditions()))
                    {
                        // Each alarm lands on today plus the given days, at the given hour with
                        // minute and second zeroed, while milliseconds keep their current value.
                        // Days 2 and hour 10 give two days ahead at 10:00:00 with id 22. Day 0
                        // with an hour already passed gives a past time, which AlarmManager fires
                        // right away.
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DATE, days);
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        int identifier = days * REOPTIN_FACTOR;
                        scheduleReoptinNotification(context, identifier, calendar.getTimeInMillis());
                        CdoLogger.debug(TAG, "scheduleReoptinNotification" +
                                " id = " + identifier +
                                " when = " + calendar.getTime().toString());
                    }
                }
            }

        } else
        {
            // After acceptance, nothing is scheduled while any call setting is still on.
            if (!SettingsHandler.getInstance(context).areCallSettingsAllOff())
            {
                return;
            }

            if ((configs.getCommunicationConfig().getSyncTrigger().equals("settings") && PermissionsUtil.isTriggerActivated(configs.getPermissionsConfig().getReActivateNotificationConditions(), "settings"))
                    || (configs.getCommunicationConfig().getSyncTrigger().equals("update") && PermissionsUtil.isTriggerActivated(configs.getPermissionsConfig().getReActivateNotificationConditions(), "update")))
            {
                for (int hour :
                        PermissionsUtil.getShowHours(configs.getPermissionsConfig().getReActivateNotificationConditions()))
                {
                    for (int days :
                            PermissionsUtil.getShowDays(configs.getPermissionsConfig().getReActivateNotificationConditions()))
                    {
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DATE, days);
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        // Uses REOPTIN_FACTOR like the branch above, so these alarms share its
                        // receiver and ids; cancelAllScheduledReoptinNotifications reaches them
                        // only for days that also appear in the re-opt-in conditions.
                        int identifier = days * REOPTIN_FACTOR;
                        scheduleReoptinNotification(context, identifier, calendar.getTimeInMillis());
                        CdoLogger.debug(TAG, "scheduleReoptinNotification" +
                                " id = " + identifier +
                                " when = " + calendar.getTime().toString());
                    }
                }
            }
        }
    }

    /**
     * Schedules the update-optin notifications, one per entry of the update-optin days (ids 101,
     * 102, ...), as cancelAllScheduledUpdateOptinNotifications cancels them
     * @param context
     */
    public static void scheduleUpdateOptinNotifications(Context context)
    {
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        if (!configs.getCommunicationConfig().isUpdateOptinEnabled())
        {
            return;
        }
        try
        {
            // Each entry is trimmed and parsed, and negative values are made positive, so "1, -3"
            // schedules at now plus 1 and now plus 3 days. Unlike re-opt-in, the alarm keeps the
            // current time of day. A non-numeric entry throws, and the catch below then stops
            // scheduling that entry and all later ones.
            String[] days = configs.getCommunicationConfig().getUpdateOptinDays().split(",");
            for (int i = 0; i < days.length; i++)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, Math.abs(Integer.parseInt(days[i].trim())));
                // Ids follow position, not the day value, so reordering the days changes which id
                // each day gets.
                int identifier = 100 + i + 1;
                Intent notificationIntent = new Intent(context, UpdateNotificationReceiver.class);
                notificationIntent.putExtra("notificationId", identifier);
                // The conditions (enabled, a library not yet accepted) were checked when these
                // settings were applied.
                notificationIntent.putExtra("skipConditions", true);
                notificationIntent.setAction(UpdateNotificationReceiver.NOTIFICATION_SHOW);
                PendingIntent pending = PendingIntent.getBroadcast(
                        context,
                        identifier,
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // A missing alarm service ends the whole loop, not just this entry.
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager == null)
                {
                    return;
                }
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                CdoLogger.debug(TAG, "scheduleUpdateOptinNotification" +
                        " id = " + identifier +
                        " when = " + calendar.getTime().toString());
            }
        } catch (Exception e)
        {
            CdoLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Initializes the aftercall notification list according to the configured limit
     * @param configs
     */
    public static void initAftercallNotificationList(Configs configs)
    {
        // The limit comes from the "limit=" segment of the setup string; it is 0 when that segment
        // is missing or unparsable, and then no padding happens.
        int limit = getItensAllowedPerTime(configs.getAftercallConfig().getNotificationsSetup());
        String list = configs.getAftercallConfig().getNotificationSlots();
        String[] arrayList = list.split(",");
        // The list only ever grows, and a list already at or above the limit is kept as is. For
        // example, "missed:5,last:9" with limit 3 becomes "missed:5,last:9,none:0".
        if (list.isEmpty() || arrayList.length < limit)
        {
            // An empty list still splits to one element, so the loop starts at 0 for it and the
            // first "none:0" gets no leading comma. For example, limit 3 on an empty list gives
            // "none:0,none:0,none:0".
            for (int i = list.isEmpty() ? 0 : arrayList.length; i < limit; i++)
            {
                if (i == 0)
                {
                    list = list.concat("none:0");
                } else
                {
                    list = list.concat(",").concat("none:0");
                }
            }
            configs.getAftercallConfig().setNotificationSlots(list);
            CdoLogger.debug(TAG, "initAftercallNotificationList = " + list);
        }
    }

    /**
     * Schedules the aftercall notification to be shown according to delay provided
     * @param context
     * @param search
     * @param extras
     */
    public static void scheduleAfterCallNotification(Context context, Search search, Bundle extras)
    {
        try
        {
            Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
            // A value of -1 means no delay segment was found, which stops scheduling below.
            int delayInMinutes = getDelayInMinutes(configs.getAftercallConfig().getNotificationsSetup());
            Calendar cal = Calendar.getInstance();
            // Instant mode fires at the current time, but the delay is still checked below, so a
            // missing delay prevents scheduling even in this mode.
            if (configs.getSessionConfig().isNotificationInstant())
            {
                cal.add(Calendar.MILLISECOND, 0);
            } else
            {
                cal.add(Calendar.MINUTE, delayInMinutes);
            }

            long timeInMillis = cal.getTimeInMillis();

            int notificationId;
            int type = extras.getInt("screen_type");
            boolean typeEnabled = isTypeEnabled(configs.getAftercallConfig().getNotificationsSetup(), type);
            // Both checks run before a slot is claimed, so a rejected call leaves the slot list
            // unchanged.
            if (delayInMinutes < 0 || !typeEnabled)
            {
                CdoLogger.error(TAG, "Notification not scheduled -> delay = " + delayInMinutes + " typeEnabled = " + typeEnabled);
                return;
            }


            // The returned slot index doubles as the notification id and the PendingIntent request
            // code, so it ranges from 0 to limit minus 1; -1 means every slot holds a type this
            // one may not replace.
            notificationId = addNotificationToList(context, type, String.valueOf(extras.getLong("aftercallTime")));
            if (notificationId < 0)
            {
                CdoLogger.error(TAG, "Notification not scheduled -> no slot available");
                return;
            }

            // Returns when a reminder for the same number exists with equal or higher priority;
            // when this one outranks it, the old reminder has already been removed inside the
            // check.
            if (!checkIfNotificationShouldShow(context, search, type) || search == null)
            {
                return;
            }

            // Recorded as "number,id,type" so that later calls for the same number can find it.
            configs.getAftercallConfig().addExistingNotification(Search.getPhoneNumber(search), notificationId, type);

            Intent notificationIntent = new Intent(context, CallReminderNotificationReceiver.class);
            notificationIntent.putExtra("screen_type", type);
            notificationIntent.putExtra("notificationId", notificationId);
            // The search result is serialized to a JSON string so that it can travel as an intent
            // extra to the receiver.
            notificationIntent.putExtra("search", Search.toJson(search).toString());
            notificationIntent.putExtra("screenName", extras.getString("screenName"));
            notificationIntent.putExtra("phoneStateData", extras.getString("phoneStateData"));
            notificationIntent.setAction("com.calldorado.android.intent.NOTIFICATION_SHOW");
            // Reusing a slot index reuses the same PendingIntent: FLAG_UPDATE_CURRENT replaces its
            // extras, and the new alarm replaces any alarm still pending for that slot.
            PendingIntent pending = PendingIntent.getBroadcast(
                    context,
                    notificationId,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null)
            {
                CdoLogger.error(TAG, "Notification not scheduled -> alarmManager = null");
                return;
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pending);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pending);
            } else
            {
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pending);
            }
            CdoLogger.info(TAG, "callDuration " + extras.getLong("callDuration"));
            CdoLogger.info(TAG, "screenType " + type + " " + extras.getString("screenName"));
            CdoLogger.info(TAG, "aftercallTime " + (new Date(extras.getLong("aftercallTime"))).toString());
            CdoLogger.info(TAG, "scheduleAfterCallNotification id = " + notificationId);
        } catch (Exception e)
        {
            CdoLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * Checks if aftercall notification needs to be shown according to priority settings
     * @param context
     * @param search
     * @param type
     * @return
     */
    private static boolean checkIfNotificationShouldShow(Context context, Search search, int type)
    {
        // Entries are "number,id,type", and only the first field is compared with the caller's
        // number.
        List<String> existingList = Arrays.asList(CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().getExistingNotifications().split(";"));
        boolean result = true;
        for (final String str : existingList)
        {
            // When several entries match the number, the last one decides the result. For example,
            // with stored "555,1,1" and a new type 3 for 555, the entry matches, type 3 outranks
            // 1, so id 1 is removed and true is returned.
            if (search != null && str.split(",")[0].equals(Search.getPhoneNumber(search)))
            {
                result = false;
                String[] val = str.split(",");
                // An entry with no type field blocks the new reminder, because result stays false.
                if (val.length > 2)
                {
                    if (hasNotificationPriority(type, Integer.parseInt(val[2])))
                    {
                        // Removal rewrites the stored string, but the loop keeps iterating over
                        // the list read at the start.
                        removeExistingNotification(context, Integer.parseInt(val[1]));
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    // Missed (3) outranks everything else, redial (4) outranks all but missed
    private static boolean hasNotificationPriority(int type, int prioType)
    {
        // For example, type 4 against an existing 1 gives true, while against 3 or 4 it gives
        // false; types other than 3 and 4 never replace anything.
        if (type == 3 && prioType != 3)
        {
            return true;
        } else if (type == 4)
        {
            return prioType != 4 && prioType != 3;
        } else
        {
            return false;
        }
    }

    /**
     * Checks if a certain notification type is enabled or not
     * @param str
     * @param screenType
     * @return
     */
    public static boolean isTypeEnabled(String str, int screenType)
    {
        try
        {
            // Segments are separated by semicolons, and a segment containing "types" is checked by
            // substring. With "delay=5;limit=3;types=missed,last", types 3 and 1 are enabled but 4
            // is not, since every type other than 3 and 4 maps to "last".
            for (final String s : str.split(";"))
            {
                if (s.contains("types"))
                {
                    if (s.contains(convertScreenTypeToKey(screenType)))
                    {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e)
        {
            CdoLogger.error(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Gets the limit of the notifications that can be shown at the same time
     * @param str
     * @return
     */
    public static int getItensAllowedPerTime(String str)
    {
        try
        {
            for (final String s : str.split(";"))
            {
                // The first segment containing "limit" wins, and "limit=-2" yields 2; a matching
                // segment without "=" throws, and the catch returns 0.
                if (s.contains("limit"))
                {
                    int limit = Integer.parseInt(s.split("=")[1]);
                    limit = Math.abs(limit);
                    return limit;
                }
            }
            return 0;
        } catch (Exception e)
        {
            CdoLogger.error(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * Gets the delay of the notification
     * @param str
     * @return
     */
    public static int getDelayInMinutes(String str)
    {
        try
        {
            for (final String s : str.split(";"))
            {
                if (s.contains("delay"))
                {
                    // Unlike the limit, the sign is kept, so "delay=-5" returns -5 and the caller
                    // rejects it like a missing delay.
                    int delay = Integer.parseInt(s.split("=")[1]);
                    return delay;
                }
            }
            return -1;
        } catch (Exception e)
        {
            CdoLogger.error(TAG, e.getMessage());
            return -1;
        }
    }

    /**
     * Updates the notification list
     * @param context
     * @param key
     * @param index
     */
    public static void updateNotificationList(Context context, String key, int index)
    {
        try
        {
            Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
            String list = configs.getAftercallConfig().getNotificationSlots();
            String[] arrayList = list.split(",");
            ArrayList newList = new ArrayList();
            // An index outside 0 to length minus 1, such as -1, replaces nothing, so the list is
            // saved unchanged. For example, "none:0,none:0" with key "missed:5" and index 1 gives
            // "none:0,missed:5".
            for (int i = 0; i < arrayList.length; i++)
            {
                if (i == index)
                {
                    newList.add(key);         //if i == index, insert new value in list
                } else
                {
                    newList.add(arrayList[i]);      // if i != index, keep the already existing value in list
                }
            }

            list = "";
            for (int i = 0; i < newList.size(); i++)
            {
                if (i == 0)
                {
                    list = list.concat((String) newList.get(i));
                } else
                {
                    list = list.concat(",").concat((String) newList.get(i));
                }
            }

            configs.getAftercallConfig().setNotificationSlots(list);
            CdoLogger.debug(TAG, "updateNotificationList = " + list);
        } catch (Exception e)
        {
            CdoLogger.error(TAG, e.getMessage());
        }
    }


    /**
     * Adds a new notification to the notification list
     * @param context
     * @param type
     * @param time
     * @return
     */
    public static int addNotificationToList(Context context, int type, String time)
    {
        int notificationId = -1;
        try
        {
            Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
            String list = configs.getAftercallConfig().getNotificationSlots();
            String[] arrayList = list.split(",");
            String key = convertScreenTypeToKey(type);
            ArrayList newList = new ArrayList();

            // Copied into a list so that contains and indexOf can be used.
            for (int i = 0; i < arrayList.length; i++)
            {
                newList.add(arrayList[i]);
            }

            //Check if the list has a free slot
            if (newList.contains(FREE_SLOT))
            {
                //get free slot index
                notificationId = newList.indexOf(FREE_SLOT);
            } else
            {
                // With no free slot, the index is chosen by priority and may be -1, in which case
                // updateNotificationList changes nothing.
                notificationId = getIndexToBeReplaced(arrayList, key);
            }
            CdoLogger.debug(TAG, "notificationId with less priority = " + notificationId);
            // Stored as "key:time", where time is the aftercall timestamp in milliseconds as text;
            // getIndexToBeReplaced later parses it back as a long.
            updateNotificationList(context, key.concat(":").concat(time), notificationId);
        } catch (Exception e)
        {
            CdoLogger.error(TAG, e.getMessage());
        }
        return notificationId;
    }

    /**
     * Gets the index of the notification to be replaced
     * @param arrayList
     * @param key
     * @return
     */
    private static int getIndexToBeReplaced(String[] arrayList, String key)
    {
        int notificationId = -1;
        ArrayList typeList = new ArrayList();
        ArrayList timeList = new ArrayList();

        long[] timeListOrdered = new long[arrayList.length];

        for (int i = 0; i < arrayList.length; i++)
        {
            // Each slot must be "type:number"; a slot without ":" or with a non-numeric time
            // throws, and addNotificationToList then returns -1.
            String[] val = arrayList[i].split(":");
            typeList.add(val[0]);
            timeListOrdered[i] = Long.valueOf(val[1]);
            timeList.add(Long.valueOf(val[1]));
        }

        // Sorting the times in ascending order lets getOldestIndexFromScreen scan from oldest to
        // newest.
        Arrays.sort(timeListOrdered);

        // A new missed replaces the oldest last, else the oldest redial, else the oldest missed; a
        // new redial never replaces a missed; a new last only replaces another last. For example,
        // "missed:10,last:30,last:20" with a new redial returns 2, the last entry with time 20.
        switch (key)
        {
            case "missed":
                if (typeList.contains("last"))
                {
                    notificationId = getOldestIndexFromScreen("last", timeListOrdered, timeList, typeList);
                } else if (typeList.contains("redial"))
                {
                    notificationId = getOldestIndexFromScreen("redial", timeListOrdered, timeList, typeList);
                } else if (typeList.contains("missed"))
                {
                    notificationId = getOldestIndexFromScreen("missed", timeListOrdered, timeList, typeList);
                }
                break;
            case "redial":
                if (typeList.contains("last"))
                {
                    notificationId = getOldestIndexFromScreen("last", timeListOrdered, timeList, typeList);
                } else if (typeList.contains("redial"))
                {
                    notificationId = getOldestIndexFromScreen("redial", timeListOrdered, timeList, typeList);
                }
                break;
            case "last":
                if (typeList.contains("last"))
                {
                    notificationId = getOldestIndexFromScreen("last", timeListOrdered, timeList, typeList);
                }
                break;
        }
        return notificationId;

    }

    /**
     * Gets the oldest index from a certain type
     * @param key
     * @param timeListOrdered
     * @param timeList
     * @param typeList
     * @return
     */
    private static int getOldestIndexFromScreen(String key, long[] timeListOrdered, ArrayList timeList, ArrayList typeList)
    {
        // Walks the times from the oldest, maps each one back to its slot with indexOf on the
        // boxed list (Long equality compares values), and returns the first slot of the wanted
        // type, or -1 if there is none.
        for (int i = 0; i < timeListOrdered.length; i++)
        {
            int index = timeList.indexOf(timeListOrdered[i]);
            if (key.equals(typeList.get(index)))
            {
                return index;
            }
        }
        return -1;
    }

    /**
     * Converts the screen type to its string key
     * @param type
     * @return
     */
    private static String convertScreenTypeToKey(int type)
    {
        // Types 3 and 4 map to "missed" and "redial"; every other value, including 0 and
        // negatives, maps to "last".
        String key = "last";

        switch (type)
        {
            case 3:
                key = "missed";
                break;
            case 4:
                key = "redial";
                break;
            default:
                break;
        }
        return key;
    }


    /**
     * Converts the type from the string key to the integer
     * @param type
     * @return
     */
    private static int convertScreenKeyToType(String type)
    {
        // Reverses convertScreenTypeToKey only for "missed" and "redial"; any other key, "last"
        // included, gives 9, so a round trip restores no type other than 3 and 4.
        int key = 9;

        switch (type)
        {
            case "missed":
                key = 3;
                break;
            case "redial":
                key = 4;
                break;

        }
        return key;
    }
}
