/*
 * Writes and reads User rows keyed by a String id, through the DAO of the current SQLiteHelper. A
 * failed write is reported and gives false, and a failed read gives null.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.db.dao;

import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.db.SQLiteHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class UserDao {
    private static UserDao instance;

    private Dao<User, String> dao() {
        try {
            return SQLiteHelper.getInstance().getDao(User.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized UserDao getInstance() {
        if (instance == null) {
            instance = new UserDao();
        }
        return instance;
    }

    /** Stores the user's profile as the server gave it; false when it couldn't be written. */
    public boolean updateByUser(User user) {
        try {
            // Inserts the user when no row has its id yet; otherwise the existing row is
            // overwritten with this object's fields.
            dao().createOrUpdate(user);
            return true;
        } catch (SQLException e) {
            Reporter.post("保存用户失败", e);
            return false;
        }
    }

    public User getUserByUserId(String userId) {
        try {
            // The lookup is by the entity's id field, and the result is null when no row has that
            // id.
            return dao().queryForId(userId);
        } catch (SQLException e) {
            Reporter.post("读取用户失败", e);
            return null;
        }
    }
}
