/*
 * Gives fragments the same listener-based result handling by reusing the activity class's static
 * counter and map rather than keeping its own. Because both classes draw codes from one counter,
 * activity and fragment launches get distinct codes. A listener stored by either class can be
 * found by whichever class receives the result.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.base;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * 给创建的启动的新的Fragment加回调的功能
 */

public abstract class CallbackStartFragment extends Fragment {

    private static final String TAG = "CallbackStartFragment";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is found in the activity's shared map, so one registered from an activity
        // can be resolved here too.
        OnActivityResultListener listener =
                CallbackStartActivity.cacheStart.remove(requestCode);
        if (listener != null) {
            Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "], listener = [" + listener + "]");
            listener.onActivityResult(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    protected void startActivityForResult(Intent intent, OnActivityOkListener listener) {
        startActivityForResult(intent, ((OnActivityResultListener) listener));
    }

    /**
     * 启动界面并做缓存
     * @param intent
     * @param listener
     */
    protected void startActivityForResult(Intent intent, OnActivityResultListener listener) {
        if (listener == null) {
            startActivity(intent);
        } else {
            // Drawing from the activity's counter keeps fragment codes from repeating activity
            // codes.
            int requestCode = CallbackStartActivity.currentRequestCode.getAndIncrement();
            Log.d(TAG, "startActivityForResult() called with: requestCode = [" + requestCode + "], intent = [" + intent + "], listener = [" + listener + "]");
            CallbackStartActivity.cacheStart.put(requestCode, listener);
            startActivityForResult(intent, requestCode);
        }
    }

}
