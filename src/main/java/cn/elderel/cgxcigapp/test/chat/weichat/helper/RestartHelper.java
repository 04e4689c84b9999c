/*
 * Kills and relaunches the whole app process through ProcessPhoenix, starting again from the given
 * context.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.content.Context;

import com.jakewharton.processphoenix.ProcessPhoenix;

public class RestartHelper {

    public static void restart(Context context) {
        ProcessPhoenix.triggerRebirth(context);
    }

}
