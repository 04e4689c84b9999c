package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.text.TextUtils;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;

public class FriendHelper {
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
