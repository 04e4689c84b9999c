package cn.elderel.cgxcigapp.test.chat.weichat.socket.msg;

import java.util.ArrayList;
import java.util.List;

/**
 * The missed messages of one group (jid), oldest first; count is how many there were.
 */
public class PullBatchGroupRespMessage extends AbstractMessage {
    private String jid;
    private List<ChatMessage> messageList = new ArrayList<>();
    private int count;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public List<ChatMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<ChatMessage> messageList) {
        this.messageList = messageList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
