/*
 * Reads members of a group from a table whose name is "muc_members_" followed by the room id. Each
 * call builds column configs for that table name from RoomMember's declared fields and wraps them
 * in a new RoomMemberDaoImpl on the current connection source. Only a single-member lookup is
 * provided, and a table that does not exist is answered with null rather than created.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.db.dao;

import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.RoomMember;
import cn.elderel.cgxcigapp.test.chat.weichat.db.SQLiteHelper;

import com.j256.ormlite.field.DatabaseFieldConfig;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The members of each group, one table per group ("muc_members_" + roomId, RoomMemberDaoImpl).
 */
public class RoomMemberDao {
    private static RoomMemberDao instance;

    public static synchronized RoomMemberDao getInstance() {
        if (instance == null) {
            instance = new RoomMemberDao();
        }
        return instance;
    }

    private RoomMemberDaoImpl getDao(String roomId) throws SQLException {
        String table = "muc_members_" + roomId;
        ConnectionSource cs = SQLiteHelper.getInstance().getConnectionSource();
        List<DatabaseFieldConfig> fields = new ArrayList<>();
        for (Field f : RoomMember.class.getDeclaredFields()) {
            // fromField returns null for fields without an ORMLite annotation, and those fields
            // are skipped.
            DatabaseFieldConfig fc = DatabaseFieldConfig.fromField(cs.getDatabaseType(), table, f);
            if (fc != null) {
                fields.add(fc);
            }
        }
        // A new DAO is built on every call, so nothing from an earlier helper's connection source
        // is kept.
        return new RoomMemberDaoImpl(cs, new DatabaseTableConfig<>(RoomMember.class, table, fields));
    }

    /** The member's row in the group, or null when the group's members aren't stored here. */
    public RoomMember getSingleRoomMember(String roomId, String userId) {
        if (roomId == null || userId == null) {
            return null;
        }
        try {
            RoomMemberDaoImpl dao = getDao(roomId);
            // Querying a table that does not exist would throw and be reported as a failure; here
            // that case quietly means the members are not stored.
            if (!dao.isTableExists()) {
                return null;
            }
            // SelectArg binds userId as a query parameter instead of writing it into the SQL text.
            return dao.queryBuilder().where().eq("userId", new SelectArg(userId)).queryForFirst();
        } catch (SQLException e) {
            Reporter.post("读取群成员失败", e);
            return null;
        }
    }
}
