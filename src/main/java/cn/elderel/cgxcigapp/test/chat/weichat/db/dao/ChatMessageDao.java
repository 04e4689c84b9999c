package cn.elderel.cgxcigapp.test.chat.weichat.db.dao;

import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.SQLiteHelper;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.field.DatabaseFieldConfig;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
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
            // Field configs made for this table, so its index names are its own.
            List<DatabaseFieldConfig> fields = new ArrayList<>();
            for (Field f : ChatMessage.class.getDeclaredFields()) {
                DatabaseFieldConfig fc = DatabaseFieldConfig.fromField(cs.getDatabaseType(), table, f);
                if (fc != null) {
                    fields.add(fc);
                }
            }
            DatabaseTableConfig<ChatMessage> config = new DatabaseTableConfig<>(ChatMessage.class, table, fields);
            // Made here, not by DaoManager (nor TableUtils by config): it hands back the first
            // table's DAO for every later table of the same class.
            dao = new BaseDaoImpl<ChatMessage, Integer>(cs, config) {
            };
            if (!dao.isTableExists()) {
                TableUtils.createTable(dao);
            }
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

    /** The stored message (packetId) gets translation (null: none). */
    public void updateTranslation(String ownerId, String friendId, String packetId, String translation) {
        try {
            UpdateBuilder<ChatMessage, Integer> ub = getDao(ownerId, friendId).updateBuilder();
            ub.updateColumnValue("translation", new SelectArg(translation)).where().eq("packetId", new SelectArg(packetId));
            ub.update();
        } catch (SQLException e) {
            Reporter.post("更新消息失败", e);
        }
    }

    /** Where the file of a message (packetId) was downloaded to. */
    public void updateChatMessageFilePath(String ownerId, String friendId, String packetId, String filePath) {
        try {
            UpdateBuilder<ChatMessage, Integer> ub = getDao(ownerId, friendId).updateBuilder();
            ub.updateColumnValue("filePath", new SelectArg(filePath)).where().eq("packetId", new SelectArg(packetId));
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

    public ChatMessage findMsgById(String ownerId, String friendId, String packetId) {
        try {
            return getDao(ownerId, friendId).queryBuilder().where().eq("packetId", packetId).queryForFirst();
        } catch (SQLException e) {
            Reporter.post("读取消息失败", e);
            return null;
        }
    }

    /** Every message of the conversation, oldest first. */
    public List<ChatMessage> queryChatMessage(String ownerId, String friendId) {
        try {
            return getDao(ownerId, friendId).queryBuilder().orderBy("timeSend", true).query();
        } catch (SQLException e) {
            Reporter.post("读取消息失败", e);
            return new ArrayList<>();
        }
    }

    /** The messages one member sent in a group, newest first. */
    public List<ChatMessage> queryChatMessageByMember(String ownerId, String roomJid, String userId) {
        try {
            return getDao(ownerId, roomJid).queryBuilder().orderBy("timeSend", false)
                    .where().eq("fromUserId", new SelectArg(userId)).query();
        } catch (SQLException e) {
            Reporter.post("读取消息失败", e);
            return new ArrayList<>();
        }
    }

    /** A request message (packetId) handled or not. */
    public void updateServiceGradeMessageStatus(String ownerId, String friendId, String packetId, boolean handled) {
        try {
            UpdateBuilder<ChatMessage, Integer> ub = getDao(ownerId, friendId).updateBuilder();
            ub.updateColumnValue("download", handled).where().eq("packetId", new SelectArg(packetId));
            ub.update();
        } catch (SQLException e) {
            Reporter.post("更新消息失败", e);
        }
    }

    /** Forgets every message of the conversation. */
    public void deleteMessageTable(String ownerId, String friendId) {
        try {
            TableUtils.dropTable(getDao(ownerId, friendId), true);
            synchronized (this) {
                daos.remove(tableName(ownerId, friendId));
            }
        } catch (SQLException e) {
            Reporter.post("删除消息失败", e);
        }
    }

    /** Times a message of this type is re-sent when unanswered: text and media 5, others 0. */
    public static int fillReCount(int type) {
        return type < 100 ? 5 : 0;
    }

    /**
     * The pageSize messages with friendId sent before time, newest first, in a new list (the
     * caller's list is the one it shows, and it adds them itself).
     */
    public List<ChatMessage> getSingleChatMessages(List<ChatMessage> shown, String ownerId, String friendId, long time, int pageSize) {
        return getOneGroupChatMessages(new ArrayList<>(), ownerId, friendId, time, pageSize);
    }
}
