package cn.elderel.cgxcigapp.test.chat.weichat.call.bean;

/** The search text of the in-meeting user list changed. */
public class EventMeetingSearchRefresh {
    private final String searchKey;

    public EventMeetingSearchRefresh(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchKey() {
        return searchKey;
    }
}
