/*
 * Keeps one timestamp per account key in a private SharedPreferences file named UserAvatarDao,
 * reached through a single lazily created instance. saveUpdateTime stores the current time under
 * the account and returns it, and getUpdateTime reads it back as decimal text.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.db.dao;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserAvatarDao {

    private static final Logger logger = LoggerFactory.getLogger("UserAvatarDao");
    private static UserAvatarDao instance = null;

    private static SharedPreferences getSp() {
        return getContext().getSharedPreferences("UserAvatarDao", Context.MODE_PRIVATE);
    }

    private static Context getContext() {
        return MyApplication.getContext();
    }

    public static UserAvatarDao getInstance() {
        if (instance == null) {
            synchronized (UserAvatarDao.class) {
                if (instance == null) {
                    instance = new UserAvatarDao();
                }
            }
        }
        return instance;
    }

    public long saveUpdateTime(String account) {
        long time = TimeUtils.sk_time_current_time();

        logger.debug("saveUpdateTime: {}, {}", account, time);

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getUpdateTime call right after sees the new value.
        getSp().edit().putLong(account, time).apply();

        return time;
    }

    public String getUpdateTime(String account) {
        // An account with nothing saved yields 0, returned as "0".
        long time = getSp().getLong(account, 0);

        logger.debug("getUpdateTime: {}, {}", account, time);

        return String.valueOf(time);
    }
}
