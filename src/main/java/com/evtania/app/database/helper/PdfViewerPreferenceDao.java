/*
 * Stores PDF viewer settings as rows of mosdk_pdf_viewer_preference keyed by _id and maps them to
 * PdfViewerPreference objects. Every public method opens a connection through the
 * DocumentDatabaseHelper it was built with and closes it before returning. query and queryAll
 * decode rows with readPreference. save writes through ContentValues and then reads the row back
 * with query. save keeps the table at a single row unless the entity names an existing id.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.evtania.app.support.appcompat.PdfViewerPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * PdfViewer的参数配置
 */
public class PdfViewerPreferenceDao extends BaseDao<PdfViewerPreference, Long>
{
    /**
     * Helper that owns the database file. getReadableDatabase and getWritableDatabase delegate to
     * it, so this DAO works on the same file as the helper's other DAOs.
     */
    private DocumentDatabaseHelper dbHelper;

    PdfViewerPreferenceDao(DocumentDatabaseHelper dbHelper)
    {
        this.dbHelper = dbHelper;
    }

    @Override
    public void delete(Long id)
    {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Matches on _id. String.valueOf on a null id yields the text "null", which matches no
        // row, so nothing is deleted.
        sqLiteDatabase.delete(getTable(), BaseColumns._ID + "= ?", new String[]{String.valueOf(id)});
        sqLiteDatabase.close();
    }

    @Override
    public PdfViewerPreference query(Long id)
    {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String _ID = BaseColumns._ID;

        String selection = _ID + " = ?";
        String[] selectionArgs = { String.valueOf(id) };
        // A match on the primary key returns at most one row, so the sort order has no effect;
        // when nothing matches, the method returns null.
        String orderBy = _ID + " DESC";

        // The projection must list every column readPreference reads, since getColumnIndexOrThrow
        // throws IllegalArgumentException for a column the cursor lacks.
        Cursor cursor = sqLiteDatabase.query(getTable(), // table to query
                new String[] {
                        _ID,
                        "page_scroll_dir",
                        "page_fit_type",
                        "page_scale_auto_val",
                        "page_immersive_onclick",
                        "page_immersive_action_type",
                        "highlight_signature",
                        "signature_do_verify",
                        "signature_grayscale_when_false",
                        "gps_request_allowed",
                        "developer_debug_mode"
                },// columns to return
                selection,               // columns for the WHERE
                selectionArgs,           // values for the WHERE
                null,           // don't group the rows
                null,            // don't filter by row groups
                orderBy               // The sort order
        );

        PdfViewerPreference dataProviderSetting = null;
        if (cursor.moveToFirst()) {
            dataProviderSetting = readPreference(cursor);
        }

        cursor.close();
        // The database is closed after every call, so the next DAO call reopens it through the
        // helper.
        sqLiteDatabase.close();
        return dataProviderSetting;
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
    public List<PdfViewerPreference> queryAll()
    {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        String _ID = BaseColumns._ID;

        // How you want the results sorted in the resulting Cursor
        String sortOrder = _ID + " DESC";

        Cursor cursor = sqLiteDatabase.query(getTable(), // table to query
                new String[] {
                        _ID,
                        "page_scroll_dir",
                        "page_fit_type",
                        "page_scale_auto_val",
                        "page_immersive_onclick",
                        "page_immersive_action_type",
                        "highlight_signature",
                        "signature_do_verify",
                        "signature_grayscale_when_false",
                        "gps_request_allowed",
                        "developer_debug_mode"
                },// columns to return
                null,               // columns for the WHERE
                null,           // values for the WHERE
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder               // The sort order
        );

        List<PdfViewerPreference> entries = new ArrayList<>();
        // moveToFirst reads the first row, then moveToNext walks the rest until it returns false.
        if (cursor.moveToFirst()) {
            PdfViewerPreference dataProviderSetting = readPreference(cursor);
            entries.add(dataProviderSetting);
            while (cursor.moveToNext()){
                dataProviderSetting = readPreference(cursor);
                entries.add(dataProviderSetting);
            }
        }

        cursor.close();
        sqLiteDatabase.close();
        return entries;
    }

    @Override
    public PdfViewerPreference save(PdfViewerPreference entity)
    {
        // 只保留一项数据
        long count = count();
        // Saving an entity without an id clears every existing row first, so the insert below
        // leaves a single row; an entity that carries an id updates its row in place. An id that
        // matches no row updates nothing and save returns null.
        if(count > 0 && (entity.getId() == null || entity.getId() <= 0)) deleteAll();

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("page_scroll_dir", entity.getPageScrollDirection());
        values.put("page_fit_type", entity.getPageFitType());
        values.put("page_scale_auto_val", entity.getPageScaleType());
        // SQLite stores a Boolean put into ContentValues as 1 or 0, and readPreference turns only
        // an exact 1 back into true.
        values.put("page_immersive_onclick", (entity.isImmersiveViewOnclick()));
        values.put("page_immersive_action_type", entity.getImmersiveActionType());
        values.put("highlight_signature", (entity.isHighlightSignature()));
        values.put("signature_do_verify", (entity.isVerifyDigitalSignatureCert()));
        values.put("signature_grayscale_when_false", entity.isGrayscaleSignatureWhenValidationFailed());
        values.put("gps_request_allowed", entity.isGpsRequestAllowed());
        values.put("developer_debug_mode", entity.isDeveloperDebugOutput());

        Long entityId = entity.getId();
        // insert returns the new row id, or -1 when it fails; in that case the query below finds
        // no row and save returns null.
        if (entityId == null || entityId <= 0) {
            // 无有效id, 插入新数据
            entityId = sqLiteDatabase.insert(getTable(), null, values);
        } else {
            // 数据存在,直接更新对应id的数据
            String _ID = BaseColumns._ID;
            // The values carry no _id, so the updated row keeps entityId and the read-back below
            // finds it under the same id.
            sqLiteDatabase.updateWithOnConflict(getTable(), values, _ID + " = ?", new String[]{ String.valueOf(entityId) }, SQLiteDatabase.CONFLICT_REPLACE);
        }

        sqLiteDatabase.close();
        // The connection was closed just above, so query opens a fresh one. The object returned is
        // what the table now holds, not the argument passed in.
        return this.query(entityId);
    }

    private PdfViewerPreference readPreference(Cursor cursor) {
        // Each boolean column counts as true only when it holds 1; any other number reads as
        // false.
        int id = cursor.getInt(getColumnIndex(cursor, BaseColumns._ID));
        String page_scroll_dir = cursor.getString(getColumnIndex(cursor, "page_scroll_dir"));
        String page_fit_type = cursor.getString(getColumnIndex(cursor, "page_fit_type"));
        int page_scale_auto_val = cursor.getInt(getColumnIndex(cursor, "page_scale_auto_val"));
        boolean page_immersive_onclick = cursor.getInt(getColumnIndex(cursor, "page_immersive_onclick")) == 1;
        int page_immersive_action_type = cursor.getInt(getColumnIndex(cursor, "page_immersive_action_type"));
        boolean highlight_signature = cursor.getInt(getColumnIndex(cursor, "highlight_signature")) == 1;
        boolean signature_do_verify = cursor.getInt(getColumnIndex(cursor, "signature_do_verify")) == 1;
        boolean gray_scale_when_false = cursor.getInt(getColumnIndex(cursor, "signature_grayscale_when_false")) == 1;
        boolean gps_request_allowed = cursor.getInt(getColumnIndex(cursor, "gps_request_allowed")) == 1;
        boolean developer_debug_mode = cursor.getInt(getColumnIndex(cursor, "developer_debug_mode")) == 1;

        return new PdfViewerPreference(id,
                page_scroll_dir,
                page_fit_type,
                page_scale_auto_val,
                page_immersive_onclick,
                page_immersive_action_type,
                highlight_signature,
                signature_do_verify,
                gray_scale_when_false,
                gps_request_allowed,
                developer_debug_mode);
    }

    private int getColumnIndex(Cursor cursor, String column){
        // Throws IllegalArgumentException when the column is absent from the cursor, so a column
        // dropped from a projection fails here instead of reading a wrong index.
        return cursor.getColumnIndexOrThrow(column);
    }

    @Override
    public String getCreateStatement() {
        // Kept in step with the create statement for this table in DocumentDatabaseHelper; both
        // list the same eleven columns.
        return "CREATE TABLE " + this.getTable() + " (_id INTEGER PRIMARY KEY," +
                "page_scroll_dir TEXT," +
                "page_fit_type TEXT," +
                "page_scale_auto_val INT," +
                "page_immersive_onclick INT," +
                "page_immersive_action_type INT," +
                "highlight_signature INT," +
                "signature_do_verify INT," +
                "signature_grayscale_when_false INT," +
                "gps_request_allowed INT," +
                "developer_debug_mode INT" +
                " )";
    }

    @Override
    public String getTable() {
        // Every query, delete and insert here uses this name, and it must equal the table named in
        // DocumentDatabaseHelper.
        return "mosdk_pdf_viewer_preference";
    }
}
