package cn.elderel.cgxcigapp.test.chat.weichat.socket.msg;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the messages of several groups at once; each entry reads "jid,startTime,seqNo": from
 * seqNo on when startTime is 0, else those sent after startTime.
 */
public class PullBatchGroupMessage extends AbstractMessage {
    private List<String> jidList = new ArrayList<>();

    public PullBatchGroupMessage() {
    }

    public PullBatchGroupMessage(List<String> jidList) {
        this.jidList = jidList;
    }

    public List<String> getJidList() {
        return jidList;
    }

    public void setJidList(List<String> jidList) {
        this.jidList = jidList;
    }
}
