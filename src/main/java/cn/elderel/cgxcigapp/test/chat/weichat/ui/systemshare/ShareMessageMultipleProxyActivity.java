/*
 * Takes content shared from another app as several messages, uploads each file, then sends them
 * all to contacts the user picks. onCreate checks the stored login state, builds messageList with
 * ShareUtil.multiShareInit and opens the contact picker, whose result fills friendList and starts
 * uploadAll. uploadAll uploads one message at a time off the UI thread, raising the on-screen
 * counter after each success, and opens the confirm dialog through showSend only if none failed.
 * Confirming runs send for every friend and message while the LoadFrame from showFinish offers a
 * way back or into the main screen.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.systemshare;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.event.EventNotifyByTag;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.LoginHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.MainActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.SplashActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.InstantMessageActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.InstantMessageConfirmNew;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AppUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AsyncUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.DeviceInfoUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.LogUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PlayUploadUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PreferenceUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.UploadFuture;
import cn.elderel.cgxcigapp.test.chat.weichat.view.LoadFrame;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.ListenerManager;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public class ShareMessageMultipleProxyActivity extends BaseActivity {
    private TextView tvStatus;

    private List<ChatMessage> messageList;
    private List<Friend> friendList;
    private InstantMessageConfirmNew menuWindow;

    /**
     * Successful uploads so far, shown as progress; only showUploadedIncrease changes it, and only
     * on the UI thread.
     */
    private int uploadedCount = 0;
    private boolean isNeedExecuteLogin;

    /**
     * Starts with noLoginRequired so onCreate can do its own user check first; loginRequired() is
     * called only once that check has passed.
     */
    public ShareMessageMultipleProxyActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_multi_proxy);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        initView();

        // Only results 2, 3 or 5, with no stored login_conflict flag, let the activity go on; any
        // other result, 1 included, sends the user to SplashActivity and finishes here.
        int check = LoginHelper.prepareUser(mContext, coreManager);
        if (check != 1) {
            switch (check) {
                case 2:
                case 3:
                case 5:
                    // 检查是否被其他端挤下线
                    if (PreferenceUtils.getBoolean(this, "login_conflict", false)) {
                        isNeedExecuteLogin = true;
                    }
                    break;
                default:
                    isNeedExecuteLogin = true;
                    break;
            }
        } else {
            isNeedExecuteLogin = true;
        }

        if (isNeedExecuteLogin) {
            startActivity(new Intent(mContext, SplashActivity.class));
            finish();
            return;
        }
        // loginRequired and initCore run only after the check above passed, so coreManager is used
        // only for a prepared user.
        loginRequired();
        initCore();

        LogUtils.log(getIntent());

        // A null or empty list skips the picker and falls through to the failure toast below.
        messageList = ShareUtil.multiShareInit(this);
        if (messageList != null && !messageList.isEmpty()) {
            // Any result other than RESULT_OK, such as leaving the picker, finishes without
            // uploading; friendList is set here, before uploadAll and send read it.
            startActivityForResult(InstantMessageActivity.startForSelectIntent(mContext, false),
                    (resultCode, data) -> {
                        if (resultCode != RESULT_OK) {
                            finish();
                            return;
                        }
                        friendList = InstantMessageActivity.parseResult(data);
                        Log.d(TAG, "选择完成：" + friendList.stream()
                                .map(Friend::getShowName).collect(Collectors.joining(", ")));
                        uploadAll();
                    });
            return;
        }
        Toast.makeText(mContext, R.string.tip_message_wrap_failed, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void initView() {
        tvStatus = findViewById(R.id.tvStatus);
    }

    /**
     * Uploads run one after another on a background thread, because waitUpload() blocks until each
     * one reports back. A failure only sets isCancel, and the loop checks it before starting the
     * next message and once more after the last, so a failed upload finishes the activity instead
     * of showing the send dialog. An exception shows the failure toast and finishes.
     */
    private void uploadAll() {
        // Shared between the failure callback and the loop, so the loop can see a failure reported
        // for the upload it just waited on.
        AtomicBoolean isCancel = new AtomicBoolean(false);
        AsyncUtils.doAsync(this, e -> {
            Reporter.post("上传失败", e);
            runOnUiThread(() -> {
                ToastUtil.showToast(mContext, R.string.upload_failed);
                finish();
            });
        }, c -> {
            for (ChatMessage message : messageList) {
                if (isCancel.get()) {
                    c.uiThread(activity -> activity.finish());
                    return;
                }
                upload(message, () -> {
                    Log.d(TAG, "uploadAll: 上传完成, " + FileUtil.getFileName(message.getFilePath()) + ", " + message.getContent());
                    // Each success posts one counter step to the UI thread, so with 3 messages the
                    // status moves through 1, 2 and 3 of 3.
                    c.uiThread(activity -> activity.showUploadedIncrease());
                }, () -> {
                    ToastUtil.showToast(mContext, R.string.upload_failed);
                    isCancel.set(true);
                }).waitUpload();
            }
            if (isCancel.get()) {
                c.uiThread(activity -> activity.finish());
                return;
            }
            // Reached only when no upload failed.
            c.uiThread(activity -> activity.showSend());
        });
    }

    private void showSend() {
        // The dialog is built with getCount() as messageList.size() and isMerge() false;
        // cancelling finishes the activity with nothing sent.
        menuWindow = new InstantMessageConfirmNew(this, null, new InstantMessageConfirmNew.OnConfirmListener() {
            @Override
            public void onConfirm(String remark) {
                // Order matters: the dialog closes and the LoadFrame shows before send runs on
                // this thread, and frame.change() is posted to run after it.
                menuWindow.dismiss();
                LoadFrame frame = showFinish();
                send(remark);
                runOnUiThread(() -> frame.change());
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public int getCount() {
                return messageList.size();
            }

            @Override
            public boolean isMerge() {
                return false;
            }
        }, friendList);
        menuWindow.show();
    }

    private LoadFrame showFinish() {
        LoadFrame frame = new LoadFrame(mContext);
        // Both buttons post the Finish_Instant_Related_Activity tag on EventBus and then finish;
        // only the confirm button opens MainActivity first.
        frame.setSomething(getString(R.string.back_last_page),
                getString(R.string.open_im, AppUtils.getAppName()),
                new LoadFrame.OnLoadFrameClickListener() {
                    @Override
                    public void cancelClick() {
                        // On Oppo ROMs the task is also moved to the back before finishing.
                        if (DeviceInfoUtil.isOppoRom()) {
                            moveTaskToBack(true);
                        }
                        EventBus.getDefault().post(new EventNotifyByTag("Finish_Instant_Related_Activity"));
                        finish();
                    }

                    @Override
                    public void confirmClick() {
                        startActivity(new Intent(mContext, MainActivity.class));
                        EventBus.getDefault().post(new EventNotifyByTag("Finish_Instant_Related_Activity"));
                        finish();
                    }
                });
        frame.show();
        return frame;
    }

    /**
     * The same ChatMessage objects are reused for every friend, so resetChatMessage runs before
     * each one is readdressed; with 2 friends and 3 messages that is 6 saves and sends, plus up to
     * 2 remark messages.
     */
    private void send(String remark) {
        Log.d(TAG, "send() called");
        String fromId = coreManager.getSelf().getUserId();
        String fromName = coreManager.getSelf().getNickName();
        for (Friend friend : friendList) {

            for (ChatMessage message : messageList) {
                InstantMessageActivity.resetChatMessage(this, message);
                message.setFromUserId(fromId);
                message.setFromUserName(fromName);
                message.setToUserId(friend.getUserId());
                message.setToUserName(friend.getNickName());

                // 发送给‘我的设备’，把ToUserId置为‘我’，把发给的设备标识置给ToId
                if (friend.getIsDevice() == 1) {
                    message.setToId(message.getToUserId());
                    message.setToUserId(fromId);
                }

                // Saved under friend.getUserId() even for a device, where ToUserId was just set to
                // the sender.
                ChatMessageDao.getInstance().saveNewSingleChatMessage(fromId, friend.getUserId(), message);
                // A roomFlag of 1 sends as a group chat message; any other value sends as a single
                // chat.
                if (friend.getRoomFlag() == 1) {
                    coreManager.sendMucChatMessage(message.getToUserId(),
                            message);
                } else {
                    coreManager.sendChatMessage(message.getToUserId(), message);
                }
            }

            String toId = friend.getUserId();
            // The remark goes out after all of this friend's messages, built from the first
            // message in the list; listeners are notified only when the save succeeds, but it is
            // sent either way.
            if (!TextUtils.isEmpty(remark)) {
                ChatMessage message = InstantMessageActivity.createAppendChatMessage(this.messageList.get(0), remark);
                if (ChatMessageDao.getInstance().saveNewSingleChatMessage(fromId, toId, message)) {
                    ListenerManager.getInstance().notifyNewMesssage(fromId, toId, message, true);
                }
                if (friend.getRoomFlag() == 1) {
                    coreManager.sendMucChatMessage(message.getToUserId(), message);
                } else {
                    coreManager.sendChatMessage(message.getToUserId(), message);
                }
            }
        }
    }

    private void showUploadedIncrease() {
        // Pre-increment, so the first success shows 1, not 0.
        tvStatus.setText(getString(R.string.uploading_count_place_holder, ++uploadedCount, messageList.size()));
    }

    private UploadFuture upload(ChatMessage message, Runnable onSuccess, Runnable onFailed) {
        if (message.isUpload()) {
            onSuccess.run();
        }
        // On success the returned URL replaces the content and the message is marked uploaded
        // before onSuccess runs; on failure only onFailed runs.
        return PlayUploadUtil.uploadSingle(mContext, message.getFilePath(),
                new PlayUploadUtil.UploadSingleCallback() {
                    @Override
                    public void uploadSingleFail() {
                        onFailed.run();
                    }

                    @Override
                    public void uploadSingleSuccess(String url) {
                        message.setContent(url);
                        message.setUpload(true);
                        onSuccess.run();
                    }
                });
    }
}
