package cn.elderel.cgxcigapp.test.chat.weichat.db.dao;

import android.text.TextUtils;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.SQLiteHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The owner's friends, groups and system accounts, each with its conversation's last message and
 * unread count.
 */
public class FriendDao {
    /** The system row whose unread count is the number of new friend requests. */
    public static final String ID_NEW_FRIEND = "10001";

    private static FriendDao instance;

    private Dao<Friend, Integer> dao() {
        try {
            return SQLiteHelper.getInstance().getDao(Friend.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized FriendDao getInstance() {
        if (instance == null) {
            instance = new FriendDao();
        }
        return instance;
    }

    public Friend getFriend(String ownerId, String userId) {
        if (ownerId == null || userId == null) {
            return null;
        }
        try {
            return dao().queryBuilder().where().eq("ownerId", ownerId).and().eq("userId", userId).queryForFirst();
        } catch (SQLException e) {
            Reporter.post("读取好友失败", e);
            return null;
        }
    }

    /** Adds the row, or updates the owner's existing row for the same user. */
    public void createOrUpdateFriend(Friend friend) {
        try {
            Friend old = getFriend(friend.getOwnerId(), friend.getUserId());
            if (old != null) {
                friend.set_id(old.get_id());
                dao().update(friend);
            } else {
                dao().create(friend);
            }
        } catch (SQLException e) {
            Reporter.post("保存好友失败", e);
        }
    }

    /** A row for a user the signed-in user starts chatting with. */
    public void createNewFriend(String userId, String showName) {
        String ownerId = UserSp.getInstance(MyApplication.getContext()).getUserId("");
        if (getFriend(ownerId, userId) != null) {
            return;
        }
        Friend f = new Friend();
        f.setOwnerId(ownerId);
        f.setUserId(userId);
        f.setNickName(showName);
        f.setStatus(Friend.STATUS_UNKNOW);
        createOrUpdateFriend(f);
    }

    /** The row of one of the user's own other devices (deviceResource), to chat with it. */
    public Friend createNewDevice(String deviceResource, String name) {
        String ownerId = UserSp.getInstance(MyApplication.getContext()).getUserId("");
        Friend f = getFriend(ownerId, deviceResource);
        if (f != null) {
            return f;
        }
        f = new Friend();
        f.setOwnerId(ownerId);
        f.setUserId(deviceResource);
        f.setNickName(name);
        f.setIsDevice(1);
        f.setStatus(Friend.STATUS_SYSTEM);
        createOrUpdateFriend(f);
        return f;
    }

    /** The owner's groups (no group is hidden from the chat list here). */
    public List<Friend> getAllRoomsWithOutHideChat(String ownerId) {
        return getAllRooms(ownerId);
    }

    /** The friends that can be put in a group chat. */
    public List<Friend> getFriendsGroupChat(String ownerId) {
        return getAllFriends(ownerId);
    }

    /** The system rows every owner has (new friend requests). */
    public void checkSystemFriend(String ownerId) {
        if (getFriend(ownerId, ID_NEW_FRIEND) == null) {
            Friend f = new Friend();
            f.setOwnerId(ownerId);
            f.setUserId(ID_NEW_FRIEND);
            f.setNickName("新的朋友");
            f.setStatus(Friend.STATUS_SYSTEM);
            createOrUpdateFriend(f);
        }
    }

    /** Friends (status friend, not groups), by name. */
    public List<Friend> getAllFriends(String ownerId) {
        try {
            return dao().queryBuilder().orderBy("nickName", true).where().eq("ownerId", ownerId)
                    .and().eq("roomFlag", 0).and().eq("status", Friend.STATUS_FRIEND).query();
        } catch (SQLException e) {
            Reporter.post("读取好友列表失败", e);
            return new ArrayList<>();
        }
    }

    public List<Friend> getAllRooms(String ownerId) {
        try {
            return dao().queryBuilder().orderBy("nickName", true).where().eq("ownerId", ownerId)
                    .and().ne("roomFlag", 0).query();
        } catch (SQLException e) {
            Reporter.post("读取群组列表失败", e);
            return new ArrayList<>();
        }
    }

    /** The conversations of the message list: rows with a last message, pinned first, newest first. */
    public List<Friend> getNearlyFriendMsg(String ownerId) {
        try {
            QueryBuilder<Friend, Integer> qb = dao().queryBuilder();
            qb.orderBy("topTime", false).orderBy("timeSend", false);
            qb.where().eq("ownerId", ownerId).and().isNotNull("content");
            return qb.query();
        } catch (SQLException e) {
            Reporter.post("读取消息列表失败", e);
            return new ArrayList<>();
        }
    }

    /** A conversation's new last message; one not sent by the owner counts as unread. */
    public void updateLastChatMessage(String ownerId, String friendId, ChatMessage message) {
        Friend f = getFriend(ownerId, friendId);
        if (f == null) {
            return;
        }
        f.setContent(message.getContent());
        f.setType(message.getType());
        f.setTimeSend(message.getTimeSend());
        if (!message.isMySend()) {
            f.setUnReadNum(f.getUnReadNum() + 1);
        }
        update(f);
    }

    public void updateLastChatMessage(String ownerId, String friendId, String content) {
        Friend f = getFriend(ownerId, friendId);
        if (f == null) {
            return;
        }
        f.setContent(content);
        f.setType(1);
        update(f);
    }

    public void markUserMessageRead(String ownerId, String userId) {
        setUnReadNum(ownerId, userId, 0);
    }

    public void setUnReadNum(String ownerId, String userId, int unReadNum) {
        Friend f = getFriend(ownerId, userId);
        if (f != null) {
            f.setUnReadNum(unReadNum);
            update(f);
        }
    }

    /** Every conversation of the owner read. */
    public void markAllUserMessageRead(String ownerId) {
        try {
            UpdateBuilder<Friend, Integer> ub = dao().updateBuilder();
            ub.updateColumnValue("unReadNum", 0).where().eq("ownerId", ownerId);
            ub.update();
        } catch (SQLException e) {
            Reporter.post("清除未读失败", e);
        }
    }

    /** Unread messages of all conversations (the system rows not counted). */
    public int getMsgUnReadNumTotal(String ownerId) {
        int total = 0;
        for (Friend f : getNearlyFriendMsg(ownerId)) {
            if (f.getStatus() != Friend.STATUS_SYSTEM) {
                total += f.getUnReadNum();
            }
        }
        return total;
    }

    public void updateTopFriend(String ownerId, String userId, long topTime) {
        Friend f = getFriend(ownerId, userId);
        if (f != null) {
            f.setTopTime(topTime);
            update(f);
        }
    }

    /** Takes the conversation off the message list; the friend stays. */
    public void resetFriendMessage(String ownerId, String userId) {
        Friend f = getFriend(ownerId, userId);
        if (f != null) {
            f.setContent(null);
            f.setType(0);
            f.setUnReadNum(0);
            f.setTopTime(0);
            update(f);
        }
    }

    /** Drops the owner's rows of users and groups that are no longer in the server's list. */
    public void keepOnly(String ownerId, boolean rooms, List<String> userIds) {
        List<Friend> rows = rooms ? getAllRooms(ownerId) : getAllFriends(ownerId);
        for (Friend f : rows) {
            if (!userIds.contains(f.getUserId()) && !TextUtils.isEmpty(f.getUserId())) {
                try {
                    dao().delete(f);
                } catch (SQLException e) {
                    Reporter.post("删除好友失败", e);
                }
            }
        }
    }

    private void update(Friend f) {
        try {
            dao().update(f);
        } catch (SQLException e) {
            Reporter.post("更新好友失败", e);
        }
    }

    /** The group (room) whose room id is roomId, or null. */
    public Friend getMucFriendByRoomId(String ownerId, String roomId) {
        try {
            return dao().queryBuilder().where().eq("ownerId", ownerId).and().ne("roomFlag", 0)
                    .and().eq("roomId", roomId).queryForFirst();
        } catch (SQLException e) {
            Reporter.post("读取群组失败", e);
            return null;
        }
    }
}
