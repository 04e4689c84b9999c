/*
 * Keeps sign-server credentials in a SQLite table keyed by an automatically assigned integer id:
 * login, token, user name, server URL, server id and name, and a last-modified string. Every
 * query, save and delete opens a database through the helper and closes it before returning. Rows
 * are matched either by id or by the pair of login and server_url. The pair lookup returns the
 * lowest-id row and deletes any other rows with the same pair, so reading also trims duplicates.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.evtania.app.support.appcompat.NtkoSignServerCredentials;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class NtkoSignServerCredentialsDao extends BaseDao<NtkoSignServerCredentials, Long> {

    private static final String TABLE = "mosdk_ntko_sign_server_credentials";

    private DocumentDatabaseHelper dbHelper;

    NtkoSignServerCredentialsDao(DocumentDatabaseHelper dbHelper) {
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
        // Every field other than _ID is TEXT, including last_modified, which is stored as whatever
        // string the caller gives.
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(TABLE)
                .append(" (")
                .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
                .append("login").append(" TEXT,")
                .append("token").append(" TEXT,")
                .append("user_name").append(" TEXT,")
                .append("server_url").append(" TEXT,")
                .append("server_id").append(" TEXT,")
                .append("server_name").append(" TEXT,")
                .append("last_modified").append(" TEXT )");
        return sql.toString();
    }

    @Override
    public NtkoSignServerCredentials query(Long id) {
        SQLiteDatabase database = getReadableDatabase();
        // The column order here differs from the schema; that does not matter because readEntry
        // looks each column up by name.
        Cursor cursor = database.query(TABLE, new String[]{
                BaseColumns._ID,
                "token",
                "login",
                "user_name",
                "last_modified",
                "server_url",
                "server_id",
                "server_name",
        }, BaseColumns._ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);

        // No row for the id gives null.
        NtkoSignServerCredentials entry = cursor.moveToFirst() ? readEntry(cursor) : null;
        cursor.close();
        database.close();
        return entry;
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase database = getWritableDatabase();
        // A null where clause removes every row; the table itself stays.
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
    public List<NtkoSignServerCredentials> queryAll() {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(TABLE, new String[]{
                        BaseColumns._ID,
                        "token",
                        "login",
                        "user_name",
                        "last_modified",
                        "server_url",
                        "server_id",
                        "server_name",
                }, null, null, null, null,
                BaseColumns._ID + " DESC");
        List<NtkoSignServerCredentials> entries = new ArrayList<>();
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

    /**
     * Parameters come server first, then login, which is the reverse of queryByLoginAndServer; a
     * row is deleted only when both values match.
     */
    public void deleteByLoginAndServer(String server, String login) {
        SQLiteDatabase database = getWritableDatabase();
        String whereClause = "login" + "= ? AND " + "server_url" + "= ?";
        // Arguments are bound in placeholder order, so login fills the first ? and server the
        // second, matching the clause above.
        String[] whereArgs = new String[]{login, server};
        database.delete(TABLE, whereClause,
                whereArgs);
        database.close();
    }

    @Override
    public NtkoSignServerCredentials save(NtkoSignServerCredentials session) {
        SQLiteDatabase database = getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("token", session.getToken());
        values.put("login", session.getLogin());
        values.put("user_name", session.getUserName());
        values.put("last_modified", session.getLastModified());
        values.put("server_url", session.getServerUrl());
        values.put("server_id", session.getServerId());
        values.put("server_name", session.getServerName());
        // _ID is omitted so SQLite assigns it; every save inserts a new row, so saving the same
        // login and server twice leaves two rows until queryByLoginAndServer removes the extra
        // one.
        long id = database.insert(TABLE, null, values);
        database.close();

        // Reads the row back by the assigned id through a fresh open; a failed insert returns -1,
        // which is looked up like any other id.
        return query(id);
    }

    private NtkoSignServerCredentials readEntry(Cursor cursor) {
        int idIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID);
        int id = cursor.getInt(idIndex);

        int tokenIdx = cursor.getColumnIndexOrThrow("token");
        String token = cursor.getString(tokenIdx);

        int loginIdx = cursor.getColumnIndexOrThrow("login");
        String login = cursor.getString(loginIdx);

        int userNameIdx = cursor.getColumnIndexOrThrow("user_name");
        String userName = cursor.getString(userNameIdx);

        int lastModifyIdx = cursor.getColumnIndexOrThrow("last_modified");
        String lastModified = cursor.getString(lastModifyIdx);

        int serverUrlIdx = cursor.getColumnIndexOrThrow("server_url");
        String serverUrl = cursor.getString(serverUrlIdx);

        int serverIdIdx = cursor.getColumnIndexOrThrow("server_id");
        String serverId = cursor.getString(serverIdIdx);

        int serverNameIdx = cursor.getColumnIndexOrThrow("server_name");
        String serverName = cursor.getString(serverNameIdx);

        // Values go to the constructor in its own parameter order (id, login, userName, token,
        // serverId, serverName, serverUrl, lastModified), not the column order, so a new column
        // must be matched here by position.
        return new NtkoSignServerCredentials(id, login, userName, token, serverId, serverName, serverUrl, lastModified);
    }

    public NtkoSignServerCredentials queryByLoginAndServer(String login, String server) {
        SQLiteDatabase database = getReadableDatabase();
        // Login and server_url are compared for exact equality through bound arguments.
        String selection = "login" + "= ? AND " + "server_url" + "= ?";
        String[] selectionArgs = new String[]{login, server};
        Cursor cursor = database.query(TABLE,
                new String[]{
                        BaseColumns._ID,
                        "token",
                        "login",
                        "user_name",
                        "last_modified",
                        "server_url",
                        "server_id",
                        "server_name",
                }, selection, selectionArgs, null, null, null);

        List<NtkoSignServerCredentials> sessions = new ArrayList<>();
        if (cursor.moveToFirst()) {
            sessions.add(readEntry(cursor));
            while (cursor.moveToNext()) {
                sessions.add(readEntry(cursor));
            }
        }

        cursor.close();
        database.close();
        // No match gives null, and a single match is returned unchanged.
        if (sessions.size() == 0) {
            return null;
        } else if (sessions.size() == 1) {
            return sessions.get(0);
        } else { // 多余1条
            // Sorts ascending by id and keeps the first; for example, rows with ids 4, 9 and 6
            // become 4, 6, 9, so 4 is returned and 6 and 9 are deleted.
            sessions.sort(new Comparator<NtkoSignServerCredentials>() {
                @Override
                public int compare(NtkoSignServerCredentials o1, NtkoSignServerCredentials o2) {
                    return Integer.compare(o1.getId(), o2.getId());
                }
            });
            NtkoSignServerCredentials session = sessions.remove(0);
            for (NtkoSignServerCredentials server1 : sessions) {
                // The int id is widened to long for delete, which opens and closes its own
                // writable database after the read above has closed.
                delete((long) server1.getId());
            }
            return session;
        }
    }

    @Override
    public String getTable() {
        return TABLE;
    }
}
