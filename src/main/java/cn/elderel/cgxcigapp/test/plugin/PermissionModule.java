/*
 * Exposes runtime-permission helpers to uni-app JavaScript. checkPermission reports a single
 * permission as 1 when already granted and otherwise asks the user through XXPermissions,
 * answering 1, -1 or -2 through the kept-alive callback. checkPermissionPromiseIsAllOpen answers
 * synchronously whether a whole set is granted, and toSettingPage opens the app's system settings
 * so a permanently denied permission can be turned on by hand.
 */
package cn.elderel.cgxcigapp.test.plugin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import cn.elderel.cgxcigapp.test.util.Hlog;

import com.alibaba.fastjson.JSONObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

public class PermissionModule extends UniModule {

    @UniJSMethod(uiThread = true)
    public void checkPermission(String permission, UniJSCallback callback) {
        JSONObject jo = new JSONObject();
        // The already-granted path answers at once without showing a request dialog.
        if (ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            jo.put("permission", 1);
            callback.invokeAndKeepAlive(jo);
            return;
        } else {
            //申请权限
            XXPermissions.with(mWXSDKInstance.getContext())
                    .permission(new String[]{permission})
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            jo.put("permission", 1);
                            callback.invokeAndKeepAlive(jo);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            // doNotAskAgain means the system will no longer show the dialog; it is
                            // reported as -2 so JS can send the user to toSettingPage, while a
                            // plain refusal is -1.
                            if (doNotAskAgain) {
                                // 被永久拒绝授权
                                jo.put("permission", -2);
                                callback.invokeAndKeepAlive(jo);
                            } else {
                                // 拒绝授权
                                jo.put("permission", -1);
                                callback.invokeAndKeepAlive(jo);
                            }
                        }
                    });
        }
    }

    /**
     * Runs off the UI thread and returns {res: boolean} directly; res is false if any listed
     * permission is not granted, and an empty array yields true.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject checkPermissionPromiseIsAllOpen(String[] permissions, UniJSCallback callback) {
        JSONObject jsonObject = new JSONObject();
        boolean result = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }
        jsonObject.put("res", result);
        return jsonObject;
    }

    @UniJSMethod(uiThread = true)
    public void toSettingPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mWXSDKInstance.getContext().getPackageName(), null);
        intent.setData(uri);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @UniJSMethod(uiThread = true)
    public void showLog(String log) {
        Hlog.e("PermissionModule调用打印信息：" + log);
    }
}
