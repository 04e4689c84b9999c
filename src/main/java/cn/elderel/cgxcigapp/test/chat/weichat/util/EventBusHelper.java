package cn.elderel.cgxcigapp.test.chat.weichat.util;

import de.greenrobot.event.EventBus;

public class EventBusHelper {
    /** Registers once; an object already registered stays as it is. */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }
}
