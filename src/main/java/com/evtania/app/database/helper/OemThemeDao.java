/*
 * Stores vendor and theme string pairs in a SQLite table and returns them as OEMTheme objects.
 * Every query, save and delete opens a database through the helper and closes it before returning.
 * Reads select only the two text columns, so the objects carry no row id, even though rows are
 * found and deleted by _ID.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.evtania.app.vm.OEMTheme;

import java.util.ArrayList;
import java.util.List;

public class OemThemeDao extends BaseDao<OEMTheme, Long> {

    private static final String TABLE = "rhmo_oem_theme";

    private DocumentDatabaseHelper dbHelper;

    OemThemeDao(DocumentDatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public OEMTheme save(OEMTheme oemTheme) {

        SQLiteDatabase database = getWritableDatabase();

        final ContentValues values = new ContentValues();

        values.put("oem_vendor", oemTheme.getVendor());
        values.put("oem_theme", oemTheme.getTheme());

        // Always inserts with an automatically assigned _ID, so saving a vendor that is already
        // stored adds another row.
        long id = database.insert(TABLE, null, values);

        database.close();

        // The result is built from the stored row, not from the passed object; a failed insert
        // returns -1, which is then looked up like any other id.
        return query(id);
    }

    @Override
    public OEMTheme query(Long id) {
        SQLiteDatabase database = getReadableDatabase();

        // _ID is used only in the where clause and is not selected, so readEntry never sees it.
        Cursor cursor = database.query(TABLE, new String[]{
                "oem_vendor", "oem_theme"
        }, BaseColumns._ID + " = ?", new String[]{
                String.valueOf(id)
        }, null, null, null);
        OEMTheme entry = cursor.moveToFirst() ? readEntry(cursor) : null;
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
    public List<OEMTheme> queryAll() {
        SQLiteDatabase database = getReadableDatabase();
        // Orders by _ID descending without selecting it; the highest-numbered row comes first, and
        // an empty table gives an empty list.
        Cursor cursor = database.query(TABLE, new String[]{
                        "oem_vendor",
                        "oem_theme"
                }, null, null, null, null,
                BaseColumns._ID + " DESC");
        List<OEMTheme> entries = new ArrayList<>();
        if (cursor.moveToFirst()) {
            entries.add(readEntry(cursor));
            while (cursor.moveToNext()) {
                entries.add(readEntry(cursor));
            }
        }

        cursor.close();
        database.close();

        return entries;
    }

    @Override
    public void delete(Long id) {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(TABLE, BaseColumns._ID + "= ?",
                new String[]{String.valueOf(id)});
        database.close();
    }

    private OEMTheme readEntry(Cursor cursor) {
        int oemKeyIdx = cursor.getColumnIndexOrThrow("oem_vendor");
        String oemKey = cursor.getString(oemKeyIdx);

        int oemThemeIdx = cursor.getColumnIndexOrThrow("oem_theme");
        String oemTheme = cursor.getString(oemThemeIdx);

        // The constructor takes the vendor first, then the theme.
        return new OEMTheme(oemKey, oemTheme);
    }

    @Override
    public String getCreateStatement() {
        // INTEGER PRIMARY KEY makes _ID the rowid alias, which insert fills in.
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(TABLE)
                .append(" (")
                .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
                .append("oem_vendor").append(" TEXT,")
                .append("oem_theme").append(" TEXT )");
        return sql.toString();
    }

    @Override
    public String getTable() {
        return TABLE;
    }
}
