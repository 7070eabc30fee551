package com.calldorado.ui.aftercall.reengagement.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import unnamed.EventTable;

/**
 * Opens the events database and hands schema work to EventTable.
 */
public class EventDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ciamedia_events.db";
    /**
     * Raising this runs onUpgrade on existing installs; lowering it runs onDowngrade.
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * Instantiates a new event db helper.
     *
     * @param context
     *            the context
     */
    EventDbHelper(Context context) {
        // The application context keeps the helper from holding on to an Activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * On downgrade.
     *
     * @param db
     *            the db
     * @param oldVersion
     *            the old version
     * @param newVersion
     *            the new version
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default downgrade throws. Here the downgrade goes to upgradeTable
        // with oldVersion above newVersion.
        EventTable.upgradeTable(db, oldVersion, newVersion);
    }

    /**
     * On create.
     *
     * @param db
     *            the db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        EventTable.createTable(db);
    }

    /**
     * On upgrade.
     *
     * @param db
     *            the db
     * @param oldVersion
     *            the old version
     * @param newVersion
     *            the new version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        EventTable.dropAndRecreate(db, oldVersion, newVersion);
    }
}
