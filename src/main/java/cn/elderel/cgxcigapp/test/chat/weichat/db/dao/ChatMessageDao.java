package cn.elderel.cgxcigapp.test.chat.weichat.db.dao;

import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.SQLiteHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages of one conversation (owner with friend or group) live in a table of their own,
 * "msg_" + owner + "_" + friend, made when the first message comes.
 */
public class ChatMessageDao {
    private static ChatMessageDao instance;
    private final Map<String, Dao<ChatMessage, Integer>> daos = new HashMap<>();
    private ConnectionSource connectionSource;

    /** One message to save into a conversation. */
    public static class SaveEvent {
        public final String ownerId;
        public final String friendId;
        public final ChatMessage message;

        public SaveEvent(String ownerId, String friendId, ChatMessage message) {
            this.ownerId = ownerId;
            this.friendId = friendId;
            this.message = message;
        }
    }

    public static synchronized ChatMessageDao getInstance() {
        if (instance == null) {
            instance = new ChatMessageDao();
        }
        return instance;
    }

    private static String tableName(String ownerId, String friendId) {
        return "msg_" + ownerId + "_" + friendId;
    }

    private synchronized Dao<ChatMessage, Integer> getDao(String ownerId, String friendId) throws SQLException {
        String table = tableName(ownerId, friendId);
        ConnectionSource cs = SQLiteHelper.getInstance().getConnectionSource();
        if (cs != connectionSource) {
            daos.clear();
            connectionSource = cs;
        }
        Dao<ChatMessage, Integer> dao = daos.get(table);
        if (dao == null) {
            DatabaseTableConfig<ChatMessage> config = DatabaseTableConfig.fromClass(cs, ChatMessage.class);
            config.setTableName(table);
            TableUtils.createTableIfNotExists(cs, config);
            dao = DaoManager.createDao(cs, config);
            daos.put(table, dao);
        }
        return dao;
    }

    /**
     * Saves a new message of the conversation and makes it the conversation's last message;
     * false when a message with the same packet id is there already.
     */
    public boolean saveNewSingleChatMessage(String ownerId, String friendId, ChatMessage message) {
        try {
            Dao<ChatMessage, Integer> dao = getDao(ownerId, friendId);
            if (message.getPacketId() != null
                    && dao.queryBuilder().where().eq("packetId", message.getPacketId()).countOf() > 0) {
                return false;
            }
            dao.create(message);
            FriendDao.getInstance().updateLastChatMessage(ownerId, friendId, message);
            return true;
        } catch (SQLException e) {
            Reporter.post("保存消息失败", e);
            return false;
        }
    }

    /** A company's join request again: the stored one (packetId) gets the new content and time. */
    public void updateMessageCompanyApply(String ownerId, String friendId, boolean read, String content, long timeSend, String packetId) {
        try {
            UpdateBuilder<ChatMessage, Integer> ub = getDao(ownerId, friendId).updateBuilder();
            ub.updateColumnValue("content", new SelectArg(content)).updateColumnValue("timeSend", timeSend)
                    .updateColumnValue("sendRead", read).where().eq("packetId", new SelectArg(packetId));
            ub.update();
        } catch (SQLException e) {
            Reporter.post("更新消息失败", e);
        }
    }

    public ChatMessage getLastChatMessage(String ownerId, String friendId) {
        try {
            return getDao(ownerId, friendId).queryBuilder().orderBy("timeSend", false).queryForFirst();
        } catch (SQLException e) {
            Reporter.post("读取消息失败", e);
            return null;
        }
    }

    /**
     * Adds to list (and returns it) the pageSize messages sent before time, newest first.
     */
    public List<ChatMessage> getOneGroupChatMessages(List<ChatMessage> list, String ownerId, String friendId, long time, int pageSize) {
        try {
            list.addAll(getDao(ownerId, friendId).queryBuilder().orderBy("timeSend", false).limit((long) pageSize)
                    .where().lt("timeSend", time).query());
        } catch (SQLException e) {
            Reporter.post("读取消息失败", e);
        }
        return list;
    }

    /** Forgets every message of the conversation. */
    public void deleteMessageTable(String ownerId, String friendId) {
        try {
            ConnectionSource cs = SQLiteHelper.getInstance().getConnectionSource();
            DatabaseTableConfig<ChatMessage> config = DatabaseTableConfig.fromClass(cs, ChatMessage.class);
            config.setTableName(tableName(ownerId, friendId));
            TableUtils.dropTable(cs, config, true);
            synchronized (this) {
                daos.remove(tableName(ownerId, friendId));
            }
        } catch (SQLException e) {
            Reporter.post("删除消息失败", e);
        }
    }
}
