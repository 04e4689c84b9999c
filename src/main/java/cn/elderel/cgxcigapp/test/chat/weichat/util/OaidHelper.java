/*
 * Provides a persistent device id stored in private preferences. If no id is stored yet, it uses
 * the OAID client id from the DeviceIdentifier library, or a random UUID when that comes back
 * empty. requestId races the library's register callback against a one-second delayed task. A
 * shared flag lets whichever of the two runs first save the id and call the callback; the later
 * one only logs or returns. getId only reads the stored value and never starts a request.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.elderel.cgxcigapp.test.chat.weichat.helper.TestHelper;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IRegisterCallback;
import com.github.gzuliyujiang.oaid.OAIDLog;

import java.util.UUID;

/**
 * OAID 帮助类
 */
public class OaidHelper {

    private static final String TAG = "OaidHelper";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    /**
     * Returns an empty string rather than null when nothing has been stored.
     */
    public static String getId(Context ctx) {
        String id = read(ctx);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        return "";
    }

    public static void requestId(Context ctx, Callback<String> callback) {
        // When an id is already stored, the callback runs at once on the caller's thread and no
        // registration happens.
        String id = read(ctx);
        if (!TextUtils.isEmpty(id)) {
            callback.call(id);
            return;
        }

        Log.i(TAG, "开始初始化设备id，");

        // A one-element array lets both the lambda and the anonymous callback read and set the
        // same flag.
        final boolean[] completed = {false};
        // Timeout fallback: if registration has not answered within 1000 ms, this asks
        // DeviceID.getClientId directly instead.
        AsyncUtils.postDelayed(ctx, context -> {
            if (completed[0]) { // 已回调
                return;
            }
            completed[0] = true;

            String clientId = DeviceID.getClientId();
            Log.e(TAG, "oaid初始化无回调, clientId=" + clientId);
            if (!TextUtils.isEmpty(clientId)) {
                saveAndCallback(ctx, callback, clientId);
            } else {
                // 无oaid，创建本地id
                createId(ctx, callback);
            }
        }, 1000);

        // 获取oaid
        if (TestHelper.getBoolean("deviceId", false)) {
            // Library logging is switched on only when the "deviceId" test flag is true.
            OAIDLog.enable();
        }
        DeviceIdentifier.register((Application) ctx.getApplicationContext(),
                new IRegisterCallback() {
                    @Override
                    public void onComplete(String clientId, Exception exception) {
                        if (completed[0]) { // 已回调
                            // A late result is dropped, and the id already saved by the timeout
                            // path is kept.
                            Log.e(TAG, "oaid初始化太晚了，clientId=" + clientId + ",exists=" + read(ctx));
                        } else {
                            completed[0] = true;

                            Log.i(TAG, "oaid: clientId=" + clientId, exception);
                            if (!TextUtils.isEmpty(clientId)) {
                                saveAndCallback(ctx, callback, clientId);
                            } else {
                                // 无oaid，创建本地id
                                createId(ctx, callback);
                            }
                        }
                    }
                });
    }

    private static void createId(Context context, Callback<String> callback) {
        String id = generateId();
        Log.i(TAG, "创建随机设备id， " + id);
        saveAndCallback(context, callback, id);
    }

    private static void saveAndCallback(Context context, Callback<String> callback, String id) {
        save(context, id);
        callback.call(id);
    }

    private static String generateId() {
        // Removing the hyphens leaves 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    private static String read(Context context) {
        return getSharedPreferences(context).getString(KEY_DEVICE_ID, null);
    }

    private static void save(Context context, String id) {
        getSharedPreferences(context).edit().putString(KEY_DEVICE_ID, id).apply();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // The preferences file is named after TAG and holds the single KEY_DEVICE_ID entry.
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }
}
