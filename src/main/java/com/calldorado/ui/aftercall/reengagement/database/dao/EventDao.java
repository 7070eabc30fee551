/*
 * Maps EventModel objects to and from rows of the SQLite "event" table, using a database handle
 * supplied by the caller. One INSERT statement is compiled in the constructor and reused by every
 * insert, with its bindings cleared each time. Reads go through a full-table query whose rows
 * cursorToEvent turns back into models. Enum fields are stored by name and booleans as 0 or 1.
 * Only REVIEW events carry rating and review values; other events store NULL there.
 */
package com.calldorado.ui.aftercall.reengagement.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class EventDao {

    /**
     * Owned by the caller; this class never opens or closes it.
     */
    private SQLiteDatabase database;
    /**
     * Compiled once against this database, so the DAO stays tied to that handle for its lifetime.
     */
    private SQLiteStatement insertStatement;

    /**
     * Instantiates a new event dao.
     *
     * @param database
     *            the database
     */
    public EventDao(SQLiteDatabase database) {
        this.database = database;
        String insertSQL = "INSERT INTO event(screen, type, phonebook, incoming, action, date, datasource_id, phone, rating,review) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        insertStatement = database.compileStatement(insertSQL);
    }


    /**
     * Cursor to event.
     *
     * @param cursor
     *            the cursor
     * @return the event
     */
    private EventModel cursorToEvent(Cursor cursor) {
        // Returns null only for a null cursor. Otherwise it reads the current row, so the caller
        // must have positioned the cursor first.
        EventModel event = null;
        if (cursor != null) {
            // The action is read first to pick the constructor. Enum.valueOf throws
            // IllegalArgumentException if the stored name matches no constant, for example after a
            // constant has been renamed.
            EventModel.EventAction action =
                    EventModel.EventAction.valueOf(cursor.getString(
                            cursor.getColumnIndex("action")));

            // Non-review rows skip rating and review, leaving the model's rating at 0 and its
            // review null. Booleans are read as value == 1, so any stored value other than 1
            // yields false. The "type" column feeds the business flag.
            if (action != EventModel.EventAction.REVIEW) {
                event = new EventModel(
                        EventModel.EventScreen.valueOf(cursor
                                .getString(cursor
                                        .getColumnIndex("screen"))),
                        (cursor.getInt(cursor
                                .getColumnIndex("type"))
                                == 1) ? true : false,
                        (cursor.getInt(cursor
                                .getColumnIndex("incoming"))
                                == 1) ? true : false,
                        (cursor.getInt(cursor
                                .getColumnIndex("phonebook"))
                                == 1) ? true : false,
                        EventModel.EventAction.valueOf(cursor
                                .getString(cursor
                                        .getColumnIndex("action"))),
                        cursor.getString(cursor.getColumnIndex("date")),
                        cursor.getString(cursor
                                .getColumnIndex("datasource_id")),
                        cursor.getString(cursor
                                .getColumnIndex("phone"))
                );
            } else {
                // REVIEW rows use the ten-argument constructor, which adds the rating int and the
                // review text.
                event = new EventModel(
                        EventModel.EventScreen.valueOf(cursor
                                .getString(cursor
                                        .getColumnIndex("screen"))),
                        (cursor.getInt(cursor
                                .getColumnIndex("type"))
                                == 1) ? true : false,
                        (cursor.getInt(cursor
                                .getColumnIndex("incoming"))
                                == 1) ? true : false,
                        (cursor.getInt(cursor
                                .getColumnIndex("phonebook"))
                                == 1) ? true : false,
                        EventModel.EventAction.valueOf(cursor
                                .getString(cursor
                                        .getColumnIndex("action"))),
                        cursor.getString(cursor.getColumnIndex("date")),
                        cursor.getString(cursor
                                .getColumnIndex("datasource_id")),
                        cursor.getString(cursor
                                .getColumnIndex("phone")),
                        cursor.getInt(cursor
                                .getColumnIndex("rating")),
                        cursor.getString(cursor
                                .getColumnIndex("review"))

                );
            }
        }
        return event;
    }

    /**
     * Insert.
     *
     * @param entity
     *            the entity
     * @return the long (id of the inserted item)
     */
    public long insert(EventModel entity) {
        // Clears values left over from the previous insert, since the same compiled statement is
        // reused.
        insertStatement.clearBindings();
        insertStatement.bindString(1,
                entity.getScreen().name());
        // The business flag goes into the "type" column, matching how cursorToEvent reads it back.
        insertStatement.bindLong(2, (entity.isBusiness() ? 1 : 0));
        insertStatement.bindLong(3, (entity.isPhonebook() ? 1 : 0));
        insertStatement.bindLong(4, (entity.isIncoming() ? 1 : 0));
        insertStatement.bindString(5, entity.getAction().name());
        // bindString throws IllegalArgumentException for null, so date, datasource id and phone
        // must be non-null.
        insertStatement.bindString(6, entity.getDate());
        insertStatement.bindString(7, entity.getDatasourceId());
        insertStatement.bindString(8, entity.getPhone());

        // Only REVIEW events bind rating and review; for any other action both columns are bound
        // to NULL explicitly.
        if (entity.getAction() == EventModel.EventAction.REVIEW) {
            insertStatement.bindLong(9, entity.getRating());
            insertStatement.bindString(10, entity.getReview());
        } else {
            insertStatement.bindNull(9);
            insertStatement.bindNull(10);
        }

        // Returns the new row id, or -1 if the insert did not succeed.
        return insertStatement.executeInsert();
    }

    /**
     * Gets all saved events.
     *
     * @return all saved events as list.
     */
    public List getAll() {
        // Untyped list, but it holds only EventModel instances, since cursorToEvent produces
        // nothing else.
        List list = new ArrayList();
        String[] columns = { "_id",
                "screen",
                "type",
                "phonebook",
                "incoming",
                "action",
                "date",
                "datasource_id",
                "phone",
                "rating",
                "review"};

        // No selection, grouping or ordering is given, so every row comes back in whatever order
        // SQLite yields.
        Cursor cursor = database.query("event", columns,
                null, null, null, null, null, null);

        // moveToFirst returns false on an empty table, leaving the list empty.
        if (cursor.moveToFirst()) {

            do {
                EventModel event = cursorToEvent(cursor);
                if (event != null) {
                    list.add(event);
                }
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /**
     * Delete all rows in the event table.
     *
     * @return the number of affected rows.
     */
    public int deleteAll() {
        // Passing "1" as the where clause deletes every row and still returns the number of rows
        // removed.
        return database.delete("event", "1", null);
    }

}
