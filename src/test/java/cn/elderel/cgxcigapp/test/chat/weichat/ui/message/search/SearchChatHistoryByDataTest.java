/*
 * Tests the search of a conversation by date. Ann and Bob become friends on the IM server, and one
 * message from Bob dated today is written straight into the local message database. The date
 * screen is then opened for Bob. A day without messages must only toast, and today must open
 * ChatActivity with the message shown.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.message.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.ChatActivity;

import host.Host;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A conversation by date: a day with messages opens the chat at that day; a day without says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchChatHistoryByDataTest {

    @Test
    public void aDayWithMessagesOpensTheChatThere() throws Exception {
        Host host = new Host();
        // Bob follows Ann, and the friend list is fetched after Ann logs in, so u2 is a known
        // friend when the chat opens.
        host.run("im start\n"
                + "im get user/register {\"account\":\"ann\",\"password\":\"pw\",\"nickName\":\"Ann\",\"userId\":\"u1\"}\n"
                + "im get user/register {\"account\":\"bob\",\"password\":\"pw\",\"nickName\":\"Bob\",\"userId\":\"u2\"}\n"
                + "im signin bob pw\n"
                + "im as bob friends/attention/add {\"toUserId\":\"u1\"}\n"
                + "im login ann pw\n"
                + "call ChatModule.getFriendList\nwait 300");
        Calendar today = Calendar.getInstance();
        ChatMessage m = new ChatMessage();
        m.setType(1);
        m.setContent("lunch?");
        m.setFromUserId("u2");
        m.setToUserId("u1");
        m.setPacketId("p1");
        m.setTimeSend(today.getTimeInMillis());
        // The message is saved under Ann (u1) and Bob (u2) with today's send time, and this stored
        // time is the only thing that makes today a day with messages.
        ChatMessageDao.getInstance().saveNewSingleChatMessage("u1", "u2", m);

        host.step("open cn.elderel.cgxcigapp.test.chat.weichat.ui.message.search.SearchChatHistoryByData {\"id\":\"u2\"}");
        // Picks a day of this month with no message: on the 15th it clicks 1, and on the 1st it
        // clicks 2, so the two clicked days never coincide.
        int other = today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        host.step("click " + other);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("没有聊天记录"));
        // Clicking today's day number must open the chat itself, scrolled so that the saved text
        // shows.
        host.step("click " + today.get(Calendar.DAY_OF_MONTH));
        assertEquals(ChatActivity.class, host.front().getClass());
        assertTrue(host.show().contains("lunch?"));
    }
}
