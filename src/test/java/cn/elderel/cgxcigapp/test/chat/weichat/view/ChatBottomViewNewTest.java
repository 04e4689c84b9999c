package cn.elderel.cgxcigapp.test.chat.weichat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.elderel.cgxcigapp.test.chat.weichat.ChatUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsistateMachine;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.XmppConnectionManager;
import cn.elderel.cgxcigapp.test.plugin.ChatModule;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import host.Host;
import host.XmppStep;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat bar in the chat screen ChatModule.toChat opens: text with a smiley, and a voice
 * message recorded in the recording dialog, as Bob's other device gets them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBottomViewNewTest {
    private Host host;
    private XmppStep.Device bob;

    @Before
    public void chatWithBob() throws Exception {
        ChatModule.isLoginSuccess = false;
        JitsistateMachine.reset();
        // Process-wide registrations of an earlier test's app (as ChatModuleCoreTest does).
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
        host.run("im start\nmic device\n"
                + "im get user/register {\"account\":\"ann\",\"password\":\"pw\",\"nickName\":\"Ann\",\"userId\":\"u1\"}\n"
                + "im get user/register {\"account\":\"bob\",\"password\":\"pw\",\"nickName\":\"Bob\",\"userId\":\"u2\"}\n"
                + "im signin bob pw\n"
                + "im as bob friends/attention/add {\"toUserId\":\"u1\"}");
        bob = XmppStep.device("bob", "pw");
        host.run("im login ann pw\nxmpp service");
        until(() -> XmppConnectionManager.mXMPPCurrentState == XmppConnectionManager.STATE_AUTHENTICATED);
        host.step("call ChatModule.toChat {\"userId\":\"u2\",\"nickName\":\"Bob\",\"roomFlag\":0,\"status\":2}");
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

    private JSONObject bobGot(int type) throws Exception {
        until(() -> bob.got.stream().anyMatch(g -> g.contains("\"type\":" + type + ",")));
        String got = bob.got.stream().filter(g -> g.contains("\"type\":" + type + ",")).findFirst().get();
        return JSON.parseObject(got.substring(got.indexOf('{')));
    }

    @Test
    public void textWithASmileyIsSent() throws Exception {
        host.run("type chat_edit Hi Bob\nclick emotion_btn\nwait 100\nclick [微笑]\nclick send_btn");
        String content = bobGot(1).getString("content");
        assertTrue(content, content.contains("Hi Bob") && content.contains("[微笑]"));
    }

    @Test
    public void aRecordingIsUploadedAndSentAsVoice() throws Exception {
        host.run("wait 600\nclick voice_img_btn\nmeet dialog 确定\nwait 600\ngrant\nwait 100\nmic 3000\nmeet dialog ivSend");
        JSONObject voice = bobGot(3);
        assertEquals(3, voice.getIntValue("timeLen"));
        // the server serves what the recorder wrote: the AMR header and a frame per 20 ms
        byte[] served = new URL(voice.getString("content")).openStream().readAllBytes();
        assertEquals(6 + 150, served.length);
        assertEquals("#!AMR\n", new String(served, 0, 6, "US-ASCII"));
    }

    @Test
    public void aRecordingUnderASecondIsNotSent() throws Exception {
        host.run("wait 600\nclick voice_img_btn\nmeet dialog 确定\nwait 600\ngrant\nwait 100\nmic 400\nmeet dialog ivSend\nwait 500");
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertTrue(bob.got.stream().noneMatch(g -> g.contains("\"type\":3,")));
    }
}
