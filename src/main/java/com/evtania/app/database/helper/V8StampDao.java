/*
 * Persists V8Stamp objects in mosdk_v8_stamp, keyed by the stamp's identifier text rather than by
 * _id. save inserts a row with the page index, the identifier and the stamp's serialized bytes,
 * then reads it back through query. query and queryAll rebuild each stamp from the stamp_data blob
 * alone via readStamp. Each method opens and closes its own connection through the shared
 * DocumentDatabaseHelper.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.evtania.app.pdf.params.V8Stamp;

import java.util.ArrayList;
import java.util.List;

public class V8StampDao extends BaseDao<V8Stamp, String> {

    private DocumentDatabaseHelper dbHelper;

    V8StampDao(DocumentDatabaseHelper dbHelper)
    {
        this.dbHelper = dbHelper;
    }

    @Override
    public void delete(String id)
    {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Removes every row whose identifier matches, so all stamps saved under one identifier go
        // at once. A null id becomes the text "null".
        sqLiteDatabase.delete(getTable(), "identifier= ?", new String[]{String.valueOf(id)});
        sqLiteDatabase.close();
    }

    @Override
    public V8Stamp query(String id)
    {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        String selection = "identifier = ?";
        String[] selectionArgs = { String.valueOf(id) };

        // No sort order is given, so when several rows share the identifier, the method returns
        // whichever row SQLite yields first; no match returns null.
        Cursor cursor = sqLiteDatabase.query(getTable(), // table to query
                new String[] {
                        "page_index",
                        "identifier",
                        "stamp_data"
                },// columns to return
                selection,               // columns for the WHERE
                selectionArgs,           // values for the WHERE
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );

        V8Stamp v8Stamp = null;
        if (cursor.moveToFirst()) {
            v8Stamp = readStamp(cursor);
        }

        cursor.close();
        sqLiteDatabase.close();

        return v8Stamp;
    }

    @Override
    public void deleteAll()
    {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete(getTable(), null, null);
        sqLiteDatabase.close();
    }

    @Override
    public SQLiteDatabase getReadableDatabase()
    {
        return dbHelper.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase()
    {
        return dbHelper.getWritableDatabase();
    }

    @Override
    public List<V8Stamp> queryAll()
    {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        String _ID = BaseColumns._ID;

        // How you want the results sorted in the resulting Cursor
        String sortOrder = _ID + " DESC";

        Cursor cursor = sqLiteDatabase.query(getTable(), // table to query
                new String[] {
                        "page_index",
                        "identifier",
                        "stamp_data"
                },// columns to return
                null,               // columns for the WHERE
                null,           // values for the WHERE
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder               // The sort order
        );

        List<V8Stamp> entries = new ArrayList<>();
        if (cursor.moveToFirst()) {
            V8Stamp data = readStamp(cursor);
            entries.add(data);
            while (cursor.moveToNext()){
                data = readStamp(cursor);
                entries.add(data);
            }
        }

        cursor.close();
        sqLiteDatabase.close();
        return entries;
    }

    @Override
    public V8Stamp save(V8Stamp entity)
    {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("page_index", entity.getData().getPage());
        values.put("identifier", entity.getImageId());
        values.put("stamp_data", entity.toByteArray());

        // Always inserts and never updates: saving the same image id twice leaves two rows. The
        // value insert returns is not checked, so a failed insert shows only in what the query
        // below returns.
        sqLiteDatabase.insert(getTable(), null, values);
        sqLiteDatabase.close();
        return this.query(entity.getImageId());
    }

    /**
     * The page_index and identifier columns that the queries fetch are not read here; the stamp is
     * built from stamp_data alone.
     */
    private V8Stamp readStamp(Cursor cursor) {
        int index = cursor.getColumnIndexOrThrow("stamp_data");
        byte[] data = cursor.getBlob(index);

        return new V8Stamp(data);
    }

    @Override
    public String getCreateStatement() {
        // Kept in step with the mosdk_v8_stamp create statement in DocumentDatabaseHelper.
        return "CREATE TABLE " + this.getTable() + " (" +
                "_id INTEGER PRIMARY KEY," +
                "page_index INT," +
                "identifier TEXT," +
                "stamp_data BLOB" +
                " )";
    }

    @Override
    public String getTable() {
        return "mosdk_v8_stamp";
    }
}
