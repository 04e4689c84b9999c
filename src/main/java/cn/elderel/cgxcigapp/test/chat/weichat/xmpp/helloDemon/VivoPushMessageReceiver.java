package cn.elderel.cgxcigapp.test.chat.weichat.xmpp.helloDemon;

import android.content.Context;

import cn.elderel.cgxcigapp.test.chat.weichat.util.Hlog;

/**
 * Vivo push. Its SDK (and a device with its push service) can't be had here, so signing in for
 * this push gets no push id and none is uploaded.
 */
public class VivoPushMessageReceiver {
    public static void init(Context ctx) {
        Hlog.e("chat Vivo push: no push service on this device");
    }
}
