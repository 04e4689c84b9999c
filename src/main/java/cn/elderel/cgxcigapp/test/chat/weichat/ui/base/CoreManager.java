package cn.elderel.cgxcigapp.test.chat.weichat.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import cn.elderel.cgxcigapp.test.chat.weichat.AppConfig;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.NewFriendMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.UserDao;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PreferenceUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.CoreService;

/**
 * The chat core as a screen or module sees it: the signed-in user (self) and its token, the
 * server's config, and the message connection. The connection is the one the message service
 * registers (setConnection) once it is signed in on the server; until then messages stay unsent.
 */
public class CoreManager {
    private static final String TAG = "CoreManager";

    /** What the message connection offers to the core. */
    public interface Connection {
        void sendChatMessage(String toUserId, ChatMessage message);

        void sendMucChatMessage(String roomJid, ChatMessage message);

        void sendNewFriendMessage(String toUserId, NewFriendMessage message);

        void appBackstage(boolean isBack, boolean isCloseError);

        void logout();

        /** Group messages reach the members the server lists for the room; nothing to send here. */
        default void joinMucChat(String roomJid, int lastSeconds) {
        }

        default void exitMucChat(String roomJid) {
        }

        /** The connection reconnects by itself after an error; nothing to start here. */
        default void autoReconnect() {
        }
    }

    public static class SelfStatus {
        public String accessToken;
    }

    private static User self;
    private static Connection connection;

    private final Context ctx;
    private final CoreStatusListener listener;

    public CoreManager(Context ctx, CoreStatusListener listener) {
        this.ctx = ctx;
        this.listener = listener;
    }

    public static synchronized void setConnection(Connection c) {
        connection = c;
    }

    /**
     * Readies the core for the signed-in user: the server config, the user's own record and
     * system conversations, the message service that keeps the user signed in on the server;
     * then tells the listener.
     */
    public void init(boolean loginRequired, boolean configRequired) {
        if (configRequired) {
            AppConfig.get(ctx);
        }
        User user = getSelf();
        if (loginRequired && user != null && !TextUtils.isEmpty(user.getUserId())) {
            FriendDao.getInstance().checkSystemFriend(user.getUserId());
            if (isLogin()) {
                ContextCompat.startForegroundService(ctx, CoreService.getIntent(ctx, user.getUserId(),
                        user.getPassword(), user.getNickName()));
            }
        }
        if (listener != null) {
            listener.onCoreReady();
        }
    }

    public User getSelf() {
        return requireSelf(ctx);
    }

    public void setSelf(User user) {
        synchronized (CoreManager.class) {
            self = user;
        }
    }

    public SelfStatus getSelfStatus() {
        return requireSelfStatus(ctx);
    }

    public AppConfig getConfig() {
        return AppConfig.get(ctx);
    }

    public boolean isLogin() {
        UserSp sp = UserSp.getInstance(ctx);
        return sp.isLogged() && !TextUtils.isEmpty(sp.getAccessToken());
    }

    /** Signs the core out: the connection closes and self is forgotten. */
    public void logout() {
        Connection c;
        synchronized (CoreManager.class) {
            c = connection;
            connection = null;
            self = null;
        }
        if (c != null) {
            c.logout();
        }
        UserSp.getInstance(ctx).setLogged(false);
    }

    /** The app went to the background (or came back); the connection tells the server. */
    public void appBackstage(Context ctx, boolean isLogin, boolean isCloseError) {
        Connection c = connection;
        if (isLogin && c != null) {
            c.appBackstage(!cn.elderel.cgxcigapp.test.application.MyApplication.FRONT, isCloseError);
        }
    }

    public void sendChatMessage(String toUserId, ChatMessage message) {
        Connection c = connection;
        if (c == null) {
            Log.w(TAG, "not connected, message to " + toUserId + " not sent: " + message.getPacketId());
            return;
        }
        c.sendChatMessage(toUserId, message);
    }

    public void sendMucChatMessage(String roomJid, ChatMessage message) {
        Connection c = connection;
        if (c == null) {
            Log.w(TAG, "not connected, message to room " + roomJid + " not sent: " + message.getPacketId());
            return;
        }
        c.sendMucChatMessage(roomJid, message);
    }

    public void sendNewFriendMessage(String toUserId, NewFriendMessage message) {
        Connection c = connection;
        if (c == null) {
            Log.w(TAG, "not connected, friend message to " + toUserId + " not sent: " + message.getPacketId());
            return;
        }
        c.sendNewFriendMessage(toUserId, message);
    }

    /** The signed-in user: the one set, else the stored profile, else the stored ids. */
    public static User requireSelf(Context ctx) {
        synchronized (CoreManager.class) {
            if (self != null) {
                return self;
            }
        }
        UserSp sp = UserSp.getInstance(ctx);
        String userId = sp.getUserId("");
        User user = TextUtils.isEmpty(userId) ? null : UserDao.getInstance().getUserByUserId(userId);
        if (user == null) {
            user = new User();
            user.setUserId(userId);
            user.setNickName(sp.getNikeName(""));
        }
        synchronized (CoreManager.class) {
            if (self == null) {
                self = user;
            }
            return self;
        }
    }

    public static SelfStatus requireSelfStatus(Context ctx) {
        SelfStatus s = new SelfStatus();
        s.accessToken = UserSp.getInstance(ctx).getAccessToken();
        return s;
    }

    public static AppConfig requireConfig(Context ctx) {
        return AppConfig.get(ctx);
    }

    /** When the user was last in touch with the server, so offline messages are pulled from there. */
    public static void saveOfflineTime(Context ctx, String userId, long time) {
        PreferenceUtils.putLong(ctx, "OFFLINE_TIME" + userId, time);
    }

    public static long getOfflineTime(Context ctx, String userId) {
        return PreferenceUtils.getLong(ctx, "OFFLINE_TIME" + userId, 0);
    }

    /** The collected stickers are read by the sticker screens when shown; none are kept here. */
    public static void initLocalCollectionEmoji() {
    }

    /** The wallet's balance comes with the wallet SDK; self keeps the balance it has. */
    public static void updateMyBalance() {
    }

    /** What the signed-in account may not do, from the server's config. */
    public static class Limit {
        private final AppConfig config;

        Limit(AppConfig config) {
            this.config = config;
        }

        public boolean cannotCreateGroup() {
            return config.cannotCreateGroup;
        }

        public boolean cannotSearchFriend() {
            return config.cannotSearchFriend;
        }
    }

    public Limit getLimit() {
        return new Limit(getConfig());
    }

    /** Joins the group chat roomJid on the message connection (history since lastSeconds). */
    public void joinMucChat(String roomJid, int lastSeconds) {
        Connection c = connection;
        if (c == null) {
            Log.w(TAG, "joinMucChat: not connected, " + roomJid);
        } else {
            c.joinMucChat(roomJid, lastSeconds);
        }
    }

    public void exitMucChat(String roomJid) {
        Connection c = connection;
        if (c != null) {
            c.exitMucChat(roomJid);
        }
    }

    /** Starts the message connection again when it is down. */
    public void autoReconnect(android.app.Activity activity) {
        Connection c = connection;
        if (c != null) {
            c.autoReconnect();
        }
    }
}
