/*
 * Owns the SQLite file for document data and hands out one DAO per table. The constructor builds a
 * DAO for each of the seven tables and pairs it with that table's drop and create SQL in the
 * tables list. onCreate runs the create statements in list order. onUpgrade either drops and
 * recreates every table or, for target versions below 10, runs each DAO's own update statements,
 * and onDowngrade reuses onUpgrade. Every DAO receives this helper and opens the database through
 * it.
 */
package com.evtania.app.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtania.app.support.RhLogger;

import java.util.ArrayList;
import java.util.List;

public class DocumentDatabaseHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    private final static int DATABASE_VERSION = 10;

    // The database file name carries the schema version.
    public final static String DATABASE_NAME = "MOSDKDocumentData_" + DATABASE_VERSION + "_0.db";

    /**
     * 数字签名相关内容
     * @return dao
     */
    public NativeSignatureEntryDao digitalSignatureDao()
    {
        // Each factory call builds a fresh DAO bound to this helper and calls
        // createTableIfNotExists on it before returning it; the six factories below repeat the
        // same pattern.
        NativeSignatureEntryDao dao = new NativeSignatureEntryDao(this);
        dao.createTableIfNotExists();
        return dao;
    }

    /**
     * 文档相关信息
     * @return dao
     */
    public DocumentSessionDao documentSessionDao()
    {
        DocumentSessionDao dao = new DocumentSessionDao(this);
        dao.createTableIfNotExists();
        return dao;
    }

    /**
     * 文档信息提供者
     * @return dao
     */
    public DocumentDataProviderDao dataProviderDao()
    {
        DocumentDataProviderDao dao = new DocumentDataProviderDao(this);
        dao.createTableIfNotExists();
        return dao;
    }

    /**
     * 云签名相关内容 : 服务器凭证
     * @return dao
     */
    public NtkoSignServerCredentialsDao signServerCredentialsDao()
    {
        NtkoSignServerCredentialsDao dao = new NtkoSignServerCredentialsDao(this);
        dao.createTableIfNotExists();
        return dao;
    }

    /**
     * 本地OEM相关的信息
     * @return OemThemeDao
     */
    public OemThemeDao oemThemeDao()
    {
        OemThemeDao dao = new OemThemeDao(this);
        dao.createTableIfNotExists();
        return dao;
    }

    /**
     * PDF查看器的配置信息
     * @return PdfViewerPreferenceDao
     */
    public PdfViewerPreferenceDao pdfViewerPreferenceDao()
    {
        PdfViewerPreferenceDao dao = new PdfViewerPreferenceDao(this);
        dao.createTableIfNotExists();
        return dao;
    }

    /**
     * v8印章相关内容
     */
    public V8StampDao v8StampDao()
    {
        V8StampDao dao = new V8StampDao(this);
        dao.createTableIfNotExists();
        return dao;
    }

    /**
     * Pairs a DAO with the SQL that drops and creates its table. onCreate reads only the create
     * statement. The drop statement is used only by the version 10 and above branch of onUpgrade,
     * and the DAO only by the older branch.
     */
    private class TableDefinition {
        private DbHelper<?, ?> dao;
        private String dropStatement;
        private String createStatement;

        TableDefinition(DbHelper<?, ?> dao, String sd, String cs){
            this.dao = dao;
            dropStatement = sd;
            createStatement = cs;
        }

        String getCreateStatement(){
            return createStatement;
        }

        DbHelper<?, ?> getDao(){
            return dao;
        }

        String getDropStatement(){
            return dropStatement;
        }
    }

    /**
     * Filled once in the private constructor, and its order is the order in which onCreate and
     * onUpgrade run statements. The columns created here must match the column names the DAOs
     * select by hand, for example the projections in PdfViewerPreferenceDao.
     */
    private final List<TableDefinition> tables = new ArrayList<>();

    public DocumentDatabaseHelper(Context context) {
        // Passing a null cursor factory lets SQLiteOpenHelper use its default cursor.
        this(context, DocumentDatabaseHelper.DATABASE_NAME, null, DATABASE_VERSION);
    }

    private DocumentDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        // super must finish first because each DAO factory below is handed this instance.
        super(context, name, factory, version);

        tables.add(new TableDefinition(oemThemeDao(),
                "DROP TABLE IF EXISTS rhmo_oem_theme",
                "CREATE TABLE rhmo_oem_theme (" +
                        "_id INTEGER PRIMARY KEY," +
                        "oem_vendor TEXT," +
                        "oem_theme TEXT" +
                        " )"));

        tables.add(new TableDefinition(documentSessionDao(),
                "DROP TABLE IF EXISTS mosdk_document_sessions",
                "CREATE TABLE mosdk_document_sessions (" +
                        "_id INTEGER PRIMARY KEY," +
                        "file_name TEXT," +
                        "file_id TEXT," +
                        "file_type TEXT," +
                        "data_type TEXT," +
                        "file_path TEXT," +
                        "file_params TEXT," +
                        "server_path TEXT," +
                        "upload_url TEXT," +
                        "create_date TEXT," +
                        "last_modified_date TEXT," +
                        "last_access_date TEXT)"));

        tables.add(new TableDefinition(dataProviderDao(),
                "DROP TABLE IF EXISTS mosdk_document_data_provider",
                "CREATE TABLE mosdk_document_data_provider (" +
                        "_id INTEGER PRIMARY KEY," +
                        "provider_impl TEXT" +
                        " )"));

        tables.add(new TableDefinition(signServerCredentialsDao(),
                "DROP TABLE IF EXISTS mosdk_ntko_sign_server_credentials",
                "CREATE TABLE mosdk_ntko_sign_server_credentials (" +
                        "_id INTEGER PRIMARY KEY," +
                        "login TEXT," +
                        "token TEXT," +
                        "user_name TEXT," +
                        "server_url TEXT," +
                        "server_id TEXT," +
                        "server_name TEXT," +
                        "last_modified TEXT" +
                        " )"));

        tables.add(new TableDefinition(pdfViewerPreferenceDao(),
                "DROP TABLE IF EXISTS mosdk_pdf_viewer_preference",
                "CREATE TABLE mosdk_pdf_viewer_preference (" +
                        "_id INTEGER PRIMARY KEY," +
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
                        " )"));

        tables.add(new TableDefinition(v8StampDao(),
                "DROP TABLE IF EXISTS mosdk_v8_stamp",
                "CREATE TABLE mosdk_v8_stamp (" +
                        "_id INTEGER PRIMARY KEY," +
                        "page_index INT," +
                        "identifier TEXT," +
                        "stamp_data BLOB" +
                        " )"));

        tables.add(new TableDefinition(digitalSignatureDao(),
                "DROP TABLE IF EXISTS mosdk_digital_signature",
                "CREATE TABLE mosdk_digital_signature (" +
                        "_id INTEGER PRIMARY KEY," +
                        "identifier TEXT," +
                        "signature_data BLOB" +
                        " )"));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called only when the database file has no schema yet; every listed table is created
        // without consulting its DAO.
        for(TableDefinition table : tables){
            db.execSQL(table.getCreateStatement());
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade goes through the same path as an upgrade, so with newVersion at 10 or above
        // it also drops and rebuilds all tables instead of throwing as SQLiteOpenHelper does by
        // default.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From version 10 on, every table is dropped and recreated, which discards all stored
        // rows, including sessions, credentials and preferences; the per-DAO migration is skipped.
        if(newVersion >= 10){
            for(TableDefinition table : tables){
                String string = table.getDropStatement();
                RhLogger.d("删除数据库中的表 - " + string);
                db.execSQL(string);

                string = table.getCreateStatement();
                RhLogger.d("升级数据库中的表 - " + string);
                db.execSQL(string);
            }
        } else {
            for(TableDefinition table : tables){
                // Older targets ask each DAO for its migration SQL for newVersion. A null or empty
                // array means nothing is run for that table.
                String[] statements = table.getDao().getUpdateStatements(db, newVersion);
                if (statements != null && statements.length != 0) {
                    for(String string : statements){
                        db.execSQL(string);
                    }
                }
            }
        }
    }

}
