/*
 * Tests the "+" menu and the friend picker with Ann, who is followed by both Bob and Cy. Creating
 * a group from the checked friends must open MucChatActivity, make a three-member room named after
 * its members, and list it through getGroupList. Opened from a meeting reservation, the same
 * picker must hand the checked friend back without making a room. The join-by-ID dialog must show
 * its hint and refuse an empty ID.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import static host.ChatUsers.signIn;
import static host.ChatUsers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.call.reserve.ReserveMeetingActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.groupchat.SelectContactsActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.MucChatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import host.ChatUsers;
import host.Host;
import host.ImStep;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The "+" menu (ChatModule.showAddMenu): create a group of checked friends, join a meeting by
 * its ID; the friend picker as the reservation's participant picker.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageUniPopupWindowTest {
    private Host host;

    @Before
    public void annWithBobAndCy() throws Exception {
        host = ChatUsers.newChatHost();
        ChatUsers.annAndBob(host);
        // Cy is registered and follows Ann, so Ann's friend list holds both Bob and Cy.
        host.run("im get user/register {\"account\":\"cy\",\"password\":\"pw\",\"nickName\":\"Cy\",\"userId\":\"u3\"}\n"
                + "im signin cy pw\n"
                + "im as cy friends/attention/add {\"toUserId\":\"u1\"}");
        signIn(host);
        host.run("call ChatModule.getFriendList\nwait 300");
    }

    @After
    public void signOut() throws Exception {
        host.call("ChatModule.loginOut", "");
    }

    /**
     * Sends a request with Ann's current access token and returns the answer's data array; the
     * rooms Ann is in come from "room/list/his".
     */
    private JSONArray ann(String path) throws Exception {
        return JSON.parseObject(ImStep.request(path, "{}", UserSp.getInstance(MyApplication.getContext()).getAccessToken()))
                .getJSONArray("data");
    }

    @Test
    public void createGroupMakesTheGroupOfTheCheckedFriendsAndOpensIt() throws Exception {
        host.run("call ChatModule.showAddMenu\nmeet popup create_group\nclick Bob\nclick Cy\nclick btnOk");
        until(host, () -> host.front() instanceof MucChatActivity);
        JSONArray rooms = ann("room/list/his");
        assertEquals(1, rooms.size());
        // The group's name joins the members' nicknames with 、, creator first, so three members
        // give Ann、Bob、Cy.
        assertEquals("Ann、Bob、Cy", rooms.getJSONObject(0).getString("name"));
        assertEquals(3, rooms.getJSONObject(0).getIntValue("memberCount"));
        assertTrue(host.show().contains("Ann、Bob、Cy"));
        host.run("back\ncall ChatModule.getGroupList\nwait 300");
        // Any output line may hold the getGroupList callback, so all of them are searched; the
        // last line is the failure message.
        assertTrue(host.out.get(host.out.size() - 1), host.out.stream().anyMatch(l -> l.startsWith("callback getGroupList") && l.contains("Ann、Bob、Cy")));
    }

    @Test
    public void asTheReservationsPickerItHandsTheCheckedBack() throws Exception {
        // The reservation screen is started directly on the front activity, and settle lets it
        // come up before the click.
        ReserveMeetingActivity.start(host.front());
        host.settle();
        host.run("click rlParticipant");
        assertTrue(host.front() instanceof SelectContactsActivity);
        host.run("click Cy\nclick btnOk");
        until(host, () -> host.front() instanceof ReserveMeetingActivity);
        assertTrue(((TextView) host.view("tvParticipantName")).getText().toString().contains("Cy"));
        // An empty room list shows that the picker, opened this way, only returned the choice and
        // created no group.
        assertTrue(ann("room/list/his").isEmpty());
    }

    @Test
    public void joinByIdShowsTheHintAndRefusesAnEmptyId() throws Exception {
        host.run("call ChatModule.showAddMenu\nmeet popup llJoinMeeting");
        // The ID field is read from the latest dialog, so it must be the join dialog just opened
        // by the popup.
        EditText id = ShadowDialog.getLatestDialog().findViewById(cn.elderel.cgxcigapp.test.R.id.etContent);
        assertEquals("", id.getText().toString());
        assertEquals("请输入会议号", id.getHint().toString());
        // Confirming with the field still empty must toast 会议号不能为空.
        host.run("meet dialog sure");
        assertEquals("会议号不能为空", ShadowToast.getTextOfLatestToast());
    }
}
