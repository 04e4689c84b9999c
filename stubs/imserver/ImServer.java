// Stands in for the IM server the chat plug-in talks to (and for the OA platform's user lookup),
// which can't be had: HTTP on 127.0.0.1, all data in memory.
package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stands in for the IM server the chat plug-in talks to (and for the OA platform's user lookup),
 * which can't be had: HTTP on 127.0.0.1, all data in memory. Users, accounts and tokens; friends,
 * friend requests (add friend); groups; the config that tells the app under which path each of
 * its config keys is served. IM answers are {resultCode, resultMsg, currentTime, data}.
 */
public class ImServer {
    /** resultCode for a token the server doesn't know (LoginSecureHelper.CODE_TOKEN_INVALID). */
    public static final int CODE_TOKEN_INVALID = 1030102;

    /** The app's config keys and the paths they are served under. */
    private static final String[][] PATHS = {
            {"GET_CURRENT_TIME", "getCurrentTime"},
            {"USER_GET_URL", "user/get"},
            {"USER_LOGOUT_DELETE_PUT", "user/logout"},
            {"FRIENDS_ATTENTION_ADD", "friends/attention/add"},
            {"FRIENDS_ATTENTION_LIST", "friends/attention/list"},
            {"FRIENDS_NEW_LIST", "friends/newFriend/list"},
            {"ROOM_ADD", "room/add"},
            {"ROOM_LIST_HIS", "room/list/his"},
            {"ROOM_GET_ROOM_BY_JID", "room/get/jid"},
            {"ROOM_UPDATE_MEETING_STATUS", "room/updateMeetingStatus"},
    };

    private final HttpServer http;
    /** The message connection, on the same users and tokens. */
    public final MsgServer msg;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, String> oaTokens = new LinkedHashMap<>();
    /** owner -> (other -> status): 2 friends. */
    private final Map<String, Map<String, Integer>> relations = new LinkedHashMap<>();
    /** Pending requests: to -> (from -> request). */
    private final Map<String, Map<String, JSONObject>> requests = new LinkedHashMap<>();
    private final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    /** token -> the device that signed in with it (resource, type, model, time). */
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    /** companyId -> (departmentId -> member userIds). */
    private final Map<String, JSONObject> companies = new LinkedHashMap<>();
    private int nextId = 10100;
    /** The cloud disk and its file server (CloudDisk). */
    final CloudDisk cloud = new CloudDisk();
    /** The hosts' and managers' actions in meetings and voice rooms, and their notices (RoomControl). */
    private final RoomControl control = new RoomControl(this);
    /** Each user's collected emojis (Collection_ADD). */
    private final Map<String, List<JSONObject>> collections = new LinkedHashMap<>();

    private ImServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "ImServer");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        msg = MsgServer.start(this);
    }

    /** Listens on 127.0.0.1 at port (0: any free port). */
    public static ImServer start(int port) throws IOException {
        return new ImServer(port);
    }

    /** The base URL the app's apiUrl setting names. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        msg.stop();
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        if (path.startsWith("files/")) {
            cloud.serve(ex, path);
            return;
        }
        JSONObject p = path.equals("UPLOAD_URL") ? CloudDisk.multipart(ex) : params(ex);
        Object answer;
        int status = 200;
        synchronized (this) {
            if (path.startsWith("a/")) {
                answer = oa(path, p, ex.getRequestHeaders().getFirst("Authorization"));
                if (answer == null) {
                    status = 401;
                    answer = new JSONObject();
                } else if (answer instanceof String) { // an error: 404 with its message
                    status = 404;
                    JSONObject e = new JSONObject(true);
                    e.put("result", "false");
                    e.put("message", answer);
                    answer = e;
                }
            } else {
                answer = im(path, p);
            }
        }
        byte[] body = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static JSONObject params(HttpExchange ex) throws IOException {
        JSONObject p = new JSONObject();
        parseQuery(ex.getRequestURI().getRawQuery(), p);
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            p.putAll(JSON.parseObject(body));
        } else {
            parseQuery(body, p);
        }
        return p;
    }

    private static void parseQuery(String q, JSONObject p) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static JSONObject result(int code, String msg, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("resultCode", code);
        r.put("resultMsg", msg);
        r.put("currentTime", System.currentTimeMillis());
        r.put("data", data);
        return r;
    }

    static JSONObject ok(Object data) {
        return result(1, "", data);
    }

    /** The wallet's payment server the config names (PAY_URL), as its host registers it; null: none. */
    public static String payUrl;

    private JSONObject im(String path, JSONObject p) {
        switch (path) {
            case "config": {
                JSONObject c = new JSONObject(true);
                for (String[] kp : PATHS) {
                    c.put(kp[0], kp[1]);
                }
                c.put("XMPP_URL", msg.url());
                if (payUrl != null) {
                    c.put("PAY_URL", payUrl);
                }
                c.put("enablePhrase", true);
                c.put("enablePayModule", true);
                return ok(c);
            }
            case "getCurrentTime":
                return ok(null);
            case "user/register":
                return register(p);
            case "user/login":
                return login(p);
            default:
        }
        String self = tokens.get(p.getString("access_token"));
        if (self == null) {
            return result(CODE_TOKEN_INVALID, "access_token 无效", null);
        }
        switch (path) {
            case "user/get": {
                String id = p.getString("userId") == null ? self : p.getString("userId");
                JSONObject u = users.get(id);
                return u == null ? result(0, "用户不存在: " + id, null) : ok(publicUser(u));
            }
            case "user/logout":
                tokens.values().removeIf(self::equals);
                return ok(null);
            case "DEVICE_LIST": {
                // The user's signed-in devices, one per resource (the latest sign-in of each).
                Map<String, JSONObject> byResource = new LinkedHashMap<>();
                for (Map.Entry<String, String> t : tokens.entrySet()) {
                    JSONObject d = devices.get(t.getKey());
                    if (t.getValue().equals(self) && d != null) {
                        JSONObject row = new JSONObject(true);
                        row.putAll(d);
                        row.put("online", 1);
                        byResource.put(d.getString("deviceResource"), row);
                    }
                }
                return ok(new JSONArray(new ArrayList<>(byResource.values())));
            }
            case "DEVICE_REMOVE": {
                // Signs the user's device (resource) out: its tokens stop working.
                String resource = p.getString("deviceResource");
                boolean removed = tokens.entrySet().removeIf(t -> t.getValue().equals(self)
                        && devices.get(t.getKey()) != null
                        && devices.get(t.getKey()).getString("deviceResource").equals(resource));
                return removed ? ok(null) : result(0, "设备不存在: " + resource, null);
            }
            case "USER_NEAR": {
                // Users whose nickname holds the keyword (all but self), a page of them.
                String key = p.getString("nickname");
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject u : users.values()) {
                    if (!u.getString("userId").equals(self) && (key == null || u.getString("nickName").contains(key))) {
                        found.add(publicUser(u));
                    }
                }
                return ok(page(found, p));
            }
            case "ORG_COMPANY_MANAGER_CONFIRM_JOIN": {
                // The company's manager lets the user in, into the department.
                String user = p.getString("joinUserId");
                if (user == null || !users.containsKey(user)) {
                    return result(0, "用户不存在: " + user, null);
                }
                JSONObject company = companies.computeIfAbsent(p.getString("companyId"), k -> new JSONObject(true));
                JSONArray members = company.getJSONArray(p.getString("departmentId"));
                if (members == null) {
                    members = new JSONArray();
                    company.put(p.getString("departmentId"), members);
                }
                if (!members.contains(user)) {
                    members.add(user);
                }
                return ok(null);
            }
            case "friends/attention/add":
                return addFriend(self, p.getString("toUserId"));
            case "friends/attention/list": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, Integer> e : relations(self).entrySet()) {
                    JSONObject f = new JSONObject(true);
                    f.put("userId", e.getKey());
                    f.put("nickName", users.get(e.getKey()).getString("nickName"));
                    f.put("status", e.getValue());
                    list.add(f);
                }
                return ok(list);
            }
            case "friends/newFriend/list":
                return ok(new JSONArray(new ArrayList<>(requests(self).values())));
            case "room/add":
                return addRoom(self, p);
            case "room/list/his": {
                JSONArray list = new JSONArray();
                for (JSONObject r : rooms.values()) {
                    if (r.getJSONArray("members").contains(self)) {
                        list.add(publicRoom(r));
                    }
                }
                return ok(list);
            }
            case "room/get/jid": {
                for (JSONObject r : rooms.values()) {
                    if (r.getString("jid").equals(p.getString("roomJid"))) {
                        return ok(publicRoom(r));
                    }
                }
                return result(0, "群组不存在", null);
            }
            case "room/updateMeetingStatus": {
                JSONObject r = rooms.get(p.getString("roomId"));
                if (r == null) {
                    return result(0, "群组不存在", null);
                }
                r.put("meetingStatus", p.getIntValue("type"));
                return ok(null);
            }
            case "UPLOAD_URL":
                return cloud.upload(self, p, url());
            case "ROOM_MEMBER_LIST": {
                // The group's members (its owner role 1, the others 3), to the one who asks.
                JSONObject r = rooms.get(p.getString("roomId"));
                if (r == null || !r.getJSONArray("members").contains(self)) {
                    return result(0, "不是该群成员", null);
                }
                List<JSONObject> list = new ArrayList<>();
                for (Object id : r.getJSONArray("members")) {
                    JSONObject m = new JSONObject(true);
                    m.put("userId", id);
                    m.put("nickName", users.get(id).getString("nickName"));
                    m.put("role", id.equals(r.getString("userId")) ? 1 : 3);
                    list.add(m);
                }
                return ok(list);
            }
            case "Collection_ADD": {
                // A collected item (type 6: an emoji picture at content).
                JSONObject c = new JSONObject(true);
                c.put("emojiId", "emoji" + (nextId++));
                c.put("type", p.getIntValue("type"));
                c.put("url", p.getString("content"));
                c.put("msg", p.getString("content"));
                collections.computeIfAbsent(self, k -> new ArrayList<>()).add(c);
                JSONArray added = new JSONArray();
                added.add(c);
                return ok(added);
            }
            case "Collection_REMOVE": {
                List<String> ids = List.of(String.valueOf(p.getString("emojiId")).split(","));
                List<JSONObject> mine = collections.getOrDefault(self, new ArrayList<>());
                return mine.removeIf(c -> ids.contains(c.getString("emojiId"))) ? ok(null) : result(0, "收藏不存在", null);
            }
            default:
                if (path.startsWith("TEAM_CLOUD_DISK")) { // the cloud disk (chat cloud area)
                    return cloud.handle(self, users.get(self).getString("nickName"), path, p);
                }
                if (path.startsWith("TEAM_VOTE")) { // group votes (chat rest area)
                    return votes(self, path, p);
                }
                if (path.startsWith("TEAM_") || path.equals("USER_REPORT")) {
                    return meetings(self, path, p);
                }
                return result(0, "没有这个接口: " + path, null);
        }
    }

    // ---- Meetings and voice rooms (the meetings area, call/**): the app asks for these under
    // their config key names (AppConfig gives apiUrl + key when the config names no path).
    // A meeting: meetId, title, type (1 video, 2 voice, 3 talk, 4 video class, 5 voice room),
    // owner, times, invited userIds, files; its members with join/exit times. One id space for
    // meetings and voice rooms ("conferenceID" / "chatRoomId").

    private final Map<String, JSONObject> meetings = new LinkedHashMap<>();
    private int nextMeetId = 100001;

    private JSONObject meetings(String self, String path, JSONObject p) {
        String id = p.getString("conferenceID") != null ? p.getString("conferenceID")
                : p.getString("chatRoomId") != null ? p.getString("chatRoomId")
                : p.getString("conferenceId") != null ? p.getString("conferenceId") : p.getString("conferenceIdList");
        JSONObject m = id == null ? null : meetings.get(id);
        switch (path) {
            case "TEAM_CREATE_MEETING":
            case "TEAM_CHATROOM_CREATE": {
                m = newMeeting(self, p);
                join(m, self, p);
                return ok(meetingOf(m, self));
            }
            case "TEAM_MEETING_RESERVE": {
                m = newMeeting(self, p);
                reserve(m, p);
                control.notice(m, 189, meetingOf(m, self));
                return ok(meetingOf(m, self));
            }
            case "TEAM_MEETING_RESERVE_UPDATE": {
                m = meetings.get(p.getString("id"));
                if (m == null || !self.equals(m.getString("userId"))) {
                    return result(0, "会议不存在", null);
                }
                m.put("title", p.getString("title"));
                m.put("type", p.getIntValue("type"));
                reserve(m, p);
                return ok(meetingOf(m, self));
            }
            case "TEAM_GET_MEETING_RECORD": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject r : meetings.values()) {
                    if (r.getJSONArray("hiddenFor").contains(self)) {
                        continue;
                    }
                    if (self.equals(r.getString("userId")) || r.getJSONObject("members").containsKey(self)
                            || r.getJSONArray("userIds").contains(self)) {
                        mine.add(0, meetingOf(r, self));
                    }
                }
                return ok(page(mine, p));
            }
            case "TEAM_CHATROOM_LIST":
            case "TEAM_CHATROOM_SEARCH": {
                List<JSONObject> rooms = new ArrayList<>();
                String key = p.getString("keyword");
                for (JSONObject r : meetings.values()) {
                    if (r.getIntValue("type") != 5 || r.getLongValue("endTime") != 0) {
                        continue;
                    }
                    if (p.containsKey("chatRoomType") && r.getIntValue("chatRoomType") != p.getIntValue("chatRoomType")) {
                        continue;
                    }
                    if (key != null && !r.getString("title").contains(key) && !r.getString("meetId").contains(key)) {
                        continue;
                    }
                    rooms.add(0, meetingOf(r, self));
                }
                return ok(page(rooms, p));
            }
            default:
        }
        if (m == null) {
            return result(0, "会议不存在: " + id, null);
        }
        switch (path) {
            case "TEAM_MEETING_DETAIL":
                return ok(meetingOf(m, self));
            case "TEAM_JOIN_MEETING":
            case "TEAM_CHATROOM_JOIN":
                if (m.getLongValue("endTime") != 0) {
                    return result(0, "会议已结束", null);
                }
                join(m, self, p);
                control.tellAll(m, self, 180, "", m.getString("meetId"), null, null);
                return ok(meetingOf(m, self));
            case "TEAM_IN_MEETING_LIST":
            case "TEAM_CHATROOM_IN_MEETING_LIST": {
                List<JSONObject> in = new ArrayList<>();
                for (Object u : m.getJSONObject("members").values()) {
                    if (((JSONObject) u).getLongValue("exitTime") == 0) {
                        in.add((JSONObject) u);
                    }
                }
                if (path.equals("TEAM_IN_MEETING_LIST")) {
                    // the meeting screens count this list's pages from 1
                    p.put("pageIndex", Math.max(0, p.getIntValue("pageIndex") - 1));
                }
                return ok(page(in, p));
            }
            case "TEAM_EXIT_MEETING":
            case "TEAM_CHATROOM_EXIT_MEETING": {
                JSONObject u = m.getJSONObject("members").getJSONObject(self);
                if (u == null) {
                    return result(0, "不在会议中", null);
                }
                exit(u);
                control.tellAll(m, self, 181, "", m.getString("meetId"), null, null);
                return ok(null);
            }
            case "TEAM_FINISH_MEETING":
            case "TEAM_CHATROOM_FINISH_MEETING":
            case "TEAM_MEETING_RESERVE_CANCEL": {
                if (!self.equals(m.getString("userId"))) {
                    return result(0, "只有主持人可以结束会议", null);
                }
                control.tellAll(m, self, 182, "", m.getString("meetId"), null, null);
                if (path.equals("TEAM_MEETING_RESERVE_CANCEL")) {
                    control.notice(m, 196, meetingOf(m, self));
                }
                for (Object u : m.getJSONObject("members").values()) {
                    exit((JSONObject) u);
                }
                m.put("endTime", System.currentTimeMillis());
                if (path.equals("TEAM_MEETING_RESERVE_CANCEL")) {
                    meetings.remove(m.getString("meetId"));
                }
                return ok(null);
            }
            case "TEAM_DELETE_MEETING":
                m.getJSONArray("hiddenFor").add(self);
                return ok(null);
            default:
                return control.handle(self, path, p, m);
        }
    }

    private JSONObject newMeeting(String self, JSONObject p) {
        JSONObject m = new JSONObject(true);
        m.put("meetId", String.valueOf(nextMeetId++));
        m.put("title", p.getString("title"));
        m.put("type", p.getIntValue("type"));
        m.put("userId", self);
        m.put("userName", users.get(self).getString("nickName"));
        m.put("createTime", System.currentTimeMillis());
        m.put("endTime", 0L);
        m.put("chatRoomType", p.getIntValue("chatRoomType"));
        m.put("chatRoomBackground", p.getIntValue("chatRoomBackground"));
        m.put("userIds", new JSONArray());
        m.put("files", new JSONArray());
        m.put("members", new JSONObject(true));
        m.put("hiddenFor", new JSONArray());
        meetings.put(m.getString("meetId"), m);
        return m;
    }

    private void reserve(JSONObject m, JSONObject p) {
        m.put("startTime", p.getLongValue("startTime"));
        m.put("endTime2", p.getLongValue("endTime2"));
        m.put("detail", p.getString("detail") == null ? "" : p.getString("detail"));
        m.put("minutesFront", p.getString("minutesFront"));
        JSONArray ids = new JSONArray();
        for (String u : String.valueOf(p.getString("userIds")).split(",")) {
            if (users.containsKey(u)) {
                ids.add(u);
            }
        }
        m.put("userIds", ids);
        m.put("files", p.getString("files") == null ? new JSONArray() : JSON.parseArray(p.getString("files")));
    }

    private void join(JSONObject m, String self, JSONObject p) {
        JSONObject u = m.getJSONObject("members").getJSONObject(self);
        if (u == null) {
            u = new JSONObject(true);
            u.put("userId", self);
            u.put("userName", users.get(self).getString("nickName"));
            u.put("totalTime", 0L);
            u.put("times", new JSONObject(true));
            m.getJSONObject("members").put(self, u);
        }
        long now = System.currentTimeMillis();
        u.put("silence", p.getIntValue("silence"));
        u.put("camera", p.getIntValue("camera"));
        u.put("joinTime", now);
        u.put("exitTime", 0L);
        u.put("answer", 1);
        u.put("type", self.equals(m.getString("userId")) ? 1 : 4);
        u.put("stateMicrophone", self.equals(m.getString("userId")) ? 1 : 0);
        u.getJSONObject("times").put(String.valueOf(now), 1);
    }

    static void exit(JSONObject u) {
        if (u.getLongValue("exitTime") != 0) {
            return;
        }
        long now = System.currentTimeMillis();
        u.put("exitTime", now);
        u.put("totalTime", u.getLongValue("totalTime") + (now - u.getLongValue("joinTime")) / 1000);
        u.getJSONObject("times").put(String.valueOf(now), 0);
    }

    /** The meeting as the app reads it: its members as userList, the caller as selfUser. */
    private JSONObject meetingOf(JSONObject m, String self) {
        JSONObject r = new JSONObject(true);
        r.putAll(m);
        r.remove("members");
        r.remove("hiddenFor");
        JSONArray list = new JSONArray();
        int online = 0;
        for (Object o : m.getJSONObject("members").values()) {
            list.add(o);
            if (((JSONObject) o).getLongValue("exitTime") == 0) {
                online++;
            }
        }
        r.put("userList", list);
        r.put("onlineSize", online);
        r.put("selfUser", m.getJSONObject("members").get(self));
        // the voice rooms' name for it (a copy: a shared object would go out as a reference)
        r.put("chatUser", JSON.parseObject(JSON.toJSONString(m.getJSONObject("members").get(self))));
        JSONArray names = new JSONArray();
        for (Object u : m.getJSONArray("userIds")) {
            names.add(users.get(u).getString("nickName"));
        }
        r.put("userNameList", names.toJSONString());
        return r;
    }

    static JSONArray page(List<JSONObject> all, JSONObject p) {
        int size = p.containsKey("pageSize") ? Math.max(1, p.getIntValue("pageSize")) : all.size() + 1;
        int from = (int) Math.min(all.size(), (long) p.getIntValue("pageIndex") * size);
        return new JSONArray(new ArrayList<>(all.subList(from, (int) Math.min(all.size(), (long) from + size))));
    }

    private JSONObject register(JSONObject p) {
        String account = p.getString("account");
        if (account == null || p.getString("password") == null) {
            return result(0, "账号和密码不能为空", null);
        }
        if (accounts.containsKey(account)) {
            return result(0, "账号已存在", null);
        }
        String id = p.getString("userId") != null ? p.getString("userId") : String.valueOf(nextId++);
        if (users.containsKey(id)) {
            return result(0, "用户已存在", null);
        }
        JSONObject u = new JSONObject(true);
        u.put("userId", id);
        u.put("account", account);
        u.put("password", p.getString("password"));
        u.put("nickName", p.getString("nickName") != null ? p.getString("nickName") : account);
        u.put("telephone", p.getString("telephone"));
        u.put("sex", p.getIntValue("sex"));
        u.put("friendsVerify", p.getIntValue("friendsVerify"));
        users.put(id, u);
        accounts.put(account, id);
        JSONObject data = new JSONObject(true);
        data.put("userId", id);
        return ok(data);
    }

    private JSONObject login(JSONObject p) {
        String id = accounts.get(p.getString("account"));
        if (id == null || !users.get(id).getString("password").equals(p.getString("password"))) {
            return result(0, "账号或密码错误", null);
        }
        JSONObject u = users.get(id);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        JSONObject device = new JSONObject(true);
        device.put("deviceResource", p.getString("resource") != null ? p.getString("resource") : "android");
        device.put("deviceType", p.getString("resource") != null ? p.getString("resource") : "android");
        device.put("model", p.getString("model") != null ? p.getString("model") : "Android");
        device.put("loginTime", System.currentTimeMillis());
        devices.put(token, device);
        JSONObject settings = new JSONObject(true);
        settings.put("friendsVerify", u.getIntValue("friendsVerify"));
        settings.put("multipleDevices", 0);
        JSONObject data = new JSONObject(true);
        data.put("userId", id);
        data.put("nickName", u.getString("nickName"));
        data.put("accessToken", token);
        data.put("loginKey", UUID.randomUUID().toString().replace("-", ""));
        data.put("myInviteCode", "");
        data.put("payPassword", "0");
        data.put("realNameCertified", 0);
        data.put("settings", settings);
        return ok(data);
    }

    private JSONObject addFriend(String self, String to) {
        if (to == null || !users.containsKey(to)) {
            return result(0, "用户不存在: " + to, null);
        }
        if (to.equals(self)) {
            return result(0, "不能添加自己为好友", null);
        }
        JSONObject data = new JSONObject();
        if (Integer.valueOf(2).equals(relations(self).get(to))) {
            data.put("type", 4);
        } else if (requests(self).remove(to) != null || users.get(to).getIntValue("friendsVerify") == 0) {
            // No verification asked, or the other had asked first: friends both ways.
            relations(self).put(to, 2);
            relations(to).put(self, 2);
            data.put("type", 2);
        } else {
            boolean again = requests(to).containsKey(self);
            JSONObject r = new JSONObject(true);
            r.put("userId", self);
            r.put("nickName", users.get(self).getString("nickName"));
            r.put("type", 500);
            r.put("content", "你好");
            r.put("packetId", UUID.randomUUID().toString().replace("-", ""));
            r.put("timeSend", System.currentTimeMillis());
            requests(to).put(self, r);
            data.put("type", again ? 3 : 1);
        }
        return ok(data);
    }

    private JSONObject addRoom(String self, JSONObject p) {
        String name = p.getString("roomName");
        if (name == null || name.isEmpty()) {
            return result(0, "群名称不能为空", null);
        }
        JSONArray members = new JSONArray();
        members.add(self);
        if (p.getString("userIds") != null) {
            for (String id : p.getString("userIds").split(",")) {
                if (!users.containsKey(id.trim())) {
                    return result(0, "用户不存在: " + id.trim(), null);
                }
                if (!members.contains(id.trim())) {
                    members.add(id.trim());
                }
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("id", "room" + (nextId++));
        r.put("jid", UUID.randomUUID().toString().replace("-", ""));
        r.put("name", name);
        r.put("userId", self);
        r.put("members", members);
        rooms.put(r.getString("id"), r);
        return ok(publicRoom(r));
    }

    /** The files uploaded so far, by name (for a host step to check). */
    public synchronized List<String> uploadedNames() {
        return cloud.uploadedNames();
    }

    /** The OA platform: its login (for the page) and its user detail, behind its token. */
    private Object oa(String path, JSONObject p, String authorization) {
        if (path.equals("a/login")) {
            String id = accounts.get(p.getString("username"));
            if (id == null || !users.get(id).getString("password").equals(p.getString("password"))) {
                return null;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            oaTokens.put(token, id);
            JSONObject u = new JSONObject(true);
            u.put("id", id);
            u.put("loginName", users.get(id).getString("account"));
            u.put("name", users.get(id).getString("nickName"));
            u.put("token", token);
            return u;
        }
        if (authorization == null || !oaTokens.containsKey(authorization.replaceFirst("^Basic ", ""))) {
            return null;
        }
        if (path.equals("a/contact/office/officeContactData")) {
            // People whose name or office holds officeName.
            String key = p.getString("officeName") == null ? "" : p.getString("officeName");
            JSONArray found = new JSONArray();
            for (JSONObject u : users.values()) {
                if (u.getString("nickName").contains(key) || u.getString("account").contains(key)) {
                    JSONObject c = new JSONObject(true);
                    c.put("id", u.getString("userId"));
                    c.put("name", u.getString("nickName"));
                    c.put("photo", "/a/userfiles/photo/" + u.getString("userId") + ".png");
                    c.put("job", "");
                    c.put("companyName", "");
                    c.put("jobIsMain", "Y");
                    found.add(c);
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("user", found);
            return r;
        }
        if (path.equals("a/sys/user/getDetailJson")) {
            JSONObject u = users.get(p.getString("id"));
            if (u == null) {
                return "用户不存在: " + p.getString("id");
            }
            JSONObject d = new JSONObject(true);
            d.put("id", u.getString("userId"));
            d.put("name", u.getString("nickName"));
            d.put("photo", "/a/userfiles/photo/" + u.getString("userId") + ".png");
            d.put("mobile", u.getString("telephone") == null ? "" : u.getString("telephone"));
            d.put("phone", "");
            JSONObject kuxin = new JSONObject(true);
            kuxin.put("userId", u.getString("userId"));
            kuxin.put("nickName", u.getString("nickName"));
            d.put("kuxin", kuxin);
            return d;
        }
        return null;
    }

    private Map<String, Integer> relations(String userId) {
        return relations.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private Map<String, JSONObject> requests(String userId) {
        return requests.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private static JSONObject publicUser(JSONObject u) {
        JSONObject c = new JSONObject(true);
        c.putAll(u);
        c.remove("password");
        return c;
    }

    private static JSONObject publicRoom(JSONObject r) {
        JSONObject c = new JSONObject(true);
        c.putAll(r);
        c.remove("members");
        c.put("memberCount", r.getJSONArray("members").size());
        return c;
    }

    /** The user a token signs in, or null. */
    synchronized String userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized boolean userExists(String userId) {
        return users.containsKey(userId);
    }

    synchronized String nickName(String userId) {
        JSONObject u = users.get(userId);
        return u == null ? null : u.getString("nickName");
    }

    /** The members of the group with that jid, or null. */
    synchronized List<String> roomMembers(String jid) {
        for (JSONObject r : rooms.values()) {
            if (r.getString("jid").equals(jid)) {
                return r.getJSONArray("members").toJavaList(String.class);
            }
        }
        return null;
    }

    // ---- Group votes (the chat rest area, team/activity/vote): TEAM_VOTE_CREATE, TEAM_VOTE_DETAIL,
    // TEAM_VOTE (cast), TEAM_VOTE_FINISH. A vote: id, groupId (a room id), creator, title, type
    // (0 one choice, 1 several), publicResult, createTime and endTime in seconds (-1: open), its
    // items with the ids of the members who chose them.
    private final Map<String, JSONObject> votes = new LinkedHashMap<>();
    private int nextVoteId = 1;

    private JSONObject votes(String self, String path, JSONObject p) {
        long now = System.currentTimeMillis() / 1000;
        if (path.equals("TEAM_VOTE_CREATE")) {
            JSONObject room = rooms.get(p.getString("groupId"));
            if (room == null || !room.getJSONArray("members").contains(self)) {
                return result(0, "不是该群成员", null);
            }
            String[] names = p.getString("voteItemList") == null ? new String[0] : p.getString("voteItemList").split(",");
            if (p.getString("title") == null || p.getString("title").trim().isEmpty() || names.length < 2) {
                return result(0, "投票需要主题和至少两个选项", null);
            }
            JSONObject v = new JSONObject(true);
            String id = "vote" + nextVoteId++;
            v.put("id", id);
            v.put("groupId", room.getString("id") != null ? room.getString("id") : p.getString("groupId"));
            v.put("userId", self);
            v.put("title", p.getString("title"));
            v.put("type", p.getIntValue("type"));
            v.put("publicResult", p.getIntValue("publicResult"));
            v.put("createTime", now);
            v.put("endTime", p.containsKey("endTime") ? p.getLongValue("endTime") : -1);
            JSONArray items = new JSONArray();
            for (int i = 0; i < names.length; i++) {
                JSONObject it = new JSONObject(true);
                it.put("_id", id + "_" + i);
                it.put("name", names[i]);
                it.put("userList", new JSONArray());
                items.add(it);
            }
            v.put("items", items);
            votes.put(id, v);
            // The group's vote message (its card in the chat, type 43): the title and the first
            // three options, objectId the vote. (The message connection sends it once this lock is
            // let go, as it asks back for the members.)
            JSONObject card = new JSONObject(true);
            card.put("title", v.getString("title"));
            for (int i = 0; i < Math.min(3, names.length); i++) {
                card.put("voteContent" + i, names[i]);
            }
            JSONObject m = new JSONObject(true);
            m.put("type", 43);
            m.put("content", card.toJSONString());
            m.put("objectId", id);
            m.put("fromUserName", users.get(self).getString("nickName"));
            msg.post(self, room.getString("jid"), m);
            return ok(id);
        }
        JSONObject v = votes.get(path.equals("TEAM_VOTE") ? p.getString("voteId") : p.getString("id"));
        if (v == null) {
            return result(0, "投票不存在", null);
        }
        boolean open = v.getLongValue("endTime") == -1 || v.getLongValue("endTime") > now;
        switch (path) {
            case "TEAM_VOTE_DETAIL":
                return ok(voteOf(v, self));
            case "TEAM_VOTE": {
                List<String> chosen = new ArrayList<>();
                for (String c : (p.getString("voteItemIdList") == null ? "" : p.getString("voteItemIdList")).split(",")) {
                    if (!c.isEmpty()) {
                        chosen.add(c);
                    }
                }
                if (!open) {
                    return result(0, "投票已结束", null);
                }
                if (voteOf(v, self).getIntValue("haveVote") == 1) {
                    return result(0, "已经投过票了", null);
                }
                if (chosen.isEmpty() || (v.getIntValue("type") == 0 && chosen.size() > 1)) {
                    return result(0, "选项数目不对", null);
                }
                List<JSONObject> picked = new ArrayList<>();
                for (Object o : v.getJSONArray("items")) {
                    if (chosen.contains(((JSONObject) o).getString("_id"))) {
                        picked.add((JSONObject) o);
                    }
                }
                if (picked.size() != chosen.size()) {
                    return result(0, "没有这个选项", null);
                }
                for (JSONObject it : picked) {
                    it.getJSONArray("userList").add(self);
                }
                return ok(voteOf(v, self));
            }
            case "TEAM_VOTE_FINISH":
                if (!self.equals(v.getString("userId"))) {
                    return result(0, "只有发起人可以结束投票", null);
                }
                if (open) {
                    v.put("endTime", now);
                }
                return ok(voteOf(v, self));
            default:
                return result(0, "没有这个接口: " + path, null);
        }
    }

    /** The vote as one member sees it: his choices, the totals, the voters' names per item. */
    private JSONObject voteOf(JSONObject v, String self) {
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"id", "groupId", "userId", "title", "type", "publicResult", "createTime", "endTime"}) {
            d.put(k, v.get(k));
        }
        JSONObject creator = users.get(v.getString("userId"));
        d.put("nickname", creator == null ? v.getString("userId") : creator.getString("nickName"));
        int total = 0;
        int mine = 0;
        JSONArray items = new JSONArray();
        for (Object o : v.getJSONArray("items")) {
            JSONObject it = (JSONObject) o;
            JSONArray voters = it.getJSONArray("userList");
            List<String> names = new ArrayList<>();
            for (Object u : voters) {
                JSONObject user = users.get((String) u);
                names.add(user == null ? (String) u : user.getString("nickName"));
            }
            JSONObject item = new JSONObject(true);
            item.put("_id", it.getString("_id"));
            item.put("name", it.getString("name"));
            item.put("haveVote", voters.contains(self) ? 1 : 0);
            item.put("userList", voters);
            item.put("userNameList", String.join(",", names));
            items.add(item);
            total += voters.size();
            mine += voters.contains(self) ? 1 : 0;
        }
        d.put("totalCount", total);
        d.put("haveVote", mine > 0 ? 1 : 0);
        d.put("voteItemList", items);
        return d;
    }

    /** For tests and steps: how many bytes each cloud disk may hold. */
    public synchronized void setCloudCapacity(long bytes) {
        cloud.capacity = bytes;
    }

    /** For tests and steps: the user ids a user is friends with on the server. */
    public synchronized List<String> friendsOf(String userId) {
        return new ArrayList<>(relations(userId).keySet());
    }
}
