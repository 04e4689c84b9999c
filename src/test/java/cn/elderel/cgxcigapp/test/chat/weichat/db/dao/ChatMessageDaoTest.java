/*
 * Checks ChatMessageDao and FriendDao together on one owner's data. Saving a message updates that
 * friend's row with its last content and unread count, and the rows make up the
 * recent-conversation list, ordered by pin and then by time. friend() creates the rows before any
 * message is saved. The test then pins, resets and deletes to check the list's order and contents.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the message list and its counters rest on: saving a conversation's messages, the last
 * message and unread count of its row, pinning and removing.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageDaoTest {
    /**
     * Stores the friend with STATUS_FRIEND under the given owner before any message, so its row
     * exists for the counters.
     */
    private static Friend friend(String owner, String id, String name) {
        Friend f = new Friend();
        f.setOwnerId(owner);
        f.setUserId(id);
        f.setNickName(name);
        f.setStatus(Friend.STATUS_FRIEND);
        FriendDao.getInstance().createOrUpdateFriend(f);
        return f;
    }

    /**
     * Builds a type 1 text message whose content derives from the packet id; for example, packet b
     * gives text b.
     */
    private static ChatMessage message(String packetId, String from, boolean mySend, long time) {
        ChatMessage m = new ChatMessage();
        m.setPacketId(packetId);
        m.setType(1);
        m.setContent("text " + packetId);
        m.setFromUserId(from);
        m.setMySend(mySend);
        m.setTimeSend(time);
        return m;
    }

    @Test
    public void savedMessagesMakeTheListAndItsUnreadCount() {
        friend("u1", "u2", "Bob");
        friend("u1", "u3", "Cy");
        ChatMessageDao dao = ChatMessageDao.getInstance();
        assertTrue(dao.saveNewSingleChatMessage("u1", "u2", message("a", "u2", false, 1000)));
        // A second save of packet a is refused as a duplicate and adds no unread.
        assertFalse(dao.saveNewSingleChatMessage("u1", "u2", message("a", "u2", false, 1000)));
        // The owner's own message (mySend) becomes the row's last content but is not counted as
        // unread.
        assertTrue(dao.saveNewSingleChatMessage("u1", "u2", message("b", "u1", true, 2000)));
        assertTrue(dao.saveNewSingleChatMessage("u1", "u3", message("c", "u3", false, 3000)));

        assertEquals("text b", FriendDao.getInstance().getFriend("u1", "u2").getContent());
        // Only a is unread for u2, and with c for u3 the owner's total is 2.
        assertEquals(1, FriendDao.getInstance().getFriend("u1", "u2").getUnReadNum());
        assertEquals(2, FriendDao.getInstance().getMsgUnReadNumTotal("u1"));
        // Newest first: c at 3000 puts u3 before u2, whose last message is at 2000.
        assertEquals("[u3, u2]", ids(FriendDao.getInstance().getNearlyFriendMsg("u1")));
        // Reads messages older than time 2000, which leaves only a at 1000.
        List<ChatMessage> older = dao.getOneGroupChatMessages(new ArrayList<>(), "u1", "u2", 2000, 10);
        assertEquals(1, older.size());
        assertEquals("a", older.get(0).getPacketId());
        // Each conversation has its own messages.
        assertEquals(1, dao.getOneGroupChatMessages(new ArrayList<>(), "u1", "u3", Long.MAX_VALUE, 10).size());

        // Pinning u2 lifts it above the newer u3.
        FriendDao.getInstance().updateTopFriend("u1", "u2", 5);
        assertEquals("[u2, u3]", ids(FriendDao.getInstance().getNearlyFriendMsg("u1")));

        FriendDao.getInstance().resetFriendMessage("u1", "u2");
        dao.deleteMessageTable("u1", "u2");
        // After the reset and the table delete, only u3 is listed and u2 has no last message.
        assertEquals("[u3]", ids(FriendDao.getInstance().getNearlyFriendMsg("u1")));
        assertEquals(null, dao.getLastChatMessage("u1", "u2"));
        // Another owner's rows are not this owner's.
        assertEquals(0, FriendDao.getInstance().getNearlyFriendMsg("u2").size());
    }

    /**
     * Joins the ids in list order, for example [u3, u2], so the order is compared as one string.
     */
    private static String ids(List<Friend> list) {
        List<String> ids = new ArrayList<>();
        for (Friend f : list) {
            ids.add(f.getUserId());
        }
        return ids.toString();
    }
}
