/*
 * Bridges a uni-app JavaScript page to the native chat stack. Methods marked UniJSMethod log the
 * user in, fetch lists, open native chat screens and send friend requests, while the EventBus
 * subscribers react to call, hang-up and foreground/background events. Both login paths fill a
 * CoreManager with the current user, start CoreService as a foreground service and run the same
 * post-login steps: core init, map SDK and vendor push, server time check and profile refresh.
 * They also register this object on EventBus once. JavaScript callbacks, the logged-in user id,
 * the refresh flags and the login flag are static, so every module instance reads and overwrites
 * the same values. Most entry points create the Context, CoreManager and ChatUtil lazily on first
 * use.
 */
package cn.elderel.cgxcigapp.test.plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.AppConfig;
import cn.elderel.cgxcigapp.test.chat.weichat.ChatUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.CloudFriendInfoUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.audio.NoticeVoicePlayer;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.AddAttentionResult;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.CloudOfficeUserBean;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.LoginAuto;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.LoginInfo;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.UserYun;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.event.MessageEventBG;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.NewFriendMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.broadcast.MsgBroadcast;
import cn.elderel.cgxcigapp.test.chat.weichat.call.AudioOrVideoController;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsiIncomingcall;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsistateMachine;
import cn.elderel.cgxcigapp.test.chat.weichat.call.MessageEventCancelOrHangUp;
import cn.elderel.cgxcigapp.test.chat.weichat.call.MessageEventMeetingInvited;
import cn.elderel.cgxcigapp.test.chat.weichat.call.MessageEventSipEVent;
import cn.elderel.cgxcigapp.test.chat.weichat.call.MessageHangUpPhone;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.NewFriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.UserDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.login.MachineDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.CertificationHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.FriendHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.InputMethodHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.LoginHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.LoginSecureHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.PrivacySettingHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.WeboxHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.pay.chat.PayActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.service.helper.CallHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.UserCheckedActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreStatusListener;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.contacts.NewFriendActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.contacts.label.LabelActivityNewUI;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.me.SettingActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.ChatActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.HandleQRCodeScanUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.InstantMessageActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.MucChatActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.other.QRcodeActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.publics.meeting.MeetingMsgActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.search.SearchAllActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AppUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AsyncUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.DeviceInfoUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.GsonUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.Hlog;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.secure.chat.SecureChatUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.MessageUniPopupWindow;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.CoreService;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.ListenerManager;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.XmppConnectionManager;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.helloDemon.HuaweiPushRevicer;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.helloDemon.MeizuPushMsgReceiver;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.helloDemon.OppoPushMessageService;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.helloDemon.OppoPushServiceAndroidQ;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.helloDemon.VivoPushMessageReceiver;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.util.HandleAudioMessage;
import cn.elderel.cgxcigapp.test.popupwindow.VideoCallPopupWindow;
import cn.elderel.cgxcigapp.test.util.LogUtil;
import cn.elderel.cgxcigapp.test.util.SPUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import com.baidu.mapapi.SDKInitializer;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.util.XPermission;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.Call;

/**
 * Implements CoreStatusListener so CoreManager can be built with this module as its listener.
 * onCoreReady is empty, so nothing here waits on that signal.
 */
public class ChatModule extends UniModule implements CoreStatusListener {
    protected String TAG = ChatModule.class.getSimpleName();

    /**
     * Filled from mWXSDKInstance.getContext() on first use. login, toChat, showAddMenu and the
     * scan and QR paths cast or use it as an Activity, so the module instance must be hosted by an
     * Activity for those calls.
     */
    private Context mContext;
    // 是否正在登录中
    private boolean isLoggingIn;
    /**
     * Set true when login() asks for the foreground service or autoLogin succeeds. Set false when
     * the service start throws, when autoLogin fails or in loginOutKuxin. isLogin and
     * checkLoginStatus treat false as still connecting.
     */
    public static boolean isLoginSuccess=false;
    private static final String Xiaomi_AppId = "YOUR_MI_APP_ID";
    private static final String Xiaomi_AppKey = "YOUR_MI_APP_KEY";
    /**
     * Profile parsed from the JSON that saveUserInfo also writes through SPUtil. autoLogin reloads
     * it from that same store, so the profile survives a process restart.
     */
    public static UserYun userYun=new UserYun();
    /**
     * Holds the current User and the configured URLs. Every server request here reads
     * coreManager.getSelfStatus().accessToken and coreManager.getConfig(), so login or autoLogin
     * must have filled it before those requests run.
     */
    private CoreManager coreManager;
    private List<CoreStatusListener> coreStatusListeners;
    private ChatUtil mChatUtil  ;
    /**
     * Set together with userIdKuxin by getKuxinInfo. The new-friend broadcast reruns
     * mChatUtil.getKuxinInfo only when both are non-null, so a page must call getKuxinInfo once to
     * get later refreshes.
     */
    public static UniJSCallback callGetKuxinInfo;
    public static String userIdKuxin;
    /**
     * Static id of the logged-in user, set by both login paths and the new-friend count paths.
     * toChat and checkIsFriend use it as the owner id for FriendDao lookups.
     */
    public static String mLoginUserId;
    /**
     * The JavaScript callbacks are static, so all instances share one slot per kind and a later
     * registration replaces the earlier one.
     */
    public static UniJSCallback callbackMessageList;
    public static UniJSCallback callbackFriendList;
    public static UniJSCallback callbackGroupList;
    public static UniJSCallback callbackLoginOut;
    public static UniJSCallback callbackMessageUnreadCount;
    public static UniJSCallback callbackSkipPersonCard;
    /**
     * One-shot flags. They are set true when a list may be stale (update_ui broadcast, toChat),
     * then returned once and reset to false by the matching needRefresh method.
     */
    public static boolean needRefreshMessageList;
    public static boolean needRefreshFriendList;
    public static UniJSCallback callbackNewFriendMessageCount;
    /**
     * Unread count of the friend row with id 10001. getNewFriendMessageCount and the new-friend
     * broadcast refresh it from FriendDao.
     */
    public static int newFriendMessageCount;
    public static Map<String,Boolean> mapNoticeId =new HashMap<>();

    // 自定义广播
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs only while registered by registerBroadcastNewFriendMessageCount. The two action
            // strings differ, so each intent enters at most one of the two blocks below.
            final String action = intent.getAction();

            if (action.equals("cn.elderel.cgxcigapp.test.intent.action.msg_num_update_new_friend")) {// 更新页面上的未读消息数量
                if (coreManager==null){
                    coreManager=new CoreManager(mContext,ChatModule.this);
                }
                if (mContext==null){
                    mContext=mWXSDKInstance.getContext();
                }
                // Reads the id from CoreManager's current user on every broadcast, so the count
                // follows whoever is logged in. If the 10001 row is absent, no count is pushed and
                // newFriendMessageCount keeps its last value.
                mLoginUserId = coreManager.getSelf().getUserId();
                Friend mNewFriend = FriendDao.getInstance().getFriend(mLoginUserId, "10001");
                if (mNewFriend != null) {
                    newFriendMessageCount = mNewFriend.getUnReadNum();
                    if (callbackNewFriendMessageCount!=null)
                    callbackNewFriendMessageCount.invokeAndKeepAlive(newFriendMessageCount);
                }
                if (callGetKuxinInfo!=null && userIdKuxin!=null){
                    if (mChatUtil==null){
                        mChatUtil=new ChatUtil(mContext);
                    }
                    mChatUtil.getKuxinInfo();
                }
            }
            // Reloads both lists through ChatUtil and also raises both one-shot flags. A page that
            // polls needRefreshMessageList or needRefreshFriendList then sees true exactly once.
            if (action.equals("cn.elderel.cgxcigapp.test.action.cardcast.update_ui")){
                if (mChatUtil==null){
                    mChatUtil=new ChatUtil(mContext);
                }
                mChatUtil.getMessageList(mContext);
                mChatUtil.getFriendList(mContext);
                needRefreshFriendList =true;
                needRefreshMessageList=true;
            }
        }
    };
    //登录
    @UniJSMethod(uiThread = false)
    public void login(Object arg) {
        // Expects the JSON text of a LoginInfo. An empty string returns before any state is
        // touched, and so does JSON that Gson cannot turn into an object (checked further down).
        String info = arg.toString();
        if (info==null||"".equals(info))return;
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        if (coreManager==null){
            coreManager=new CoreManager(mContext, ChatModule.this);
        }
        LoginInfo loginInfo = GsonUtil.fromJson(info, LoginInfo.class);

        if (mChatUtil==null){
            mChatUtil=new ChatUtil(mContext);
        }
        // Reuses the cached self when CoreManager already has one, so fields that LoginInfo does
        // not carry are kept; otherwise it starts from an empty User.
        User user = coreManager.getSelf();
        if (user == null) {
            user = new User();
        }
        // JSON that cannot be parsed ends the login here, so no session is stored.
        if (loginInfo == null) {
            return;
        }
        user.setUserId(loginInfo.getUserId());
        user.setNickName(loginInfo.getNickName());
        user.setMyInviteCode(loginInfo.getMyInviteCode());

        // Persists the id, nickname, token and the whole login result. checkLogin and autoLogin
        // can then restore the session later without this JSON.
        UserSp userSp = UserSp.getInstance(mContext);
        userSp.setUserId(loginInfo.getUserId());
        userSp.setNikeName(loginInfo.getNickName());
        userSp.setLogged(true);
        userSp.setAccessToken(loginInfo.getAccessToken());

        userSp.saveLoginResult1(loginInfo);

        // Marks the user status as checked and sets it to 6. loginOut compares this status with 2
        // and 4 to decide whether to open UserCheckedActivity.
        MyApplication.getInstance().mUserStatusChecked = true;
        MyApplication.getInstance().mUserStatus = 6;
        coreManager.setSelf(user);
        mLoginUserId = user.getUserId();
        LoginSecureHelper.setLogged();
        LoginAuto.Settings settings = loginInfo.getSettings();
        MyApplication.getInstance().initPayPassword(loginInfo.getUserId(), loginInfo.getPayPassword());
        // The real-name flag is stored as a boolean, and only the value 1 counts as certified.
        CertificationHelper.saveAuth(mContext, loginInfo.getRealNameCertified() == 1);
        PrivacySettingHelper.setPrivacySettings(mContext, settings);
        MyApplication.getInstance().initMulti();
        mChatUtil.initReceiver(mContext);
        mChatUtil.downloadUserFriend(mContext);
        // From here to WeboxHelper.init this runs the same post-login steps as autoLogin's success
        // callback, so both paths end with core, push, time and profile initialised.
        initCore();
        CoreManager.initLocalCollectionEmoji();
        CoreManager.updateMyBalance();
        // 初始化日志上报
        Reporter.initAfterLogin();
        // 初始化地图SDK和推送
        initOther();
        checkTime();
        // Must come after coreManager.setSelf above, because login() builds the service intent
        // from the id, password and nickname of coreManager.getSelf().
        login();
        updateSelfData();
        // Casts mContext to Activity, so this login only works when the module's instance context
        // is an Activity.
        WeboxHelper.init((Activity) mContext, coreManager);

    }

    /**
     * 建立聊天的socket连接
     */
    public void login() {

        // Uses the credentials on CoreManager's current user. login(Object) or autoLogin must have
        // set that user first; a null self would throw here.
        User user = coreManager.getSelf();
        Intent intent = CoreService.getIntent(mContext, user.getUserId(),
                        user.getPassword(), user.getNickName());
        try {
            // The flag is raised before the service starts and lowered again if
            // startForegroundService throws. So it only records that the start was requested, not
            // that XMPP has connected.
            isLoginSuccess=true;
            ContextCompat.startForegroundService(mContext, intent);
        } catch (Exception e) {
            Reporter.post("启动前台服务失败", e);
            isLoginSuccess=false;
        }
        // The static eventBusRegister guard stops repeated logins from registering this object
        // twice. loginOut clears the guard when it unregisters.
        if (!eventBusRegister){
            eventBusRegister = true;
            EventBus.getDefault().register(this);
        }
    }

    @UniJSMethod(uiThread = false)
    public void checkLogin(UniJSCallback callback){
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        UserSp userSp = UserSp.getInstance(mContext);
        // 获取登录信息
        String accessToken = userSp.getLoginToken(); // 登录令牌
        String appKey = userSp.getLoginKey(); // 登录密钥
        String userId = userSp.getUserId(""); // 用户id字符

        // Answers true only when the stored token and key are non-null and the user id is
        // non-empty. getUserId("") returns an empty string when no id is stored, so a device that
        // never logged in gets false. Nothing is sent to the server.
        if (accessToken == null || appKey == null || userId == null || userId.isEmpty()) {
            callback.invoke(false);
        } else {
            callback.invoke(true);
        }
    }

    @UniJSMethod(uiThread = false)
    public void autoLogin() {
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
            if (coreManager==null){
                coreManager=new CoreManager(mContext, ChatModule.this);
            }
            if (mChatUtil==null){
                mChatUtil=new ChatUtil(mContext);
            }
            // Builds a fresh User from the id and nickname saved by login(Object), because after a
            // restart CoreManager has no self yet.
            User user = new User();
            UserSp userSp = UserSp.getInstance(mContext);
            user.setUserId(userSp.getUserId(""));
            user.setNickName(userSp.getNikeName(""));
            coreManager.setSelf(user);
            mLoginUserId = user.getUserId();

            // Restores the profile saved by saveUserInfo. A missing or empty entry leaves the
            // current userYun unchanged.
            String userInfo = SPUtil.getUserInfo(mContext);
            if (userInfo!=null&&userInfo.length()>0){
                userYun= GsonUtil.fromJson(userInfo,UserYun.class);
            }
            // LoginSecureHelper.autoLogin takes an error callback and then a success callback. The
            // success callback repeats the post-login steps of login(Object) and sets
            // isLoginSuccess.
            LoginSecureHelper.autoLogin(mContext, coreManager, e -> {
                isLoggingIn = false;
                isLoginSuccess=false;
                // Only the token-overtime and token-invalid errors set status 2 and log out. Any
                // other exception just clears the two flags and leaves the stored session as it
                // is.
                if (e instanceof LoginSecureHelper.LoginTokenOvertimeException) {// token过期
                    MyApplication.getInstance().mUserStatus = 2;
                    // 跳转页面到登录页
                    loginOut();
                } else if (e instanceof LoginSecureHelper.LoginTokenInvalidException) {// token无效
                    MyApplication.getInstance().mUserStatus = 2;
                    // 跳转页面到登录页
                    loginOut();
                }
            }, () -> {
                isLoggingIn = false;
                isLoginSuccess=true;
                initCore();
                CoreManager.initLocalCollectionEmoji();
                CoreManager.updateMyBalance();
                Reporter.initAfterLogin();
                initOther();
                checkTime();
                updateSelfData();
                WeboxHelper.init((Activity) mContext, coreManager);
                mChatUtil.initReceiver(mContext);
                mChatUtil.downloadUserFriend(mContext);
                LoginSecureHelper.setLogged();
            });
        // Registration happens right away, before the login callbacks fire, so call and background
        // events are delivered while the login is still in progress.
        if (!eventBusRegister){
            eventBusRegister = true;
            EventBus.getDefault().register(this);
        }
    }

    private void updateSelfData() {
        Map<String, String> params = new HashMap<>();
        // Fetches the server copy of the current user with the stored access token. onError is
        // empty, so on failure the cached user simply stays as it is.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        if (result.getResultCode() == 1) {
                            if (result.getData() != null) {
                                User u = result.getData();
                                // The private keys arrive AES-encrypted. They are decrypted with a
                                // password derived from the phone number with area code plus the
                                // API key, and only when that password and both encrypted private
                                // keys are non-empty.
                                if (MyApplication.IS_SUPPORT_SECURE_CHAT) {// 在登录的时候设置
                                    String loginPassword = SecureChatUtil.getLoginPassword(u.getTelephoneWithAreaCode()
                                            + AppConfig.getApiKey());
                                    if (!TextUtils.isEmpty(loginPassword)) {
                                        try {
                                            // 加密的私钥都不为空时才解密
                                            if (!TextUtils.isEmpty(u.getDhMsgPrivateKey())
                                                    && !TextUtils.isEmpty(u.getRsaMsgPrivateKey())) {
                                                String dhPrivateKey = SecureChatUtil.aesDecryptDHPrivateKey(loginPassword,
                                                        u.getDhMsgPrivateKey());
                                                String rsaPrivateKey = SecureChatUtil.aesDecryptRSAPrivateKey(loginPassword,
                                                        u.getRsaMsgPrivateKey());
                                                SecureChatUtil.setDHPrivateKey(u.getUserId(), dhPrivateKey);
                                                SecureChatUtil.setRSAPublicKey(u.getUserId(), u.getRsaMsgPublicKey());
                                                SecureChatUtil.setRSAPrivateKey(u.getUserId(), rsaPrivateKey);
                                            }
                                        } catch (Exception e) {
                                            // A decryption failure is reported and shown as a
                                            // toast, but the profile update below still goes
                                            // ahead.
                                            Reporter.post("端到端密钥异常无法使用，", e);
                                            ToastUtil.showToast(mContext, "端到端密钥异常无法使用");
                                        }
                                    }
                                }

                                // 更新资料不会改变自己余额
                                u.setBalance(coreManager.getSelf().getBalance());

                                // The server user becomes CoreManager's self, and the avatar is
                                // refreshed, only when the database update reports success;
                                // otherwise the cached self is kept.
                                if (UserDao.getInstance().updateByUser(u)) {
                                    coreManager.setSelf(u);
                                    AvatarHelper.updateAvatar(u.getUserId());
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    public void checkTime() {
        Map<String, String> params = new HashMap<>();
        // 访问自己服务器的时候也拿上登陆信息
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // The request time is taken before sending and the receive time inside onResponse.
        // TimeUtils.responseTime gets both, plus the server's current time passed twice, to
        // calibrate local time against the server. A failure is only logged.
        long requestTime = System.currentTimeMillis();
        HttpUtils.get().url(coreManager.getConfig().GET_CURRENT_TIME)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        long originReceiveTime = System.currentTimeMillis();
                        TimeUtils.responseTime(requestTime, result.getCurrentTime()
                                , result.getCurrentTime(), originReceiveTime);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("TimeUtils", "校准时间失败", e);
                    }
                });
    }

    private void initOther() {
        // Privacy consent for the map SDK is set before initialize is called. Push registration
        // runs through AsyncUtils, and any exception there is reported instead of thrown to the
        // caller.
        SDKInitializer.setAgreePrivacy(MyApplication.getContext(), true);
        SDKInitializer.initialize(MyApplication.getContext());

        AsyncUtils.doAsync(this, e -> Reporter.post("初始化推送失败", e),
                c -> {
                    // 按手机厂商选择推送
                    selectPush();
                });
    }

    private void selectPush() {

        // The checks run in order and the first match wins: Huawei services (availability result
        // 0), then Meizu, Oppo, Vivo and MIUI ROMs. A device that matches none of them registers
        // no vendor push.
        if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(mContext) == 0) {
            HuaweiPushRevicer.init(mContext);
        } else if (DeviceInfoUtil.isMeizuRom()) {
            MeizuPushMsgReceiver.init(mContext);
        } else if (DeviceInfoUtil.isOppoRom()) {
            HeytapPushManager.init(mContext, true);
            // Oppo devices on Android Q (API 29) or newer use the Q-specific service; older ones
            // use OppoPushMessageService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                OppoPushServiceAndroidQ.init(mContext);
            } else {
                OppoPushMessageService.init(mContext);
            }
        } else if (DeviceInfoUtil.isVivoRom()) {
            VivoPushMessageReceiver.init(mContext);
        } else if (DeviceInfoUtil.isMiuiRom()) {
            // Xiaomi push is registered only when shouldInit finds that this is the main process.
            if (shouldInit()) {
                MiPushClient.registerPush(mContext, Xiaomi_AppId, Xiaomi_AppKey);
            }
        }
    }

    /**
     * Returns true only when the running-process list has an entry with this process id whose name
     * equals the package name. For example, a secondary process named package:push gets false, and
     * an empty list gives false.
     */
    private boolean shouldInit() {
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = mContext.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates CoreManager if neither login path has done so, then calls init(true, true). Both
     * login paths call this only after the current user is set.
     */
    protected void initCore() {
        if (coreManager == null) {
            coreManager = new CoreManager(mContext, this);
        }

        if (coreStatusListeners == null) {
            coreStatusListeners = new ArrayList<>();
        }

        coreManager.init(true, true);
    }
    /**
     * Left empty, so CoreManager's ready signal triggers nothing in this module.
     */
    @Override
    public void onCoreReady() {

    }
    /**
     * 注销
     */
    public void loginOut(){
        // Called from autoLogin when the token has expired or is invalid. Unlike loginOutKuxin, it
        // sends no logout request and leaves mUserStatus as the caller set it.
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        if (coreManager==null){
            coreManager=new CoreManager(mContext, ChatModule.this);
        }
        coreManager.logout();
        clearNotification();
        // Resets the launcher badge to 0 after the notifications and the unread map are cleared.
        ShortcutBadger.applyCount(mContext, 0);

        // autoLogin sets status 2 before calling here, so a token failure opens
        // UserCheckedActivity through the application context.
        if (MyApplication.getInstance().mUserStatus == 2
                || MyApplication.getInstance().mUserStatus == 4) {
            UserCheckedActivity.start(MyApplication.getContext());
        }
        UserSp.getInstance(mContext).cleanFriendInfo();
        // Unregisters only if registered, and clears the static guard so that the next login() or
        // autoLogin registers again.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
            eventBusRegister = false;
        }
        LogUtil.cleanLog();
    }

    // 退出登录
    @UniJSMethod(uiThread = true)
    public void loginOutKuxin() {
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        if (coreManager==null){
            coreManager=new CoreManager(mContext, ChatModule.this);
        }
        // logout() sends the device-key request asynchronously, and the local teardown below goes
        // on without waiting for its result.
        logout();
        coreManager.logout();
        clearNotification();
        ShortcutBadger.applyCount(mContext, 0);
        UserSp.getInstance(mContext).cleanFriendInfo();
        // Sets status 1, which is neither 2 nor 4, and broadcasts the logout through LoginHelper
        // instead of opening UserCheckedActivity. EventBus stays registered and eventBusRegister
        // stays true, so the next login skips registration.
        MyApplication.getInstance().mUserStatus = 1;
        LoginHelper.broadcastLogout(mContext);
        isLoginSuccess=false;
        LogUtil.cleanLog();
    }


    private void clearNotification() {
        // Cancels every notification of the app and empties CoreService's unread-number map, so
        // unread counts start again from zero.
        NotificationManager mgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mgr != null) {
            mgr.cancelAll();
        }
        CoreService.unReadNumberMap.clear();
    }

    private void logout() {
        // Identifies this device by DeviceInfoUtil.getCurrentDevice(). Both result callbacks are
        // empty, so success and failure look the same to the caller.
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceKey", DeviceInfoUtil.getCurrentDevice());
        HttpUtils.get().url(coreManager.getConfig().USER_LOGOUT_DELETE_PUT)
                .params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {

            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void getMessageList(UniJSCallback callbackMessageList){
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        // Stores the callback in the static slot and clears the unread-count slot, so only the
        // list callback stays registered when ChatUtil.getMessageList runs.
        this.callbackMessageList=callbackMessageList;
        this.callbackMessageUnreadCount=null;
        if (mChatUtil==null){
            mChatUtil= new ChatUtil(mContext);
        }
        mChatUtil.getMessageList(mContext);
    }

    @UniJSMethod(uiThread = false)
    public void getMessageUnreadCount(UniJSCallback callbackMessageUnreadCount){
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        // Runs the same getMessageList load as getMessageList but keeps callbackMessageList as it
        // is, so both callbacks can be registered together.
        this.callbackMessageUnreadCount=callbackMessageUnreadCount;
        if (mChatUtil==null){
            mChatUtil=new ChatUtil(mContext);
        }
        mChatUtil.getMessageList(mContext);
    }
    @UniJSMethod(uiThread = false)
    public void getFriendList(UniJSCallback callbackFriendList){
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        // Replaces the shared friend-list callback before ChatUtil reloads the list; getGroupList
        // below does the same for groups.
        this.callbackFriendList=callbackFriendList;
        if (mChatUtil==null){
            mChatUtil= new ChatUtil(mContext);
        }
        mChatUtil.getFriendList(mContext);
    }

    @UniJSMethod(uiThread = false)
    public void getGroupList(UniJSCallback callbackGroupList){
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        this.callbackGroupList=callbackGroupList;
        if (mChatUtil==null){
            mChatUtil=new ChatUtil(mContext);
        }
        mChatUtil.getGroupList();
    }

    @UniJSMethod(uiThread = true)
    public void toChat(String friendJson){
        // isLogin shows a toast and returns false while XMPP is in state 3 or 4 or the login flag
        // is false, so nothing opens during that time.
        if (!isLogin()){
            return;
        }
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        InputMethodHelper.hideSoftInput((Activity) mContext);
        Friend friend = GsonUtil.fromJson(friendJson, Friend.class);
        // A friend with status 1 and no local row gets one created first, so the chat screen can
        // find it in FriendDao.
        if (friend.getStatus() == 1) {
            if (FriendDao.getInstance().getFriend(mLoginUserId, friend.getUserId()) == null) {
                FriendDao.getInstance().createNewFriend(friend.getUserId(), friend.getShowName());
            }
        }

        Intent intent = new Intent();
        // roomFlag 0 is a one-to-one entry: ids 1100 and 1101 go to their own activities, and
        // every other id goes to ChatActivity with the Friend object. Any nonzero roomFlag opens
        // MucChatActivity with only the id and nickname.
        if (friend.getRoomFlag() == 0) {
            if (TextUtils.equals(friend.getUserId(), "1100")) { // 系统账号
                intent.setClass(mContext, PayActivity.class);
            } else if (TextUtils.equals(friend.getUserId(), "1101")) {
                intent.setClass(mContext, MeetingMsgActivity.class);
                // Opening the 1101 entry marks its messages read right away, before the activity
                // starts.
                FriendDao.getInstance().markUserMessageRead(mLoginUserId, friend.getUserId());
            } else {
                intent.setClass(mContext, ChatActivity.class);
                intent.putExtra("friend", friend);
                intent.putExtra("fromMessage", true);
                intent.putExtra("content", friend.getContent());
            }
        } else {
            intent.setClass(mContext, MucChatActivity.class);
            intent.putExtra("userId", friend.getUserId());
            intent.putExtra("nickName", friend.getNickName());
        }
        mContext.startActivity(intent);
        // Opening a chat can change unread counts, so the list page sees needRefreshMessageList
        // true the next time it polls.
        needRefreshMessageList=true;

        NotificationManager mgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification of the app is cancelled after opening any chat, not only the ones for
        // this friend.
        mgr.cancelAll();
    }

    @UniJSMethod(uiThread = true)
    public void cleanUnRead(){
        // Does nothing until a list, login or info call has created mChatUtil.
        if (mChatUtil!=null){
            mChatUtil.cleanUnRead();
        }
    }

    @UniJSMethod(uiThread = true)
    public void checkIsFriend(String friendJson,UniJSCallback callback){
        Friend friend = GsonUtil.fromJson(friendJson, Friend.class);
        // Counts as a friend when any row exists in FriendDao under mLoginUserId for that id; the
        // friend's status is not checked.
        if (FriendDao.getInstance().getFriend(mLoginUserId, friend.getUserId()) == null) {
            callback.invoke(false);
        } else {
            callback.invoke(true);
        }
    }

    @UniJSMethod(uiThread = true)
    public void getKuxinInfo(String userId ,UniJSCallback callback){
        // Stores the user id and callback statically, so the new-friend broadcast can rerun the
        // same query later without a new call from the page.
        this.callGetKuxinInfo =callback;
        this.userIdKuxin =userId;
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        if (mChatUtil==null){
            mChatUtil=new ChatUtil(mContext);
        }
        mChatUtil.getKuxinInfo();
    }

    @UniJSMethod(uiThread = true)
    public void toSearch(){
        if (!isLogin()){
            return;
        }
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        SearchAllActivity.start(mContext, "friend");
    }
    @UniJSMethod(uiThread = true)
    public void toNewFriend(){
        if (!isLogin()){
            return;
        }
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        Intent intent = new Intent(mContext, NewFriendActivity.class);
        mContext.startActivity(intent);
    }
    @UniJSMethod(uiThread = true)
    public void toLabel(){
        if (!isLogin()){
            return;
        }
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        LabelActivityNewUI.start(mContext);
    }
    @UniJSMethod(uiThread = true)
    public void showAddMenu(){
        if (!isLogin()){
            return;
        }
        if (coreManager==null){
            coreManager=new CoreManager(mContext, ChatModule.this);
        }
        MessageUniPopupWindow messageUniPopupWindow = new MessageUniPopupWindow(((Activity) mContext),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                },coreManager);
        // The content view is measured unconstrained first so its width is known. The popup is
        // then placed at Gravity.TOP with x = measured width − 100 and y = 100. For example, a 400
        // px wide menu sits at x 300.
        messageUniPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        messageUniPopupWindow.showAtLocation(((Activity) mContext).getWindow().
                getDecorView(), Gravity.TOP,messageUniPopupWindow.getContentView().getMeasuredWidth()-100,100);
    }
    @UniJSMethod(uiThread = true)
    public void toChatSetting(){
        if (!isLogin()){
            return;
        }
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        Intent intent = new Intent(mContext, SettingActivity.class);
        mContext.startActivity(intent);
    }
    @UniJSMethod(uiThread = true)
    public void clickToTop(String cancelTopJson){
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        Friend friend = GsonUtil.fromJson(cancelTopJson, Friend.class);
        // Relies on mChatUtil already existing; clickUnRead and clickDelete below have the same
        // precondition.
        mChatUtil.updateTopChatStatus(friend, mContext);
    }
    @UniJSMethod(uiThread = true)
    public void clickUnRead(String markUnReadJson){
        Friend friend = GsonUtil.fromJson(markUnReadJson, Friend.class);
        mChatUtil.clickUnRead(friend);
    }
    @UniJSMethod(uiThread = true)
    public void clickDelete(String deleteJson){
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        Friend friend = GsonUtil.fromJson(deleteJson, Friend.class);
        mChatUtil.removeMessage(mContext, friend);
    }

    @UniJSMethod(uiThread = true)
    public void loginOutEventListener(UniJSCallback callbackLoginOut){
        // Stores the callback in the shared static slot, replacing any earlier one.
        this.callbackLoginOut=callbackLoginOut;
    }

    @UniJSMethod(uiThread = true)
    public void loginOutOtherStatus(UniJSCallback callback){
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        // Read-and-clear: reports the stored logged-out-elsewhere flag once, then saves false, so
        // the next call reports false until the flag is stored as true again.
        callback.invokeAndKeepAlive(SPUtil.getUserLoginOutOther(mContext));
        SPUtil.saveUserLoginOutOther(mContext,false);
    }
    public static String refreshGroupId =null;

    @UniJSMethod(uiThread = true)
    public void getNewFriendMessageCount( UniJSCallback callbackNewFriendMessageCount){
        // Keeps the callback for the broadcast receiver and pushes the current count at once. If
        // the 10001 row is missing, nothing is sent now.
        this.callbackNewFriendMessageCount=callbackNewFriendMessageCount;
        if (coreManager==null){
            coreManager=new CoreManager(mContext, ChatModule.this);
        }
        mLoginUserId = coreManager.getSelf().getUserId();
        Friend mNewFriend = FriendDao.getInstance().getFriend(mLoginUserId, "10001");
        if (mNewFriend != null) {
            newFriendMessageCount = mNewFriend.getUnReadNum();
            this.callbackNewFriendMessageCount.invokeAndKeepAlive(newFriendMessageCount);
        }
    }
    @UniJSMethod(uiThread = true)
    public void needRefreshFriendList( UniJSCallback callback){
        // Read-and-reset: returns the shared flag and sets it false. Two pages polling in turn
        // therefore get true only once; needRefreshMessageList below works the same way.
        callback.invokeAndKeepAlive(this.needRefreshFriendList);
        this.needRefreshFriendList=false;
    }
    @UniJSMethod(uiThread = true)
    public void needRefreshMessageList( UniJSCallback callback){
        callback.invokeAndKeepAlive(this.needRefreshMessageList);
        this.needRefreshMessageList=false;
    }
    /**
     * 注册广播 更新页面上的未读消息数量
     */
    @UniJSMethod(uiThread = true)
    public void registerBroadcastNewFriendMessageCount(){
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        // Registers mUpdateReceiver for both actions on mContext. It must be paired with the
        // unregister method on the same context, because Android throws IllegalArgumentException
        // when unregistering a receiver that is not registered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.elderel.cgxcigapp.test.action.cardcast.update_ui");
        intentFilter.addAction("cn.elderel.cgxcigapp.test.intent.action.msg_num_update_new_friend");
        mContext.registerReceiver(mUpdateReceiver, intentFilter);
    }
    /**
     * 取消注册广播
     */
    @UniJSMethod(uiThread = true)
    public void unregisterBroadcastNewFriendMessageCount(){
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        mContext.unregisterReceiver(mUpdateReceiver);
    }

    // 跳转二维码页面
    @UniJSMethod(uiThread = true)
    public void toQRcodeActivity() {
        if (!isLogin()){
            return;
        }
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        if (coreManager==null){
            coreManager=new CoreManager(mContext,ChatModule.this);
        }
        User user = coreManager.getSelf();
        if (user != null) {
            Intent intent = new Intent(mContext, QRcodeActivity.class);
            intent.putExtra("isgroup", false);
            // Passes the account name when one is set and falls back to the user id. The avatar
            // extra is the user id, and photo is added only when ChatUtil.mapUser holds a profile
            // for that id.
            intent.putExtra("userid", !TextUtils.isEmpty(user.getAccount()) ? user.getAccount() : user.getUserId());
            intent.putExtra("userAvatar", user.getUserId());
            intent.putExtra("nickName", user.getNickName());
            intent.putExtra("sex", user.getSex());
            intent.putExtra("hiding", user.getHiding());
            CloudOfficeUserBean userBean = ChatUtil.mapUser.get(user.getUserId());
            if (userBean != null)
                intent.putExtra("photo", userBean.getPhoto());
            mContext.startActivity(intent);
        }
    }

    // 扫描结果
    @UniJSMethod(uiThread = true)
    public void handleScanResult(String scanResult) {
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        // A null scan result is ignored after the context is filled; any other text goes to
        // HandleQRCodeScanUtil as it is.
        if (scanResult == null) {
            return;
        }
        HandleQRCodeScanUtil.handleScanResult(mContext, scanResult);
    }

    // 跳转分享联系人界面
    @UniJSMethod(uiThread = true)
    public void shareToChat(String sharedContent) {
        if (!isLogin()){
            return;
        }
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        // Opens the contact picker with the raw shared content and fromShared set to true.
        Intent intent = new Intent(mContext, InstantMessageActivity.class);
        intent.putExtra("sharedContent", sharedContent);
        intent.putExtra("fromShared", true);
        mContext.startActivity(intent);
    }

    // 添加好友
    private Friend friendKuxin;

    @UniJSMethod(uiThread = true)
    public void addFriend(String friendJson) {
        if (!isLogin()){
            return;
        }
        if (friendJson == null || friendJson.length() == 0) {
            return;
        }
            if (mContext==null){
                mContext=mWXSDKInstance.getContext();
            }
            // A plain substring test: text without "userId" is shown back in a failure toast, and
            // text that contains it is parsed as a Friend.
            if (!friendJson.contains("userId")) {
                ToastUtil.showToast(mContext, "添加好友失败。错误信息：" + friendJson);
                return;
            }
            // friendKuxin is the target of this request. The response callback and doSayHello read
            // it later, so a second addFriend before the response arrives replaces the target they
            // use.
            friendKuxin = GsonUtil.fromJson(friendJson, Friend.class);
            // nickName is replaced by nickName1 from the incoming JSON before the name is used in
            // any greeting.
            friendKuxin.setNickName(friendKuxin.getNickName1());
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("toUserId", friendKuxin.getUserId());
            // The request carries the token, the target id and the fixed fromAddType value 6, and
            // a progress dialog stays open until a callback closes it.
            params.put("fromAddType", "6");
            DialogHelper.showDefaulteMessageProgressDialog(mContext);
            HttpUtils.get().url(coreManager.getConfig().FRIENDS_ATTENTION_ADD)
                    .params(params)
                    .build()
                    .execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class) {

                        @Override
                        public void onResponse(ObjectResult<AddAttentionResult> result) {
                            if (result.getResultCode() == 1 && result.getData() != null) {
                                // The result type selects the follow-up: 1 or 3 sends a hello; 2
                                // or 4 stores and sends a type 508 new-friend message with an
                                // added-friend greeting; 5 shows a failure toast. Any other type
                                // does nothing here.
                                if (result.getData().getType() == 1 || result.getData().getType() == 3) {
                                    // 添加好友自动打招呼
                                    doSayHello(mContext.getString(R.string.hello));
                                } else if (result.getData().getType() == 2 || result.getData().getType() == 4) {
                                    String greeting = mContext.getString(R.string.added_friend)
                                            + FriendHelper.getShowName(friendKuxin.getUserId(), friendKuxin.getNickName());
                                    NewFriendMessage message = NewFriendMessage.createWillSendMessage(
                                            coreManager.getSelf(), 508, greeting, friendKuxin);
                                    NewFriendDao.getInstance().createOrUpdateNewFriend(message);

                                    // 然后主动发送协议，通知服务器，XMPP服务器则会转发给该用户
                                    coreManager.sendNewFriendMessage(friendKuxin.getUserId(), message);

                                } else if (result.getData().getType() == 5) {
                                    ToastUtil.showToast(mContext, R.string.add_attention_failed);
                                }
                            } else {
                                Toast.makeText(mContext, "" + result.getResultMsg(), Toast.LENGTH_SHORT).show();
                            }
                            // The dialog closes after the branches. The request-sent toast appears
                            // for any successful result whose type is not 5, including types
                            // outside 1 to 4.
                            DialogHelper.dismissProgressDialog();
                            if (result.getResultCode() == 1 && result.getData() != null
                                    && result.getData().getType() != 5) {
                                ToastUtil.showToast(mContext,"已发送好友申请。");
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // On a network failure the dialog closes and two toasts follow: the
                            // hello-failed text and the general network error.
                            DialogHelper.dismissProgressDialog();
                            Toast.makeText(mContext, R.string.tip_hello_failed, Toast.LENGTH_SHORT).show();
                            ToastUtil.showErrorNet(mContext);
                        }
                    });

    }

    // 打招呼
    private void doSayHello(String text) {
        if (mContext==null){
            mContext=mWXSDKInstance.getContext();
        }
        // Empty or null text falls back to the hello string.
        String greeting = TextUtils.isEmpty(text) ? mContext.getString(R.string.hello) : text;
        // The type 500 new-friend message is stored locally and then sent over XMPP to
        // friendKuxin, so addFriend must have set friendKuxin before this runs.
        NewFriendMessage message = NewFriendMessage.createWillSendMessage(
                coreManager.getSelf(), 500, greeting, friendKuxin);
        NewFriendDao.getInstance().createOrUpdateNewFriend(message);
        coreManager.sendNewFriendMessage(friendKuxin.getUserId(), message);

        // 消息列表生成默认“你好”聊天记录
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setFromUserId(coreManager.getSelf().getUserId());
        chatMessage.setFromUserName(coreManager.getSelf().getNickName());
        chatMessage.setContent(mContext.getString(R.string.hello));
        chatMessage.setType(1);
        chatMessage.setMySend(true);
        chatMessage.setSendRead(true);
        chatMessage.setMessageState(1);
        // 使用和好友消息一样的packetId
        chatMessage.setPacketId(message.getPacketId());
        chatMessage.setObjectId("DISABLE_RECORD");
        TimeUtils.fillTimeSend(chatMessage);
        // Saved under the owner and user ids of the new-friend message, so the record appears in
        // that conversation; afterwards the new-friend state becomes 10.
        ChatMessageDao.getInstance().saveNewSingleChatMessage(message.getOwnerId(), message.getUserId(),
                chatMessage);
        NewFriendDao.getInstance().changeNewFriendState(friendKuxin.getUserId(), 10);
    }

    /**
     * 保存用户信息
     */
    @UniJSMethod(uiThread = true)
    public void saveUserInfo(String userInfo){
       // Non-empty JSON updates both the in-memory userYun and the stored copy that autoLogin
       // reloads; empty or null input changes nothing.
       if (userInfo!=null&&userInfo.length()>0){
           userYun= GsonUtil.fromJson(userInfo,UserYun.class);
           SPUtil.saveUserInfo(MyApplication.getContext(),userInfo);
       }
    }
    @UniJSMethod(uiThread = true)
    public void reloadUserInfo(){
        List<String> userIds=new ArrayList<>();

        // Falls back to the stored user id when no login path has set mLoginUserId. The fetched
        // profiles are only logged here.
        if (mLoginUserId==null||mLoginUserId.length()==0){
            mLoginUserId = UserSp.getInstance(mContext).getUserId("");
        }
        userIds.add(mLoginUserId);

        CloudFriendInfoUtil.getInstance().getCloudOfficeUserInfoFriend(userIds, (userBeans) -> {
            Hlog.e("chat刷新用户头像："+GsonUtil.toJson(userBeans));
        });

        }
    @UniJSMethod(uiThread = true)
    public void addSkipPersonCardListener(UniJSCallback callbackSkipPersonCard){
        this.callbackSkipPersonCard=callbackSkipPersonCard;
    }

    //检测即时通讯服务是否正在连接中

    @UniJSMethod(uiThread = true)
    public void checkLoginStatus(){
        // Same test as isLogin, but it only shows the toast and returns nothing to JavaScript.
        if (XmppConnectionManager.mXMPPCurrentState==3
                || XmppConnectionManager.mXMPPCurrentState==4 ||!isLoginSuccess) {
            if (mContext==null){
                mContext=mWXSDKInstance.getContext();
            }
            ToastUtil.showToast(mContext, "即时通讯服务正在连接中，请稍候！");
        }
    }
    /**
     * Returns false, with a toast, when the XMPP state is 3 or 4 or isLoginSuccess is false. The
     * navigation methods above call it first and return early on false.
     */
    public boolean isLogin(){
        if (XmppConnectionManager.mXMPPCurrentState==3
                || XmppConnectionManager.mXMPPCurrentState==4 ||!isLoginSuccess) {
            if (mContext==null){
                mContext=mWXSDKInstance.getContext();
            }
            ToastUtil.showToast(mContext, "即时通讯服务正在连接中，请稍候！");
            return false;
        }else {
            return true;
        }
    }
    @UniJSMethod(uiThread = true)
    public void showLog(String str){
        Hlog.e("chat打印："+str);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageEventSipEVent messsage) {
        // Types 100 and 110 open JitsiIncomingcall, unless JitsistateMachine.isInCalling shows a
        // call is already active, in which case the event is dropped.
        if (messsage.message.getType()==100||messsage.message.getType()==110){// 语音通话或会议邀请
            if(!JitsistateMachine.isInCalling){
                Intent intent=new Intent(mContext, JitsiIncomingcall.class);
                // Audio_Or_Video_Or_Meet is 1 for type 100 and 2 for type 110.
                if (messsage.message.getType()==100){
                    intent.putExtra("Audio_Or_Video_Or_Meet",1);
                }else if (messsage.message.getType()==110){
                    intent.putExtra("Audio_Or_Video_Or_Meet",2);
                }
                intent.putExtra("fromuserid",messsage.touserid);
                intent.putExtra("touserid",messsage.touserid);
                intent.putExtra("serviceId",messsage.message.getServiceId());
                intent.putExtra("name",messsage.message.getFromUserName());

                // CallHelper.incoming receives the intent before the meeting URL is added from
                // filePath below.
                CallHelper.incoming(messsage,intent);

                if (!TextUtils.isEmpty(messsage.message.getFilePath())) {
                    intent.putExtra("meetUrl", messsage.message.getFilePath());
                }
                if (!AppUtils.isAppForeground(MyApplication.getContext())) {
                    intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    if (mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
                    }
                }

                // When MyApplication.FRONT is true the screen opens at once. Otherwise overlay
                // permission is requested first; once granted, the screen starts and a
                // VideoCallPopupWindow is shown whose two buttons each start the same intent again
                // and dismiss the popup.
                if (MyApplication.FRONT){
                    mContext.startActivity(intent);
                }else {
                    XPopup.requestOverlayPermission(mContext, new XPermission.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            mContext.startActivity(intent);
                            VideoCallPopupWindow videoCallPopupWindow = new VideoCallPopupWindow(mContext, messsage);
                            videoCallPopupWindow.setClickListener(new VideoCallPopupWindow.ClickListener() {
                                @Override
                                public void onClickCancel() {
                                    mContext.startActivity(intent);
                                    videoCallPopupWindow.dismiss();
                                }

                                @Override
                                public void onClickSure() {
                                    mContext.startActivity(intent);
                                    videoCallPopupWindow.dismiss();
                                }
                            });
                            new XPopup.Builder(mContext).isDestroyOnDismiss(true)
                                    .isLightStatusBar(true).autoOpenSoftInput(true)
                                    .enableShowWhenAppBackground(true).asCustom(videoCallPopupWindow).show();
                        }

                        @Override
                        public void onDenied() {
                            // If overlay permission is denied, only a toast appears and the call
                            // screen is not opened.
                            Toast.makeText(mContext,"权限拒绝需要申请悬浮窗权限！",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }else if(messsage.message.getType() == 103||messsage.message.getType() == 113){
            Log.e("AVI", "收到对方取消协议");
            // Only a cancel with timeLen 0 or -1 acts here: it posts MessageHangUpPhone and stops
            // the ringtone. Any other length is ignored.
            if(messsage.message.getTimeLen()==0||messsage.message.getTimeLen()==-1){
                EventBus.getDefault().post(new MessageHangUpPhone(messsage.message));
                NoticeVoicePlayer.getInstance().stopBell();
            }
        }
    }

    /**
     * 收到会议邀请消息
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageEventMeetingInvited messsage) {

        // Opens JitsiIncomingcall in meeting mode, with roomId taken from filePath and the sender
        // as touserid, whether or not the app is in front. It is skipped while a call is active.
        if(!JitsistateMachine.isInCalling){
            Intent intent=new Intent(mContext, JitsiIncomingcall.class);
            intent.putExtra("Audio_Or_Video_Or_Meet", messsage.type);
            intent.putExtra("fromuserid", messsage.message.getObjectId());
            intent.putExtra("touserid", messsage.message.getFromUserId());
            intent.putExtra("name", messsage.message.getFromUserName());
            intent.putExtra("isMeeting", true);
            intent.putExtra("roomId", messsage.message.getFilePath());
            if (!AppUtils.isAppForeground(MyApplication.getContext())) {
                intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                if (mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
                }
            }
            mContext.startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageEventCancelOrHangUp messsage) {
        String loginUserId = coreManager.getSelf().getUserId();
        // Builds the outgoing cancel or hang-up record from the event. Its packet id is a random
        // UUID with the dashes removed, which gives 32 hex characters.
        ChatMessage c = new ChatMessage();
        c.setType(messsage.type);
        c.setServiceId(messsage.serviceId);
        // fileSize carries the same value as type.
        c.setFileSize(messsage.type);
        c.setFromUserId(loginUserId);
        c.setFromUserName(coreManager.getSelf().getNickName());
        c.setToUserId(messsage.toUserId);
        c.setContent(messsage.content);
        c.setTimeLen(messsage.callTimeLen);
        c.setMySend(true);
        c.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));// 随机生成的

        Friend friend = FriendDao.getInstance().getFriend(loginUserId, messsage.toUserId);
        // The per-friend record timeout in days sets the delete time. For example, 7 gives current
        // time + 7 × 86400 = +604800, while a missing friend or a timeout of 0 or -1 gives -1.
        if (friend != null && friend.getChatRecordTimeOut() != -1 && friend.getChatRecordTimeOut() != 0) {
            c.setDeleteTime(TimeUtils.sk_time_current_time() + (long) (friend.getChatRecordTimeOut() * 24.0 * 60.0 * 60.0));
        } else {
            c.setDeleteTime(-1L);
        }
        TimeUtils.fillTimeSend(c);

        // CallHelper.hangUp receives the finished message before it is stored or sent.
        CallHelper.hangUp(c, messsage);

        // 会议类消息：本地记一条会议通知，结束会议后按群聊消息发送
        if (messsage.type == 129 || messsage.type == 119 ||
                messsage.type == 156 || messsage.type == 137) {

            // For meeting types, the local copy is a clone switched to type 10 and saved as a
            // single chat under toUserId. The original c is sent to the group with objectId set to
            // the group id, and return skips the one-to-one send below.
            ChatMessage chatMessage = c.clone(true);
            chatMessage.setType(10);
            if (ChatMessageDao.getInstance().saveNewSingleChatMessage(loginUserId, messsage.toUserId, chatMessage)) {
                ListenerManager.getInstance().notifyNewMesssage(loginUserId, c.getToUserId(), chatMessage, true);
            }
            // 结束语音会议
            HandleAudioMessage.endMeetingStep1(messsage.toUserId);
            c.setObjectId(c.getToUserId());

            coreManager.sendMucChatMessage(messsage.toUserId, c);

            MsgBroadcast.broadcastMsgUiUpdate(mContext);
            return;
        }

        // For other types, listeners are notified only if the save succeeded. The message is then
        // sent one-to-one either way, and the UI update broadcast follows.
        if (ChatMessageDao.getInstance().saveNewSingleChatMessage(loginUserId, messsage.toUserId, c)) {
            ListenerManager.getInstance().notifyNewMesssage(loginUserId, c.getToUserId(), c, false);
        }
        coreManager.sendChatMessage(messsage.toUserId, c);
        MsgBroadcast.broadcastMsgUiUpdate(mContext);
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageEventBG messsage) {
        // flag true runs any pending invite from AudioOrVideoController once, clearing it so it
        // cannot run again, then clears notifications and the unread map. flag false resets the
        // machine status on a close error, then reports the background state to CoreManager with
        // the current login state.
        if (messsage.flag){
            if (AudioOrVideoController.postInvite != null) {
                AudioOrVideoController.postInvite.run();
                AudioOrVideoController.postInvite = null;
            }

            NotificationManager mgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mgr != null) {
                mgr.cancelAll();
                CoreService.unReadNumberMap.clear();
            }
        }else {
            if (messsage.isCloseError) {
                MachineDao.getInstance().resetMachineStatus();
            }
            coreManager.appBackstage(mContext, coreManager.isLogin(), messsage.isCloseError);
        }
    }
    /**
     * Static guard shared by all instances: set true when login() or autoLogin registers, and set
     * false only by loginOut after it unregisters.
     */
    private static boolean eventBusRegister = false;
}
