/*
 * Runs meeting and voice-room host controls between bob, the app's signed-in user whose screens
 * are driven through the Host script, and ann and cid, who act only through direct IM requests.
 * ann also holds an XMPP device that records the packets she receives. Each test makes a change on
 * one side, then uses until to wait for the other side's screen, Jitsi view state or received
 * packets to show it. Setup must finish with bob's XMPP connection authenticated before any step,
 * and teardown logs bob out.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call;

import static host.ChatUsers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomUser;
import cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom.ChatroomActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom.ChatroomListActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.call.meeting.InMeetingUserListActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.call.meeting.MeetingDetailActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.publics.meeting.MeetingMsgActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.XmppConnectionManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import host.ChatUsers;
import host.Host;
import host.ImStep;
import host.XmppStep;

import org.jitsi.meet.sdk.JitsiMeetView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A meeting's and a voice room's host controls as the phone's user (Bob) sees them: the IM server
 * replacement tells the change on the message connection and the open screens act on it; the
 * meeting system account's notices of a reservation.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingControlTest {
    private Host host;
    private XmppStep.Device ann;

    @Before
    public void users() throws Exception {
        // The current meeting id is a static field, so it is cleared here or a meeting joined in
        // an earlier test would carry into this one.
        Jitsi_connecting_second.mCurrentMeetId = null;
        host = ChatUsers.newChatHost();
        // Registers three users with fixed ids u1, u2 and u3. cid follows bob, which makes Cid a
        // contact bob can later call into a meeting. ann and cid use im signin, while bob alone
        // goes through im login before the XMPP service starts.
        host.run("im start\n"
                + "im get user/register {\"account\":\"ann\",\"password\":\"pw\",\"nickName\":\"Ann\",\"userId\":\"u1\"}\n"
                + "im get user/register {\"account\":\"bob\",\"password\":\"pw\",\"nickName\":\"Bob\",\"userId\":\"u2\"}\n"
                + "im get user/register {\"account\":\"cid\",\"password\":\"pw\",\"nickName\":\"Cid\",\"userId\":\"u3\"}\n"
                + "im signin cid pw\n"
                + "im as cid friends/attention/add {\"toUserId\":\"u2\"}\n"
                + "im signin ann pw\n"
                + "im login bob pw\n"
                + "xmpp service");
        // Later steps need bob's connection authenticated, since the controls reach his screens as
        // messages on it.
        until(host, () -> XmppConnectionManager.mXMPPCurrentState == XmppConnectionManager.STATE_AUTHENTICATED);
        // ann's device collects the raw packets she receives in got, and the first test searches
        // that list by message type.
        ann = XmppStep.device("ann", "pw");
    }

    @After
    public void signOut() throws Exception {
        host.call("ChatModule.loginOut", "");
    }

    /**
     * Searches the front activity's whole view tree and returns null until the call screen has
     * built its Jitsi view.
     */
    private JitsiMeetView jitsi() {
        return MeetingsTest.jitsi(host.front().getWindow().getDecorView());
    }

    /**
     * Logs ann in again on every call and sends the request with the new access token. If the
     * login answer has no data object, this throws a NullPointerException, which the polling
     * lambdas below treat as false.
     */
    private JSONObject annAsks(String path, String params) throws Exception {
        JSONObject login = new JSONObject();
        login.put("account", "ann");
        login.put("password", "pw");
        String token = JSON.parseObject(ImStep.request("user/login", login.toJSONString(), null)).getJSONObject("data").getString("accessToken");
        return JSON.parseObject(ImStep.request(path, params, token));
    }

    /**
     * Uses the + menu's join dialog and returns only once a Jitsi view exists with its URL set, so
     * the front screen is then the meeting or the voice room.
     */
    private void joinById(String id) throws Exception {
        host.run("call ChatModule.showAddMenu\nmeet popup llJoinMeeting\nmeet dialogtype etContent " + id + "\nmeet dialog sure");
        until(host, () -> jitsi() != null && jitsi().getUrl() != null);
    }

    @Test
    public void theHostsMuteAndHandOverReachTheOtherSideThenBobHangsUp() throws Exception {
        // Reserves a one-hour meeting for ann and bob (end minus start is 3600000 ms). Later steps
        // address it as 100001.
        annAsks("TEAM_MEETING_RESERVE", "{\"title\":\"Weekly\",\"type\":\"1\",\"userIds\":\"u1,u2\","
                + "\"startTime\":\"1893456000000\",\"endTime2\":\"1893459600000\"}");
        joinById("100001");
        // ann joins with silence 1 while bob's audio is still on, which is the baseline the mute
        // below changes.
        annAsks("TEAM_JOIN_MEETING", "{\"conferenceID\":\"100001\",\"silence\":\"1\"}");
        assertFalse(jitsi().isAudioMuted());

        // As host, ann mutes bob with silence 0, and bob's Jitsi view must follow.
        annAsks("TEAM_MEETING_MUTE", "{\"conferenceID\":\"100001\",\"toUserId\":\"u2\",\"silence\":\"0\"}");
        until(host, () -> jitsi().isAudioMuted());
        // only the host may
        assertEquals(0, JSON.parseObject(ImStep.request("TEAM_MEETING_MUTE", "{\"conferenceID\":\"100001\",\"toUserId\":\"u1\",\"silence\":\"0\"}",
                UserSp.getInstance(host.front()).getAccessToken())).getIntValue("resultCode"));

        // Hands the host role to bob, whose screen announces it with a toast naming Ann.
        annAsks("TEAM_MEETING_CHANGE_HOST", "{\"conferenceID\":\"100001\",\"newUserId\":\"u2\"}");
        // Uses the same format string and argument as the app's toast, so the comparison is exact.
        String hostToast = host.front().getString(R.string.tip_be_meeting_owner_place_holder, "Ann");
        until(host, () -> hostToast.equals(ShadowToast.getTextOfLatestToast()));

        // the member list counts both; Bob, now host, mutes Ann there, mutes all and lifts it, and
        // hands the host back
        host.step("click ivList");
        // The title must be the in-meeting string formatted with 2, for ann and bob.
        until(host, () -> host.front() instanceof InMeetingUserListActivity && host.front()
                .getString(R.string.team_meeting_in_meeting, 2).contentEquals(((TextView) host.view("tv_title_center")).getText()));
        // The order matters for the packet checks below: mute Ann's row, turn all-mute on, turn it
        // off, then open Ann's row and confirm handing the host role back.
        host.run("meet row Ann ivAudio\nwait 300\nclick sbAllMute\nwait 300\nclick sbAllMute\nwait 300\nmeet row Ann rlMeeting\nmeet dialog tvSet\nmeet dialog 确定");
        // Only the last action is waited for. Type 183 carrying u1 matches the hand-back, and the
        // earlier packets are then checked directly.
        until(host, () -> ann.got.stream().anyMatch(m -> m.contains("\"type\":183") && m.contains("\"content\":\"u1\"")));
        // Type 185 addressed to u1 with content 0 is the single-member mute, using the same 0 the
        // server request used for muting above.
        assertTrue(ann.got.stream().anyMatch(m -> m.contains("\"type\":185") && m.contains("\"to\":\"u1\"") && m.contains("\"content\":\"0\"")));
        // all muted, then not
        assertTrue(ann.got.stream().anyMatch(m -> m.contains("\"type\":184") && m.contains("\"content\":\"0\"")));
        assertTrue(ann.got.stream().anyMatch(m -> m.contains("\"type\":184") && m.contains("\"content\":\"1\"")));
        // The server record agrees that ann (u1) is host again.
        JSONObject detail = annAsks("TEAM_MEETING_DETAIL", "{\"conferenceID\":\"100001\"}").getJSONObject("data");
        assertEquals("u1", detail.getString("userId"));
        // Bob calls his contact Cid into the meeting: invited on the server
        assertFalse(detail.getJSONArray("userIds").contains("u3"));
        host.step("meet row Cid ivCall");
        // The invite can only be seen on the server, so this polls the detail record, and a failed
        // request counts as not yet.
        until(host, () -> {
            try {
                return annAsks("TEAM_MEETING_DETAIL", "{\"conferenceID\":\"100001\"}").getJSONObject("data").getJSONArray("userIds").contains("u3");
            } catch (Exception e) {
                return false;
            }
        });
        // Leaves the member list for the meeting screen before hanging up.
        host.step("back");

        host.step("click 挂断");
        until(host, () -> !(host.front() instanceof Jitsi_connecting_second));
        // Type 181 from u2 is bob's leave as ann receives it.
        until(host, () -> ann.got.stream().anyMatch(m -> m.contains("\"type\":181") && m.contains("\"from\":\"u2\"")));
        // Only ann is still listed in the meeting.
        assertEquals(1, annAsks("TEAM_IN_MEETING_LIST", "{\"conferenceID\":\"100001\",\"pageIndex\":\"1\",\"pageSize\":\"10\"}")
                .getJSONArray("data").size());
        // the meeting's detail records the leave
        MeetingDetailActivity.start(host.front(), "100001");
        // The detail screen's line is bob's nickname followed by the exit string.
        String left = "Bob " + host.front().getString(R.string.team_exit_meeting);
        until(host, () -> host.front() instanceof MeetingDetailActivity && host.shows(left));
    }

    @Test
    public void inAVoiceRoomBobAsksForTheMicrophoneIsGrantedItIsBannedReportsAndIsRemoved() throws Exception {
        // Creates a voice room (type 5) as ann, and its meetId is used to join and in every room
        // request below.
        String room = annAsks("TEAM_CHATROOM_CREATE", "{\"title\":\"Music\",\"type\":\"5\",\"chatRoomType\":\"2\",\"chatRoomBackground\":\"1\"}")
                .getJSONObject("data").getString("meetId");
        // the voice-room list shows it
        host.step("open " + ChatroomListActivity.class.getName());
        until(host, () -> host.shows("Music"));
        host.step("back");

        // Joining a voice room by id opens ChatroomActivity, where bob stays muted until he is
        // granted the microphone.
        joinById(room);
        assertTrue(host.front() instanceof ChatroomActivity);
        assertTrue(jitsi().isAudioMuted());
        // Tapping the footer microphone sends a request. The poll waits until ann's requesting
        // list for this room holds exactly one entry.
        host.step("meet in flFooter ivMicrophone");
        until(host, () -> {
            try {
                return annAsks("TEAM_CHATROOM_REQUESTING_MICROPHONE", "{\"conferenceIdList\":\"" + room + "\",\"pageIndex\":\"0\",\"pageSize\":\"10\"}")
                        .getJSONArray("data").size() == 1;
            } catch (Exception e) {
                return false;
            }
        });

        // stateMicrophone 1 grants the microphone, which unmutes bob's Jitsi audio.
        annAsks("TEAM_CHATROOM_SET_MICROPHONE", "{\"conferenceId\":\"" + room + "\",\"userId\":\"u2\",\"stateMicrophone\":\"1\"}");
        until(host, () -> !jitsi().isAudioMuted());

        // Ann hands the room to Bob (his manage button shows) and he hands it back
        annAsks("TEAM_CHATROOM_MEETING_CHANGE_HOST", "{\"chatRoomId\":\"" + room + "\",\"newUserId\":\"u2\"}");
        // The manage button's visibility follows the host role. bob hands the room back with his
        // own stored token, and the button hides again.
        until(host, () -> host.view("ivManage").getVisibility() == View.VISIBLE);
        ImStep.request("TEAM_CHATROOM_MEETING_CHANGE_HOST", "{\"chatRoomId\":\"" + room + "\",\"newUserId\":\"u1\"}",
                UserSp.getInstance(host.front()).getAccessToken());
        until(host, () -> host.view("ivManage").getVisibility() == View.GONE);

        // A ban with disableSendMsg 1 both disables bob's input box and mutes his audio.
        annAsks("TEAM_CHATROOM_BAN", "{\"chatRoomId\":\"" + room + "\",\"targetUserId\":\"u2\",\"disableSendMsg\":\"1\"}");
        until(host, () -> !host.view("tvInput").isEnabled() && jitsi().isAudioMuted());
        // bob is the first entry of the room's ban list.
        assertEquals("u2", annAsks("TEAM_CHATROOM_BAN_LIST", "{\"chatRoomId\":\"" + room + "\"}")
                .getJSONArray("data").getJSONObject(0).getString("userId"));

        // Bob reports the room
        host.run("click ivMore\nmeet dialog llReport\nmeet dialog 广告骚扰");
        // The report flow ends with the report-success toast.
        String reported = host.front().getString(R.string.report_success);
        until(host, () -> reported.equals(ShadowToast.getTextOfLatestToast()));

        // Kicking bob closes his room screen, and ann is left as the one listed member.
        annAsks("TEAM_CHATROOM_MEETING_REMOVE_MEMBER", "{\"chatRoomId\":\"" + room + "\",\"kickUserId\":\"u2\"}");
        until(host, () -> !(host.front() instanceof ChatroomActivity));
        assertEquals(1, annAsks("TEAM_CHATROOM_IN_MEETING_LIST", "{\"chatRoomId\":\"" + room + "\"}").getJSONArray("data").size());
    }

    @Test
    public void aVoiceRoomManagerMadeByTheOwnerIsOfferedToBanAMember() throws Exception {
        // Owner ann makes bob a manager (type 2) after cid has joined. The test then calls the
        // sidebar's click handler directly with a ChatroomUser that carries only u3.
        String room = annAsks("TEAM_CHATROOM_CREATE", "{\"title\":\"Music\",\"type\":\"5\",\"chatRoomType\":\"2\",\"chatRoomBackground\":\"1\"}")
                .getJSONObject("data").getString("meetId");
        joinById(room);
        host.run("im as cid TEAM_CHATROOM_JOIN {\"chatRoomId\":\"" + room + "\"}");
        annAsks("TEAM_CHATROOM_SET_MANAGER", "{\"chatRoomId\":\"" + room + "\",\"userId\":\"u2\",\"type\":\"2\"}");
        // what a tap on Cid's row in the sidebar calls
        ChatroomUser cid = new ChatroomUser();
        cid.setUserId("u3");
        // The first wait lets the manager change reach bob's screen before the tap, and the second
        // lets the dialog open after it.
        host.run("wait 1000");
        ((ChatroomActivity) host.front()).onUserClick(cid);
        // meet dialogtext writes the open dialog's text as the host's last output line, and that
        // line must contain 禁言.
        host.run("wait 1000\nmeet dialogtext");
        assertTrue(host.out.get(host.out.size() - 1), host.out.get(host.out.size() - 1).contains("禁言"));
    }

    @Test
    public void aReservedMeetingsNoticeAndItsCancellationReachTheParticipant() throws Exception {
        // Reserves a meeting (type 2) that invites bob, and keeps its meetId for the cancel below.
        String id = annAsks("TEAM_MEETING_RESERVE", "{\"title\":\"Review\",\"type\":\"2\",\"userIds\":\"u1,u2\","
                + "\"startTime\":\"1893456000000\",\"endTime2\":\"1893459600000\"}").getJSONObject("data").getString("meetId");
        host.step("wait 500");
        // Opens the chat with account 1101, which shows as MeetingMsgActivity listing the
        // reservation's title.
        host.step("call ChatModule.toChat {\"userId\":\"1101\",\"nickName\":\"1101\",\"roomFlag\":0}");
        until(host, () -> host.front() instanceof MeetingMsgActivity && host.shows("Review"));
        host.step("back");

        annAsks("TEAM_MEETING_RESERVE_CANCEL", "{\"conferenceID\":\"" + id + "\"}");
        host.step("wait 500");
        host.step("call ChatModule.toChat {\"userId\":\"1101\",\"nickName\":\"1101\",\"roomFlag\":0}");
        // After the cancel, the same screen must show the cancel title formatted with Ann's name.
        String cancelled = host.front().getString(R.string.reserve_meeting_title_cancel, "Ann");
        until(host, () -> host.front() instanceof MeetingMsgActivity && host.shows(cancelled));
    }
}
