package com.evtania.app.database.helper;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Common part of the DAOs: the table is created on first use, and rows are counted.
 */
public abstract class BaseDao<T, ID> implements DbHelper<T, ID> {

    /**
     * Runs the DAO's create statement unless the table is already in the database.
     */
    public void createTableIfNotExists() {
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{getTable()});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (!exists) {
            database.execSQL(getCreateStatement());
        }
        database.close();
    }

    public long count() {
        SQLiteDatabase database = getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(database, getTable());
        database.close();
        return count;
    }

    @Override
    public String[] getUpdateStatements(SQLiteDatabase db, int version) {
        return null;
    }
}
