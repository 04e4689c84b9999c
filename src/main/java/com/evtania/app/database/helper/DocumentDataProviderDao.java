/*
 * Stores provider class names in a SQLite table with an automatically assigned integer id and maps
 * each row to a DocumentDataProviderImpl. Every query, save and delete opens a database through
 * the helper and closes it before returning. Lookup by class name keeps only the lowest-id row
 * when several rows share a name. It deletes the others, so that read also changes the table.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.evtania.app.support.appcompat.DocumentDataProviderImpl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DocumentDataProviderDao extends BaseDao<DocumentDataProviderImpl, Long> {

    private static final String TABLE = "mosdk_document_data_provider";

    private DocumentDatabaseHelper dbHelper;

    DocumentDataProviderDao(DocumentDatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public void delete(Long id) {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(TABLE, BaseColumns._ID + "= ?",
                new String[]{String.valueOf(id)});
        database.close();
    }

    @Override
    public String getCreateStatement() {
        // _ID is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an insert that
        // leaves it out gets an id assigned automatically.
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(TABLE)
                .append(" (")
                .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
                .append("provider_impl")
                .append(" TEXT )");
        return sql.toString();
    }

    @Override
    public DocumentDataProviderImpl query(Long id) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(TABLE, new String[]{
                BaseColumns._ID,
                "provider_impl"
        }, BaseColumns._ID + " = ?", new String[]{
                String.valueOf(id)
        }, null, null, null);

        // An empty cursor means no row has this id, so the result is null rather than an
        // exception.
        DocumentDataProviderImpl entry = cursor.moveToFirst() ? readEntry(cursor) : null;
        cursor.close();
        database.close();
        return entry;
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(TABLE, null, null);
        database.close();
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return dbHelper.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return dbHelper.getWritableDatabase();
    }

    @Override
    public List<DocumentDataProviderImpl> queryAll() {
        SQLiteDatabase database = getReadableDatabase();
        // Orders by _ID descending, so the highest id comes first; an empty table yields an empty
        // list.
        Cursor cursor = database.query(TABLE, new String[]{
                BaseColumns._ID,
                "provider_impl"
        }, null, null, null, null, BaseColumns._ID + " DESC");
        List<DocumentDataProviderImpl> sessions = new ArrayList<>();
        if (cursor.moveToFirst()) {
            sessions.add(readEntry(cursor));
            while (cursor.moveToNext()) {
                sessions.add(readEntry(cursor));
            }
        }

        cursor.close();
        database.close();

        return sessions;
    }

    public void deleteByProviderClass(String providerClass) {
        SQLiteDatabase database = getWritableDatabase();
        // Removes every row whose provider_impl equals the given name, duplicates included.
        database.delete(TABLE, "provider_impl" + "= ?",
                new String[]{providerClass});
        database.close();
    }

    @Override
    public DocumentDataProviderImpl save(DocumentDataProviderImpl session) {
        SQLiteDatabase database = getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("provider_impl", session.getProviderClass());
        // _ID is left out so SQLite assigns it; on failure insert returns -1, which query then
        // looks up like any other id.
        long id = database.insert(TABLE, null, values);

        database.close();

        // The result is rebuilt from the stored row through a second open of the database, so its
        // id is the one SQLite assigned.
        return query(id);
    }

    private DocumentDataProviderImpl readEntry(Cursor cursor) {
        // getColumnIndexOrThrow throws if the column is missing from the projection, so every
        // query that calls readEntry must select both _ID and provider_impl.
        int idIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID);
        int id = cursor.getInt(idIndex);

        int providerClassIdx = cursor.getColumnIndexOrThrow("provider_impl");
        String providerClass = cursor.getString(providerClassIdx);

        return new DocumentDataProviderImpl(id, providerClass);
    }

    public DocumentDataProviderImpl queryByProviderClass(String providerClass) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(TABLE, new String[]{
                BaseColumns._ID,
                "provider_impl"
        }, "provider_impl" + "= ?", new String[]{
                providerClass
        }, null, null, null);

        List<DocumentDataProviderImpl> sessions = new ArrayList<>();
        if (cursor.moveToFirst()) {
            sessions.add(readEntry(cursor));
            while (cursor.moveToNext()) {
                sessions.add(readEntry(cursor));
            }
        }

        cursor.close();
        database.close();

        // No match gives null; exactly one match is returned unchanged.
        if (sessions.size() == 0) {
            return null;
        } else if (sessions.size() == 1) {
            return sessions.get(0);
        } else { // 多余1条
            // Sorts ascending by id and keeps the first; for example, rows with ids 7, 3 and 5
            // sort to 3, 5, 7, so 3 is returned and 5 and 7 are deleted.
            sessions.sort(new Comparator<DocumentDataProviderImpl>() {
                @Override
                public int compare(DocumentDataProviderImpl o1, DocumentDataProviderImpl o2) {
                    return Integer.compare(o1.getId(), o2.getId());
                }
            });
            DocumentDataProviderImpl session = sessions.remove(0);
            for (DocumentDataProviderImpl provider : sessions) {
                // Each delete opens and closes its own writable database, after the read database
                // above has already been closed.
                delete(Long.valueOf(provider.getId()));
            }
            return session;
        }
    }

    @Override
    public String getTable() {
        return TABLE;
    }
}
