/*
 * Lets uni-app JavaScript open PrivateActivity with a given url and title as intent extras; the
 * host context must be an Activity, since it is cast to one.
 */
package cn.elderel.cgxcigapp.test.plugin;

import android.app.Activity;
import android.content.Intent;

import cn.elderel.cgxcigapp.test.activity.PrivateActivity;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class SDKInitModule extends UniModule {

    @UniJSMethod(uiThread = true)
    public void skipPage(String url, String title) {
        Activity mActivity = (Activity) mWXSDKInstance.getContext();
        Intent intent = new Intent(mActivity, PrivateActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        mActivity.startActivity(intent);
    }
}
