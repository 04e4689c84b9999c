/*
 * Starts push registration: when the config enables Google FCM, the Firebase token is fetched
 * asynchronously and handed to FirebaseMessageService.init together with the activity.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.util.Log;

import cn.elderel.cgxcigapp.test.chat.google.weichat.xmpp.helloDemon.FirebaseMessageService;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.MainActivity;

import com.google.firebase.messaging.FirebaseMessaging;

public class PushHelper {

    public static void initFcm(MainActivity mainActivity, Runnable callback) {
        Log.d("push", "full initFcm");
        // The callback runs when FCM is disabled or the token fetch fails. A successful fetch
        // passes the token on and does not run the callback here.
        if (mainActivity.coreManager.getConfig().enableGoogleFcm) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            Log.w("push", "Fetching FCM registration token failed", task.getException());
                            callback.run();
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        Log.e("push", "初始化推送: 谷歌推送，");
                        FirebaseMessageService.init(mainActivity, token);
                    });

        } else {
            callback.run();
        }
    }
}
