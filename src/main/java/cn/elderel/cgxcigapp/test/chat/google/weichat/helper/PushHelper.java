/*
 * Picks the push channel: if the config enables Google FCM, it fetches a registration token
 * asynchronously and passes it to FirebaseMessageService; otherwise, or if the token fetch fails,
 * it runs the caller's fallback.
 */
package cn.elderel.cgxcigapp.test.chat.google.weichat.helper;

import android.util.Log;

import cn.elderel.cgxcigapp.test.chat.google.weichat.xmpp.helloDemon.FirebaseMessageService;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.MainActivity;

import com.google.firebase.messaging.FirebaseMessaging;

public class PushHelper {

    public static void initFcm(MainActivity mainActivity, Runnable fallback) {
        Log.d("push", "full initFcm");
        if(mainActivity.coreManager.getConfig().enableGoogleFcm) {
            // This listener runs after initFcm has returned, so the fallback may run later on the
            // failure path.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.w("push", "Fetching FCM registration token failed", task.getException());
                    fallback.run();
                    // Returning here keeps a failed task away from getResult, which would throw.
                    return;
                }
                String token = task.getResult();
                Log.e("push", "初始化推送: 谷歌推送，");
                FirebaseMessageService.init(mainActivity,token);
            });

        }else{
            fallback.run();
        }

    }
}
