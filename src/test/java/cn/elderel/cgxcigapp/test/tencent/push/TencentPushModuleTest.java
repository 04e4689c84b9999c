/*
 * Drives TencentPushModule through Host, with push lines that show, click or clear notifications,
 * and checks the page's answers, the PushService token and the badge count in SPUtil. The module's
 * static fields hold the first-run flag, the click callback and pending push data, so setUp
 * restores them before each test. A click made before addNotificationEventListener is held and
 * delivered when the listener is added; later clicks go straight to it.
 */
package cn.elderel.cgxcigapp.test.tencent.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.MucChatActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.notification.NotificationBean;
import cn.elderel.cgxcigapp.test.util.SPUtil;

import com.alibaba.fastjson.JSONObject;

import host.ChatUsers;
import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pushservice.PushService;

/** Push registration, badges and notification clicks handed to the page. */
@RunWith(RobolectricTestRunner.class)
public class TencentPushModuleTest {
    private final Host host = new Host();

    @Before
    public void setUp() {
        TencentPushModule.first = true;
        TencentPushModule.callbackSkip = null;
        TencentPushModule.pushData = null;
        TencentPushModule.pushBean = null;
    }

    @Test
    public void initRegistersAndGetTokenGivesTheSavedToken() throws Exception {
        host.run("call TencentPushModule.init\ncall TencentPushModule.getToken");
        JSONObject reg = (JSONObject) host.answers.get(0);
        String token = PushService.token(RuntimeEnvironment.getApplication());
        assertNotNull(token);
        // init answers with the token as regId and target cgxcig, and binds the token to the
        // account oaAccount; getToken answers the same token.
        assertEquals(token, reg.getString("regId"));
        assertEquals("cgxcig", reg.getString("target"));
        assertEquals("oaAccount", PushService.account(token));
        assertEquals(token, ((JSONObject) host.answers.get(1)).getString("regId"));
    }

    @Test
    public void badgesAddUpAndShownNotificationsCount() throws Exception {
        host.run("call TencentPushModule.init\n"
                + "call TencentPushModule.setBadge {\"badge\":3}\n"
                + "call TencentPushModule.setBadgeMessage {\"badge\":2}");
        // The two badge calls add up: 3 + 2 = 5.
        assertEquals(5, SPUtil.getMessageNumber(RuntimeEnvironment.getApplication()));
        host.run("push show T | C | {}");
        // A shown notification adds one more: 6.
        assertEquals(6, SPUtil.getMessageNumber(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void clickBeforeTheListenerWaitsAndLaterClicksGoStraightThrough() throws Exception {
        host.run("call TencentPushModule.init\n"
                + "push show A | a | {\"id\":1}\n"
                + "push show B | b | {\"id\":2}\n"
                + "push click 1\n"
                + "push clear 2");
        // Only init's answer is there: the click waits for a listener and the cleared notification
        // is never reported.
        assertEquals(1, host.answers.size());
        host.run("call TencentPushModule.addNotificationEventListener\n"
                + "push show C | c | {\"id\":3}\n"
                + "push click 3");
        assertEquals("{\"id\":1}", host.answers.get(1));
        assertEquals("{\"id\":3}", host.answers.get(2));
        // Adding the listener hands over the held click's data first, then the new click's.
        assertEquals(3, host.answers.size());
    }

    @Test
    public void aGroupsNotificationOpensTheGroupChat() throws Exception {
        Host chat = ChatUsers.newChatHost();
        ChatUsers.annAndBob(chat);
        ChatUsers.signIn(chat);
        chat.run("call ChatModule.getFriendList\nwait 300\n"
                + "call ChatModule.showAddMenu\nmeet popup create_group\nclick Bob\nclick btnOk");
        ChatUsers.until(chat, () -> chat.front() instanceof MucChatActivity);
        String roomJid = ((MucChatActivity) chat.front()).getIntent().getStringExtra("userId");
        chat.run("back");
        // pushBean is set as if a notification for this room had been clicked, before init and the
        // listener, which then open the group chat titled with both names.
        TencentPushModule.pushBean = new NotificationBean();
        TencentPushModule.pushBean.setRoomJid(roomJid);
        TencentPushModule.pushBean.setUserId("u2");
        chat.run("call TencentPushModule.init\ncall TencentPushModule.addNotificationEventListener");
        ChatUsers.until(chat, () -> chat.front() instanceof MucChatActivity);
        assertTrue(chat.show().contains("Ann、Bob"));
        chat.call("ChatModule.loginOut", "");
    }
}
