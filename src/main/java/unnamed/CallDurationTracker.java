/*
 * Reads the call log and ringer state through one app-wide instance. It reads the newest call-log
 * row, sums one number's call counts and durations over today, this week and this month, and turns
 * one of those figures into a text line stored in the after-call config cache.
 * readCallDetailsFromLog drives the main path on a worker thread: it queries the log, passes the
 * cursor to populateCallStats, picks a message kind and formats durations with formatDuration.
 * registerCallLogListener installs a one-shot observer that reports the newest log row through the
 * callback's listener. muteCall and setVolume save and restore the ring stream volume through the
 * shared config.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.text.TextUtils;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.util.TelephonyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class CallDurationTracker {
    private static final String TAG = "Zq7";
    private final Context context;
    /**
     * Volatile, together with the double-checked locking in getInstance, lets the instance be
     * published across threads without locking on every call.
     */
    private static volatile CallDurationTracker instance = null;
    private ContentObserver callLogObserver;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

    private CallDurationTracker(Context context) {
        this.context = context;
    }

    /**
     * Returns the single tracker. Only the context passed on the first call is kept; contexts
     * passed on later calls are ignored.
     */
    public static CallDurationTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (CallDurationTracker.class) {
                if (instance == null) {
                    instance = new CallDurationTracker(context);
                }
            }
        }
        return instance;
    }

    /**
     * On M and later, a fixed-volume device can't take a level, so the ring stream's mute is
     * toggled, which flips the current state instead of applying muteState. Otherwise the level is
     * set, with FLAG_REMOVE_SOUND_AND_VIBRATE when muting. Before M, setStreamMute applies
     * muteState directly and currentVol is not used.
     */
    private void setVolume(AudioManager audioManager, int currentVol, boolean muteState) {
        CdoLogger.debug(TAG, "setVolume() - volumeLevel=" + currentVol + ", muteState=" + muteState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CdoLogger.debug(TAG, "Device has fixed volume = " + audioManager.isVolumeFixed());
            if (audioManager.isVolumeFixed()) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_TOGGLE_MUTE, 0);
            } else {
                int flags = (!muteState) ? 0 : AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE;
                audioManager.setStreamVolume(AudioManager.STREAM_RING, currentVol, flags);
            }
        } else {
            CdoLogger.debug(TAG, "Setting stream mute (<M devices)");
            audioManager.setStreamMute(AudioManager.STREAM_RING, muteState);
        }
    }

    /**
     * Reads only the first row of a date-descending query, so it returns the newest call. It
     * returns null when READ_CALL_LOG is missing, the query gives no cursor, the log is empty, the
     * number equals "-2" or "-1", or the database reports corruption. The finally block closes the
     * cursor on every path.
     */
    private CallLogObject readCallDurationFromLog() {
        CallLogObject callLogObj = null;
        if (PermissionUtil.hasPermission(context, Manifest.permission.READ_CALL_LOG)) {
            Cursor cursor = null;

            CdoLogger.debug(TAG, "readCallDurationFromLog at: " + timeFormat.format(new Date()));
            try {

                // Query the 'Call Log' content provider
                //columns to request back
                String[] allcols = new String[]{CallLog.Calls.DURATION, CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.TYPE};

                cursor = context.getApplicationContext().getContentResolver()
                        .query(CallLog.Calls.CONTENT_URI,
                                allcols,
                                null,
                                null,
                                CallLog.Calls.DATE + " DESC");

                if (cursor == null) {
                    return callLogObj;
                }

                int numberColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                int durationColumn = cursor.getColumnIndex(CallLog.Calls.DURATION);
                int typeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
                int dateColumn = cursor.getColumnIndex(CallLog.Calls.DATE);

                if (cursor.moveToFirst()) {

                    String cal_number = cursor.getString(numberColumn);
                    int cal_duration = cursor.getInt(durationColumn);
                    int cal_type = cursor.getInt(typeColumn);
                    long cal_date = cursor.getLong(dateColumn);

                    if (TextUtils.equals("-2", cal_number)) {
                        return callLogObj;
                    }

                    if (TextUtils.equals("-1", cal_number)) {
                        return callLogObj;
                    }

                    callLogObj = new CallLogObject(cal_number, cal_duration, cal_type, cal_date);
                    CdoLogger.debug(TAG, "readCallLog: " + callLogObj.toString());
                }
                return callLogObj;
            } catch (SQLiteDatabaseCorruptException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return callLogObj;
    }

    /**
     * Formats whole seconds as zero-padded minutes and seconds. For example, 125 gives minutes 2
     * and secs 5, so "02:05"; 600 gives "10:00". Minutes aren't capped, so 6000 gives "100:00".
     * Zero or negative input returns "00:00", and values above the int range wrap in the cast.
     */
    private String formatDuration(long totalSeconds) {

        String timeString;

        if (totalSeconds <= 0) {
            return "00:00";
        }

        int seconds = (int) totalSeconds;
        int minutes = seconds / 60;
        int secs = seconds % 60;

        CdoLogger.debug(TAG, "minutes = " + minutes + ",     secs = " + secs);

        if (minutes < 1) {
            timeString = "00:";
        } else if (minutes >= 1 && minutes < 10) {
            timeString = "0" + minutes + ":";
        } else {
            timeString = minutes + ":";
        }

        if (secs == 0) {
            timeString = timeString + "00";
        } else if (secs >= 1 && secs < 10) {
            timeString = timeString + "0" + secs;
        } else {
            timeString = timeString + secs;
        }

        CdoLogger.debug(TAG, "getDurationString()    timeString = " + timeString);

        return timeString;
    }

    /**
     * Buckets each call by its date into today, earlier this week or earlier this month, then
     * writes cumulative counts and durations into callLogObj, which must be non-null. A null
     * cursor leaves callLogObj untouched. With getAllCalls, the walk ends after the first call
     * older than the month start. Once more than 6000 calls fall in today or the week, any older
     * call ends the walk with getAllCalls, or is skipped without it.
     */
    private void populateCallStats(Cursor cur, boolean getAllCalls, CallLogObject callLogObj) {
        CdoLogger.debug(TAG, "getCallDuration(3)");
        if (cur != null) {
            // Moves to before the first row so that the moveToNext loop starts at row 0 even if
            // the cursor was already read.
            cur.moveToPosition(-1);
            int durationColumn = 0;
            int dateColumn = 0;

            int daily_call_duration = 0;
            int weekly_call_duration = 0;
            int monthly_call_duration = 0;

            int daily_call_count = 0;
            int weekly_call_count = 0;
            int monthly_call_count = 0;
            boolean allcalls = true;


            // dayStart is today at 00:00:00. weekStart moves that to Monday of the current
            // calendar week, and monthStart moves it to the first of the month.
            Calendar dayStart = Calendar.getInstance();
            dayStart.set(Calendar.HOUR_OF_DAY, 0);
            dayStart.set(Calendar.MINUTE, 0);
            dayStart.set(Calendar.SECOND, 0);

            Calendar weekStart = Calendar.getInstance();
            weekStart.setTimeInMillis(dayStart.getTimeInMillis());
            weekStart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

            Calendar monthStart = Calendar.getInstance();
            monthStart.setTimeInMillis(dayStart.getTimeInMillis());
            monthStart.set(Calendar.DATE, 1);

            CdoLogger.error(TAG, weekStart.getTime().toString());
            CdoLogger.error(TAG, monthStart.getTime().toString());

            durationColumn = cur.getColumnIndex(CallLog.Calls.DURATION);
            dateColumn = cur.getColumnIndex(CallLog.Calls.DATE);

            int called = 0;

            ArrayList<Long> testDates = new ArrayList<>();

            // When reading all calls, stop at the first call outside the counted periods
            while (cur.moveToNext() && allcalls) {
                CdoLogger.debug(TAG, "called = " + called);
                long date = cur.getLong(dateColumn);
                int duration = cur.getInt(durationColumn);
                testDates.add(date);
                called++;
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(date);
                // after() is strict, so a call stamped exactly at a period start falls into the
                // older bucket.
                if (c.after(dayStart)) {
                    CdoLogger.debug(TAG, "daily       duration = " + duration);
                    daily_call_duration = daily_call_duration + duration;
                    daily_call_count++;
                } else if (daily_call_count > 6000) {
                    if (getAllCalls) {
                        allcalls = false;
                    }
                } else if (c.after(weekStart)) {
                    CdoLogger.debug(TAG, "weekly       duration = " + duration);
                    weekly_call_duration = weekly_call_duration + duration;
                    weekly_call_count++;
                } else if (weekly_call_count > 6000) {
                    if (getAllCalls) {
                        allcalls = false;
                    }
                } else if (c.after(monthStart)) {
                    monthly_call_duration = monthly_call_duration + duration;
                    monthly_call_count++;
                } else if (getAllCalls) {
                    allcalls = false;
                }
            }

            // rand is the number of time spans the random indicator can pick from. It is 1 by
            // default, 2 when more than one call falls earlier this week, and 3 when more than one
            // call is today. For example, 2 calls today gives rand 3, so the indicator is 0, 1 or
            // 2.
            int rand = 1;
            if (weekly_call_count > 1)
                rand = 2;
            if (daily_call_count > 1)
                rand = 3;

            callLogObj.setTimeSpanIndicator(new Random().nextInt(rand));

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            CdoLogger.info(TAG, "Called: " + called + " times");

            StringBuilder sb = new StringBuilder();
            for (Long l : testDates) {
                sb.append(simpleDateFormat.format(l)).append(", ");
            }
            CdoLogger.info(TAG, "Dates this was called: " + sb.toString());
            CdoLogger.info(TAG, "--------------------------------");


            // The week totals include today and the month totals include both. For example, calls
            // of 60 s and 30 s today plus 120 s earlier this week give daily 90, weekly 210, and a
            // monthly total that adds any older calls this month.
            callLogObj.setDailyCounter(daily_call_count);
            callLogObj.setWeeklyCounter(daily_call_count + weekly_call_count);
            callLogObj.setMonthlyCounter(daily_call_count + weekly_call_count + monthly_call_count);


            callLogObj.setDailyDuration(daily_call_duration);
            callLogObj.setWeeklyDuration(daily_call_duration + weekly_call_duration);
            callLogObj.setMonthlyDuration(daily_call_duration + weekly_call_duration + monthly_call_duration);

        }
    }

    /**
     * Muting first stores the current ring volume in the features config and then sets the ring
     * stream to 0. Unmuting resets the audio mode to normal and restores the stored volume, so an
     * unmute without an earlier mute restores whatever the config already holds. Any exception is
     * printed and ignored.
     */
    public void muteCall(boolean muteState) {

        CdoLogger.info(TAG, "muteCall() mute = " + muteState);
        int currentVolume = 0;
        try {
            AudioManager audioManager =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            CdoLogger.debug(TAG, "muteCall() currentVolume=" + currentVolume);

            Configs configs = CalldoradoApplication.getInstance(context).getConfigs();

            if (muteState) {
                configs.getFeaturesConfig().setRingerVolume(currentVolume);
                setVolume(audioManager, 0, muteState);

            } else {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                setVolume(audioManager, configs.getFeaturesConfig().getRingerVolume(), muteState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers only when READ_CALL_LOG is granted, and observes the call-log URI and its
     * descendants. The callback is passed as the observer's handler, so onChange runs on that
     * handler's thread.
     */
    public void registerCallLogListener(final CallLogCallback callback) {
        if (PermissionUtil.hasPermission(context, Manifest.permission
                .READ_CALL_LOG)) {
            callLogObserver = new ContentObserver(callback) {
                @Override
                public boolean deliverSelfNotifications() {
                    return super.deliverSelfNotifications();
                }

                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                }

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    // Reports the newest log row, possibly null, to the callback's listener and
                    // then unregisters itself, so each registration delivers at most one change.
                    // callLogObserver still refers to it afterwards.
                    CdoLogger.debug(TAG, "onChange: selfChange=" + selfChange + ", uri=" + uri.toString());
                    callback.getListener().onThreadWorkFinished(readCallDurationFromLog());

                    // Unregister ContentObserver
                    context.getApplicationContext().getContentResolver().unregisterContentObserver(this);
                    super.onChange(selfChange, uri);
                }
            };
            context.getApplicationContext().getContentResolver().registerContentObserver(CallLog.Calls
                    .CONTENT_URI, true, callLogObserver);

        }
    }

    /**
     * The context argument supplies the content resolver, not the stored one. The field is
     * cleared, so a second call does nothing.
     */
    public void unregisterCallLogListener(Context context) {
        if (callLogObserver != null) {
            CdoLogger.debug(TAG, "unregisterCallLogListener: ");
            context.getApplicationContext().getContentResolver().unregisterContentObserver(callLogObserver);
            callLogObserver = null;
        }
    }

    /**
     * Runs the lookup on a new thread and returns at once; results land only in the after-call
     * config's call-info cache, which the thread empties first. Without READ_CALL_LOG only a
     * warning is logged, and a null phoneNumber ends the thread after logging.
     */
    public void readCallDetailsFromLog(final String phoneNumber, final String callerName) {

        if (PermissionUtil.hasPermission(context, Manifest.permission
                .READ_CALL_LOG)) {

            new Thread(new Runnable() {
                public void run() {
                    try {
                        if (phoneNumber == null) {
                            CdoLogger.warn(TAG, "Phonenumber is null, can't readCallDetailsFromLog");
                            return;
                        }

                        // clear old value
                        CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().setCallInfoCache("");

                        // Fall back to the phone number when no caller name is known
                        String callerNameCache = callerName;
                        if (TextUtils.isEmpty(callerNameCache)) {
                            callerNameCache = phoneNumber;
                        }

                        CdoLogger.debug(TAG, "readCallDetails thread callerName = " + callerNameCache);
                        String nationalNumber = "";
                        String countryCode = "";
                        String rawPhone = "";
                        String phoneWCode = "";
                        String phoneWPlus = "";
                        String phoneW00 = "";

                        // splitPhoneNumber's result is used as national number at index 0 and
                        // country code at index 1. For example, national "12345678" with code "45"
                        // gives "12345678", "4512345678", "+4512345678" and "004512345678".
                        nationalNumber = TelephonyUtil.splitPhoneNumber(context, phoneNumber)[0].trim();
                        countryCode = TelephonyUtil.splitPhoneNumber(context, phoneNumber)[1].trim();
                        rawPhone = nationalNumber;
                        phoneWCode = countryCode + nationalNumber;
                        phoneWPlus = "+" + countryCode + nationalNumber;
                        phoneW00 = "00" + countryCode + nationalNumber;

                        CdoLogger.debug(TAG, "Phonenumbers to query are: " + rawPhone + ", " + phoneWCode + ", " + phoneWPlus + ", " + phoneW00);

                        //columns to request back
                        String selection = CallLog.Calls.NUMBER + " in(?,?,?,?)";
                        // The four numbers are bound as selection arguments, so only rows whose
                        // number exactly equals one of them are counted.
                        String[] selectionArgs = new String[]{rawPhone, phoneWCode, phoneWPlus, phoneW00};
                        String[] allcols = new String[]{CallLog.Calls.DURATION, CallLog.Calls.DATE, CallLog.Calls.TYPE};
                        Cursor cur = context.getApplicationContext().getContentResolver()
                                .query(CallLog.Calls.CONTENT_URI,
                                        allcols,
                                        selection,
                                        selectionArgs,
                                        CallLog.Calls.DATE + " DESC");

                        if (cur != null) {
                            CdoLogger.debug(TAG, "cursor count = " + cur.getCount());
                            // A value of 0 picks a random kind from 0 to 2. Any other value forces
                            // kind callInfoType-1, so 2 gives kind 1.
                            int callInfoType = CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().getCallInfoType();
                            Random random = new Random();
                            int infoKind;

                            if (callInfoType == 0) {
                                infoKind = random.nextInt(3);
                            } else {
                                infoKind = callInfoType - 1;
                            }

                            // A fresh object receives the stats. Passing true stops the walk at
                            // the first call older than the month start.
                            CallLogObject callLogObject = new CallLogObject();

                            populateCallStats(cur, true, callLogObject);
                            CdoLogger.debug(TAG, "callLogObject: " + callLogObject);

                            long totalDuration = callLogObject.getMonthlyDuration();

                            // With no call time this month, the count message is used. Kind 3 is
                            // reachable only when callInfoType is 4. It becomes 0 or 1 at random
                            // when the month total is at least 1000 s and getDuration is positive,
                            // and 0 when getDuration is not positive. Below 1000 s it stays 3 and
                            // falls to default, which leaves the cache empty.
                            if (totalDuration == 0) {
                                infoKind = 0;
                            } else if (infoKind == 3 && totalDuration >= 1000) {
                                if (callLogObject.getDuration() > 0)
                                    infoKind = random.nextInt(2);
                                else
                                    infoKind = 0;
                            }

                            CdoLogger.debug(TAG, "totalDuration = " + totalDuration + ",       random = " + infoKind);

                            // Each kind replaces "xxx" in its text with the caller label and
                            // appends a figure. Kind 0 appends the raw count, kind 1 the span
                            // duration through formatDuration, and kind 2 the month total through
                            // formatDuration. A null text or a value of -1 leaves the cache empty.
                            switch (infoKind) {
                                case 0:
                                    int totalCounter = callLogObject.getCounter();
                                    String countDesc = callLogObject.getTimeSpanDescription(context);
                                    CdoLogger.debug(TAG, "callCount = " + totalCounter + ",    callCounterPeriod = " + countDesc);

                                    if (countDesc != null && totalCounter != -1) {
                                        countDesc = countDesc.replace("xxx", callerNameCache);
                                        CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().setCallInfoCache(countDesc + totalCounter);
                                    }
                                    break;
                                case 1:
                                    long callDuration = callLogObject.getDuration();
                                    String durationDesc = callLogObject.getTimeSpanLabel(context);
                                    CdoLogger.debug(TAG, "callDuration = " + callDuration + ",    callDurationPeriod = " + durationDesc);

                                    if (durationDesc != null && callDuration != -1) {
                                        durationDesc = durationDesc.replace("xxx", callerNameCache);
                                        CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().setCallInfoCache(durationDesc + formatDuration(callDuration));
                                    }
                                    break;
                                case 2:
                                    if (totalDuration != -1) {
                                        String totalCallDuration = LocaleStringsProvider.forContext(context).minutesWithXxxTotal;
                                        totalCallDuration = totalCallDuration.replace("xxx", callerNameCache);
                                        CdoLogger.debug(TAG, "totalDuration = " + totalDuration + ",    totalCallDuration = " + totalCallDuration);
                                        CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().setCallInfoCache(totalCallDuration + formatDuration(totalDuration));
                                    }
                                    break;
                                default:

                                    CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().setCallInfoCache("");
                                    break;
                            }

                            cur.close();
                            CdoLogger.debug(TAG, "callInfoCache = " + CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().getCallInfoCache());
                        } else {
                            CdoLogger.warn(TAG, "Cursor null, can't query contact");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            CdoLogger.warn(TAG, "readCallDetailsFromLog: Not permitted to use call log");
        }
    }
}
