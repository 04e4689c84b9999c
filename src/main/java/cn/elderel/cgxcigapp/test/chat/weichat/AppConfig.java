package cn.elderel.cgxcigapp.test.chat.weichat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Where the IM server is and what it offers. The server's address is a setting (preferences
 * "app_config": apiUrl, and platformIp for the OA platform); the server's GET apiUrl + "config"
 * answers, for each of the keys below, the path it serves it under (or the value of a switch).
 * The answer is kept, so later starts don't ask again.
 */
public class AppConfig {
    public static final String PREFS = "app_config";
    public static final String KEY_API_URL = "apiUrl";
    public static final String KEY_PLATFORM_IP = "platformIp";

    public static final String RELEASE = "release";
    public static final String PRE = "pre";
    public static final String TEST = "test";
    public static String TYPE_ENVIRONMENT = TEST;

    /** The OA platform's base URL (setting platformIp). */
    public static String platformIp = "";

    private static String apiKey = "";
    /** The meeting detail and join URLs of the config loaded last. */
    public static String MAIN_TEAM_MEETING_DETAIL;
    public static String MAIN_TEAM_JOIN_MEETING;

    public String apiUrl;
    public String GET_CURRENT_TIME;
    public String USER_GET_URL;
    public String USER_LOGOUT_DELETE_PUT;
    public String FRIENDS_ATTENTION_ADD;
    public String FRIENDS_ATTENTION_LIST;
    public String FRIENDS_NEW_LIST;
    public String ROOM_ADD;
    public String ROOM_LIST_HIS;
    public String ROOM_GET_ROOM_BY_JID;
    public String ROOM_UPDATE_MEETING_STATUS;
    public String ROOM_MEMBER_LIST;
    public String USER_NEAR;
    public String DEVICE_LIST;
    public String DEVICE_REMOVE;
    public String ORG_COMPANY_MANAGER_CONFIRM_JOIN;
    public String Collection_ADD;
    public String Collection_REMOVE;
    public String configOp;
    public String JitsiServer;
    // group votes
    public String TEAM_VOTE;
    public String TEAM_VOTE_CREATE;
    public String TEAM_VOTE_DETAIL;
    public String TEAM_VOTE_FINISH;
    // Meetings and voice rooms (call/**)
    public String TEAM_CHATROOM_ASK_MICROPHONE;
    public String TEAM_CHATROOM_BAN;
    public String TEAM_CHATROOM_BAN_LIST;
    public String TEAM_CHATROOM_CREATE;
    public String TEAM_CHATROOM_EXIT_MEETING;
    public String TEAM_CHATROOM_FINISH_MEETING;
    public String TEAM_CHATROOM_IN_MEETING_LIST;
    public String TEAM_CHATROOM_JOIN;
    public String TEAM_CHATROOM_LIST;
    public String TEAM_CHATROOM_MEETING_CHANGE_HOST;
    public String TEAM_CHATROOM_MEETING_REMOVE_MEMBER;
    public String TEAM_CHATROOM_MEMBER_DETAIL;
    public String TEAM_CHATROOM_REQUESTING_MICROPHONE;
    public String TEAM_CHATROOM_SEARCH;
    public String TEAM_CHATROOM_SET_MANAGER;
    public String TEAM_CHATROOM_SET_MICROPHONE;
    public String TEAM_CREATE_MEETING;
    public String TEAM_DELETE_MEETING;
    public String TEAM_EXIT_MEETING;
    public String TEAM_FINISH_MEETING;
    public String TEAM_GET_MEETING_RECORD;
    public String TEAM_IN_MEETING_LIST;
    public String TEAM_JOIN_MEETING;
    public String TEAM_MEETING_ALL_MUTE;
    public String TEAM_MEETING_CALL_OUT;
    public String TEAM_MEETING_CHANGE_HOST;
    public String TEAM_MEETING_DETAIL;
    public String TEAM_MEETING_MUTE;
    public String TEAM_MEETING_REMOVE_MEMBER;
    public String TEAM_MEETING_RESERVE;
    public String TEAM_MEETING_RESERVE_CANCEL;
    public String TEAM_MEETING_RESERVE_UPDATE;
    // cloud disk
    public String TEAM_CLOUD_DISK_FILE_QUERY_DETAIL;
    public String TEAM_CLOUD_DISK_MY_FILE_CAPACITY;
    public String TEAM_CLOUD_DISK_MY_FILE_CREATE_FILE;
    public String TEAM_CLOUD_DISK_MY_FILE_CREATE_FOLDER;
    public String TEAM_CLOUD_DISK_MY_FILE_DELETE;
    public String TEAM_CLOUD_DISK_MY_FILE_MANAGER_REMOVE_ADMIN;
    public String TEAM_CLOUD_DISK_MY_FILE_MANAGER_REMOVE_NOMINATOR;
    public String TEAM_CLOUD_DISK_MY_FILE_QUERY;
    public String TEAM_CLOUD_DISK_MY_FILE_RECYCLE_BIN;
    public String TEAM_CLOUD_DISK_MY_FILE_RECYCLE_BIN_DELETE;
    public String TEAM_CLOUD_DISK_MY_FILE_RECYCLE_BIN_RECOVER;
    public String TEAM_CLOUD_DISK_MY_FILE_SEARCH;
    public String TEAM_CLOUD_DISK_MY_FILE_SUPPORT_UPLOAD;
    public String TEAM_CLOUD_DISK_MY_FILE_UPDATE;
    public String USER_REPORT;
    public String UPLOAD_URL;
    /** The message connection's address, "tcp://host:port". */
    public String XMPP_URL;
    /** The wallet's payment server, its base URL. */
    public String PAY_URL;
    public boolean enableGoogleFcm;
    public boolean enablePayModule;
    public boolean enableMpModule;
    public boolean isOpenRoomSearch;
    public boolean disableLocationServer;
    public boolean enablePhrase;
    public boolean cannotCreateGroup;
    public boolean cannotSearchFriend;

    private static AppConfig config;

    public static String getApiKey() {
        return apiKey;
    }

    /** The config of the server the settings name; asks the server once, then keeps its answer. */
    public static synchronized AppConfig get(Context ctx) {
        if (config != null) {
            return config;
        }
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String apiUrl = sp.getString(KEY_API_URL, "");
        platformIp = sp.getString(KEY_PLATFORM_IP, "");
        String cached = sp.getString("config:" + apiUrl, null);
        if (cached == null && !TextUtils.isEmpty(apiUrl)) {
            cached = fetch(apiUrl + "config");
            if (cached != null) {
                sp.edit().putString("config:" + apiUrl, cached).apply();
            }
        }
        AppConfig c = new AppConfig();
        c.apply(apiUrl, cached == null ? new JSONObject() : JSON.parseObject(cached).getJSONObject("data"));
        config = c;
        return c;
    }

    /** Forgets the loaded config, so the next get() reads the settings again. */
    public static synchronized void reset() {
        config = null;
    }

    /** Every URL key gets apiUrl + its path (the key itself when the server names none); a full URL stays. */
    private void apply(String apiUrl, JSONObject paths) {
        this.apiUrl = apiUrl;
        if (paths.containsKey("apiKey")) {
            apiKey = paths.getString("apiKey");
        }
        if (paths.containsKey("environment")) {
            TYPE_ENVIRONMENT = paths.getString("environment");
        }
        for (Field f : AppConfig.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("apiUrl")) {
                continue;
            }
            try {
                if (f.getType() == boolean.class) {
                    f.setBoolean(this, paths.getBooleanValue(f.getName()));
                } else {
                    String path = paths.getString(f.getName());
                    f.set(this, path != null && path.contains("://") ? path
                            : apiUrl + (path == null ? f.getName() : path));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        MAIN_TEAM_MEETING_DETAIL = TEAM_MEETING_DETAIL;
        MAIN_TEAM_JOIN_MEETING = TEAM_JOIN_MEETING;
    }

    /** GETs the config on a worker thread (the caller may be the main thread). */
    private static String fetch(String url) {
        String[] body = new String[1];
        Thread t = new Thread(() -> {
            try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (r.isSuccessful()) {
                    body[0] = r.body().string();
                }
            } catch (Exception e) {
                Reporter.post("读取配置失败", e);
            }
        });
        t.start();
        try {
            t.join(15000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return body[0];
    }
}
