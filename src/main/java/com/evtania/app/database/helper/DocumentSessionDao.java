/*
 * Persists document session records in a twelve-column SQLite table and turns rows back into
 * DocumentSession objects. Every query, save and delete opens a database through the helper and
 * closes it before returning. save inserts inside a transaction and then reads the new row back by
 * its assigned id. Reads share readEntry, which maps each column by name to a setter. The two
 * list-returning reads order rows by id, highest first.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.evtania.app.support.appcompat.DocumentSession;

import java.util.ArrayList;
import java.util.List;

public class DocumentSessionDao extends BaseDao<DocumentSession, Long> {

    private static final String TABLE = "mosdk_document_sessions";

    private DocumentDatabaseHelper dbHelper;

    DocumentSessionDao(DocumentDatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public void delete(Long id) {
        // Deletes by primary key; an id with no row leaves the table unchanged.
        SQLiteDatabase database = getWritableDatabase();
        database.delete(TABLE, BaseColumns._ID + "= ?",
                new String[]{String.valueOf(id)});
        database.close();
    }

    @Override
    public String getCreateStatement() {
        // Every column other than _ID is TEXT, dates included, so dates are stored and returned as
        // strings in whatever form the caller supplies.
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(TABLE).append(" (");
        // INTEGER PRIMARY KEY makes _ID the rowid alias, so save can omit it and let SQLite assign
        // it.
        sql.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,");
        sql.append("file_name").append(" TEXT,");
        sql.append("file_id").append(" TEXT,");
        sql.append("file_type").append(" TEXT,");
        sql.append("data_type").append(" TEXT,");
        sql.append("file_path").append(" TEXT,");
        sql.append("file_params").append(" TEXT,");
        sql.append("server_path").append(" TEXT,");
        sql.append("upload_url").append(" TEXT,");
        sql.append("create_date").append(" TEXT,");
        sql.append("last_modified_date").append(" TEXT,");
        sql.append("last_access_date").append(" TEXT");
        sql.append(")");
        return sql.toString();
    }

    @Override
    public DocumentSession query(Long id) {
        SQLiteDatabase database = getReadableDatabase();
        // The projection must include every column readEntry reads, since it looks each one up
        // with getColumnIndexOrThrow and throws on a missing one.
        Cursor cursor = database.query(TABLE, new String[]{
                BaseColumns._ID,
                "file_name",
                "file_id",
                "file_type",
                "data_type",
                "file_path",
                "file_params",
                "server_path",
                "upload_url",
                "create_date",
                "last_modified_date",
                "last_access_date"
        }, BaseColumns._ID + " = ?", new String[]{String.valueOf(id)},
                null, null, BaseColumns._ID + " DESC");
        // The id is unique, so at most one row comes back; none gives null.
        DocumentSession record = cursor.moveToFirst() ? readEntry(cursor) : null;
        cursor.close();
        database.close();
        return record;
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase database = getWritableDatabase();
        // A null where clause deletes every row but keeps the table and its schema.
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
    public List<DocumentSession> queryAll() {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(TABLE, new String[]{
                BaseColumns._ID,
                "file_name",
                "file_id",
                "file_type",
                "data_type",
                "file_path",
                "file_params",
                "server_path",
                "upload_url",
                "create_date",
                "last_modified_date",
                "last_access_date"
        }, null, null,
                null, null, BaseColumns._ID + " DESC");
        // An empty table leaves moveToFirst false, and the method returns an empty list.
        List<DocumentSession> sessions = new ArrayList<>();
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

    /**
     * Returns every row with the given file_id, highest row id first; the list is empty when none
     * match and is not narrowed to a single row.
     */
    public List<DocumentSession> queryByFileId(String fileId) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(TABLE, new String[]{
                BaseColumns._ID,
                "file_name",
                "file_id",
                "file_type",
                "data_type",
                "file_path",
                "file_params",
                "server_path",
                "upload_url",
                "create_date",
                "last_modified_date",
                "last_access_date"
        }, "file_id" + "= ?", new String[]{
                fileId
        }, null, null, BaseColumns._ID + " DESC");
        List<DocumentSession> sessions = new ArrayList<>();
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

    @Override
    public DocumentSession save(DocumentSession session) {
        SQLiteDatabase database = getWritableDatabase();

        final ContentValues values = new ContentValues();

        // _ID is not put, so every save inserts a new row rather than updating an existing one.
        values.put("file_name", session.getFileName());
        values.put("file_id", session.getFileId());
        values.put("file_type", session.getFileType());
        values.put("data_type", session.getDataType());
        values.put("file_path", session.getFilePath());
        values.put("file_params", session.getFilePath());
        values.put("server_path", session.getServerPath());
        values.put("upload_url", session.getUploadUrl());
        values.put("create_date", session.getCreateDate());
        values.put("last_modified_date", session.getLastModifiedDate());
        values.put("last_access_date", session.getLastAccessDate());

        // Stays -1 only if insert itself returns -1; if insert throws, the exception leaves the
        // method after the finally block and query is never reached.
        long id = -1;

        database.beginTransaction();

        try {
            id = database.insert(TABLE, null, values);
            // Runs whenever insert returns, even with -1, so the transaction is committed in both
            // cases; without this call endTransaction would roll the insert back.
            database.setTransactionSuccessful();
        } finally {
            // The finally block ends the transaction and closes the database even when insert
            // throws.
            database.endTransaction();
            database.close();
        }
        // Reads the new row back through a fresh database open, so the returned object carries the
        // id SQLite assigned.
        return query(id);
    }

    private DocumentSession readEntry(Cursor cursor) {
        DocumentSession record = new DocumentSession();
        // The row id is read into the local named fileId and goes to setId; the file_id column is
        // a separate string held in recordFileId and goes to setFileId.
        int idIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID);
        int fileId = cursor.getInt(idIndex);
        int fileNameIdx = cursor.getColumnIndexOrThrow("file_name");
        String fileName = cursor.getString(fileNameIdx);
        int fileIdIdx = cursor.getColumnIndexOrThrow("file_id");
        String recordFileId = cursor.getString(fileIdIdx);
        int fileTypeIdx = cursor.getColumnIndexOrThrow("file_type");
        String fileType = cursor.getString(fileTypeIdx);
        int dataTypeIdx = cursor.getColumnIndexOrThrow("data_type");
        String dataType = cursor.getString(dataTypeIdx);
        int filePathIdx = cursor.getColumnIndexOrThrow("file_path");
        String filePath = cursor.getString(filePathIdx);
        int fileParamsIdx = cursor.getColumnIndexOrThrow("file_params");
        String fileParams = cursor.getString(fileParamsIdx);
        int serverPathIdx = cursor.getColumnIndexOrThrow("server_path");
        String serverPath = cursor.getString(serverPathIdx);
        int uploadUrlIdx = cursor.getColumnIndexOrThrow("upload_url");
        String uploadUrl = cursor.getString(uploadUrlIdx);
        int createDateIdx = cursor.getColumnIndexOrThrow("create_date");
        String createDate = cursor.getString(createDateIdx);
        int lastModifyDateIdx = cursor.getColumnIndexOrThrow("last_modified_date");
        String lastModifyDate = cursor.getString(lastModifyDateIdx);
        int lastAccessDateIdx = cursor.getColumnIndexOrThrow("last_access_date");
        String lastAccessDate = cursor.getString(lastAccessDateIdx);

        record.setId(fileId);
        record.setFileName(fileName);
        record.setFileId(recordFileId);
        record.setFileType(fileType);
        record.setDataType(dataType);
        record.setFilePath(filePath);
        record.setFileParams(fileParams);
        record.setServerPath(serverPath);
        record.setUploadUrl(uploadUrl);
        record.setCreateDate(createDate);
        record.setLastModifiedDate(lastModifyDate);
        record.setLastAccessDate(lastAccessDate);

        return record;
    }

    @Override
    public String getTable() {
        return TABLE;
    }
}
