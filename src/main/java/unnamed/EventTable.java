/*
 * Creates the SQLite event table and replaces it on demand. Both replacement methods drop the
 * table and build it again, so every stored row is lost and their version arguments are not used.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public abstract class EventTable {

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // The statement has no IF NOT EXISTS, so it fails if an event table already exists; the
        // other two methods drop the table before calling this.
        sb.append("create table event(");
        sb.append("_id integer primary key autoincrement not null, ");
        sb.append("screen text, ");
        sb.append("type integer, ");
        sb.append("phonebook integer, ");
        sb.append("incoming integer, ");
        sb.append("action text, ");
        sb.append("date text, ");
        sb.append("datasource_id text, ");
        sb.append("phone text, ");
        sb.append("rating integer, ");
        sb.append("review text ");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    public static void dropAndRecreate(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists event");
        createTable(db);
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists event");
        createTable(db);
    }
}
