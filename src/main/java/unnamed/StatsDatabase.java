/*
 * Keeps analytics events and active-user markers in a local SQLite file through one shared helper
 * instance. Callers add event rows with insertEvent, read them back in full, by row count or by a
 * byte budget, and remove them by row id or by age; deleteEventsOlderThan feeds the result of
 * getAllEvents into deleteEvents. Active-user timestamps are written only to the app configuration
 * and read from there first, with the single active_users row as the fallback. The read methods
 * store the opened database in a shared field that closeDb later closes, and SQL failures are
 * logged and swallowed, so callers get a default or partial result instead of an exception.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.stats.StatEventList2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StatsDatabase extends SQLiteOpenHelper {

    private static final String TAG = "Yf7";
    /**
     * Single process-wide instance, created lazily by getInstance; it keeps the Context passed on
     * the first call and ignores the contexts passed later.
     */
    private static StatsDatabase instance;
    /**
     * Last handle opened by a read method. The read methods share it, and it is the only handle
     * closeDb closes.
     */
    private SQLiteDatabase database;
    private Context appContext;
    /**
     * Gives one row per distinct event name with how often it occurs; for example, rows a, a, b
     * give (a, 2) and (b, 1).
     */
    private String countEventsQuery = "select distinct(event), count(event) from events group by event";

    private StatsDatabase(Context context) {
        super(context, "stats.db", null, 1);
        this.appContext = context;
    }

    /**
     * The static synchronized method already holds the StatsDatabase.class monitor, so the inner
     * block re-enters that same lock rather than adding a second one.
     */
    public synchronized static StatsDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (StatsDatabase.class) {
                if (instance == null) {
                    instance = new StatsDatabase(context);
                }
            }
        }
        return instance;
    }


    /**
     * Makes sure active_users has the row with _id 1 that getActiveUserTimestamp reads. If the
     * count query fails, rowExists stays false and the insert is still tried. The insert gives no
     * _id, so on an empty table SQLite assigns 1 to the integer primary key.
     */
    private void ensureActiveUsersRow(SQLiteDatabase database) {
        String query = "Select * from active_users where _id = 1";
        Cursor c = null;
        boolean rowExists = false;
        if (database != null) {
            try {

                c = database.rawQuery(query, null);
                if (c != null) {
                    rowExists = c.getCount() > 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CdoLogger.error(TAG, e.toString());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }


        if (rowExists) {
            CdoLogger.debug(TAG, "Column exists already, returning");
            return;
        }

        CdoLogger.debug(TAG, "Creating one column with 0 data");
        //Creates one row with zero values in it.
        ContentValues values = new ContentValues();

        values.put("daily_active", 0);
        values.put("monthly_active", 0);
        values.put("daily_inactive", 0);
        values.put("monthly_inactive", 0);
        if (database != null) {

            try {
                database.insert("active_users", null, values);
            } catch (Exception e) {
                e.printStackTrace();
                CdoLogger.error(TAG, e.toString());
            }
        }

    }


    /**
     * Creates both tables and seeds the zeroed active_users row on the handle the helper passes
     * in, before any caller receives the database.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("create table events(_id integer primary key autoincrement, event text not null, timestamp integer, ad_unit text," +
                " cdo_version text);");
        database.execSQL("create table active_users(_id integer primary key, daily_active integer"
                + ", monthly_active integer, daily_inactive integer, monthly_inactive integer);");

        ensureActiveUsersRow(database);
    }

    /**
     * Any version change reruns the create statements against the existing file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        onCreate(database);
    }


    /*
    Active user methods
     */

    //type: 0 = daily active, 1 = monthly active, 2 = daily inactive, 3 = monthly inactive
    public void setActiveUserTimestamp(Context context, int type, long timeStamp) {
        // Stores the value only in the communication config; the active_users table is never
        // updated here.
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        switch (type) {


            case 0: {
                configs.getCommunicationConfig().setLastDauTs(timeStamp);
                break;
            }

            case 1: {
                configs.getCommunicationConfig().setLastMauTs( timeStamp);
                break;
            }


            case 2: {
                configs.getCommunicationConfig().setLastDiauTs(timeStamp);
                break;
            }

            case 3: {
                configs.getCommunicationConfig().setLastMiauTs( timeStamp);
                break;
            }

            // An unknown type is logged and nothing is stored.
            default:
                CdoLogger.warn(TAG, "no type value for active user timestamp");
                break;

        }

    }

    /**
     * Returns the config timestamp for the type when it is non-zero, and otherwise reads the
     * matching column of row 1. A zero config value counts as unset; for example, type 1 with
     * getLastMauTs() returning 0 falls through to monthly_active, which onCreate seeded with 0.
     */
    public long getActiveUserTimestamp(Context context, int type) {
        String column = null;

        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();

        long timestamp = 0;

        switch (type) {
            case 0:
                timestamp = configs.getCommunicationConfig().getLastDauTs();
                if (timestamp != 0) {
                    return timestamp;
                }

                column = "daily_active";
                break;

            case 1:
                timestamp = configs.getCommunicationConfig().getLastMauTs();
                if (timestamp != 0) {
                    return timestamp;
                }

                column = "monthly_active";
                break;

            case 2:
                timestamp = configs.getCommunicationConfig().getLastDiauTs();
                if (timestamp != 0) {
                    return timestamp;
                }

                column = "daily_inactive";
                break;

            case 3:
                timestamp = configs.getCommunicationConfig().getLastMiauTs();
                if (timestamp != 0) {
                    return timestamp;
                }

                column = "monthly_inactive";
                break;

            default:
                CdoLogger.warn(TAG, "no type value for active user timestamp");
                break;
        }

        // Keeps the handle in the shared field so that closeDb can close it later.
        try {
            database = this.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, e.toString());
        }


        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select " + column + " from " +
                    "active_users" + " where " + "_id" + " = 1", null);
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, e.toString());
        }

        // If the query failed or found no row, getLong throws; the error is logged and the 0 left
        // over from the config path is returned.
        try {
            cursor.moveToFirst();

            timestamp = cursor.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, e.toString());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return timestamp;
    }

    /*
    Stats methods
     */

    public long insertEvent(StatModel event) {
        ContentValues values = new ContentValues();
        values.put("event", event.getEvent());
        values.put("timestamp", event.getTimestamp());
        values.put("ad_unit", event.getAdUnit());
        values.put("cdo_version", event.getCdoVersion());

        // SQLiteDatabase.insert also returns -1 on failure, so callers see one failure value
        // whether insert fails or throws.
        long rowId = -1;
        try {
            rowId = this.getWritableDatabase().insert("events", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, e.toString());
        }
        return rowId;
    }

    public void deleteEvents(StatEventList2 events) {
    	try {
            // Builds one IN clause from the row ids, so every listed row goes in a single delete;
            // for example, ids 3, 5 and 8 give _id IN (3,5,8).
            String where = "_id IN (" + TextUtils.join(",", events.getRowIds()) + ")";
            int rowsDeleted = this.getWritableDatabase().delete("events", where, null);

            CdoLogger.info(TAG, "rowsDeleted = " + rowsDeleted);
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, e.toString());
        }
    }

    //deletes all events older than the given number of hours
    public void deleteEventsOlderThan(int hours)
    {
        // For example, 24 hours gives 86,400,000 ms, so an event recorded 25 hours ago has an age
        // of 90,000,000 and is marked for deletion.
        long millis = TimeUnit.HOURS.toMillis(hours);
        long now    = System.currentTimeMillis();
    	StatEventList2 events = new StatEventList2();

        // get all recorded event and check if any of them is older than our max lifetime configuration
        for(StatModel event: getAllEvents()){
            // A timestamp equal to now is skipped here as well, although its age of 0 would not
            // pass the age check anyway.
            if(event.getTimestamp() >= now){
                // events with a timestamp in the future are skipped
                CdoLogger.error(TAG,"deleteEventsOlderThan: recorded timestamp newer than now. Someone tampered with time");
                continue;
            }
            long age = now - event.getTimestamp();
            // if event is too old we add it to the list of events marked for deletion
            if(age > millis){
                events.add(event);
            }
        }

        // delete the events that has been marked for removal
        deleteEvents(events);
    }
    /**
     * Reads at most limit rows and maps the columns _id, event, timestamp, ad_unit and
     * cdo_version, in that order, to the StatModel constructor arguments. If the query never
     * opened a cursor, the loop throws, the error is logged and an empty list is returned.
     */
    public StatEventList2 getEvents(int limit) {

        String query = "select _id, event, timestamp, ad_unit, cdo_version from events limit " + limit;
        try {
            database = this.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, e.toString());
        }


        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, e.toString());
        }
        StatEventList2 events = new StatEventList2();

        try {

            while (cursor.moveToNext()) {

                StatModel event = new StatModel(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3), cursor.getString(4));
                events.add(event);
            }

            CdoLogger.debug(TAG, events.toString());
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return events;
    }

    /**
     * Uses the same row mapping as getEvents but without a row limit. deleteEventsOlderThan scans
     * its whole result to pick the rows to delete.
     */
    public StatEventList2 getAllEvents() {
        try {
            database = this.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, e.toString());
        }
        Cursor cursor= null;

        try {
            cursor = database.rawQuery("select _id, event, timestamp, ad_unit, cdo_version from events", null);
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, e.toString());
        }

        StatEventList2 events = new StatEventList2();


        try {

            while (cursor.moveToNext()) {

                StatModel event = new StatModel(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3), cursor.getString(4));
                events.add(event);
            }

            CdoLogger.debug(TAG, events.toString());
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return events;
    }

    /**
     * Returns a batch that stops growing once the counted size reaches byteslimit, drawn from at
     * most limit rows. Every row in the batch shares one cdo_version.
     */
    public StatEventList2 getEventsByByteLimit( long byteslimit, int limit ) {

        String query = "select _id, event, timestamp, ad_unit, cdo_version from events limit " + limit;



        try {
            database = this.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, e.toString());
        }


        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, e.toString());

        }
        int byteCounter = 0;
        StatEventList2 events = new StatEventList2();
        // Holds the version of the first row whose cdo_version is non-null. The null check runs on
        // every pass, so leading rows with a null version leave it unset until a non-null one
        // appears.
        String previousVersion = null;
        try {

            CdoLogger.debug(TAG, "byteslimit = " + byteslimit);
            while (cursor != null && cursor.moveToNext() && (byteCounter < byteslimit) ) {

                if(previousVersion == null){
                    previousVersion = cursor.getString(4);
                }

                StatModel event = new StatModel(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3), cursor.getString(4));
                CdoLogger.debug(TAG, "Statmodel = " + event.toString());

                // Bytes are counted from toString() in the default charset and added even for rows
                // that are then skipped. For example, with a limit of 100 and 40-byte rows, the
                // totals 40 and 80 are kept, while 120 is not kept and ends the loop.
                byteCounter += event.toString().getBytes().length;
                // Only rows matching the first version are added, so one batch never mixes
                // versions. Rows with a different or null version are left out but still count
                // toward the byte total.
                if(byteCounter < byteslimit && event.getCdoVersion() != null){
                    if(event.getCdoVersion().equals(previousVersion)){
                        events.add(event);
                    }
                }


            }

            CdoLogger.debug(TAG, events.toString());
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, e.toString());
        }  finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return events;
    }

    /**
     * Returns raw StringPair objects, each holding an event name and its count read back as text,
     * one per distinct event.
     */
    public List getCountedEvents() {
        CdoLogger.debug(TAG, "testGetCountedEvents");
        try {
            database = this.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, e.toString());
        }
        Cursor cursor = null;
        
        try {
            cursor = database.rawQuery(countEventsQuery, null);
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, e.toString());
        }

        List countedList = new ArrayList();
        try {
            if (cursor != null) {
                // moveToFirst guards the do-while, so an empty table or empty result gives an
                // empty list without reading any cell.
                if (cursor.moveToFirst()) {
                    do {
	                    countedList.add(new StringPair(cursor.getString(0), cursor.getString(1)));
	                    CdoLogger.debug(TAG,  "cursor.getString(0) = " + cursor.getString(0));
                    	CdoLogger.debug(TAG,  "cursor.getString(1) = " + cursor.getString(1));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return countedList;
    }

    /**
     * Closes only the handle stored by the last read method. The handles used by insertEvent and
     * deleteEvents are never kept in the field.
     */
    public void closeDb() {
        try {
            if (database != null && database.isOpen()) {
                database.close();
            } else {
                CdoLogger.info(TAG, "closeDb: not open");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CdoLogger.error(TAG, "closeDb: " + e.getMessage());
        }
    }
}
