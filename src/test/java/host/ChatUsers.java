package host;

import static org.junit.Assert.assertTrue;

import cn.elderel.cgxcigapp.test.chat.weichat.ChatUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsistateMachine;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud.CloudActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.XmppConnectionManager;
import cn.elderel.cgxcigapp.test.plugin.ChatModule;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The chat tests' common start: a new app on the IM server replacement with the users Ann (u1,
 * the phone's) and Bob (u2, on another device), and waiting for what the app does in the
 * background.
 */
public final class ChatUsers {
    private ChatUsers() {
    }

    /** A new app. */
    public static Host newHost() throws Exception {
        // Screens and modules of an earlier test's app may still be subscribed (and ChatModule
        // registers once per process): each test gets an EventBus of its own.
        set(EventBus.class, "defaultInstance", null);
        set(ChatModule.class, "eventBusRegister", false);
        return new Host();
    }

    /** A new app for the chat core, signed out, with no call under way. */
    public static Host newChatHost() throws Exception {
        ChatModule.isLoginSuccess = false;
        JitsistateMachine.reset();
        // ChatUtil registers its list receiver once per process; each test has an app of its own.
        set(ChatUtil.class, "msgReceiver", null);
        return newHost();
    }

    /**
     * Ann and Bob registered on a new IM server, friends, and Bob signed in on his other device
     * (returned).
     */
    public static XmppStep.Device annAndBob(Host h) throws Exception {
        h.run("im start\n"
                + "im get user/register {\"account\":\"ann\",\"password\":\"pw\",\"nickName\":\"Ann\",\"userId\":\"u1\"}\n"
                + "im get user/register {\"account\":\"bob\",\"password\":\"pw\",\"nickName\":\"Bob\",\"userId\":\"u2\"}\n"
                + "im signin bob pw\n"
                + "im as bob friends/attention/add {\"toUserId\":\"u1\"}");
        return XmppStep.device("bob", "pw");
    }

    /** Ann signs in on the phone, and its message connection is signed in. */
    public static void signIn(Host h) throws Exception {
        h.run("im login ann pw\nxmpp service");
        until(h, () -> XmppConnectionManager.mXMPPCurrentState == XmppConnectionManager.STATE_AUTHENTICATED);
    }

    /** A new app with Ann signed in, and no upload of an earlier test's app under way. */
    public static Host annOnTheCloud() throws Exception {
        Host h = newHost();
        CloudActivity.uploadingMap.clear();
        h.run("im start\n"
                + "im get user/register {\"account\":\"ann\",\"password\":\"pw\",\"nickName\":\"Ann\",\"userId\":\"u1\"}\n"
                + "im login ann pw\n"
                + "wait 300");
        return h;
    }

    /** What the server answers Ann (signed in anew) for a cloud disk query: its data. */
    public static JSONArray disk(Host h, String path, String params) throws Exception {
        h.run("im signin ann pw");
        JSONObject login = new JSONObject();
        login.put("account", "ann");
        login.put("password", "pw");
        String token = JSON.parseObject(ImStep.request("user/login", login.toJSONString(), null)).getJSONObject("data").getString("accessToken");
        return JSON.parseObject(ImStep.request(path, params, token)).getJSONArray("data");
    }

    /** Lets the app work until done holds (1500 rounds at most), and fails if it doesn't. */
    public static void until(Host h, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            h.waitFor(20);
            h.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
