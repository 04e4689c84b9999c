// Stands in for the IM server's message connection (the socket the chat core's CoreService keeps
// open), beside ImServer and on its users and tokens.
package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the IM server's message connection (the socket the chat core's CoreService keeps
 * open), beside ImServer and on its users and tokens. Plain TCP on 127.0.0.1; each frame is a
 * 4-byte length, a 1-byte command and UTF-8 JSON (as the app's TcpPacket). Sign-in with the
 * access token; relay of chat messages of every type (chat, read receipts, friend requests, call
 * and meeting signals) to a user, to a group's members or to those in a meeting's or chat room's
 * chat (joined on the connection); messages for an offline user kept and
 * handed over at its next sign-in; the group messages missed, pulled in one batch; the server's
 * own notices (meeting and voice-room changes, the meeting system account's notices).
 */
public class MsgServer {
    static final byte AUTH = 1, AUTH_RESP = 2, CONFLICT = 4, CHAT = 5, RECEIPT = 6, OFF_CHAT = 7,
            PULL_BATCH_GROUP = 8, PULL_BATCH_GROUP_RESP = 9, JOIN_GROUP = 10, EXIT_GROUP = 11;

    private final ImServer im;
    private final ServerSocket server;
    /** The signed-in connection of each user. */
    private final Map<String, Conn> online = new LinkedHashMap<>();
    /** Messages kept for users while offline. */
    private final Map<String, List<JSONObject>> offline = new LinkedHashMap<>();
    /** Who is in the chat of each meeting or chat room (not a group of ImServer's). */
    private final Map<String, List<String>> joined = new LinkedHashMap<>();
    /** Each group's messages, seqNo 1, 2, ... */
    private final Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
    /** Sends the server's notices in order, apart from ImServer's lock. */
    private final ExecutorService notices = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "MsgServer-notices");
        t.setDaemon(true);
        return t;
    });

    private MsgServer(ImServer im) throws IOException {
        this.im = im;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(this::accept, "MsgServer");
    }

    static MsgServer start(ImServer im) throws IOException {
        return new MsgServer(im);
    }

    /** The address the app's config names (XMPP_URL). */
    public String url() {
        return "tcp://127.0.0.1:" + server.getLocalPort();
    }

    void stop() {
        notices.shutdownNow();
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (this) {
            for (Conn c : new ArrayList<>(online.values())) {
                c.close();
            }
        }
    }

    /**
     * A notice of the server's own to a user: type, from (the user who acted, or a system
     * account), to (the user it is about, "" for none), objectId and content. Kept for the next
     * sign-in when keep, else only for a user online.
     */
    void tell(String userId, int type, String from, String fromName, String to, String objectId, String content, boolean keep) {
        JSONObject m = new JSONObject(true);
        address(m, from, to == null ? "" : to, 1);
        m.put("type", type);
        m.put("fromUserName", fromName);
        m.put("objectId", objectId);
        m.put("content", content);
        notices.execute(() -> {
            synchronized (this) {
                Conn c = online.get(userId);
                if (c != null) {
                    c.send(CHAT, m);
                } else if (keep) {
                    offline.computeIfAbsent(userId, k -> new ArrayList<>()).add(m);
                }
            }
        });
    }

    /** For tests and steps: whether the user is signed in on the connection. */
    public synchronized boolean isOnline(String userId) {
        return online.containsKey(userId);
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                daemon(() -> new Conn(s).run(), "MsgServer-conn");
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Conn {
        final Socket socket;
        DataOutputStream out;
        String userId;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                while (true) {
                    int length;
                    try {
                        length = in.readInt();
                    } catch (EOFException e) {
                        break;
                    }
                    if (length < 1 || length > 16 * 1024 * 1024) {
                        break;
                    }
                    byte command = in.readByte();
                    byte[] bytes = new byte[length - 1];
                    in.readFully(bytes);
                    if (!handle(this, command, JSON.parseObject(new String(bytes, StandardCharsets.UTF_8)))) {
                        break;
                    }
                }
            } catch (IOException ignored) {
            }
            close();
            synchronized (MsgServer.this) {
                if (userId != null && online.get(userId) == this) {
                    online.remove(userId);
                }
            }
        }

        void send(byte command, JSONObject body) {
            byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
            try {
                synchronized (this) {
                    out.writeInt(bytes.length + 1);
                    out.writeByte(command);
                    out.write(bytes);
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Heads a message the server makes itself: from, to, chat type (1 to a user, 2 to a group), a new id, sent now. */
    private static void address(JSONObject m, String from, String to, int chatType) {
        JSONObject h = head(m);
        h.put("from", from);
        h.put("to", to);
        h.put("chatType", chatType);
        h.put("messageId", UUID.randomUUID().toString().replace("-", ""));
        m.put("timeSend", System.currentTimeMillis());
    }

    private static JSONObject head(JSONObject m) {
        JSONObject h = m.getJSONObject("messageHead");
        if (h == null) {
            h = new JSONObject();
            m.put("messageHead", h);
        }
        return h;
    }

    /** Handles one frame; false ends the connection. */
    private synchronized boolean handle(Conn c, byte command, JSONObject m) {
        if (c.userId == null) {
            if (command != AUTH) {
                return false;
            }
            return auth(c, m);
        }
        switch (command) {
            case CHAT:
                chat(c, m);
                return true;
            case PULL_BATCH_GROUP:
                pull(c, m);
                return true;
            case JOIN_GROUP: {
                List<String> in = joined.computeIfAbsent(head(m).getString("to"), k -> new ArrayList<>());
                if (!in.contains(c.userId)) {
                    in.add(c.userId);
                }
                return true;
            }
            case EXIT_GROUP:
                joined.getOrDefault(head(m).getString("to"), new ArrayList<>()).remove(c.userId);
                return true;
            default:
                return true;
        }
    }

    private boolean auth(Conn c, JSONObject m) {
        String userId = im.userOfToken(m.getString("token"));
        JSONObject resp = new JSONObject();
        if (userId == null || !userId.equals(head(m).getString("from"))) {
            resp.put("status", ImServer.CODE_TOKEN_INVALID);
            resp.put("resultMsg", "access_token 无效");
            c.send(AUTH_RESP, resp);
            return false;
        }
        Conn old = online.put(userId, c);
        if (old != null) {
            // 其他设备登录: the earlier device is told and closed.
            old.send(CONFLICT, new JSONObject());
            old.close();
        }
        c.userId = userId;
        resp.put("status", 1);
        c.send(AUTH_RESP, resp);
        List<JSONObject> kept = offline.remove(userId);
        if (kept != null) {
            for (JSONObject k : kept) {
                c.send(OFF_CHAT, k);
            }
        }
        return true;
    }

    private void chat(Conn c, JSONObject m) {
        JSONObject h = head(m);
        h.put("from", c.userId);
        if (m.getLongValue("timeSend") == 0) {
            m.put("timeSend", System.currentTimeMillis());
        }
        if (m.getString("fromUserName") == null) {
            m.put("fromUserName", im.nickName(c.userId));
        }
        String to = h.getString("to");
        JSONObject receipt = new JSONObject();
        JSONObject rh = new JSONObject();
        rh.put("messageId", h.getString("messageId"));
        receipt.put("messageHead", rh);
        if (h.getIntValue("chatType") == 2) {
            List<String> members = im.roomMembers(to);
            if (members == null) {
                members = joined.getOrDefault(to, new ArrayList<>());
            }
            if (!members.contains(c.userId)) {
                receipt.put("status", 0);
                c.send(RECEIPT, receipt);
                return;
            }
            toGroup(to, members, m, c.userId);
        } else {
            if (to == null || !im.userExists(to)) {
                receipt.put("status", 0);
                c.send(RECEIPT, receipt);
                return;
            }
            Conn tc = online.get(to);
            if (tc != null) {
                tc.send(CHAT, m);
            } else {
                offline.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
            }
        }
        receipt.put("status", 1);
        c.send(RECEIPT, receipt);
    }

    /** Keeps a group's message (its seqNo next) and sends it to the members online but the sender (skip; null: none). */
    private void toGroup(String jid, List<String> members, JSONObject m, String skip) {
        List<JSONObject> history = groups.computeIfAbsent(jid, k -> new ArrayList<>());
        m.put("seqNo", history.size() + 1);
        history.add(m);
        for (String member : members) {
            Conn mc = online.get(member);
            if (!member.equals(skip) && mc != null) {
                mc.send(CHAT, m);
            }
        }
    }

    /**
     * A group message the server makes itself (a vote's), from a member: kept and sent to all the
     * members, apart from ImServer's lock as the notices.
     */
    void post(String from, String jid, JSONObject m) {
        address(m, from, jid, 2);
        notices.execute(() -> {
            synchronized (this) {
                toGroup(jid, im.roomMembers(jid), m, null);
            }
        });
    }

    /** Each entry "jid,startTime,seqNo": the group's messages after seqNo (startTime 0) or after startTime. */
    private void pull(Conn c, JSONObject m) {
        JSONArray jids = m.getJSONArray("jidList");
        if (jids == null) {
            return;
        }
        for (Object o : jids) {
            String[] e = String.valueOf(o).split(",");
            String jid = e[0];
            long startTime = e.length > 1 ? Long.parseLong(e[1]) : 0;
            long seqNo = e.length > 2 ? Long.parseLong(e[2]) : 0;
            JSONArray list = new JSONArray();
            List<String> members = im.roomMembers(jid);
            if (members != null && members.contains(c.userId)) {
                for (JSONObject g : groups.getOrDefault(jid, new ArrayList<>())) {
                    if (startTime == 0 ? g.getLongValue("seqNo") > seqNo : g.getLongValue("timeSend") > startTime) {
                        list.add(g);
                    }
                }
            }
            JSONObject resp = new JSONObject();
            resp.put("jid", jid);
            resp.put("messageList", list);
            resp.put("count", list.size());
            c.send(PULL_BATCH_GROUP_RESP, resp);
        }
    }
}
