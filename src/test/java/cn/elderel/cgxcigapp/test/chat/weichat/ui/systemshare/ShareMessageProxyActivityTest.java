/*
 * Tests the system share targets with Ann signed in and Bob on a second XMPP device that records
 * what he receives. Text, a single picture and several files are shared, and each share ends with
 * Bob picking the target. For multiple files, a confirmation dialog takes a remark, and each
 * uploaded file is fetched back from its URL and compared byte for byte. Without signIn, a share
 * lands on the start screen.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.systemshare;

import static host.ChatUsers.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.elderel.cgxcigapp.test.chat.weichat.ui.SplashActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.InstantMessageConfirmNew;

import com.alibaba.fastjson.JSON;

import host.ChatUsers;
import host.Host;
import host.XmppStep;

import java.nio.file.Files;
import java.nio.file.Paths;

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
    /**
     * Bob's device from ChatUsers.annAndBob; its got list collects the raw messages Bob receives,
     * and each test polls it.
     */
    private XmppStep.Device bob;

    @Before
    public void users() throws Exception {
        host = ChatUsers.newChatHost();
        bob = ChatUsers.annAndBob(host);
    }

    @After
    public void signOut() throws Exception {
        host.call("ChatModule.loginOut", "");
    }

    /**
     * Loads the friend list after signing in, so Bob appears in the picker that the share opens.
     */
    private void signIn() throws Exception {
        ChatUsers.signIn(host);
        host.run("call ChatModule.getFriendList\nwait 300");
    }

    @Test
    public void sharedTextGoesToThePickedFriend() throws Exception {
        signIn();
        host.run("share text See you at 10\nclick Bob");
        // until keeps polling until Bob has a message whose JSON content is exactly the shared
        // text.
        until(host, () -> bob.got.stream().anyMatch(g -> g.contains("\"content\":\"See you at 10\"")));
    }

    @Test
    public void aSharedPictureIsUploadedAndForwarded() throws Exception {
        signIn();
        host.run("share file src/main/res/drawable/fez.png\nclick Bob");
        // An uploaded picture reaches Bob as a server /files/ URL that ends in the file's name.
        until(host, () -> bob.got.stream().anyMatch(g -> g.contains("/files/") && g.contains("fez.png\"")));
    }

    @Test
    public void sharedFilesAreUploadedAndSentWithTheRemark() throws Exception {
        signIn();
        host.run("share files src/main/res/drawable/fez.png src/main/res/drawable/meet_placeholder.png\nclick Bob");
        // The remark dialog appears only after both uploads, so the test waits for it to be shown
        // before typing.
        until(host, () -> ShadowDialog.getLatestDialog() instanceof InstantMessageConfirmNew
                && ShadowDialog.getLatestDialog().isShowing());
        host.run("meet dialogtype et_remark two pictures\nmeet dialog confirm_tv");
        until(host, () -> bob.got.stream().anyMatch(g -> g.contains("\"content\":\"two pictures\"")));
        // each picture went as the URL the server serves it under, with its bytes
        for (String name : new String[]{"fez.png", "meet_placeholder.png"}) {
            // Finds the message for this file by its URL suffix; the closing quote keeps fez.png
            // from matching a longer name.
            String sent = bob.got.stream().filter(g -> g.contains("/files/") && g.contains(name + "\""))
                    .findFirst().orElseThrow(() -> new AssertionError(name + " not sent"));
            // Each received line has a prefix before its JSON, so parsing starts at the first '{';
            // content holds the URL.
            String url = JSON.parseObject(sent.substring(sent.indexOf('{'))).getString("content");
            try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/drawable", name)), r.body().bytes());
            }
        }
    }

    @Test
    public void withNoUserTheShareGoesToTheStartScreen() throws Exception {
        // No signIn is called here, so the share meets a phone with no user.
        host.step("share text hello");
        assertEquals(SplashActivity.class, host.front().getClass());
        assertTrue(host.show().contains("请先登录"));
    }
}
