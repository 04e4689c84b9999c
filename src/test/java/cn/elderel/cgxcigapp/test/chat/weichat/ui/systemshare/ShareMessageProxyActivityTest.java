package cn.elderel.cgxcigapp.test.chat.weichat.ui.systemshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.elderel.cgxcigapp.test.chat.weichat.ChatUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsistateMachine;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.SplashActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.InstantMessageConfirmNew;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.XmppConnectionManager;
import cn.elderel.cgxcigapp.test.plugin.ChatModule;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import host.Host;
import host.XmppStep;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The system share targets from the share sheet (the manifest's intent filters): a shared text
 * is forwarded to the friend picked; shared files are uploaded and sent with a remark; a phone
 * with no signed-in user goes to the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMessageProxyActivityTest {
    private Host host;
    private XmppStep.Device bob;

    @Before
    public void users() throws Exception {
        ChatModule.isLoginSuccess = false;
        JitsistateMachine.reset();
        Field receiver = ChatUtil.class.getDeclaredField("msgReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field registered = ChatModule.class.getDeclaredField("eventBusRegister");
        registered.setAccessible(true);
        registered.set(null, false);
        host = new Host();
        host.run("im start\n"
                + "im get user/register {\"account\":\"ann\",\"password\":\"pw\",\"nickName\":\"Ann\",\"userId\":\"u1\"}\n"
                + "im get user/register {\"account\":\"bob\",\"password\":\"pw\",\"nickName\":\"Bob\",\"userId\":\"u2\"}\n"
                + "im signin bob pw\n"
                + "im as bob friends/attention/add {\"toUserId\":\"u1\"}");
        bob = XmppStep.device("bob", "pw");
    }

    @After
    public void signOut() throws Exception {
        host.call("ChatModule.loginOut", "");
    }

    private void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            host.waitFor(20);
            host.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void signIn() throws Exception {
        host.run("im login ann pw\nxmpp service");
        until(() -> XmppConnectionManager.mXMPPCurrentState == XmppConnectionManager.STATE_AUTHENTICATED);
        host.run("call ChatModule.getFriendList\nwait 300");
    }

    @Test
    public void sharedTextGoesToThePickedFriend() throws Exception {
        signIn();
        host.run("share text See you at 10\nclick Bob");
        until(() -> bob.got.stream().anyMatch(g -> g.contains("\"content\":\"See you at 10\"")));
    }

    @Test
    public void aSharedPictureIsUploadedAndForwarded() throws Exception {
        signIn();
        host.run("share file src/main/res/drawable/fez.png\nclick Bob");
        until(() -> bob.got.stream().anyMatch(g -> g.contains("/files/") && g.contains("fez.png\"")));
    }

    @Test
    public void sharedFilesAreUploadedAndSentWithTheRemark() throws Exception {
        signIn();
        host.run("share files src/main/res/drawable/fez.png src/main/res/drawable/meet_placeholder.png\nclick Bob");
        until(() -> ShadowDialog.getLatestDialog() instanceof InstantMessageConfirmNew
                && ShadowDialog.getLatestDialog().isShowing());
        host.run("meet dialogtype et_remark two pictures\nmeet dialog confirm_tv");
        until(() -> bob.got.stream().anyMatch(g -> g.contains("\"content\":\"two pictures\"")));
        // each picture went as the URL the server serves it under, with its bytes
        for (String name : new String[]{"fez.png", "meet_placeholder.png"}) {
            String sent = bob.got.stream().filter(g -> g.contains("/files/") && g.contains(name + "\""))
                    .findFirst().orElseThrow(() -> new AssertionError(name + " not sent"));
            String url = JSON.parseObject(sent.substring(sent.indexOf('{'))).getString("content");
            try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/drawable", name)), r.body().bytes());
            }
        }
    }

    @Test
    public void withNoUserTheShareGoesToTheStartScreen() throws Exception {
        host.step("share text hello");
        assertEquals(SplashActivity.class, host.front().getClass());
        assertTrue(host.show().contains("请先登录"));
    }
}
