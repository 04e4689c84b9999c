package host;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.AppConfig;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.AuthMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.MessageHead;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.protocol.TcpPacket;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.XmppConnectionManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The message connection in a script. Another user's device (a second connection, as the app's
 * framed as the app's TcpPacket) and what the signed-in app user has:
 *   xmpp device ACCOUNT PASSWORD        that user signs in on another device (HTTP login, then the connection)
 *   xmpp send ACCOUNT TO_ID {fields}    the device sends a message to a user ({"type":1,"content":"hi"})
 *   xmpp group ACCOUNT ROOM_JID {fields} the device sends a message to a group
 *   xmpp join ACCOUNT ROOM_ID           the device joins the chat of a meeting or chat room
 *   xmpp got ACCOUNT                    what the device received
 *   xmpp service                        the system's part: starts the services the app asked to start (CoreService)
 *   xmpp state                          the app's connection state (2 signed in, 3 connecting, 4 closed)
 *   xmpp chat FRIEND_ID                 the app user's stored conversation with FRIEND_ID and its unread count
 *   xmpp appsend TO_ID TEXT             the app user sends a text (what a chat screen does)
 */
public class XmppStep {
    private static final Map<String, Device> devices = new HashMap<>();
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static Object servicesOf;
    private static int startId;

    /** Another device of a user: a connection of its own (the app's framing) and what came on it. */
    public static class Device {
        public final String userId;
        public final String token;
        public final List<String> got = new CopyOnWriteArrayList<>();
        public volatile String state = "connecting";
        private final Socket socket;
        private final DataOutputStream out;

        Device(String userId, String token) throws Exception {
            this.userId = userId;
            this.token = token;
            Uri url = Uri.parse(AppConfig.get(MyApplication.getContext()).XMPP_URL);
            socket = new Socket(url.getHost(), url.getPort());
            out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            AuthMessage auth = new AuthMessage();
            auth.messageHead.setFrom(userId);
            auth.token = token;
            write(TcpPacket.AUTH, auth.toBytes());
            Thread t = new Thread(() -> {
                try {
                    TcpPacket p;
                    while ((p = TcpPacket.read(in)) != null) {
                        String body = new String(p.getBytes(), StandardCharsets.UTF_8);
                        if (p.getCommand() == TcpPacket.AUTH_RESP) {
                            state = JSON.parseObject(body).getIntValue("status") == 1 ? "signed in" : "refused " + body;
                        } else {
                            got.add(p.getCommand() + " " + body);
                        }
                    }
                } catch (Exception ignored) {
                }
                state = "closed";
            }, "device-" + userId);
            t.setDaemon(true);
            t.start();
        }

        private synchronized void write(byte command, byte[] bytes) throws Exception {
            new TcpPacket(command, bytes).write(out);
        }

        public void join(String roomJid) throws Exception {
            JSONObject m = new JSONObject();
            m.put("messageHead", new MessageHead(userId, roomJid, MessageHead.CHAT_TYPE_GROUP, null));
            write(TcpPacket.JOIN_GROUP, m.toJSONString().getBytes(StandardCharsets.UTF_8));
        }

        public void send(String to, int chatType, String fields) throws Exception {
            JSONObject m = JSON.parseObject(fields);
            m.put("messageHead", new MessageHead(userId, to, chatType, UUID.randomUUID().toString().replace("-", "")));
            write(TcpPacket.CHAT, m.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public static Device device(String account, String password) throws Exception {
        JSONObject p = new JSONObject();
        p.put("account", account);
        p.put("password", password);
        JSONObject data = JSON.parseObject(ImStep.request("user/login", p.toJSONString(), null)).getJSONObject("data");
        Device d = new Device(data.getString("userId"), data.getString("accessToken"));
        devices.put(account, d);
        return d;
    }

    public static void run(Host h, String rest) throws Exception {
        String[] w = rest.trim().split("\\s+", 4);
        switch (w[0]) {
            case "device": {
                Device d = device(w[1], w[2]);
                h.waitFor(300);
                h.print("device of " + w[1] + ": " + d.state);
                break;
            }
            case "send":
            case "group":
                devices.get(w[1]).send(w[2], w[0].equals("send") ? MessageHead.CHAT_TYPE_SINGLE : MessageHead.CHAT_TYPE_GROUP, w[3]);
                h.waitFor(300);
                break;
            case "join":
                devices.get(w[1]).join(w[2]);
                h.waitFor(200);
                break;
            case "got":
                for (String s : devices.get(w[1]).got) {
                    h.print("device of " + w[1] + " got " + s);
                }
                devices.get(w[1]).got.clear();
                break;
            case "service": {
                Intent next;
                if (servicesOf != RuntimeEnvironment.getApplication()) {
                    services.clear();
                    servicesOf = RuntimeEnvironment.getApplication();
                }
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                    Class<? extends Service> c = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                    // One instance of a service at a time, as on a device: a running one gets the start.
                    ServiceController<? extends Service> running = services.get(c);
                    if (running == null || shadowOf(running.get()).isStoppedBySelf()) {
                        running = Robolectric.buildService(c, next).create();
                        services.put(c, running);
                    }
                    running.withIntent(next).startCommand(0, ++startId);
                    h.print("service " + c.getSimpleName() + " started");
                }
                h.waitFor(500);
                break;
            }
            case "state":
                h.print("connection state " + XmppConnectionManager.mXMPPCurrentState);
                break;
            case "chat": {
                String owner = CoreManager.requireSelf(MyApplication.getContext()).getUserId();
                List<ChatMessage> list = ChatMessageDao.getInstance().getOneGroupChatMessages(new ArrayList<>(), owner, w[1], Long.MAX_VALUE, 20);
                for (int i = list.size() - 1; i >= 0; i--) {
                    ChatMessage m = list.get(i);
                    h.print("stored " + m.getFromUserId() + " -> " + m.getToUserId() + " type " + m.getType() + ": " + m.getContent());
                }
                Friend f = FriendDao.getInstance().getFriend(owner, w[1]);
                h.print("unread " + (f == null ? "(no conversation)" : f.getUnReadNum()));
                break;
            }
            case "appsend": {
                CoreManager cm = new CoreManager(MyApplication.getContext(), null);
                ChatMessage m = new ChatMessage();
                m.setType(1);
                m.setContent(rest.trim().split("\\s+", 3)[2]);
                m.setFromUserId(cm.getSelf().getUserId());
                m.setFromUserName(cm.getSelf().getNickName());
                m.setToUserId(w[1]);
                m.setMySend(true);
                m.setPacketId(UUID.randomUUID().toString().replace("-", ""));
                TimeUtils.fillTimeSend(m);
                ChatMessageDao.getInstance().saveNewSingleChatMessage(m.getFromUserId(), w[1], m);
                cm.sendChatMessage(w[1], m);
                h.waitFor(300);
                break;
            }
            default:
                throw new IllegalArgumentException("xmpp " + w[0] + "?");
        }
    }
}
