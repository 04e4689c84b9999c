package cn.elderel.cgxcigapp.test.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.PrivacySetting;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.collection.Collectiion;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.event.MessageEventBG;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.login.MachineDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.PrivacySettingHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: the process-wide context, the sign-in status the chat plug-in keeps, and
 * whether an Activity of the app is in front (FRONT).
 */
public class MyApplication extends Application {
    /** Whether an Activity of the app is in front. */
    public static boolean FRONT;
    /** Whether end-to-end encrypted chat is offered. */
    public static boolean IS_SUPPORT_SECURE_CHAT = false;
    /** The user's collected items (emojis among them), as the chat shows them. */
    public static List<Collectiion> mCollection = new ArrayList<>();
    /** Whether this device may stay signed in beside the user's other devices. */
    public static boolean IS_SUPPORT_MULTI_LOGIN;

    private static MyApplication INSTANCE;

    /** 1 signed out, 2 token expired or invalid, 4 signed in elsewhere, 6 signed in from the page. */
    public int mUserStatus;
    public boolean mUserStatusChecked;

    private int started;

    public static MyApplication getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return INSTANCE;
    }

    private cn.elderel.cgxcigapp.test.chat.weichat.map.BdLocationHelper bdLocationHelper;

    /** The phone's location for the chat, started at the first use. */
    public synchronized cn.elderel.cgxcigapp.test.chat.weichat.map.BdLocationHelper getBdLocationHelper() {
        if (bdLocationHelper == null) {
            bdLocationHelper = new cn.elderel.cgxcigapp.test.chat.weichat.map.BdLocationHelper(this);
        }
        return bdLocationHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    FRONT = true;
                    EventBus.getDefault().post(new MessageEventBG(true, false));
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) {
                    FRONT = false;
                    EventBus.getDefault().post(new MessageEventBG(false, false));
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Remembers whether the user has set a pay password ("1"). */
    public void initPayPassword(String userId, String payPassword) {
        PreferenceUtils.putBoolean(this, "IS_PAY_PASSWORD_SET" + userId, "1".equals(payPassword));
    }

    /** Applies the user's multi-device setting; the other devices start as offline. */
    public void initMulti() {
        PrivacySetting settings = PrivacySettingHelper.getPrivacySettings(this);
        IS_SUPPORT_MULTI_LOGIN = settings.getMultipleDevices() == 1;
        MachineDao.getInstance().resetMachineStatus();
    }
}
