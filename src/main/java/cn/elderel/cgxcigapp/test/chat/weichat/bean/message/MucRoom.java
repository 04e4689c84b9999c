/*
 * Plain holder for one group's server description, filled through its setters. It has no database
 * annotations, so it is never an ORMLite row itself.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.bean.message;

/**
 * A group (room) as the server describes it: id for HTTP calls, jid for messages.
 */
public class MucRoom {
    private String id;
    private String jid;
    private String name;
    private String userId;
    /**
     * A long, so values past 2,147,483,647 fit; it is 0 when the server omits it.
     */
    private long maxSeqNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getMaxSeqNo() {
        return maxSeqNo;
    }

    public void setMaxSeqNo(long maxSeqNo) {
        this.maxSeqNo = maxSeqNo;
    }
}
