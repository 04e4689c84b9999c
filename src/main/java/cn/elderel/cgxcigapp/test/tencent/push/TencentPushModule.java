/*
 * Connects uni-app JS calls to the Tencent push SDK. init configures the SDK from manifest
 * metadata and registers the device. Once an account is also bound, it sends a registration JSON
 * to the stored init callback and saves the token. Badge counts come from JS in two parts, which
 * are summed, sent to the launcher and the SDK, and persisted. Notification taps leave a payload
 * in static pushData or pushBean, and parsePush consumes it: it either forwards the raw data to
 * the JS listener or opens a chat screen. callbackSkip must be set by addNotificationEventListener
 * before parsePush can forward pushData.
 */
package cn.elderel.cgxcigapp.test.tencent.push;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.pay.chat.PayActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.ChatActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.MucChatActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.notification.NotificationBean;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.publics.meeting.MeetingMsgActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AsyncUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.DeviceInfoUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.util.DeviceUtil;
import cn.elderel.cgxcigapp.test.util.Hlog;
import cn.elderel.cgxcigapp.test.util.SPUtil;
import cn.elderel.cgxcigapp.test.util.TicketReceiver;

import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Arrays;

/**
 * 腾讯云推送
 */
public class TencentPushModule extends UniModule {

    /**
     * Lazily created on the first getInstance call and kept in a static field, so later calls get
     * the same object.
     */
    private static TencentPushModule mTencentPushModule;

    public static TencentPushModule getInstance() {
        if (null == mTencentPushModule) {
            mTencentPushModule = new TencentPushModule();
        }
        return mTencentPushModule;
    }

    public static int badgeNumber;
    private static int badgeNumberTodo;
    private static int badgeNumberMessage;

    //初始化
    public static UniJSCallback callbackInit;
    /**
     * Set by init or parseNotification, or filled lazily from mWXSDKInstance in setBadgeAll and
     * getToken.
     */
    private Context mContext;

    /**
     * The callback is stored before the SDK starts because registration finishes asynchronously
     * and reports through callbackInit. initBadge then restores the saved badge count, and a
     * TicketReceiver is registered for the "ccgxBuyTickerAction" broadcast.
     */
    @UniJSMethod(uiThread = true)
    public void init(UniJSCallback callback) {
        mContext = mWXSDKInstance.getContext();

        TencentPushModule.callbackInit = callback;

        initTPNSPushSDK();

        initBadge();

        TicketReceiver ticketReceiver = new TicketReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ccgxBuyTickerAction");
        mContext.registerReceiver(ticketReceiver, intentFilter);
    }

    //事件监听
    public static UniJSCallback callbackSkip;
    /**
     * Starts true and is set to false after the first listener registration. Because the field is
     * static, it keeps its value across module instances.
     */
    public static boolean first = true;

    /**
     * parsePush runs right after the listener is stored, so any push payload received before JS
     * was ready is delivered now.
     */
    @UniJSMethod(uiThread = true)
    public void addNotificationEventListener(UniJSCallback callback) {
        TencentPushModule.callbackSkip = callback;
        parsePush();
        first = false;
    }

    @UniJSMethod(uiThread = true)
    public void showLog(String msg) {
        Hlog.e("Tpush调用打印信息：" + msg);
    }

    /**
     * If the manifest metadata lacks a vendor key, getString returns null and replaceAll throws.
     * The catch below then swallows the error, and registration never runs.
     */
    private void initTPNSPushSDK() {
        try {
            XGPushConfig.enableDebug(mContext, true);
            XGPushConfig.enablePullUpOtherApp(mContext, true);
            XGPushConfig.enableOtherPush(mContext, true);

            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            String APP_TARGET = bundle.getString("APP_TARGET");
            Hlog.i("tpns APP_TARGET:" + APP_TARGET);

            //小米推送
            String xiaomiAppKey = bundle.getString("XIAOMI_APPKEY");
            // Removes the "MI-" prefix wherever it appears, so a value written as MI-12345 is
            // passed on as 12345.
            xiaomiAppKey = xiaomiAppKey.replaceAll("MI-", "");
            String xiaomiAppId = bundle.getString("XIAOMI_APPID");
            xiaomiAppId = xiaomiAppId.replaceAll("MI-", "");
            XGPushConfig.setMiPushAppId(mContext, xiaomiAppId);
            XGPushConfig.setMiPushAppKey(mContext, xiaomiAppKey);
            Hlog.i("chattpns XIAOMI_APPKEY：***");

            //oppo推送
            String oppoAppKey = bundle.getString("OPPO_APPKEY");
            String oppoAppSecret = bundle.getString("OPPO_APPSECRET");
            XGPushConfig.setOppoPushAppId(mContext, oppoAppKey);
            XGPushConfig.setOppoPushAppKey(mContext, oppoAppSecret);

            // The channel id "channel_work" is created before registration, so it exists when
            // notifications arrive.
            XGPushManager.createNotificationChannel(mContext, "channel_work", "工作通知", true, true, true, null);

            // Registration is asynchronous. Only after it succeeds is an account bound, and only
            // after that binding succeeds does JS receive anything. data is the registration
            // token.
            XGPushManager.registerPush(mContext, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    // Every device binds the same fixed account name with the UNKNOWN account
                    // type.
                    XGPushManager.AccountInfo accountInfo = new XGPushManager.AccountInfo(XGPushManager.AccountType.UNKNOWN.getValue(), "oaAccount");

                    XGPushManager.upsertAccounts(mContext, Arrays.asList(accountInfo), new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object yuntoken, int i) {
                            Hlog.i("tpns 腾讯云token:***");

                            boolean targetHarmony = DeviceUtil.isHarmonyOs();

                            // The extend object is serialized with toJSONString, so JS receives it
                            // as a string nested inside regMessage.
                            JSONObject regMessage = new JSONObject();
                            JSONObject extend = new JSONObject();
                            regMessage.put("regId", data);
                            regMessage.put("platform", "android");
                            regMessage.put("systemVersion", targetHarmony ? DeviceUtil.getHarmonyVersion() : DeviceUtil.getOsVersion());
                            regMessage.put("model", DeviceUtil.getDeviceModel());
                            regMessage.put("appVersion", DeviceUtil.getVersionCode(mContext));
                            regMessage.put("target", APP_TARGET);

                            extend.put("deviceId", DeviceInfoUtil.getDeviceId(mContext));
                            extend.put("deviceName", DeviceUtil.getDeviceName());
                            extend.put("deviceBrand", DeviceUtil.getDeviceBrand());
                            extend.put("versionCode", DeviceUtil.getVersionCode(mContext));
                            extend.put("system", targetHarmony ? "HarmonyOS" : "Android");

                            regMessage.put("extend", extend.toJSONString());
                            // invokeAndKeepAlive keeps the JS callback usable for later calls
                            // rather than releasing it after one use.
                            callbackInit.invokeAndKeepAlive(regMessage);
                            //保存token
                            SPUtil.saveToken(mContext, data.toString());
                        }

                        @Override
                        public void onFail(Object yuntoken, int i, String s) {
                        }
                    });
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    //注册失败;
                    Hlog.e("Tpush 注册失败" + msg);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the persisted count into the SDK, so the badge shown on start matches the last total
     * saved by setBadgeAll.
     */
    private void initBadge() {
        int messageNumber = SPUtil.getMessageNumber(mContext);
        XGPushConfig.setBadgeNum(mContext, messageNumber);
    }

    @UniJSMethod(uiThread = true)
    public void setBadge(JSONObject object) {
        if (object != null && object.containsKey("badge")) {
            //todo的总数量
            badgeNumberTodo = object.getInteger("badge");
            setBadgeAll();
        }
    }

    @UniJSMethod(uiThread = true)
    public void setBadgeMessage(JSONObject object) {
        if (object != null && object.containsKey("badge")) {
            //消息的总数量
            badgeNumberMessage = object.getInteger("badge");
            setBadgeAll();
        }
    }

    private void setBadgeAll() {
        badgeNumber = badgeNumberTodo + badgeNumberMessage;
        if (mContext == null)
            mContext = mWXSDKInstance.getContext();

        String brand = android.os.Build.BRAND;
        switch (brand) {
            // This branch uses a hard-coded package and activity class and sends through
            // mWXSDKInstance's context rather than mContext.
            case "vivo": {
                Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
                intent.putExtra("notificationNum", badgeNumber);
                intent.putExtra("packageName", "cn.elderel.cgxcigapp.test");
                intent.putExtra("className", "io.dcloud.PandoraEntry");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mWXSDKInstance.getContext().sendBroadcast(intent);
                break;
            }
            case "OPPO": {
                try {
                    // The launcher activity is looked up at runtime. If there is no launch intent,
                    // the resulting exception is caught and the SDK badge below is still set.
                    String launcherClassName = mContext.getPackageManager()
                            .getLaunchIntentForPackage(mContext.getPackageName())
                            .getComponent()
                            .getClassName();
                    Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
                    intent.putExtra("packageName", mContext.getPackageName());
                    intent.putExtra("className", launcherClassName);
                    intent.putExtra("notificationNum", badgeNumber);
                    mContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
        // This runs for every brand, and the saved total becomes what initBadge restores on the
        // next init.
        XGPushConfig.setBadgeNum(mContext, badgeNumber);
        //保存消息的数量
        SPUtil.saveMessageNumber(mContext, badgeNumber);
    }

    /**
     * Pending notification payloads, set from outside and read by parsePush. A non-empty pushData
     * takes priority over pushBean.
     */
    public static NotificationBean pushBean;
    public static String pushData;

    /**
     * Lets a caller that has its own Context trigger delivery, for example when the JS bridge has
     * not set mContext.
     */
    public void parseNotification(Context context) {
        this.mContext = context;
        parsePush();
    }

    public void parsePush() {
        // Raw data goes straight to the JS listener and is then cleared, so it is delivered at
        // most once. pushBean is cleared only by cleanPushData.
        if (pushData != null && pushData.length() > 0) {
            TencentPushModule.callbackSkip.invokeAndKeepAlive(pushData);
            //只传递一次
            pushData = null;
        } else {
            if (pushBean != null) {
                final String userId = pushBean.getUserId();
                final String roomId = pushBean.getRoomJid();
                final String url = pushBean.getUrl();
                final String loginUserId = UserSp.getInstance(mContext).getUserId("");

                // The friend lookup runs off the UI thread and the screen is opened back on the UI
                // thread. A non-empty roomId replaces userId as the lookup key.
                if (!TextUtils.isEmpty(userId)) {
                    AsyncUtils.doAsync(this, t -> {
                    }, ctx1 -> {
                        final Friend friend;
                        if (!TextUtils.isEmpty(roomId)) {
                            friend = FriendDao.getInstance().getFriend(loginUserId, roomId);
                        } else {
                            friend = FriendDao.getInstance().getFriend(loginUserId, userId);
                        }

                        ctx1.uiThread(it -> {
                            if (friend == null) {
                                Reporter.post("朋友不存在， userId=" + userId);
                            } else {
                                // A roomFlag of 1 opens the group chat. For other friends, the
                                // user ids "1100" and "1101" open their own screens and everyone
                                // else gets a one-to-one chat.
                                if (friend.getRoomFlag() == 1) {
                                    MucChatActivity.start(mContext, friend);
                                } else {
                                    if (TextUtils.equals(friend.getUserId(), "1100")) {
                                        Intent intent = new Intent(mContext, PayActivity.class);
                                        mContext.startActivity(intent);
                                    } else if (TextUtils.equals(friend.getUserId(), "1101")) {
                                        Intent intent = new Intent(mContext, MeetingMsgActivity.class);
                                        mContext.startActivity(intent);
                                    } else {
                                        ChatActivity.start(mContext, friend);
                                    }
                                }
                            }
                        });
                    });
                } else if (!TextUtils.isEmpty(url)) {
                    // Only a parse exception gives feedback here: it is reported and a toast is
                    // shown.
                    try {
                        Uri.parse(url);
                    } catch (Exception e) {
                        Reporter.post("打开浏览器失败", e);
                        ToastUtil.showToast(mContext, mContext.getString(R.string.tip_notification_open_url_failed));
                    }
                } else {
                    // Reached when the bean has neither a userId nor a url.
                    Reporter.unreachable();
                }
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void getToken(UniJSCallback callback) {
        if (mContext == null) {
            mContext = mWXSDKInstance.getContext();
        }
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String APP_TARGET = bundle.getString("APP_TARGET");

            JSONObject regMessage = new JSONObject();
            regMessage.put("regId", SPUtil.getToken(mContext));
            regMessage.put("platform", "android");
            regMessage.put("target", APP_TARGET);
            callback.invokeAndKeepAlive(regMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //清空推送数据
    @UniJSMethod(uiThread = true)
    public void cleanPushData() {
        pushData = null;
        pushBean = null;
    }
}
