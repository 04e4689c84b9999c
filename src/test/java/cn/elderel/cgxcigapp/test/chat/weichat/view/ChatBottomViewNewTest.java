/*
 * Tests the chat bar in a single chat with Bob, opened through ChatModule.toChat after a fake
 * microphone is set up. Bob's second device records what reaches him, and bobGot waits for and
 * parses the first message of a given type. Text with a smiley must arrive as one type-1 message.
 * A 3-second recording must arrive as a type-3 voice message whose served file matches the
 * recorder's output, and a 400 ms recording must be refused.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import static host.ChatUsers.signIn;
import static host.ChatUsers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import host.ChatUsers;
import host.Host;
import host.XmppStep;

import java.net.URL;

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
        host = ChatUsers.newChatHost();
        bob = ChatUsers.annAndBob(host);
        // The microphone is replaced before signing in, so the recorder later reads the scripted
        // "mic" input.
        host.run("mic device");
        signIn(host);
        host.step("call ChatModule.toChat {\"userId\":\"u2\",\"nickName\":\"Bob\",\"roomFlag\":0,\"status\":2}");
    }

    @After
    public void signOut() throws Exception {
        host.call("ChatModule.loginOut", "");
    }

    /**
     * Waits until Bob has a message of this type, then parses the first one from its first '{';
     * the trailing comma in the match keeps type 3 from also matching "type":31.
     */
    private JSONObject bobGot(int type) throws Exception {
        until(host, () -> bob.got.stream().anyMatch(g -> g.contains("\"type\":" + type + ",")));
        String got = bob.got.stream().filter(g -> g.contains("\"type\":" + type + ",")).findFirst().get();
        return JSON.parseObject(got.substring(got.indexOf('{')));
    }

    @Test
    public void textWithASmileyIsSent() throws Exception {
        // The smiley is chosen from the emotion panel by its text [微笑]; the 100 ms wait lets the
        // panel open first.
        host.run("type chat_edit Hi Bob\nclick emotion_btn\nwait 100\nclick [微笑]\nclick send_btn");
        String content = bobGot(1).getString("content");
        assertTrue(content, content.contains("Hi Bob") && content.contains("[微笑]"));
    }

    @Test
    public void aRecordingIsUploadedAndSentAsVoice() throws Exception {
        // The voice button asks for confirmation and then the microphone permission ("grant")
        // before the scripted 3000 ms recording runs and ivSend sends it.
        host.run("wait 600\nclick voice_img_btn\nmeet dialog 确定\nwait 600\ngrant\nwait 100\nmic 3000\nmeet dialog ivSend");
        JSONObject voice = bobGot(3);
        assertEquals(3, voice.getIntValue("timeLen"));
        // the server serves what the recorder wrote: the AMR header and a frame per 20 ms
        byte[] served = new URL(voice.getString("content")).openStream().readAllBytes();
        // 3000 ms at one frame per 20 ms gives 150 frames, which here make 150 bytes after the
        // 6-byte AMR header.
        assertEquals(6 + 150, served.length);
        assertEquals("#!AMR\n", new String(served, 0, 6, "US-ASCII"));
    }

    @Test
    public void aRecordingUnderASecondIsNotSent() throws Exception {
        // A 400 ms recording is under a second, so the dialog toasts instead of sending, and Bob
        // must never get a type-3 message.
        host.run("wait 600\nclick voice_img_btn\nmeet dialog 确定\nwait 600\ngrant\nwait 100\nmic 400\nmeet dialog ivSend\nwait 500");
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertTrue(bob.got.stream().noneMatch(g -> g.contains("\"type\":3,")));
    }
}
