/*
 * Keeps each owner's friend requests in the NewFriendMessage table. createOrUpdateNewFriend holds
 * it to one row per owner and other user by giving a new message the old row's id before updating.
 * ascensionNewFriend turns a request's user into a row kept by FriendDao. The remaining methods
 * change a request's state, list requests, and count or clear the unseen ones. Every call looks up
 * its DAO from the current SQLiteHelper, so a replaced helper is picked up.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.db.dao;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.NewFriendMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.SQLiteHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The owner's friend requests, one row per other user, with the state of the request.
 */
public class NewFriendDao {
    private static NewFriendDao instance;

    /**
     * This is looked up on each call rather than kept in a field, because SQLiteHelper.getInstance
     * can return a new helper.
     */
    private Dao<NewFriendMessage, Integer> dao() {
        try {
            return SQLiteHelper.getInstance().getDao(NewFriendMessage.class);
        } catch (SQLException e) {
            // The unchecked exception is not caught by the SQLException handlers in the callers,
            // so a failed lookup propagates out of them.
            throw new IllegalStateException(e);
        }
    }

    public static synchronized NewFriendDao getInstance() {
        if (instance == null) {
            instance = new NewFriendDao();
        }
        return instance;
    }

    /**
     * Returns the first matching row, or null when there is none or the query fails.
     */
    public NewFriendMessage getNewFriendById(String ownerId, String userId) {
        try {
            return dao().queryBuilder().where().eq("ownerId", ownerId).and().eq("userId", userId).queryForFirst();
        } catch (SQLException e) {
            Reporter.post("读取新朋友失败", e);
            return null;
        }
    }

    /** Records the latest request message with that user, in place of the one before. */
    public void createOrUpdateNewFriend(NewFriendMessage message) {
        try {
            NewFriendMessage old = getNewFriendById(message.getOwnerId(), message.getUserId());
            if (old != null) {
                // Reusing the stored id makes update rewrite that row. Without it, create would
                // add a second row for the same user, and getNewFriendById would return only one
                // of them.
                message.set_id(old.get_id());
                dao().update(message);
            } else {
                dao().create(message);
            }
        } catch (SQLException e) {
            Reporter.post("保存新朋友失败", e);
        }
    }

    /** The user of the request becomes a friend row of its owner, with that status. */
    public void ascensionNewFriend(NewFriendMessage message, int status) {
        Friend friend = FriendDao.getInstance().getFriend(message.getOwnerId(), message.getUserId());
        // An existing friend row keeps its nickname and other fields and only gets the new status.
        // A new row takes its nickname from the request.
        if (friend == null) {
            friend = new Friend();
            friend.setOwnerId(message.getOwnerId());
            friend.setUserId(message.getUserId());
            friend.setNickName(message.getNickName());
        }
        friend.setStatus(status);
        // createOrUpdateFriend looks the row up again by owner and user, so a new friend is
        // inserted and an existing one is updated.
        FriendDao.getInstance().createOrUpdateFriend(friend);
    }

    /** The signed-in user's request with userId reached state. */
    public void changeNewFriendState(String userId, int state) {
        String ownerId = UserSp.getInstance(MyApplication.getContext()).getUserId("");
        NewFriendMessage m = getNewFriendById(ownerId, userId);
        // When no request with this user exists, nothing is written and no row is created.
        if (m != null) {
            m.setState(state);
            try {
                dao().update(m);
            } catch (SQLException e) {
                Reporter.post("更新新朋友失败", e);
            }
        }
    }

    public List<NewFriendMessage> getAllNewFriendMsg(String ownerId) {
        try {
            // The newest request comes first.
            return dao().queryBuilder().orderBy("timeSend", false).where().eq("ownerId", ownerId).query();
        } catch (SQLException e) {
            Reporter.post("读取新朋友失败", e);
            return new ArrayList<>();
        }
    }

    /** Requests from others the owner hasn't seen yet. */
    public int getUnReadCount(String ownerId) {
        try {
            // countOf returns a long, which is narrowed to int. Only requests from others (mySend
            // false) that are still flagged unRead 1 are counted.
            return (int) dao().queryBuilder().where().eq("ownerId", ownerId).and().eq("mySend", false)
                    .and().eq("unRead", 1).countOf();
        } catch (SQLException e) {
            Reporter.post("读取新朋友失败", e);
            return 0;
        }
    }

    /** The owner has seen every request (the new-friend list was opened). */
    public void markNewFriendRead(String ownerId) {
        try {
            UpdateBuilder<NewFriendMessage, Integer> ub = dao().updateBuilder();
            // Rows the owner sent are cleared as well; getUnReadCount never counts them anyway.
            ub.updateColumnValue("unRead", 0).where().eq("ownerId", ownerId);
            ub.update();
        } catch (SQLException e) {
            Reporter.post("更新新朋友失败", e);
        }
    }
}
