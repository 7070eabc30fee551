/*
 * Static helpers for the stats pipeline. They build the semicolon-separated header and per-event
 * parameter strings sent with stat batches. They check event names and record daily and monthly
 * active and inactive user events in the stats database. After a send, the database is trimmed
 * according to the batch status. Sending is scheduled two ways: a repeating alarm that broadcasts
 * to StatsReceiver, and a unique periodic WorkManager job. checkStatsHandling dispatches only when
 * the preference-stored last dispatch time is old enough, and it sets up the worker on every call.
 */
package com.calldorado.stats;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.CommunicationConfig;
import com.calldorado.configs.Configs;

import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CdoLogger;
import unnamed.StatModel;
import unnamed.StatsDatabase;
import unnamed.StatsEventDispatcher;

public abstract class StatsDispatcher {

    private static final String TAG = "q1i";

    /**
     * Gets the two letter country code by using the NetworkCountryIso from the TelephonyManager,
     * unless a debug country is configured
     * @param context a context
     * @return the two letter country code
     */
    public static String getCountryCode(final Context context) {
        // The debug override applies only when both the debug flag is on and the configured debug
        // country is non-empty; otherwise the code falls through to the telephony lookup.
        if (CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().getQwcbEnabled() &&
                !CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().getCountryCode()
                        .isEmpty()) {
            return CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().getCountryCode();
        }
        try {
            String countryCode = "";

            // The application context is used for the system service lookup, so the caller's
            // context lifetime does not matter here.
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // The network ISO code is lowercased with a fixed English locale so the result
                // does not depend on the device language, e.g. "US" becomes "us".
                countryCode = tm.getNetworkCountryIso().toLowerCase(Locale.ENGLISH);
            }
            return countryCode;
        } catch (Exception e) {
            // Any exception during the lookup gives an empty country rather than propagating, so
            // header building never fails on this field.
            return "";
        }
    }

    /**
     * Build the header
     *
     * @param context a context
     * @param list the stat batch whose first event gives the version, may be null
     * @return the header as a string
     */
    public static String buildHeader(final Context context, final StatEventList2 list) {
        CalldoradoApplication application =
                CalldoradoApplication.getInstance(context.getApplicationContext());
        Configs configs =
                CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs();

        // package
        final String PACKAGE = context.getPackageName();

        // country
        final String COUNTRY = getCountryCode(context.getApplicationContext());

        // version
        String version;
        // The first event's version is used when the batch has events, so the header matches the
        // events being sent rather than the currently running version.
        if (list != null && !list.isEmpty()) {
            version = list.get(0).getCdoVersion();
        } else {
            version = application.getCdoVersion();
        }

        // bnid
        final String bnid = application.getBnid();

        // clid
        final String clid = configs.getClientConfig().getOrCreateGuid();

        // apid
        final String apid = configs.getClientConfig().getApid();

        // adid
        final String adid = application.getConfigs().getCommunicationConfig().getAdid();

        // Android version
        String osVersion = "" + Build.VERSION.SDK_INT;

        // app-version and app-version-code
        String appVersion = null;
        String appVersionCode = null;
        // If the package lookup fails, both fields stay null, and string concatenation below
        // writes them into the header as the text "null".
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            appVersion = "" + pInfo.versionName;
            appVersionCode = "" + pInfo.versionCode;

            CdoLogger.debug(TAG, "appVersionCode = " + appVersionCode);
            CdoLogger.debug(TAG, "appVersion = " + appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // manufacturer and model
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        String optinVersion = "";
        // The opt-in version is looked up by resource name, and an identifier of 0 means no such
        // string resource exists, so the field is left empty.
        int optinId = context.getResources()
                .getIdentifier("OPTIN_VERSION_ID", "string", context.getPackageName());
        if (optinId != 0) {
            optinVersion = context.getResources().getString(optinId);
        }

        // Every field is written as key=value followed by a semicolon, in a fixed order, even when
        // a value is empty, so the header always carries all thirteen keys.
        final String HEADER =
                "package=" + PACKAGE + ";" + "adid=" + adid + ";" + "bnid=" + bnid + ";" + "clid="
                        + clid + ";" + "country=" + COUNTRY + ";" + "version=" + version + ";"
                        + "apid=" + apid + ";" + "os-version=" + osVersion + ";" + "app-version="
                        + appVersion + ";" + "manufacturer=" + manufacturer + ";" + "model=" + model
                        + ";" + "app-version-code=" + appVersionCode + ";" + "optin-version="
                        + optinVersion + ";";

        return HEADER;
    }

    /**
     * Build the stat Params
     * @param EVENT stat event name
     * @param TIMESTAMP when it happened
     * @param ADUNITID Ad id
     * @param VERSION CallDorado version
     *
     * @return the stat parameters as a string
     */
    public static String buildStatParams(String EVENT, long TIMESTAMP, String ADUNITID
            , String VERSION) {
        // Log the timestamp before it is added to the stat parameters
        CdoLogger.debug(TAG, " Timestamp added before server transmit: " + TIMESTAMP);

        // Each field is optional and is appended only when it carries a value. For example, event
        // "call", timestamp -1, a null ad unit and version "5" give "event=call;version=5;".
        StringBuilder statBuilder = new StringBuilder();

        if (EVENT != null) {
            statBuilder.append("event=").append(EVENT).append(";");
        }
        // A timestamp of -1 marks "no time", so the time field is omitted.
        if (TIMESTAMP != -1) {
            statBuilder.append("time=").append(TIMESTAMP).append(";");
        }
        if (ADUNITID != null) {
            statBuilder.append("adunitid=").append(ADUNITID).append(";");
        }
        if (VERSION != null) {
            statBuilder.append("version=").append(VERSION).append(";");
        }

        return statBuilder.toString();
    }

    /**
     * Handles a dispatched stat batch; sent events are deleted from the database
     * @param context a context
     * @param statBatchList the dispatched batch
     */
    public static void dispatchCompletedBatch(Context context, StatEventList2 statBatchList) {
        // A null or empty batch is only logged; nothing in the database is touched.
        if (statBatchList != null && !statBatchList.isEmpty()) {
            switch (statBatchList.getStatus()) {
                case STATUS_SUCCESS:
                    CdoLogger.debug(TAG, "Completed " + statBatchList.size() + " events in "
                            + "string dispatch");

                    // Events are deleted only after a successful send, so a batch is never lost
                    // before the server accepted it.
                    StatsDatabase.getInstance(context).deleteEvents(statBatchList);
                    break;
                // On failure the events are left in place, so the next dispatch picks them up
                // again.
                case STATUS_FAIL:
                    CdoLogger.debug(TAG, "Error did not send stat batch. " +
                            statBatchList.size() +
                            " events stay in the database until nex batch");
                    break;
                default:
                    CdoLogger.warn(TAG, "No status on batch");
                    break;
            }
        } else {
            CdoLogger.warn(TAG,
                    "statBatchList = null or empty in handleServiceDispatchCompletedCall");
        }
    }

    /**
     * Converts a list to an array
     * @param list any list of strings
     * @return an array of the same list
     */
    public static String[] toStringArray(final List<String> list) {
        // Null and empty input both give a new zero-length array rather than null, so callers can
        // iterate without a check.
        if (list == null || list.isEmpty()) {
            return new String[]{};
        }

        final String[] enumArray = new String[list.size()];
        // Elements are copied in list order, one index at a time.
        for (int i = 0; i < list.size(); i++) {
            enumArray[i] = list.get(i);
        }
        return enumArray;
    }



    /**
     * Adds an ActiveUsersOld stat to the database if it's a new day since the last
     * such event
     *
     * @param context   a context
     */
    public static void recordDailyActiveUsers(Context context) {
        Calendar now = Calendar.getInstance();

        // The stored timestamp for slot 0 is loaded into a calendar so its day, month and year can
        // be compared with the current time in the default time zone.
        Calendar activeUserCal = Calendar.getInstance();
        long lastActiveUserTimeStamp =
                StatsDatabase.getInstance(context).getActiveUserTimestamp(context, 0);
        activeUserCal.setTimeInMillis(lastActiveUserTimeStamp);


        // A stored 0 means no event was ever recorded. Otherwise the day, month and year are all
        // compared. For example, last 31 Jan 23:00 and now 1 Feb 00:10 differ by day and month, so
        // a new event is recorded even though only minutes have passed.
        if (lastActiveUserTimeStamp == 0 ||
                activeUserCal.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH) ||
                activeUserCal.get(Calendar.MONTH) != now.get(Calendar.MONTH) ||
                activeUserCal.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {

            String APP_ID = CalldoradoApplication.getInstance(context).getCdoVersion();

            StatModel statModel = new StatModel("ActiveUsersOld", System.currentTimeMillis(), null, APP_ID);
            long rowId = StatsDatabase.getInstance(context).insertEvent(statModel);
            // The timestamp is advanced only when the insert returned a valid row id, so a failed
            // insert is retried on the next call instead of skipping the day.
            if (rowId != -1) {
                StatsDatabase.getInstance(context).setActiveUserTimestamp(context, 0,
                        now.getTimeInMillis());
                CdoLogger.info(TAG, "addDailyActiveUsersStat for rowID = " + rowId);
            } else {
                CdoLogger.error(TAG, "addDailyActiveUsersStat for rowID = " + rowId);
            }
        }
    }

    /**
     * Adds an InactiveUsers stat to the database if it's a new day since the last
     * such event
     *
     * @param context   a context
     */
    public static void recordDailyInactiveUsers(Context context) {
        Calendar now = Calendar.getInstance();

        Calendar activeUserCal = Calendar.getInstance();
        // Same flow as the daily active check, but it uses slot 2 and records an "InactiveUsers"
        // event.
        long lastActiveUserTimeStamp =
                StatsDatabase.getInstance(context).getActiveUserTimestamp(context, 2);
        activeUserCal.setTimeInMillis(lastActiveUserTimeStamp);


        if (lastActiveUserTimeStamp == 0 ||
                activeUserCal.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH) ||
                activeUserCal.get(Calendar.MONTH) != now.get(Calendar.MONTH) ||
                activeUserCal.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {

            String APP_ID = CalldoradoApplication.getInstance(context).getCdoVersion();

            StatModel statModel = new StatModel("InactiveUsers", System.currentTimeMillis(), null, APP_ID);
            long rowId = StatsDatabase.getInstance(context).insertEvent(statModel);
            // As with the active count, the stored time moves forward only after a successful
            // insert.
            if (rowId != -1) {
                StatsDatabase.getInstance(context).setActiveUserTimestamp(context, 2,
                        now.getTimeInMillis());
                CdoLogger.info(TAG, "addDailyInactiveUsersStat for rowID = " + rowId);
            } else {
                CdoLogger.error(TAG, "addDailyInactiveUsersStat for rowID = " + rowId);
            }
        }
    }

    /**
     * Adds a MonthlyActiveUsersOld stat to the database if it's a new month since the last
     * such event
     *
     * @param context   a context
     */
    public static void recordMonthlyActiveUsers(Context context) {
        Calendar now = Calendar.getInstance();

        Calendar activeUserCal = Calendar.getInstance();
        // Slot 1 holds the last monthly active time. Only month and year are compared, so any call
        // in a new calendar month records an event.
        long lastActiveUserTimeStamp =
                StatsDatabase.getInstance(context).getActiveUserTimestamp(context, 1);
        activeUserCal.setTimeInMillis(lastActiveUserTimeStamp);

        // The year is needed alongside the month. For example, 15 Mar 2023 and 15 Mar 2024 share a
        // month value but differ by year, so an event is recorded.
        if (lastActiveUserTimeStamp == 0 ||
                activeUserCal.get(Calendar.MONTH) != now.get(Calendar.MONTH) ||
                activeUserCal.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {

            String APP_ID = CalldoradoApplication.getInstance(context).getCdoVersion();

            StatModel statModel =
                    new StatModel("MonthlyActiveUsersOld", System.currentTimeMillis(), null, APP_ID);
            long rowId = StatsDatabase.getInstance(context).insertEvent(statModel);
            if (rowId != -1) {
                StatsDatabase.getInstance(context).setActiveUserTimestamp(context, 1,
                        now.getTimeInMillis());
                CdoLogger.info(TAG, "addMonthlyActiveUsersStat for rowID = " + rowId);
            } else {
                CdoLogger.error(TAG, "addMonthlyActiveUsersStat for rowID = " + rowId);
            }
        }
    }

    /**
     * Adds a MonthlyInactiveUsers stat to the database if it's a new month since the last
     * such event
     *
     * @param context   a context
     */
    public static void recordMonthlyInactiveUsers(Context context) {
        Calendar now = Calendar.getInstance();

        Calendar activeUserCal = Calendar.getInstance();
        // Slot 3 holds the last monthly inactive time, checked by the same month and year rule as
        // the monthly active count.
        long lastActiveUserTimeStamp =
                StatsDatabase.getInstance(context).getActiveUserTimestamp(context, 3);
        activeUserCal.setTimeInMillis(lastActiveUserTimeStamp);

        if (lastActiveUserTimeStamp == 0 ||
                activeUserCal.get(Calendar.MONTH) != now.get(Calendar.MONTH) ||
                activeUserCal.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {

            String APP_ID = CalldoradoApplication.getInstance(context).getCdoVersion();

            StatModel statModel = new StatModel("MonthlyInactiveUsers", System.currentTimeMillis(), null, APP_ID);
            long rowId = StatsDatabase.getInstance(context).insertEvent(statModel);
            // The stored time advances only on a successful insert, so a failure retries on the
            // next call.
            if (rowId != -1) {
                StatsDatabase.getInstance(context).setActiveUserTimestamp(context, 3,
                        now.getTimeInMillis());
                CdoLogger.info(TAG, "addMonthlyInactiveUsersStat for rowID = " + rowId);
            } else {
                CdoLogger.error(TAG, "addMonthlyInactiveUsersStat for rowID = " + rowId);
            }
        }
    }

    /**
     * Schedules a repeating alarm that broadcasts to StatsReceiver every sync interval
     * @param context a context
     */
    public static void scheduleDailyAlarm(Context context) {

        // A fixed request code together with FLAG_UPDATE_CURRENT makes each call replace the same
        // pending broadcast instead of adding a new alarm.
        final int SET_REQUEST_CODE = 1;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        long startImmediately = Calendar.getInstance().getTimeInMillis();

        long interval;
        CommunicationConfig communicationConfig =
                CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig();
        // With no last timestamp, the first trigger is a full sync interval from now; the interval
        // is in hours, multiplied by the milliseconds per hour.
        if (communicationConfig.getLastTimestamp() == 0) {
            interval = (communicationConfig.getSyncInterval()) * 3600000;
        } else {
            // Otherwise the first trigger is aligned to the last timestamp plus one interval. For
            // example, a 24-hour interval and a last timestamp 20 hours ago give a first trigger
            // in 4 hours. A last timestamp older than one interval gives a negative offset, so the
            // trigger time is already past and fires right away.
            interval = communicationConfig.getLastTimestamp()
                    + (communicationConfig.getSyncInterval()) * 3600000 - startImmediately;
        }

        Intent intent = new Intent(context, StatsReceiver.class);
        intent.setAction("ACTION_DAILY_ALARM");
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, SET_REQUEST_CODE, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (alarmManager != null) {
            // After the first trigger, the alarm repeats every sync interval and wakes the device
            // because it uses RTC_WAKEUP.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startImmediately + interval,
                    (communicationConfig.getSyncInterval()) * 3600000, pendingIntent);
            CdoLogger.debug(TAG, "Stat alarm set/updated");
        } else {
            CdoLogger.warn(TAG, "AlarmManager was null - postponing stats");
        }
    }

    /**
     * Registers the periodic stats job. The debug flag forces a 15-minute period, the smallest one
     * WorkManager allows; otherwise the configured interval is in hours and is converted to
     * minutes, e.g. 24 becomes 1440. Any exception while building or enqueuing is caught and
     * printed, so callers never see a failure.
     */
    public static void setupStatsWorker(Context context) {

        try {
            int minSdk = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int interval = 0;
            if (CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().getDispatchEvery15Min()) {
                interval = 15;
            } else {
                interval = CalldoradoApplication.getInstance(context).getConfigs()
                        .getCommunicationConfig().getWorkManagerInterval() * 60;
            }

            CdoLogger.debug(TAG, "setupStatsWorker: interval = " + interval);
            Data workData = new Data.Builder().putString("from", "stats_verifier").build();

            // The job runs only with a network connection; battery level does not block it.
            Constraints constraints = new Constraints.Builder()
                    .setRequiresBatteryNotLow(false)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            PeriodicWorkRequest periodicWorkRequest =
                    new PeriodicWorkRequest.Builder(SendStatsWorker.class, interval, TimeUnit.MINUTES)
                            .setConstraints(constraints)
                            .addTag("stats_verifier")
                            .setInputData(workData)
                            .build();

            // KEEP means an already enqueued job with this unique name stays as it is, so repeated
            // calls do not restart the period. A changed interval takes effect only once the
            // existing job is gone.
            WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork("stats_verifier", ExistingPeriodicWorkPolicy.KEEP
                            , periodicWorkRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for stats handling. Dispatches stats only when the sending interval
     * has passed, then sets up the stats worker
     *
     * @param context a context
     */
    public static void checkStatsHandling(Context context, String from) {
        // Only dispatch if it's time between dispatches
        if (isDispatchDue(context)) {
            // The dispatch runs only when the interval has passed. The worker setup below runs on
            // every call, whether or not a dispatch happened.
            CdoLogger.debug(TAG, "checkStatsHandling: from = " + from);
            StatsEventDispatcher.dispatchStatEvent(context, from);
        }
        // Setup the stats worker
        setupStatsWorker(context);
    }

    // Whole hours since the last stats dispatch, 0 if none was recorded
    static long hoursSinceLastDispatch(Context context) {
        // A missing key defaults to the current time, so with no recorded dispatch the difference
        // is 0 hours rather than a very large number.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        long now = System.currentTimeMillis();
        long lastDispatch = sp.getLong("last_stats_dispatch", now);
        long dif = now - lastDispatch;
        // Integer division truncates, so 5 hours 59 minutes counts as 5.
        return dif / 3600000;
    }

    /**
     * Compares whole hours since the last dispatch with the configured sending interval. For
     * example, 5 hours elapsed with an interval of 6 is not due, while 6 hours is. A null config
     * object always means not due.
     */
    private static boolean isDispatchDue(Context context) {
        if (CalldoradoApplication.getInstance(context).getConfigs() != null) {
            return hoursSinceLastDispatch(context) >= CalldoradoApplication.getInstance(context)
                    .getConfigs().getCommunicationConfig().getStatSendingInterval();
        } else {
            return false;
        }
    }

    /**
     * Writes the same preference key that hoursSinceLastDispatch reads, which resets the
     * elapsed-hours count to 0. apply() stores the value asynchronously.
     */
    static void saveLastDispatchTime(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("last_stats_dispatch", System.currentTimeMillis()).apply();
    }

    /**
     * Overwrites the previously stored source string under its preference key with the given
     * value, using an asynchronous apply().
     */
    static void saveLastWorkManagerActivator(Context context, String from) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("last_work_manager_activator", from).apply();
    }

    /**
     * Throws IllegalArgumentException when not valid, returns nothing
     *
     * @param stat string
     */

    public static void validateStat(String stat) {
        // Cud stats are ignored from this validation
        if (stat.contains(";topic-id=") || stat.contains(";zone=")) {
            // Strings containing these segments skip all three checks below and are accepted as
            // they are.
            return;
        }

        // The checks run in order: characters, then length, then ASCII. The first failure throws,
        // so the message names only that rule. For example, "call started" fails on the space, and
        // 71 letters fail on length.
        if (hasIllegalChars(stat)) {
            // Only alphanumerics and underscores are allowed
            final String MESSAGE =
                    "Stat is invalid. " + stat + " has illegal chars";
            CdoLogger.debug(TAG, MESSAGE);
            throw new IllegalArgumentException(MESSAGE);
        }

        if (hasIllegalLength(stat)) {
            // Actual: 1 <= length <= 70
            final String MESSAGE =
                    "Stat is invalid. " + stat + " has illegal length";
            CdoLogger.debug(TAG, MESSAGE);
            throw new IllegalArgumentException(MESSAGE);
        }

        if (!isAscii(stat)) {
            final String MESSAGE =
                    "Stat is invalid. " + stat + " is non-ASCII, only ASCII is allowed";
            CdoLogger.debug(TAG, MESSAGE);
            throw new IllegalArgumentException(MESSAGE);
        }
    }

    /**
     * Only an upper bound is checked here; an empty string is rejected earlier by the character
     * pattern, which needs at least one character.
     */
    private static boolean hasIllegalLength(String stat) {
        return stat.length() > 70;
    }

    /**
     * Uses the US-ASCII encoder to test whether every character is encodable. Below KitKat, the
     * check always reports ASCII.
     */
    private static boolean isAscii(String stat) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            CharsetEncoder asciiEncoder =
                    StandardCharsets.US_ASCII.newEncoder();
            return asciiEncoder.canEncode(stat);
        } else {
            return true;
        }
    }

    /**
     * The pattern is compiled on each call and must match the whole string, allowing one or more
     * letters, digits or underscores and nothing else.
     */
    private static boolean hasIllegalChars(String stat) {
        Pattern p = Pattern.compile("^[A-Za-z0-9_]+$");
        Matcher m = p.matcher(stat);
        return !m.matches();
    }

    /**
     * Deletes stats from the database that are older than the given number of hours
     *
     * @param context a context
     * @param hours hours
     */
    public static void deleteStatsOlderThan(Context context, int hours) {
        // The age cutoff, given in hours, is applied by the database singleton.
        StatsDatabase.getInstance(context).deleteEventsOlderThan(hours);
    }

    /**
     * Closes the database instance
     * @param context context
     */
    public static void closeDatabase(Context context) {
        // The close goes through the shared database singleton, so it affects every user of that
        // instance in this process.
        StatsDatabase.getInstance(context).closeDb();
        CdoLogger.debug(TAG, "closeDB: for stats");
    }
}
