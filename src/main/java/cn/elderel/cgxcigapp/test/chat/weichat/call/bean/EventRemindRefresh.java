package cn.elderel.cgxcigapp.test.chat.weichat.call.bean;

import java.util.List;

/** The reminders (minutes before the start) chosen in SelectRemindActivity. */
public class EventRemindRefresh {
    private final List<Integer> values;

    public EventRemindRefresh(List<Integer> values) {
        this.values = values;
    }

    public List<Integer> getValues() {
        return values;
    }
}
