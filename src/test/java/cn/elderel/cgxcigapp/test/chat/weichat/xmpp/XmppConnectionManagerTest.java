package cn.elderel.cgxcigapp.test.chat.weichat.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.AppConfig;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.AbstractMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.MessageHead;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.protocol.TcpPacket;

import com.alibaba.fastjson.JSON;

import host.ImStep;
import host.XmppStep;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message connection against the server replacement: sign-in with the HTTP login's token,
 * relay both ways with the server's receipt, messages kept while offline, a refused token, and
 * the sign-in on another device.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppConnectionManagerTest {
    private final List<TcpPacket> got = new ArrayList<>();
    private final List<String> states = new ArrayList<>();

    private final NotifyConnectionListener listener = new NotifyConnectionListener() {
        public void notifyAuthenticated() {
            states.add("authenticated");
        }

        public void notifyConnected() {
        }

        public void notifyConnecting() {
        }

        public void notifyConnectionClosed() {
            states.add("closed");
        }

        public void notifyConnectionClosedOnError(String msg) {
            states.add("error " + msg);
        }
    };

    @Before
    public void users() throws Exception {
        ImStep.start();
        ImStep.request("user/register", "{\"account\":\"ann\",\"password\":\"p\",\"userId\":\"u1\",\"nickName\":\"Ann\"}", null);
        ImStep.request("user/register", "{\"account\":\"bob\",\"password\":\"p\",\"userId\":\"u2\",\"nickName\":\"Bob\"}", null);
    }

    private static String token(String account) throws Exception {
        return JSON.parseObject(ImStep.request("user/login", "{\"account\":\"" + account + "\",\"password\":\"p\"}", null))
                .getJSONObject("data").getString("accessToken");
    }

    private XmppConnectionManager connect(String userId, String token) {
        XmppConnectionManager c = new XmppConnectionManager(listener, got::add);
        c.login(AppConfig.get(MyApplication.getContext()).XMPP_URL, userId, token);
        return c;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.ChatMessage chat(int i) {
        return AbstractMessage.fromBytes(got.get(i).getBytes(), cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.ChatMessage.class);
    }

    @Test
    public void relaysBothWaysAndKeepsForOffline() throws Exception {
        XmppStep.Device bob = XmppStep.device("bob", "p");
        until(() -> bob.state.equals("signed in"));
        bob.send("u1", MessageHead.CHAT_TYPE_SINGLE, "{\"type\":1,\"content\":\"while you were away\"}");
        Thread.sleep(200);

        XmppConnectionManager ann = connect("u1", token("ann"));
        until(() -> got.size() == 1);
        assertEquals(XmppConnectionManager.STATE_AUTHENTICATED, XmppConnectionManager.mXMPPCurrentState);
        assertEquals(TcpPacket.OFF_CHAT, got.get(0).getCommand());
        assertEquals("while you were away", chat(0).getContent());

        bob.send("u1", MessageHead.CHAT_TYPE_SINGLE, "{\"type\":1,\"content\":\"hi Ann\"}");
        until(() -> got.size() == 2);
        ChatMessage stored = chat(1).toChatMessage();
        assertEquals("u2", stored.getFromUserId());
        assertEquals("Bob", stored.getFromUserName());
        assertEquals("hi Ann", stored.getContent());

        ChatMessage reply = new ChatMessage();
        reply.setType(1);
        reply.setContent("hi Bob");
        reply.setPacketId("p1");
        assertTrue(ann.send(TcpPacket.CHAT, cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.ChatMessage.of(reply, "u1", "u2", 1)));
        until(() -> got.size() == 3 && bob.got.stream().anyMatch(g -> g.contains("hi Bob")));
        assertEquals(TcpPacket.RECEIPT, got.get(2).getCommand());
    }

    @Test
    public void refusedTokenAndSignInElsewhere() throws Exception {
        connect("u1", "not-a-token");
        until(() -> states.size() == 1);
        assertEquals("error " + XmppConnectionManager.AUTH_REFUSED + "1030102 access_token 无效", states.get(0));
        assertEquals(XmppConnectionManager.STATE_CLOSED, XmppConnectionManager.mXMPPCurrentState);

        states.clear();
        connect("u1", token("ann"));
        until(() -> states.contains("authenticated"));
        XmppStep.device("ann", "p");
        until(() -> got.size() == 1 && states.size() == 2);
        assertEquals("closed", states.get(1));
        assertEquals(TcpPacket.CONFLICT, got.get(0).getCommand());
    }
}
