/*
 * Reports whether the device has a connected active network of any kind. A missing
 * ConnectivityManager or no active network both give false.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpUtil {
    public static boolean isGprsOrWifiConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
