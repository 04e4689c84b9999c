/*
 * Opens the chat database file through ORMLite and, when the file is first made, creates the
 * tables of four fixed entity classes. Every DAO in this package reaches the database through
 * getInstance, either by taking a DAO from getDao or, for per-conversation and per-group tables,
 * by taking the connection source. The helper is replaced whenever the application context object
 * changes.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.NewFriendMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.login.MachineDao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The chat database (ORMLite over SQLite): users, friends and groups, friend requests, the user's
 * devices; each conversation's messages get a table of their own (ChatMessageDao).
 */
public class SQLiteHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "chat.db";
    /**
     * Raising this number makes the Android open helper call onUpgrade with the stored version and
     * the new one.
     */
    private static final int DATABASE_VERSION = 1;

    private static SQLiteHelper instance;

    private final Context ctx;

    private SQLiteHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = ctx;
    }

    /** The database of the running Application (a new Application opens its own). */
    public static synchronized SQLiteHelper getInstance() {
        // This compares the Context objects by reference. A new context yields a new helper with a
        // new connection source, and ChatMessageDao watches for that to clear its cached DAOs.
        if (instance == null || instance.ctx != MyApplication.getContext()) {
            instance = new SQLiteHelper(MyApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        try {
            // The tables for per-conversation messages are not made here; ChatMessageDao creates
            // each one when that conversation is first used.
            TableUtils.createTableIfNotExists(cs, User.class);
            TableUtils.createTableIfNotExists(cs, Friend.class);
            TableUtils.createTableIfNotExists(cs, NewFriendMessage.class);
            TableUtils.createTableIfNotExists(cs, MachineDao.Machine.class);
        } catch (SQLException e) {
            // Rethrowing as unchecked keeps the framework's method signature and makes opening the
            // database fail rather than go on without its tables.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
    }
}
