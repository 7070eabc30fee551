/*
 * Keeps one SQLite row per phone number, holding a shown count, a time stamp, a shown-on-aftercall
 * stamp and a name, and answers timing questions from those values. Because the phone number is
 * the primary key, a second insertCallLog for the same number returns -1, so numberExists is the
 * check to make before inserting. The update methods only change an existing row and return false
 * when no row matched. The two window checks read a stored millisecond stamp and compare it with
 * one passed in: 24 hours for time_stamp and 30 minutes for shown_on_aftercall.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CallLogDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "cdocalllogdb";
    private static final String TABLE_NAME = "tbl_call_log";
    private static final int DATABASE_VERSION = 1;

    /**
     * Shared helper created on the first getInstance call; the synchronized static method keeps
     * two threads from each building one.
     */
    private static CallLogDbHelper instance;

    public static synchronized CallLogDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CallLogDbHelper(context);
        }
        return instance;
    }

    public CallLogDbHelper(Context context) {
        // The null cursor factory selects the default cursor. With version 1, onCreate runs once,
        // when the database file is first created, and onUpgrade, which changes nothing, would
        // only run after the version constant is raised.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // phonenumber is the primary key, so each number has at most one row; the stamp columns
        // hold longs that the window checks treat as milliseconds.
        String createTableQuery = "CREATE TABLE " + TABLE_NAME + " (" +
                "phonenumber TEXT PRIMARY KEY, " +
                "shown_count INTEGER, " +
                "time_stamp INTEGER, " +
                "shown_on_aftercall INTEGER, " +
                "call_log_name TEXT)";

        db.execSQL(createTableQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertCallLog(String phoneNumber, int shownCount, long timeStamp, long shownOnAfterCall, String callLogName) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("phonenumber", phoneNumber);
        values.put("shown_count", shownCount);
        values.put("time_stamp", timeStamp);
        values.put("shown_on_aftercall", shownOnAfterCall);
        values.put("call_log_name", callLogName);

        // Returns the new row id, or -1 when the insert fails, for example when a row for this
        // phone number already exists.
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Runs a parameterised lookup on the phone number and reports true when at least one row
     * matches; a query error is printed and leaves the answer false.
     */
    public boolean numberExists(String phoneNumber){
        SQLiteDatabase db = getReadableDatabase();
        CdoLogger.debug("CallLogDbHelper", "Phonenumber = " + phoneNumber);
        boolean exists = false;
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE phonenumber = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(phoneNumber)});

        try {
            if (cursor != null) {
                CdoLogger.debug("CallLogDbHelper", "cursor count = " + cursor.getCount());
                exists = cursor.getCount() >= 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        CdoLogger.debug("CallLogDbHelper", "Number exists = " + exists);
        return exists;
    }

    public boolean updateShownCount(String phoneNumber, int newCount) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        CdoLogger.debug("CallLogDbHelper", "Time shown = "  + newCount);
        values.put("shown_count", newCount);

        // Binding the number as a selection argument keeps it out of the SQL text; rowsAffected is
        // 0 when no row for the number exists, so the method returns false rather than creating a
        // row.
        int rowsAffected = db.update(TABLE_NAME, values, "phonenumber = ?", new String[]{String.valueOf(phoneNumber)});
        return rowsAffected > 0;
    }

    public boolean updateCallLogName(String phoneNumber, String name) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        CdoLogger.debug("CallLogDbHelper", "Name = "  + name);
        values.put("call_log_name", name);

        // Same pattern as updateShownCount: only an existing row is changed, and false means no
        // row matched the number.
        int rowsAffected = db.update(TABLE_NAME, values, "phonenumber = ?", new String[]{String.valueOf(phoneNumber)});
        return rowsAffected > 0;
    }

    /**
     * Returns the stored name, or an empty string when no row exists or the query fails; a row
     * whose name column is NULL yields null from getString.
     */
    public String getCallLogName(String phoneNumber) {
        SQLiteDatabase db = getReadableDatabase();
        String name = "";
        String query = "SELECT call_log_name FROM " + TABLE_NAME + " WHERE phonenumber = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(phoneNumber)});

        try {
            if (cursor != null) {
                int nameIdx = cursor.getColumnIndex("call_log_name");
                if (cursor.moveToFirst()) {
                    name = cursor.getString(nameIdx);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }

    /**
     * Returns the stored shown count, or 0 when no row exists, so to callers an unknown number
     * looks the same as one shown zero times.
     */
    public int getShownCount(String phoneNumber) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT shown_count FROM " + TABLE_NAME + " WHERE phonenumber = ?", new String[]{String.valueOf(phoneNumber)});

        int shownCount = 0;
        int idx = cursor.getColumnIndex("shown_count");
        try {
            if (cursor.moveToFirst()) {
                shownCount = cursor.getInt(idx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return shownCount;
    }

    /**
     * Reads the stored time_stamp and returns true only when newStamp is at least 24 whole hours
     * later. With no row the stored stamp stays 0, so a current millisecond newStamp counts as
     * older than a day.
     */
    public boolean isStampOlderThanDay(String phoneNumber, long newStamp) {
        SQLiteDatabase db = getWritableDatabase();
        long stamp = 0;
        Cursor cursor = db.rawQuery("SELECT time_stamp FROM " + TABLE_NAME + " WHERE phonenumber = ?", new String[]{String.valueOf(phoneNumber)});
        if (cursor != null) {
            try {
                int idx = cursor.getColumnIndex("time_stamp");
                if (cursor.moveToFirst()) {
                    stamp = cursor.getLong(idx);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        CdoLogger.debug("CallLogDbHelper", "STAMP newdate  = "  + newStamp);
        CdoLogger.debug("CallLogDbHelper", "STAMP currentDate  = "  + stamp);
        long diff = newStamp - stamp;
        CdoLogger.debug("CallLogDbHelper", "Diff = "  + diff);
        // A zero or negative difference, meaning the stored stamp is not earlier, is never treated
        // as older. Example: stored 1,000,000 and new 87,400,000 give a diff of 86,400,000 ms and
        // hours = 24, so the result is true; one millisecond less gives 23 hours by integer
        // division and false.
        if (diff > 0) {
            // Minutes are computed only for the debug log; the decision uses whole hours.
            long min = diff / (60 * 1000);
            CdoLogger.debug("CallLogDbHelper", "minutes = "  + min);
            long hours = diff / (60 * 60 * 1000);
            CdoLogger.debug("CallLogDbHelper", "hours = "  + hours);
            if (hours >= 24) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the stamp and the count in a single update statement, so one cannot change without
     * the other.
     */
    public boolean updateStampAndCount(String phoneNumber, long newStamp, int newCount) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("time_stamp", newStamp);
        values.put("shown_count", newCount);

        int rowsAffected = db.update(TABLE_NAME, values, "phonenumber = ?", new String[]{String.valueOf(phoneNumber)});
        return rowsAffected > 0;
    }

    public boolean updateShownOnAfterCall(String phoneNumber, long newShownOnAfterCall) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("shown_on_aftercall", newShownOnAfterCall);

        // Returns false when no row for the number exists; nothing is inserted.
        int rowsAffected = db.update(TABLE_NAME, values, "phonenumber = ?", new String[]{String.valueOf(phoneNumber)});
        return rowsAffected > 0;
    }

    /**
     * Returns true when newTimeStamp is no more than 30 whole minutes after the stored
     * shown_on_aftercall stamp; with no row or a query error the result stays false.
     */
    public boolean isAfterCallWithinWindow(String phoneNumber, long newTimeStamp) {
        SQLiteDatabase db = getReadableDatabase();
        boolean inRange = false;
        Cursor cursor = db.rawQuery("SELECT shown_on_aftercall FROM " + TABLE_NAME + " WHERE phonenumber = ?", new String[]{String.valueOf(phoneNumber)});
        if (cursor != null) {
            try {
                int idx = cursor.getColumnIndex("shown_on_aftercall");
                if (cursor.moveToFirst()) {
                    inRange = isWithinThirtyMinutes(cursor.getLong(idx), newTimeStamp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return inRange;
    }

    /**
     * Integer division truncates, so a gap of 1,859,000 ms (30 minutes 59 seconds) gives 30 and is
     * still in range, while 1,860,000 ms gives 31 and is not.
     */
    private boolean isWithinThirtyMinutes(long currentDate, long newDate) {
        boolean inRange = false;
        long diff = newDate - currentDate;
        CdoLogger.debug("CallLogDbHelper", "checkTime newdate  = " + newDate);
        CdoLogger.debug("CallLogDbHelper", "checkTime currentDate  = " + currentDate);
        CdoLogger.debug("CallLogDbHelper", "checkTime diff  = " + diff);
        long minutes = diff / 60000;
        CdoLogger.debug("CallLogDbHelper", "checkTime min  = " + minutes);
        inRange = minutes <= 30;
        CdoLogger.debug("CallLogDbHelper", "inRange = " + inRange);
        return inRange;
    }
}
