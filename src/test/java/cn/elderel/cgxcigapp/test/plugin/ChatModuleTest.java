/*
 * Calls ChatModule the way the page does, through Host steps, and reads each result from
 * host.answers, the last of which is the newest. setUp starts the IM server replacement and builds
 * the users and relations the class comment lists; login then signs Ann in and starts the message
 * service. The call helper fails when a step brings no new answer within 300 ms, and ids flattens
 * a list answer to its userIds, comma-joined in order. messageFrom writes unread messages straight
 * into the local store, so the list and unread tests need no message traffic.
 */
package cn.elderel.cgxcigapp.test.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.ChatUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.NewFriendMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.NewFriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.contacts.NewFriendActivity;
import cn.elderel.cgxcigapp.test.util.SPUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.Host;
import host.ImStep;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * ChatModule's jobs as the uni-app page calls them, against the IM server replacement: Ann asks
 * to be verified and is friends with Cy; Bob has asked Ann; Bob's group Team has all three; u9 is
 * no user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatModuleTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        // What a new process starts with.
        ChatUtil.mapUser.clear();
        ChatModule.mLoginUserId = null;
        host = new Host();
        // friendsVerify 1 makes Ann and Bob require approval while Cy has none, so Ann's
        // attention/add on Cy makes them friends and Bob's on Ann stays a request.
        host.run("im start\n"
                + "im get user/register {\"account\":\"ann\",\"password\":\"pw\",\"nickName\":\"Ann\",\"userId\":\"u1\",\"friendsVerify\":1}\n"
                + "im get user/register {\"account\":\"bob\",\"password\":\"pw\",\"nickName\":\"Bob\",\"userId\":\"u2\",\"friendsVerify\":1}\n"
                + "im get user/register {\"account\":\"cy\",\"password\":\"pw\",\"nickName\":\"Cy\",\"userId\":\"u3\"}\n"
                + "im signin ann pw\n"
                + "im as ann friends/attention/add {\"toUserId\":\"u3\"}\n"
                + "im signin bob pw\n"
                + "im as bob friends/attention/add {\"toUserId\":\"u1\"}\n"
                + "im as bob room/add {\"roomName\":\"Team\",\"userIds\":\"u1,u3\"}");
    }

    /** Signs out, so the next test's module is the one the events go to. */
    @After
    public void signOut() throws Exception {
        host.call("ChatModule.loginOut", "");
    }

    private void login() throws Exception {
        // The wait gives the message service time to come up before the test calls ChatModule.
        host.run("im login ann pw\nxmpp service\nwait 500");
    }

    private Object last() {
        return host.answers.get(host.answers.size() - 1);
    }

    /**
     * Counting answers before the step makes the assertion prove this call answered, not an
     * earlier one.
     */
    private Object call(String line) throws Exception {
        int before = host.answers.size();
        host.step("call ChatModule." + line);
        host.waitFor(300);
        assertTrue("no answer to " + line, host.answers.size() > before);
        return last();
    }

    private static String ids(Object list) {
        StringBuilder b = new StringBuilder();
        for (Object o : (JSONArray) JSON.toJSON(list)) {
            // JSON.toJSON turns the answer into a JSONArray of objects; a comma goes before every
            // userId but the first, so an empty list gives an empty string.
            b.append(b.length() == 0 ? "" : ",").append(((JSONObject) o).getString("userId"));
        }
        return b.toString();
    }

    /** An unread message from Cy, as the message connection saves it. */
    private static void messageFrom(String userId, String text, long time) {
        ChatMessage m = new ChatMessage();
        m.setType(1);
        m.setContent(text);
        m.setFromUserId(userId);
        m.setToUserId("u1");
        // The text doubles as packetId, so each call needs a distinct text to store a distinct
        // message.
        m.setPacketId(text);
        // timeSend orders the message list: a later time sorts first, as the pinning test shows.
        m.setTimeSend(time);
        ChatMessageDao.getInstance().saveNewSingleChatMessage("u1", userId, m);
    }

    @Test
    public void checkLoginIsTrueOnceSignedIn() throws Exception {
        // false before login, true once it has run.
        assertEquals(false, call("checkLogin"));
        login();
        assertEquals(true, call("checkLogin"));
    }

    @Test
    public void saveUserInfoKeepsTheOaUserForLaterStarts() throws Exception {
        login();
        // The OA sign-in saves the user info, whose token equals the one ChatModule.userYun holds.
        host.step("im oalogin ann pw");
        JSONObject saved = JSON.parseObject(SPUtil.getUserInfo(MyApplication.getContext()));
        assertEquals("ann", saved.getString("loginName"));
        assertEquals(saved.getString("token"), ChatModule.userYun.getToken());
    }

    @Test
    public void reloadUserInfoFetchesTheOwnOaProfileWithTheSavedToken() throws Exception {
        login();
        host.step("call ChatModule.reloadUserInfo");
        host.waitFor(500);
        // Without the OA sign-in the platform refuses.
        assertNull(ChatUtil.mapUser.get("u1"));
        host.step("im oalogin ann pw");
        host.step("call ChatModule.reloadUserInfo");
        host.waitFor(500);
        // After the OA sign-in, mapUser holds u1 with the photo path from the OA profile.
        assertEquals("/a/userfiles/photo/u1.png", ChatUtil.mapUser.get("u1").getPhoto());
    }

    @Test
    public void friendAndGroupListsComeFromTheServer() throws Exception {
        login();
        // Only Cy: Bob's pending request has not made him a friend.
        assertEquals("u3", ids(call("getFriendList")));
        JSONObject team = ((JSONArray) JSON.toJSON(call("getGroupList"))).getJSONObject(0);
        assertEquals("Team", team.getString("nickName"));
        // Team's entry in the group list is marked as a room with roomFlag 1.
        assertEquals(1, team.getIntValue("roomFlag"));
    }

    @Test
    public void checkIsFriendRightAfterSignIn() throws Exception {
        login();
        assertEquals(true, call("checkIsFriend {\"userId\":\"u3\"}"));
        // u9 is no user, so no friend either.
        assertEquals(false, call("checkIsFriend {\"userId\":\"u9\"}"));
    }

    @Test
    public void getKuxinInfoGivesTheUserOrTheServersAnswer() throws Exception {
        login();
        // The ids go as a JSON array; Bob comes back with isFriend false, and an unknown id brings
        // back the server's message in resultMsg.
        JSONObject bob = (JSONObject) JSON.toJSON(call("getKuxinInfo [\"u2\"]"));
        assertEquals("Bob", bob.getString("nickName"));
        assertEquals(false, bob.getBoolean("isFriend"));
        JSONObject nobody = (JSONObject) JSON.toJSON(call("getKuxinInfo [\"u9\"]"));
        assertEquals("用户不存在: u9", nobody.getString("resultMsg"));
    }

    @Test
    public void newFriendCountFollowsTheRequestsThroughTheBroadcast() throws Exception {
        login();
        host.step("call ChatModule.registerBroadcastNewFriendMessageCount");
        // One request, Bob's, is pending.
        assertEquals(1, call("getNewFriendMessageCount"));
        // Opening the new-friend list reads the requests; the broadcast brings the new count.
        host.step("call ChatModule.toNewFriend");
        assertTrue(host.front() instanceof NewFriendActivity);
        // Opening the list answers 0 through the registered broadcast without any further call.
        assertEquals(0, last());
        host.step("back");
        host.step("call ChatModule.unregisterBroadcastNewFriendMessageCount");
        int answers = host.answers.size();
        host.step("broadcast cn.elderel.cgxcigapp.test.intent.action.msg_num_update_new_friend");
        // After unregistering, the same broadcast adds no answer.
        assertEquals(answers, host.answers.size());
    }

    @Test
    public void addFriendMakesTheFriendOnTheServerAndInTheList() throws Exception {
        login();
        call("getFriendList");
        // Bob also verifies friends but had already asked Ann, and here the server makes them
        // friends at once; Dee below gets a request instead.
        host.step("call ChatModule.addFriend {\"userId\":\"u2\",\"nickName1\":\"Bob\"}");
        host.waitFor(500);
        assertTrue(ImStep.server.friendsOf("u1").contains("u2"));
        // The friend list now holds u2 before u3.
        assertEquals("u2,u3", ids(call("getFriendList")));
        // An unknown user: the server refuses and nothing changes.
        host.step("call ChatModule.addFriend {\"userId\":\"u9\",\"nickName1\":\"Nobody\"}");
        host.waitFor(500);
        assertFalse(ImStep.server.friendsOf("u1").contains("u9"));
        assertNull(FriendDao.getInstance().getFriend("u1", "u9"));
    }

    @Test
    public void addFriendAsksAUserWhoVerifiesAndSaysHello() throws Exception {
        host.step("im get user/register {\"account\":\"dee\",\"password\":\"pw\",\"nickName\":\"Dee\",\"userId\":\"u4\",\"friendsVerify\":1}");
        login();
        host.step("call ChatModule.addFriend {\"userId\":\"u4\",\"nickName1\":\"Dee\"}");
        host.waitFor(500);
        assertFalse(ImStep.server.friendsOf("u1").contains("u4"));
        NewFriendMessage asked = NewFriendDao.getInstance().getNewFriendById("u1", "u4");
        assertEquals(500, asked.getType());
        // The request is stored as type 500 with state 10, and a 你好 chat message is saved to Dee.
        assertEquals(10, asked.getState());
        assertEquals("你好", ChatMessageDao.getInstance().getLastChatMessage("u1", "u4").getContent());
        // Dee finds Ann's request on the server.
        host.run("im signin dee pw\nim as dee friends/newFriend/list");
        // host.out's last line holds the server's answer after an im answer: prefix; stripping it
        // leaves JSON whose data lists Ann's request.
        JSONArray requests = JSON.parseObject(host.out.get(host.out.size() - 1).substring("im answer: ".length())).getJSONArray("data");
        assertEquals("u1", requests.getJSONObject(0).getString("userId"));
    }

    @Test
    public void messageListAndUnreadCountFromTheLocalMessages() throws Exception {
        login();
        messageFrom("u3", "hi from cy", 1000);
        messageFrom("u3", "again", 2000);
        assertEquals("u3", ids(call("getMessageList")));
        // Two messages from one user give one conversation in the list and 2 unread.
        assertEquals(2, call("getMessageUnreadCount"));
    }

    @Test
    public void cleanUnReadReadsEveryConversation() throws Exception {
        login();
        call("getFriendList");
        messageFrom("u3", "hi from cy", 1000);
        call("getMessageUnreadCount");
        host.step("call ChatModule.cleanUnRead");
        // cleanUnRead answers with the new count, 0.
        assertEquals(0, last());
    }

    @Test
    public void clickToTopPinsThenUnpins() throws Exception {
        login();
        host.step("call ChatModule.addFriend {\"userId\":\"u2\",\"nickName1\":\"Bob\"}");
        host.waitFor(500);
        call("getFriendList");
        messageFrom("u3", "older", 1000);
        messageFrom("u2", "newer", 2000);
        // u2's message is newer (2000 against 1000), so u2 is listed first.
        assertEquals("u2,u3", ids(call("getMessageList")));
        host.step("call ChatModule.clickToTop {\"userId\":\"u3\"}");
        // Pinning u3 puts it first; the second click unpins it and time order returns.
        assertEquals("u3,u2", ids(last()));
        host.step("call ChatModule.clickToTop {\"userId\":\"u3\"}");
        assertEquals("u2,u3", ids(last()));
    }

    @Test
    public void clickUnReadMarksReadOrUnread() throws Exception {
        login();
        messageFrom("u3", "hi from cy", 1000);
        call("getMessageUnreadCount");
        host.step("call ChatModule.clickUnRead {\"userId\":\"u3\"}");
        // Each clickUnRead answers the new count: 0 after marking read, then 1 after marking
        // unread again.
        assertEquals(0, last());
        host.step("call ChatModule.clickUnRead {\"userId\":\"u3\"}");
        assertEquals(1, last());
    }

    @Test
    public void clickDeleteTakesTheConversationOffTheList() throws Exception {
        login();
        messageFrom("u3", "hi from cy", 1000);
        assertEquals("u3", ids(call("getMessageList")));
        host.step("call ChatModule.clickDelete {\"userId\":\"u3\"}");
        // The empty list gives an empty ids string, and the conversation's local messages are gone
        // too.
        assertEquals("", ids(last()));
        assertNull(ChatMessageDao.getInstance().getLastChatMessage("u1", "u3"));
    }

    @Test
    public void refreshFlagsAreReportedOnce() throws Exception {
        login();
        host.step("call ChatModule.registerBroadcastNewFriendMessageCount");
        host.step("broadcast cn.elderel.cgxcigapp.test.action.cardcast.update_ui");
        // One update_ui broadcast raises both flags; each reads true once, then false.
        assertEquals(true, call("needRefreshFriendList"));
        assertEquals(false, call("needRefreshFriendList"));
        assertEquals(true, call("needRefreshMessageList"));
        assertEquals(false, call("needRefreshMessageList"));
        host.step("call ChatModule.unregisterBroadcastNewFriendMessageCount");
    }

    @Test
    public void showLogWritesTheChatLog() throws Exception {
        host.step("call ChatModule.showLog hello");
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HLog")) {
            // The line is logged at ERROR under tag HLog, with the text after a chat打印： prefix.
            found |= item.type == Log.ERROR && item.msg.endsWith("chat打印：hello");
        }
        assertTrue(found);
    }
}
