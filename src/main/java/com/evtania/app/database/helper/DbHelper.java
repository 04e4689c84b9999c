package com.evtania.app.database.helper;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * What DocumentDatabaseHelper asks of each table's DAO: its create statement, its rows, and the
 * statements that bring the table up to a schema version.
 */
public interface DbHelper<T, ID> {

    T save(T entity);

    T query(ID id);

    List<T> queryAll();

    void delete(ID id);

    void deleteAll();

    SQLiteDatabase getReadableDatabase();

    SQLiteDatabase getWritableDatabase();

    String getCreateStatement();

    String getTable();

    /**
     * @return the statements that update the table to the given version, or null when there are none
     */
    String[] getUpdateStatements(SQLiteDatabase db, int version);
}
