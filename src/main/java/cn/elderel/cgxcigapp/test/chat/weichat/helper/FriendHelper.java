package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.text.TextUtils;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;

public class FriendHelper {
    /** After adding userId: the owner's row of that user is a friend. */
    public static void addFriendExtraOperation(String ownerId, String userId) {
        Friend f = FriendDao.getInstance().getFriend(ownerId, userId);
        if (f != null && f.getStatus() != Friend.STATUS_FRIEND) {
            f.setStatus(Friend.STATUS_FRIEND);
            FriendDao.getInstance().createOrUpdateFriend(f);
        }
    }

    /**
     * The owner's row of the user takes the user's current name from the server; true when the
     * row changed.
     */
    public static boolean updateFriendRelationship(String ownerId, User user) {
        Friend f = FriendDao.getInstance().getFriend(ownerId, user.getUserId());
        if (f == null || TextUtils.equals(f.getNickName(), user.getNickName())) {
            return false;
        }
        f.setNickName(user.getNickName());
        FriendDao.getInstance().createOrUpdateFriend(f);
        return true;
    }

    /** The name the user gave the friend, else the given name. */
    public static String getShowName(String userId, String name) {
        Friend f = FriendDao.getInstance().getFriend(
                CoreManager.requireSelf(MyApplication.getContext()).getUserId(), userId);
        if (f != null && !TextUtils.isEmpty(f.getRemarkName())) {
            return f.getRemarkName();
        }
        return name;
    }
}
