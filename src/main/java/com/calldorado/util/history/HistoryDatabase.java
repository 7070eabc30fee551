package com.calldorado.util.history;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The version-history database (table "history"). One instance per process.
 */
@Database(entities = {HistoryModel.class}, version = 1, exportSchema = false)
public abstract class HistoryDatabase extends RoomDatabase {

    private static volatile HistoryDatabase instance;

    public abstract HistoryDAO historyDao();

    public static HistoryDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (HistoryDatabase.class) {
                if (instance == null) {
                    // The history is read from the debug screen and the upgrade path, which run on
                    // the main thread; the table holds one row per version change.
                    instance = Room.databaseBuilder(context.getApplicationContext(), HistoryDatabase.class, "cdo_history_db")
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }
}
