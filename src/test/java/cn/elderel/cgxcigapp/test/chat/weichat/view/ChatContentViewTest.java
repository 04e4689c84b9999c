/*
 * Checks how chat messages are rendered by the chat bubble holders, with Ann signed in and Bob's
 * second device sending or joining. The cases are a group vote card that opens VoteDetailActivity,
 * single-chat bubbles placed by sender, a voice-room invitation card that joins the room, a
 * message in a voice room, and a meeting chat. In the meeting chat, tapping a sender's name opens
 * their profile, and only a touch below the messages reaches the list's listener. leftOf measures
 * bubble positions by climbing from a text to its chat_warp_view.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import static host.ChatUsers.signIn;
import static host.ChatUsers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsistateMachine;
import cn.elderel.cgxcigapp.test.chat.weichat.call.Jitsi_connecting_second;
import cn.elderel.cgxcigapp.test.chat.weichat.call.meeting.MeetingChatActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom.ChatroomActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.MessageHead;
import cn.elderel.cgxcigapp.test.chat.weichat.team.activity.vote.VoteDetailActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.other.BasicInfoActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.link.HttpTextView;

import com.alibaba.fastjson.JSON;

import host.ChatUsers;
import host.Host;
import host.XmppStep;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Messages in the chat screens shown through the chat bubbles (view/chatHolder): a group's vote
 * card, a single chat's text and voice bubbles, a voice-room invitation card, a voice room's chat;
 * a meeting's chat, where a sender's name and the empty area below the messages answer too.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatContentViewTest {
    private Host host;
    private XmppStep.Device bob;

    @Before
    public void annAndBob() throws Exception {
        host = ChatUsers.newChatHost();
        bob = ChatUsers.annAndBob(host);
        signIn(host);
    }

    @After
    public void signOut() throws Exception {
        host.call("ChatModule.loginOut", "");
    }

    /** Where the bubble showing text sits on the screen in front (its left edge). */
    private int leftOf(String text) {
        host.show();
        // Climbs from the view showing the text up its parents until it reaches the bubble's
        // chat_warp_view, then returns that view's x in the window.
        View v = host.view(text);
        while (v.getId() != R.id.chat_warp_view) {
            v = (View) v.getParent();
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[0];
    }

    @Test
    public void aVotePublishedInTheGroupIsACardThatOpensTheVote() throws Exception {
        host.run("im as bob room/add {\"roomName\":\"Team\",\"userIds\":\"u1\"}");
        // Bob's room/add answer is the latest host output line; its JSON after the prefix carries
        // the new room's jid, which is used to open the group chat.
        String answer = host.out.get(host.out.size() - 1);
        String jid = JSON.parseObject(answer.substring(answer.indexOf('{'))).getJSONObject("data").getString("jid");
        host.step("call ChatModule.toChat {\"userId\":\"" + jid + "\",\"nickName\":\"Team\",\"roomFlag\":1,\"status\":2}");
        host.run("im as bob TEAM_VOTE_CREATE {\"groupId\":\"room10100\",\"title\":\"周五聚餐\",\"voteItemList\":\"火锅,烧烤\",\"type\":0,\"publicResult\":1}");
        // The vote card shows up once the TEAM_VOTE_CREATE sent as Bob has been pushed to the open
        // group chat.
        until(host, () -> host.show().contains("周五聚餐"));
        assertTrue(host.show().containsAll(java.util.List.of("Bob", "火锅", "烧烤")));
        host.run("wait 600\nclick 周五聚餐");
        assertEquals(VoteDetailActivity.class, host.front().getClass());
        // The card opens the vote it shows, passed as the "voteId" extra.
        assertEquals("vote1", host.front().getIntent().getStringExtra("voteId"));
    }

    @Test
    public void textAndVoiceAreBubblesOnTheirSendersSides() throws Exception {
        bob.send("u1", MessageHead.CHAT_TYPE_SINGLE, "{\"type\":1,\"content\":\"Hi Ann\"}");
        // Bob sends a text and a 4-second voice message (type 3) before Ann opens the chat, so
        // both are already there when it loads.
        bob.send("u1", MessageHead.CHAT_TYPE_SINGLE, "{\"type\":3,\"content\":\"http://127.0.0.1:1/v.amr\",\"timeLen\":4}");
        host.step("call ChatModule.toChat {\"userId\":\"u2\",\"nickName\":\"Bob\",\"roomFlag\":0,\"status\":2}");
        host.run("type chat_edit Hi Bob\nclick send_btn");
        // The voice bubble is shown by its length, 4'' for timeLen 4.
        until(host, () -> host.show().contains("4''"));
        // Bubbles from the same sender share a left edge, and Ann's own must start over 100 px to
        // the right of Bob's.
        assertEquals(leftOf("Hi Ann"), leftOf("4''"));
        assertTrue(leftOf("Hi Bob") > leftOf("Hi Ann") + 100);
    }

    @Test
    public void aVoiceRoomInvitationIsACardThatJoinsTheRoom() throws Exception {
        host.run("im as bob TEAM_CHATROOM_CREATE {\"title\":\"Music\",\"type\":5}");
        // The type-61 card reads its room from objectId, which is itself a JSON string holding
        // meetId 100001 and the title.
        bob.send("u1", MessageHead.CHAT_TYPE_SINGLE, "{\"type\":61,\"content\":\"邀请\",\"objectId\":"
                + "\"{\\\"meetId\\\":\\\"100001\\\",\\\"title\\\":\\\"Music\\\",\\\"onlineSize\\\":1,\\\"userList\\\":[]}\"}");
        host.step("call ChatModule.toChat {\"userId\":\"u2\",\"nickName\":\"Bob\",\"roomFlag\":0,\"status\":2}");
        until(host, () -> host.show().contains("Music"));
        host.run("wait 600\nclick Music");
        until(host, () -> host.front() instanceof ChatroomActivity);
    }

    @Test
    public void aVoiceRoomsMessageShowsThroughTheChatroomHolders() throws Exception {
        // The call state machine is static, so it is reset here to keep an earlier test's call
        // from blocking the join.
        JitsistateMachine.reset();
        // Joins room 100001, which Bob just created, through the + menu's join-by-ID dialog.
        host.run("im as bob TEAM_CHATROOM_CREATE {\"title\":\"Music\",\"type\":5}\n"
                + "call ChatModule.showAddMenu\nmeet popup llJoinMeeting\nmeet dialogtype etContent 100001\nmeet dialog sure");
        until(host, () -> host.front() instanceof ChatroomActivity);
        bob.join("100001");
        // The short wait lets Bob's join settle before he sends to the room.
        host.waitFor(200);
        bob.send("100001", MessageHead.CHAT_TYPE_GROUP, "{\"type\":1,\"content\":\"大家好\"}");
        until(host, () -> host.show().contains("大家好"));
        // A group text in the voice room must be drawn by HttpTextView, the text holder's view.
        assertEquals(HttpTextView.class, host.view("大家好").getClass());
    }

    @Test
    public void inAMeetingsChatTheSendersNameOpensTheirInfoAndATouchBelowTheMessagesIsAnEmptyTouch() throws Exception {
        JitsistateMachine.reset();
        // mCurrentMeetId is static; clearing it keeps a meeting left from another test from being
        // taken as current.
        Jitsi_connecting_second.mCurrentMeetId = null;
        // The reserved meeting runs for one hour: 1893459600000 − 1893456000000 = 3600000 ms.
        host.run("im as bob TEAM_MEETING_RESERVE {\"title\":\"Weekly\",\"type\":\"1\",\"userIds\":\"u1,u2\","
                + "\"startTime\":\"1893456000000\",\"endTime2\":\"1893459600000\"}\n"
                + "call ChatModule.showAddMenu\nmeet popup llJoinMeeting\nmeet dialogtype etContent 100001\nmeet dialog sure");
        // The chat button appears only once the meeting screen is connected, so the test waits for
        // it to be visible.
        until(host, () -> host.front() instanceof Jitsi_connecting_second && host.view("ivChat").getVisibility() == View.VISIBLE);
        host.step("click ivChat");
        until(host, () -> host.front() instanceof MeetingChatActivity);
        bob.join("100001");
        host.waitFor(200);
        bob.send("100001", MessageHead.CHAT_TYPE_GROUP, "{\"type\":1,\"content\":\"Hi all\"}");
        until(host, () -> host.show().contains("Hi all"));
        host.step("click Bob");
        assertEquals(BasicInfoActivity.class, host.front().getClass());
        assertEquals("u2", host.front().getIntent().getStringExtra("userId"));
        host.step("back");

        ChatContentView list = (ChatContentView) host.view("chatMeeting");
        List<String> calls = new ArrayList<>();
        // A dynamic proxy stands in for the listener and records the name of each method that the
        // list calls.
        list.setMessageEventListener((ChatContentView.MessageEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ChatContentView.MessageEventListener.class}, (proxy, method, args) -> calls.add(method.getName())));
        host.show();
        // The first touch lands 2 px above the bottom of the first message row, and the second 2
        // px above the list's own bottom, in the empty area under the messages.
        for (int y : new int[]{list.getChildAt(0).getBottom() - 2, list.getHeight() - 2}) {
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        }
        // Only the touch below the messages may call the listener, and it must call only
        // onEmptyTouch.
        assertEquals(List.of("onEmptyTouch"), calls);
    }
}
