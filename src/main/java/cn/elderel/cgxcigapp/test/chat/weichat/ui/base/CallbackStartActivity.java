/*
 * Lets an activity launch another and get its result through a listener instead of an
 * onActivityResult override. Launching with a non-null listener takes the next number from a
 * shared counter and stores the listener under it in a static map. That number is used as the
 * request code. When the result arrives, onActivityResult removes the listener by that code and
 * calls it. Codes with no stored listener go to the normal superclass handling.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.base;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 给创建的启动的Activity加回调的功能
 * 针对startActivityForResult的改造
 */

public abstract class CallbackStartActivity extends AppCompatActivity {

    private static final String TAG = "CallbackStartActivity";
    /**
     * 下一个请求码
     */
    public static AtomicInteger currentRequestCode = new AtomicInteger(10000);
    /**
     * 按请求码缓存回调
     */
    public static Map<Integer, OnActivityResultListener> cacheStart = new HashMap<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Removing rather than reading means each stored listener runs at most once.
        OnActivityResultListener listener = cacheStart.remove(requestCode); // 把监听remove移除了
        if (listener != null) {
            Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "], listener = [" + listener + "]");
            listener.onActivityResult(resultCode, data); // 就有了回调
        } else {
            super.onActivityResult(requestCode, resultCode, data); // 正常处理
        }
    }

    /**
     * OK的时候做什么
     * @param intent
     * @param listener
     */
    public void startActivityForResult(Intent intent, OnActivityOkListener listener) {
        startActivityForResult(intent, ((OnActivityResultListener) listener));
    }

    /**
     * 启动界面的同时加入回调到缓存。
     * @param intent
     * @param listener
     */
    public void startActivityForResult(Intent intent, OnActivityResultListener listener) {
        // With a null listener nothing is cached and no request code is used, so no callback
        // follows.
        if (listener == null) {
            startActivity(intent);
        } else {
            // Codes start at 10000 and rise by one per launch, for example 10000 and then 10001.
            int requestCode = currentRequestCode.getAndIncrement();
            Log.d(TAG, "startActivityForResult() called with: requestCode = [" + requestCode + "], intent = [" + intent + "], listener = [" + listener + "]");
            cacheStart.put(requestCode, listener); // 启动界面的同时缓存
            startActivityForResult(intent, requestCode);
        }
    }

}
