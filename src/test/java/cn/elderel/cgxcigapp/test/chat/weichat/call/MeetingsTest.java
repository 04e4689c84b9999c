/*
 * Runs meeting and voice-room flows from bob's side. Setup registers ann and bob, has ann reserve
 * meeting 100001 with bob invited, and logs bob in until his XMPP connection is authenticated.
 * Each test drives screens through the Host script, then checks the server, read with bob's stored
 * token through bob(), and the Jitsi view found in the front activity's tree. The static state in
 * ChatModule, JitsistateMachine and the call screen is reset first so no test depends on another's
 * leftovers. jitsi(View) is package-visible and static, and MeetingControlTest reuses it.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call;

import static host.ChatUsers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.ChatUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom.ChatroomActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom.ChatroomCreateActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom.ChatroomListActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.call.meeting.MeetingDetailActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.call.reserve.ReserveMeetingActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.call.reserve.ShareReserveMeetingActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.other.BasicInfoActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.publics.meeting.MeetingMsgActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.XmppConnectionManager;
import cn.elderel.cgxcigapp.test.plugin.ChatModule;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.Host;
import host.ImStep;

import org.jitsi.meet.sdk.JitsiMeetView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The meetings jobs from the screens the app opens, against the IM server replacement and the
 * Jitsi stand-in: join by ID from the "+" menu, a voice room made and entered, a voice room
 * found by the list's search.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {
    private Host host;

    @Before
    public void users() throws Exception {
        ChatModule.isLoginSuccess = false;
        JitsistateMachine.reset();
        Jitsi_connecting_second.mCurrentMeetId = null;
        host = new Host();
        // The reservation carries minutesFront 15, and this same record later becomes a notice's
        // content.
        host.run("im start\n"
                + "im get user/register {\"account\":\"ann\",\"password\":\"pw\",\"nickName\":\"Ann\",\"userId\":\"u1\"}\n"
                + "im get user/register {\"account\":\"bob\",\"password\":\"pw\",\"nickName\":\"Bob\",\"userId\":\"u2\"}\n"
                + "im signin ann pw\n"
                + "im as ann TEAM_MEETING_RESERVE {\"title\":\"Weekly\",\"type\":\"1\",\"userIds\":\"u1,u2\","
                + "\"startTime\":\"1893456000000\",\"endTime2\":\"1893459600000\",\"minutesFront\":\"15\"}\n"
                + "im login bob pw\n"
                + "xmpp service");
        until(host, () -> XmppConnectionManager.mXMPPCurrentState == XmppConnectionManager.STATE_AUTHENTICATED);
    }

    @After
    public void signOut() throws Exception {
        host.call("ChatModule.loginOut", "");
        // requests the screens still had under way answer inside this test, not in the next one
        host.waitFor(300);
    }

    /**
     * Depth-first search that returns the first JitsiMeetView in the tree. It returns null for a
     * leaf that is not one, or when no child subtree contains one.
     */
    static JitsiMeetView jitsi(View v) {
        if (v instanceof JitsiMeetView) {
            return (JitsiMeetView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                JitsiMeetView j = jitsi(((ViewGroup) v).getChildAt(i));
                if (j != null) {
                    return j;
                }
            }
        }
        return null;
    }

    /**
     * Returns only the answer's data array, read with the token the app stored, so the check sees
     * what bob's session sees.
     */
    private JSONArray bob(String path, String params) throws Exception {
        return JSON.parseObject(ImStep.request(path, params, UserSp.getInstance(MyApplication.getContext()).getAccessToken())).getJSONArray("data");
    }

    @Test
    public void joinByIdFromThePlusMenuEntersTheMeetingsJitsiRoom() throws Exception {
        // an ID the server doesn't know: its answer is shown and no call starts
        host.run("call ChatModule.showAddMenu\nmeet popup llJoinMeeting\nmeet dialogtype etContent 999\nmeet dialog sure");
        until(host, () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("999"));
        // The refused id must leave meeting 100001 with no members.
        assertTrue(bob("TEAM_IN_MEETING_LIST", "{\"conferenceID\":\"100001\"}").isEmpty());

        host.run("call ChatModule.showAddMenu\nmeet popup llJoinMeeting\nmeet dialogtype etContent 100001\nmeet dialog sure");
        until(host, () -> host.front() instanceof Jitsi_connecting_second && jitsi(host.front().getWindow().getDecorView()) != null
                && jitsi(host.front().getWindow().getDecorView()).getUrl() != null);
        // The Jitsi URL ends in the meeting id.
        assertTrue(jitsi(host.front().getWindow().getDecorView()).getUrl().endsWith("/100001"));
        // Joining also lists bob (u2) in the server's in-meeting list.
        assertEquals("u2", bob("TEAM_IN_MEETING_LIST", "{\"conferenceID\":\"100001\"}").getJSONObject(0).getString("userId"));
    }

    @Test
    public void aNewVoiceRoomIsListedAndEntered() throws Exception {
        // settle lets the create screen finish starting before text is typed into it.
        ChatroomCreateActivity.start(host.front());
        host.settle();
        host.run("type etName Music\nclick btnFinish");
        until(host, () -> host.front() instanceof ChatroomActivity && jitsi(host.front().getWindow().getDecorView()) != null
                && jitsi(host.front().getWindow().getDecorView()).getUrl() != null);
        JSONArray rooms = bob("TEAM_CHATROOM_LIST", "{\"pageIndex\":\"0\",\"pageSize\":\"10\"}");
        assertEquals("Music", rooms.getJSONObject(0).getString("title"));
        // bob, having entered, is the one online member.
        assertEquals(1, rooms.getJSONObject(0).getIntValue("onlineSize"));
        // A voice room's URL has chatroom before the meetId, unlike a meeting's plain /100001.
        assertTrue(jitsi(host.front().getWindow().getDecorView()).getUrl()
                .endsWith("/chatroom" + rooms.getJSONObject(0).getString("meetId")));
    }

    @Test
    public void theVoiceRoomListsSearchShowsARoomFoundByPartOfItsTitle() throws Exception {
        // Searching for azz must find Jazz night by part of its title.
        host.run("im as ann TEAM_CHATROOM_CREATE {\"title\":\"Jazz night\",\"type\":\"5\"}\n"
                + "open " + ChatroomListActivity.class.getName() + "\n"
                + "click iv_title_right_left\ntype search_edit azz\ncloud enter search_edit");
        until(host, () -> host.shows("Jazz night"));
    }

    @Test
    public void aReservationNoticeOpensTheMeetingsDetailWhereAHeadOpensThatMembersInfo() throws Exception {
        // the page's OA sign-in: the detail's member heads come from the OA platform's user detail
        host.run("im oalogin bob pw");
        // the notice the meeting system account ("1101") sends to an invited user (type 189)
        JSONObject record = JSON.parseObject(ImStep.request("TEAM_MEETING_DETAIL", "{\"conferenceID\":\"100001\"}",
                UserSp.getInstance(MyApplication.getContext()).getAccessToken())).getJSONObject("data");
        // The notice's content is the server's detail record for 100001, so its subject is Weekly.
        ChatMessage notice = new ChatMessage();
        notice.setType(189);
        notice.setFromUserId("1101");
        notice.setContent(record.toJSONString());
        notice.setPacketId("p189");
        notice.setTimeSend(System.currentTimeMillis() - 1000);
        // Saved straight into bob's conversation with 1101 instead of arriving over XMPP.
        ChatMessageDao.getInstance().saveNewSingleChatMessage("u2", "1101", notice);

        host.front().startActivity(new Intent(host.front(), MeetingMsgActivity.class));
        host.settle();
        assertEquals("Weekly", ((TextView) host.view("tvSubject")).getText().toString());
        host.step("click tvDetail");
        // The wait also needs ChatUtil.mapUser to hold u1, so the member heads have user data
        // before one is tapped.
        until(host, () -> host.front() instanceof MeetingDetailActivity
                && "Weekly".contentEquals(((TextView) host.view("tvTitle")).getText())
                && ChatUtil.mapUser.containsKey("u1"));
        host.step("meet in rcyMemberHead ivHead");
        // Tapping Ann's head opens BasicInfoActivity for u1.
        assertTrue(host.front() instanceof BasicInfoActivity);
        assertEquals("u1", host.front().getIntent().getStringExtra("userId"));
    }

    @Test
    public void aReservedMeetingIsOnTheServerAndReadyToShare() throws Exception {
        ReserveMeetingActivity.start(host.front());
        host.settle();
        // no subject: refused before anything is sent
        host.step("click btnReserve");
        // Still one record, the reservation from setup, so the empty-subject tap sent nothing.
        assertEquals(1, bob("TEAM_GET_MEETING_RECORD", "{\"pageIndex\":\"0\",\"pageSize\":\"10\"}").size());

        // Taken before the time dialogs, as a lower bound for the start they choose.
        long chosen = System.currentTimeMillis();
        // a click within 500 ms of the one before is taken for a double tap (UiUtils.isNormalClick)
        host.run("type etSubject Review\nwait 600\nclick rlStartTime\nmeet dialog sure\nwait 600\nclick rlEndTime\nmeet dialog sure\nwait 600\nclick btnReserve");
        until(host, () -> host.front() instanceof ShareReserveMeetingActivity);
        JSONObject reserved = bob("TEAM_GET_MEETING_RECORD", "{\"pageIndex\":\"0\",\"pageSize\":\"10\"}").getJSONObject(0);
        assertEquals("Review", reserved.getString("title"));
        // later than when it was chosen (the next 5-minute mark, which may have passed by now)
        assertTrue(reserved.getLongValue("startTime") > chosen);
        // The dialogs leave the end 30 minutes after the start, 1800000 ms.
        assertEquals(30 * 60 * 1000L, reserved.getLongValue("endTime2") - reserved.getLongValue("startTime"));
        assertEquals("Review", ((TextView) host.view("tvSubject")).getText().toString());
    }
}
