/*
 * Gives the app a single process-wide entry point to the event database. The lazily created
 * instance opens the database once and wraps it in an EventDao, and each DAO-backed method runs
 * its call in a transaction. If the database cannot be opened, the instance still exists but every
 * method returns an empty result: -1, 0, an empty list or an empty JSON array. getAllEventsAsJSON
 * builds on getAllEventsAsList to turn stored events into time and info pairs.
 */
package com.calldorado.ui.aftercall.reengagement.database.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CdoLogger;

public class EventStore {

    /**
     * Declared volatile so the double-checked lock in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile EventStore instance = null;
    private SQLiteDatabase database;
    private EventDao eventDao;
    private static final String TAG = "Bo";

    /**
     * Only SQLiteCantOpenDatabaseException is caught. In that case database and eventDao both stay
     * null, which the null checks in every method rely on. Other exceptions propagate out of
     * getInstance.
     */
    private EventStore(Context context) {
        EventDbHelper eventDbHelper = new EventDbHelper(context);
        try {
            database = eventDbHelper.getWritableDatabase();
            CdoLogger.info(TAG, "SQLiteBO created, db open status: " + database.isOpen());
            eventDao = new EventDao(database);
        } catch (SQLiteCantOpenDatabaseException ignore) {
        }
    }

    /**
     * Only the first call's context is used; contexts passed on later calls are ignored.
     */
    public static EventStore getInstance(Context context) {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore(context);
                }
            }
        }
        return instance;
    }

    public long insertEvent(EventModel e) {
        CdoLogger.debug(TAG, "INSERTING_EVENT:" + e.toString());
        // Stays -1 when the store has no database or the insert throws an SQLException.
        long success = -1;
        if (database == null || eventDao == null) {
            return success;
        }
        try {
            database.beginTransaction();
            success = eventDao.insert(e);
            // Reached only if insert did not throw; without it, endTransaction rolls the insert
            // back.
            database.setTransactionSuccessful();
        } catch (SQLException exc) {
            exc.printStackTrace();
            CdoLogger.error(TAG, "Error inserting event (transaction rolled back)", exc);
        } finally {
            database.endTransaction();
        }
        return success;
    }

    public int removeAllEvents() {
        int i = 0;
        if (database == null || eventDao == null) {
            return i;
        }
        try {
            database.beginTransaction();
            i = eventDao.deleteAll();
            database.setTransactionSuccessful();
        } catch (SQLException exc) {
            exc.printStackTrace();
            CdoLogger.error(TAG, "Error removing events (transaction rolled back)", exc);
        } finally {
            database.endTransaction();
        }
        return i;
    }

    public List<EventModel> getAllEventsAsList() {
        List<EventModel> events = new ArrayList<>();
        // Only SQLException is caught. An IllegalArgumentException from an unknown stored enum
        // name propagates after endTransaction has rolled back.
        if (database == null || eventDao == null) {
            return events;
        }
        try {
            database.beginTransaction();
            events.clear();
            events.addAll(eventDao.getAll());
            database.setTransactionSuccessful();
        } catch (SQLException exc) {
            exc.printStackTrace();
            CdoLogger.error(TAG, "Error removing events (transaction rolled back)", exc);
        } finally {
            database.endTransaction();
        }

        return events;
    }

    public JSONArray getAllEventsAsJSON() {
        // Events whose JSON building throws are logged and skipped, so the array may hold fewer
        // entries than the table.
        List<EventModel> events = new ArrayList<>(getAllEventsAsList());
        JSONArray eventsArray = new JSONArray();
        for (EventModel e : events) {
            JSONObject eventJSON = new JSONObject();
            try {
                eventJSON.put("time", e.getDate());
                StringBuilder stringBuilder = new StringBuilder();
                // Produces text such as
                // "action=call;incoming=true;business=false;phonebook=false;screen=missed;datasource_id=…;phone=…".
                // Enum names are lower-cased in Locale.US so the output does not change with the
                // device language.
                String info = stringBuilder.append("action=").append(e.getAction().name().toLowerCase(Locale.US)
                ).append(";incoming=").append(e.isIncoming()
                ).append(";business=").append(e.isBusiness()
                ).append(";phonebook=").append(e.isPhonebook()
                ).append(";screen=").append(e.getScreen().name().toLowerCase(Locale.US)
                ).append(";datasource_id=").append(e.getDatasourceId()
                ).append(";phone=").append(e.getPhone()).toString();
                if (e.getAction() == EventModel.EventAction.REVIEW) {
                    info = info + ";rating=" + e.getRating();
                    // Only the free-text review is URL-encoded, so a ";" or "=" in it becomes %3B
                    // or %3D and cannot be mistaken for a separator. For example, "ok; fine"
                    // becomes "ok%3B+fine".
                    info = info + ";review=" + URLEncoder.encode(e.getReview(), "UTF-8");
                }
                eventJSON.put("info", info);
                eventsArray.put(eventJSON);

            } catch (JSONException | UnsupportedEncodingException exception) {
                exception.printStackTrace();
                CdoLogger.error(TAG, exception.getMessage());
            }

        }
        return eventsArray;
    }

}
