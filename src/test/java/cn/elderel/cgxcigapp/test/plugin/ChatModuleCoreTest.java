/*
 * Exercises ChatModule against a simulated IM server with two users, Ann (u1, the app's own user)
 * and Bob (u2), whose device sends raw messages and records what it receives in bob.got. In these
 * tests, send takes the target, then 1 for a user or 2 for a room, then a JSON body whose type
 * number picks the kind of message. Each step goes through Host, and anything that finishes later
 * on the message connection is awaited with until. ChatModule keeps static state such as its
 * callbacks and isLoginSuccess, so setup nulls the callbacks and every test ends with loginOut.
 * Ann's state is read back from UserSp, the DAOs and MyApplication.mUserStatus.
 */
package cn.elderel.cgxcigapp.test.plugin;

import static host.ChatUsers.signIn;
import static host.ChatUsers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsiIncomingcall;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsistateMachine;
import cn.elderel.cgxcigapp.test.chat.weichat.call.MessageHangUpPhone;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.NewFriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.UserCheckedActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.XmppConnectionManager;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import host.ChatUsers;
import host.Host;
import host.ImStep;
import host.XmppStep;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * ChatModule's chat core from the start: sign-in and the message connection, a message
 * from another user, incoming calls and invitations, sign-out and the forced sign-outs.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatModuleCoreTest {
    /**
     * The toast checkLoginStatus shows while the message connection is not yet signed in.
     */
    private static final String CONNECTING = "即时通讯服务正在连接中，请稍候！";
    private Host host;
    private XmppStep.Device bob;

    @Before
    public void users() throws Exception {
        // These callbacks are static and would outlive a test, so they are nulled before each one.
        ChatModule.callbackLoginOut = null;
        ChatModule.callbackMessageUnreadCount = null;
        host = ChatUsers.newChatHost();
        // Bob comes back as a device that can send to Ann and records what reaches him.
        bob = ChatUsers.annAndBob(host);
    }

    @After
    public void signOut() throws Exception {
        // Signs Ann out after each test so the static login state does not carry into the next.
        host.call("ChatModule.loginOut", "");
    }

    @Test
    public void loginConnectsTheServiceAndStopsTheWarning() throws Exception {
        // Before sign-in the check warns with the connecting toast; the shadow is reset so the
        // later null check only sees toasts shown after sign-in.
        host.step("call ChatModule.checkLoginStatus");
        assertEquals(CONNECTING, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        signIn(host);
        assertEquals("u1", UserSp.getInstance(MyApplication.getContext()).getUserId(""));
        assertTrue(ImStep.server.msg.isOnline("u1"));
        host.step("call ChatModule.checkLoginStatus");
        assertNull(ShadowToast.getTextOfLatestToast());

        // the next start: autoLogin checks the stored token and signs the connection in again
        String token = UserSp.getInstance(MyApplication.getContext()).getAccessToken();
        host.call("ChatModule.loginOut", "");
        // The saved token and logged flag are written back and isLoginSuccess lowered, so the only
        // sign-in left to happen is the one autoLogin makes.
        ChatModule.isLoginSuccess = false;
        UserSp.getInstance(MyApplication.getContext()).setAccessToken(token);
        UserSp.getInstance(MyApplication.getContext()).setLogged(true);
        until(host, () -> !ImStep.server.msg.isOnline("u1"));
        host.step("call ChatModule.autoLogin");
        // autoLogin starts a service; the xmpp service step runs it, and only then does the server
        // show u1 online and isLoginSuccess turn true.
        until(host, () -> shadowOf(MyApplication.getInstance()).peekNextStartedService() != null);
        host.step("xmpp service");
        until(host, () -> ImStep.server.msg.isOnline("u1"));
        assertTrue(ChatModule.isLoginSuccess);
    }

    @Test
    public void messagesFromAnotherUserAreStoredAndCounted() throws Exception {
        // one sent while Ann is offline, kept by the server until she signs in
        bob.send("u1", 1, "{\"type\":1,\"content\":\"while you were away\"}");
        // Bob's device must get a status 1 answer back before Ann signs in, so the message is held
        // on the server first.
        until(host, () -> bob.got.stream().anyMatch(g -> g.contains("\"status\":1")));
        signIn(host);
        host.step("call ChatModule.getMessageUnreadCount");
        // The held message counts as one unread on Ann's row for Bob.
        until(host, () -> FriendDao.getInstance().getFriend("u1", "u2").getUnReadNum() == 1);
        host.answers.clear();
        bob.send("u1", 1, "{\"type\":1,\"content\":\"Hi Ann\"}");
        // The count answer becomes 2 when the live message lands: the held one plus this one.
        until(host, () -> host.answers.contains(2));
        // Long.MAX_VALUE as the time bound takes every message, at most 10, newest first: index 0
        // is the live one and index 1 the held one.
        List<ChatMessage> stored = ChatMessageDao.getInstance().getOneGroupChatMessages(new ArrayList<>(), "u1", "u2", Long.MAX_VALUE, 10);
        assertEquals(2, stored.size());
        assertEquals("Hi Ann", stored.get(0).getContent());
        assertEquals("Bob", stored.get(0).getFromUserName());
        assertEquals("while you were away", stored.get(1).getContent());

        // a friend request counts on the "new friends" row
        bob.send("u1", 1, "{\"type\":500,\"content\":\"你好\"}");
        // Type 500 is stored as a new-friend row, and getNewFriendMessageCount then answers 1.
        until(host, () -> NewFriendDao.getInstance().getNewFriendById("u1", "u2") != null);
        host.answers.clear();
        host.step("call ChatModule.getNewFriendMessageCount");
        assertEquals(List.of(1), host.answers);

        // A message Ann sends with appsend reaches Bob's device with its content.
        host.step("xmpp appsend u2 Hi Bob");
        until(host, () -> bob.got.stream().anyMatch(g -> g.contains("\"content\":\"Hi Bob\"")));
    }

    @Test
    public void groupMessagesMissedArePulledAtSignIn() throws Exception {
        // Bob creates the room on the server with his own token; its jid is read from data.jid in
        // the answer.
        String jid = JSON.parseObject(ImStep.request("room/add", "{\"roomName\":\"Team\",\"userIds\":\"u1\"}", bob.token))
                .getJSONObject("data").getString("jid");
        Friend room = new Friend();
        room.setOwnerId("u1");
        room.setUserId(jid);
        room.setNickName("Team");
        room.setRoomFlag(1);
        // The room is saved as Ann's friend row with roomFlag 1 before she signs in, so it is
        // known locally when sign-in runs.
        FriendDao.getInstance().createOrUpdateFriend(room);
        bob.send(jid, 2, "{\"type\":1,\"content\":\"while Ann was away\"}");
        until(host, () -> bob.got.stream().anyMatch(g -> g.contains("\"status\":1")));

        signIn(host);
        until(host, () -> ChatMessageDao.getInstance().getLastChatMessage("u1", jid) != null);
        assertEquals("while Ann was away", ChatMessageDao.getInstance().getLastChatMessage("u1", jid).getContent());
        // The pulled message counts as one unread on the room's row.
        assertEquals(1, FriendDao.getInstance().getFriend("u1", jid).getUnReadNum());

        // a meeting started in the group shows as a tip there
        bob.send(jid, 2, "{\"type\":127,\"fromUserName\":\"Bob\"}");
        // Type 127 is stored as a type 10 tip whose text names the sender.
        until(host, () -> ChatMessageDao.getInstance().getLastChatMessage("u1", jid).getType() == 10);
        assertEquals("Bob 发起了语音会议", ChatMessageDao.getInstance().getLastChatMessage("u1", jid).getContent());

        // a meeting's chat reaches those who joined it
        new CoreManager(MyApplication.getContext(), null).joinMucChat("m1", 0);
        bob.join("m1");
        bob.send("m1", 2, "{\"type\":1,\"content\":\"in the meeting\"}");
        until(host, () -> ChatMessageDao.getInstance().getLastChatMessage("u1", "m1") != null);
    }

    @Test
    public void incomingCallAndInvitationBringUpTheCallScreen() throws Exception {
        signIn(host);
        bob.send("u1", 1, "{\"type\":100,\"fromUserName\":\"Bob\"}");
        until(host, () -> host.front() instanceof JitsiIncomingcall);
        Intent call = host.front().getIntent();
        // Type 100 is a call: the screen gets mode 1 and the caller's name.
        assertEquals(1, call.getIntExtra("Audio_Or_Video_Or_Meet", 0));
        assertEquals("Bob", call.getStringExtra("name"));
        // refused here: ChatModule records the cancel and sends it to the caller
        bob.got.clear();
        host.step("click btnRefuse");
        until(host, () -> bob.got.stream().anyMatch(g -> g.contains("\"type\":103")));
        assertEquals(103, ChatMessageDao.getInstance().getLastChatMessage("u1", "u2").getType());

        // Type 115 is an invitation: filePath becomes roomId, isMeeting is set and the mode is 4.
        bob.send("u1", 1, "{\"type\":115,\"fromUserName\":\"Bob\",\"filePath\":\"room9\",\"objectId\":\"g1\"}");
        until(host, () -> host.front() instanceof JitsiIncomingcall);
        Intent invite = host.front().getIntent();
        assertTrue(invite.getBooleanExtra("isMeeting", false));
        assertEquals(4, invite.getIntExtra("Audio_Or_Video_Or_Meet", 0));
        assertEquals("room9", invite.getStringExtra("roomId"));
        host.step("click btnRefuse");

        // 对方取消: the ringing ends and the call screen is told to hang up
        bob.send("u1", 1, "{\"type\":103,\"fromUserName\":\"Bob\"}");
        // The hang-up is posted as a sticky event, so it stays readable after it was posted.
        until(host, () -> EventBus.getDefault().getStickyEvent(MessageHangUpPhone.class) != null);

        // In a call with someone else, a caller gets busy (124) and no screen comes up.
        JitsistateMachine.isInCalling = true;
        JitsistateMachine.callingOpposite = "u3";
        // Cleared so the 124 found below can only be the answer to this call.
        bob.got.clear();
        bob.send("u1", 1, "{\"type\":110,\"fromUserName\":\"Bob\"}");
        until(host, () -> bob.got.stream().anyMatch(g -> g.contains("\"type\":124")));
        assertFalse(host.front() instanceof JitsiIncomingcall);
    }

    @Test
    public void signOutClearsTheLoginAndTheConnection() throws Exception {
        signIn(host);
        String token = UserSp.getInstance(MyApplication.getContext()).getAccessToken();
        host.step("call ChatModule.loginOutKuxin");
        // Sign-out finishes on the connection later, so the checks wait for STATE_CLOSED.
        until(host, () -> XmppConnectionManager.mXMPPCurrentState == XmppConnectionManager.STATE_CLOSED);
        UserSp sp = UserSp.getInstance(MyApplication.getContext());
        assertNull(sp.getAccessToken());
        assertNull(sp.getLoginToken());
        assertFalse(sp.isLogged());
        assertFalse(ChatModule.isLoginSuccess);
        // mUserStatus 1 is the state after this sign-out; the forced sign-outs below leave 4 and
        // 2.
        assertEquals(1, MyApplication.getInstance().mUserStatus);
        until(host, () -> !ImStep.server.msg.isOnline("u1"));
        // the server forgot the token too
        assertTrue(ImStep.request("user/get", "{}", token).contains("1030102"));
    }

    @Test
    public void signInElsewhereIsToldAndKept() throws Exception {
        // The listener is registered before sign-in so it is the one answered true when Ann is
        // pushed out.
        host.step("call ChatModule.loginOutEventListener");
        signIn(host);
        // A second device signing in as ann closes this connection and sets mUserStatus to 4.
        XmppStep.device("ann", "pw");
        until(host, () -> host.answers.contains(true));
        assertEquals(XmppConnectionManager.STATE_CLOSED, XmppConnectionManager.mXMPPCurrentState);
        assertEquals(4, MyApplication.getInstance().mUserStatus);
        host.answers.clear();
        // loginOutOtherStatus answers true once after the push-out and false on the next call.
        host.step("call ChatModule.loginOutOtherStatus");
        host.step("call ChatModule.loginOutOtherStatus");
        assertEquals(List.of(true, false), host.answers);
    }

    @Test
    public void refusedTokenEndsInTheForcedLogout() throws Exception {
        // the stored token is no longer the server's: autoLogin's check fails
        UserSp sp = UserSp.getInstance(MyApplication.getContext());
        sp.setUserId("u1");
        sp.setAccessToken("expired");
        sp.setLogged(true);
        // With the refused token, autoLogin opens UserCheckedActivity, sets mUserStatus to 2 and
        // drops the saved token.
        host.step("call ChatModule.autoLogin");
        until(host, () -> host.front() instanceof UserCheckedActivity);
        assertEquals(2, MyApplication.getInstance().mUserStatus);
        assertNull(sp.getAccessToken());

        // the message connection refuses it too: the page's sign-out listener is told
        host.step("call ChatModule.loginOutEventListener");
        // login is called directly with the same refused token, and the connection started by xmpp
        // service refuses it, answering the listener with true.
        host.call("ChatModule.login", "{\"userId\":\"u1\",\"nickName\":\"Ann\",\"accessToken\":\"expired\"}");
        host.step("xmpp service");
        until(host, () -> host.answers.contains(true));
        assertEquals(2, MyApplication.getInstance().mUserStatus);
    }
}
