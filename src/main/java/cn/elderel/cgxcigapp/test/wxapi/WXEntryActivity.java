/*
 * Declares the WeChat callback activity, adding nothing to its base class.
 */
package cn.elderel.cgxcigapp.test.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
 
}
