/*
 * Shows a contact card for the user id passed to start, fills it from a web detail request and
 * offers calling, chatting and adding a friend. onCreate registers the card as a new-friend
 * listener and starts two requests. loadData fetches the card details over OkHttp and hands them
 * to mHandler, which draws them and picks a button bar from the local friend table.
 * loadOthersInfoFromNet fetches the chat User into mUser, which addFriend needs. addFriend sends a
 * greeting or a direct add and keeps its packet id, and the later send-state callback matches that
 * id to update local tables and listeners.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.nearby;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.AppConfig;
import cn.elderel.cgxcigapp.test.chat.weichat.CloudFriendInfoUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.AddAttentionResult;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.CloudOfficeUserBean;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.PersonCardBean;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.NewFriendMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.broadcast.CardcastUiUpdateUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.NewFriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.FriendHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.ChatActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.Hlog;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PermissionUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.ListenerManager;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.listener.NewFriendListener;
import cn.elderel.cgxcigapp.test.plugin.ChatModule;
import cn.elderel.cgxcigapp.test.popupwindow.CallPhoneWindow;
import cn.elderel.cgxcigapp.test.util.GsonUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements NewFriendListener so that the send state of a friend request made from this card
 * reaches msgSendSuccess or msgSendFailed.
 */
public class PersonCardActivity extends BaseActivity implements NewFriendListener {
    private TextView tv_person_name, tv_person_gender, tv_person_name_photo, tv_person_job,
            tv_person_phone, tv_person_mobile, tv_person_email, tv_person_job1;
    private ImageView iv_person_photo;
    /**
     * phoneNumber1 holds the mobile and phoneNumber2 the phone from the card details; both stay
     * null until the handler runs, and callPhoto passes both to the dial popup.
     */
    private String phoneNumber1;
    private String phoneNumber2;
    private PersonCardBean personCardBean;
    /**
     * Holds the same intent id as mUserId; it is used only to build the detail URL in loadData.
     */
    private String id_2;
    /**
     * The photo URL from the intent; when it is non-empty the handler loads it and hides the
     * initials view.
     */
    private String photo;
    private ConstraintLayout cl_person_send_message1, cl_person_call1, cl_person_send_message, cl_person_add_friend,
            cl_person_add_friend_call, cl_person_send_message_call;
    /**
     * A field rather than a local because the forEach lambda in the handler appends to it, and a
     * lambda can only capture effectively final locals.
     */
    private String gender;

    private String mUserId;
    private String mLoginUserId;
    private User mUser;
    /**
     * Stops loadOthersInfoFromNet from starting a second request while one is in flight; both
     * callbacks clear it.
     */
    private boolean loading;
    private boolean helloSuccess;
    /**
     * Packet id of the last friend message sent from this card; the send-state callbacks ignore
     * any message whose id differs.
     */
    private String addhaoyouid = null;
    /**
     * Set from the card details when the handler runs, and later replaced by the local friend row
     * in readLocalFriend. addFriend and doSayHello read it, so they depend on the card having been
     * drawn.
     */
    private Friend friendKuxin;
    /**
     * The local friend row found when the card was drawn, or null when there is no friendship;
     * toChat hands it to ChatActivity.
     */
    private Friend friend;
    /**
     * Set to 0 when the add result led to a greeting (types 1 or 3) and 1 when it led to a direct
     * add (types 2 or 4); msgSendSuccess branches on it.
     */
    private int isyanzheng = 0;

    /**
     * Both extras are read back in onCreate; a null or empty photo makes the card show the name
     * initials instead.
     */
    public static void start(Context ctx, String id, String photo) {
        Intent intent = new Intent(ctx, PersonCardActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("photo", photo);
        ctx.startActivity(intent);
    }

    /**
     * Created while the activity is constructed, so it is bound to the main looper. loadData's
     * OkHttp callback runs on a background thread and only posts here to touch views. The message
     * content is ignored, and any message redraws the whole card from personCardBean, unless the
     * card has been destroyed.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The card details can return after the card was closed, and Glide refuses a load for
            // a destroyed activity.
            if (isDestroyed()) {
                return;
            }
            String name = personCardBean.getName();
            // Keeps the last two characters of the name for the photo placeholder, so a
            // three-character name such as "ABC" shows "BC", and a name of two or fewer characters
            // is shown whole.
            String substring = name;
            if (name.length() > 2) {
                substring = name.substring(name.length() - 2);
            }

            tv_person_name.setText(name);
            tv_person_name_photo.setText(substring);
            // Only the value "1" gives the first label; any other value, including a missing one,
            // gives the second.
            gender = "1".equals(personCardBean.getSex()) ? "男" : "女";
            tv_person_gender.setText(gender);
            if (personCardBean.getDeptStationList().size() > 0) {
                // Each entry marked "Y" appends " | " and its station name to gender and writes
                // its org tree to tv_person_job. Each entry marked "N" writes to tv_person_job1,
                // so with several entries of one kind the last one's org tree stays on screen.
                // Other markers are skipped.
                personCardBean.getDeptStationList().forEach(deptStationList -> {
                    if ("Y".equals(deptStationList.getIsMain())) {
                        gender = gender + (deptStationList.getStation().getName().length() > 0 ? " | " + deptStationList.getStation().getName() : "");
                        String orgTree = deptStationList.getOrgTree();
                        tv_person_job.setText(orgTree);
                    } else if ("N".equals(deptStationList.getIsMain())) {
                        String orgTree = deptStationList.getOrgTree();
                        tv_person_job1.setText(orgTree);
                    }
                });

            }
            phoneNumber1 = personCardBean.getMobile();
            phoneNumber2 = personCardBean.getPhone();
            // Set again because the loop above may have extended gender, for example from "男" to
            // "男 | Manager" when the main station is named Manager.
            tv_person_gender.setText(gender);
            tv_person_mobile.setText(phoneNumber1);
            tv_person_phone.setText(phoneNumber2);
            tv_person_email.setText(personCardBean.getEmail());
            if (photo != null && photo.length() > 0) {
                Glide.with(PersonCardActivity.this).load(photo).into(iv_person_photo);
                tv_person_name_photo.setVisibility(View.GONE);
            } else {
                tv_person_name_photo.setVisibility(View.VISIBLE);
            }

            friendKuxin = personCardBean.getKuxin();
            // The lookup uses the user id from the card's kuxin record, not the id from the
            // intent.
            friend = FriendDao.getInstance().getFriend(mLoginUserId, friendKuxin.getUserId());
            // Friends get the message buttons and others the add-friend buttons. The "_call"
            // variants are used when either number is non-empty; a number missing from the reply
            // counts as empty.
            if (friend != null) {
                //说明有好友关系
                if (TextUtils.isEmpty(phoneNumber1) && TextUtils.isEmpty(phoneNumber2)) {
                    cl_person_send_message.setVisibility(View.VISIBLE);
                } else {
                    cl_person_send_message_call.setVisibility(View.VISIBLE);
                }
            } else {
                if (TextUtils.isEmpty(phoneNumber1) && TextUtils.isEmpty(phoneNumber2)) {
                    cl_person_add_friend.setVisibility(View.VISIBLE);
                } else {
                    cl_person_add_friend_call.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_card);
        // The action bar is hidden because the layout supplies its own title view.
        getSupportActionBar().hide();
        TextView tvTitleCenter = findViewById(R.id.tv_title_center);
        tvTitleCenter.setText(getString(R.string.person_card));
        // Both fields get the intent id: id_2 feeds the web detail request, and mUserId feeds the
        // chat user request and the local friend lookups.
        mUserId = id_2 = getIntent().getStringExtra("id");
        photo = getIntent().getStringExtra("photo");

        //控件
        tv_person_name = findViewById(R.id.tv_person_name);
        tv_person_gender = findViewById(R.id.tv_person_gender);
        tv_person_name_photo = findViewById(R.id.tv_person_name_photo);
        tv_person_job = findViewById(R.id.tv_person_job);
        tv_person_job1 = findViewById(R.id.tv_person_job1);
        tv_person_phone = findViewById(R.id.tv_person_phone);
        tv_person_mobile = findViewById(R.id.tv_person_mobile);
        tv_person_email = findViewById(R.id.tv_person_email);
        iv_person_photo = findViewById(R.id.iv_person_photo);
        cl_person_add_friend_call = findViewById(R.id.cl_person_add_friend_call);
        cl_person_send_message_call = findViewById(R.id.cl_person_send_message_call);
        cl_person_send_message = findViewById(R.id.cl_person_send_message);
        cl_person_add_friend = findViewById(R.id.cl_person_add_friend);
        mLoginUserId = coreManager.getSelf().getUserId();
        // The send state of the friend request made here comes back through this listener.
        ListenerManager.getInstance().addNewFriendListener(this);
        // Both requests run at the same time. The card is drawn whenever loadData answers, while
        // add-friend stays inert until loadOthersInfoFromNet has set mUser.
        loadData();

        initListener();
        loadOthersInfoFromNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the listener manager from calling back into a destroyed card.
        ListenerManager.getInstance().removeNewFriendListener(this);
    }

    private void initListener() {
        // Two views lead to the call popup, two to the chat and two to add-friend, so whichever
        // button bar the handler shows, its entries work the same way.
        findViewById(R.id.cl_person_call2).setOnClickListener(v -> {
            callPhoto();
        });
        findViewById(R.id.cl_person_call1).setOnClickListener(v -> {
            callPhoto();
        });
        findViewById(R.id.cl_person_send_message1).setOnClickListener(v -> {
            toChat();
        });
        findViewById(R.id.cl_person_send_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChat();
            }
        });
        findViewById(R.id.cl_person_add_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriend();
            }
        });
        findViewById(R.id.cl_person_add_friend1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriend();
            }
        });
    }

    private void addFriend() {
        // Returns silently until loadOthersInfoFromNet has filled mUser, so a tap before that does
        // nothing.
        if (mUser == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", friendKuxin.getUserId());
        params.put("fromAddType", "2");
        DialogHelper.showDefaulteMessageProgressDialog(this);
        HttpUtils.get().url(coreManager.getConfig().FRIENDS_ATTENTION_ADD)
                .params(params)
                .build()
                .execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class) {

                    @Override
                    public void onResponse(ObjectResult<AddAttentionResult> result) {
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            // The result type picks the flow. Types 1 and 3 send a greeting that
                            // leaves the request pending, types 2 and 4 send a direct add, and
                            // type 5 only shows a failure toast. Any other type does nothing
                            // beyond closing the dialog.
                            if (result.getData().getType() == 1 || result.getData().getType() == 3) {
                                isyanzheng = 0;
                                doSayHello(getString(R.string.hello));
                            } else if (result.getData().getType() == 2 || result.getData().getType() == 4) {
                                isyanzheng = 1;
                                String str = mContext.getString(R.string.added_friend) + getShowName();
                                // The direct add is built with mUser as its target, while the
                                // greeting in doSayHello uses friendKuxin.
                                NewFriendMessage message = NewFriendMessage.createWillSendMessage(coreManager.getSelf(), 508, str, mUser);
                                NewFriendDao.getInstance().createOrUpdateNewFriend(message);
                                coreManager.sendNewFriendMessage(mUser.getUserId(), message);
                                // Stored so that onNewFriendSendStateChange can tell this message
                                // apart from others.
                                addhaoyouid = message.getPacketId();
                            } else if (result.getData().getType() == 5) {
                                ToastUtil.showToast(mContext, R.string.add_attention_failed);
                            }
                        } else {
                            Toast.makeText(PersonCardActivity.this, "" + result.getResultMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Closed after every server answer, even though the friend message may
                        // still be sending; msgSendSuccess and msgSendFailed close it again when
                        // the send state arrives.
                        DialogHelper.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        Toast.makeText(mContext, R.string.tip_hello_failed, Toast.LENGTH_SHORT).show();
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    /**
     * Returns null until the handler has set friendKuxin.
     */
    private String getShowName() {
        if (friendKuxin != null) {
            return friendKuxin.getShowName();
        }
        return null;
    }

    private void doSayHello(String text) {
        String str;
        // Falls back to the default greeting when the text is null or empty.
        if (TextUtils.isEmpty(text)) {
            str = getString(R.string.hello);
        } else {
            str = text;
        }

        // Sends a type 500 friend message, records it in the new-friend table, and keeps its
        // packet id for the send-state callback.
        NewFriendMessage message = NewFriendMessage.createWillSendMessage(coreManager.getSelf(), 500, str, friendKuxin);
        NewFriendDao.getInstance().createOrUpdateNewFriend(message);
        coreManager.sendNewFriendMessage(friendKuxin.getUserId(), message);
        addhaoyouid = message.getPacketId();
        // Also stores a local chat message that shares the friend message's packet id, so the
        // greeting appears in the one-to-one chat with that user.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setFromUserId(coreManager.getSelf().getUserId());
        chatMessage.setFromUserName(coreManager.getSelf().getNickName());
        chatMessage.setContent(getString(R.string.hello));
        chatMessage.setType(1);
        chatMessage.setMySend(true);
        chatMessage.setSendRead(true);
        chatMessage.setMessageState(1);
        chatMessage.setPacketId(message.getPacketId());
        chatMessage.setObjectId("DISABLE_RECORD");
        TimeUtils.fillTimeSend(chatMessage);
        // Saved under the new-friend message's owner and user id, which ties it to that
        // conversation.
        ChatMessageDao.getInstance().saveNewSingleChatMessage(message.getOwnerId(), message.getUserId(), chatMessage);
    }

    private void toChat() {
        Intent intent = new Intent();
        intent.setClass(mContext, ChatActivity.class);
        // The send-message bars are made visible only when friend is non-null, so the chat opens
        // with an existing friend row.
        intent.putExtra("friend", friend);
        startActivity(intent);
    }

    private void callPhoto() {
        // Without permission the helper asks for it and this method returns. The grant callback
        // calls callPhoto again, which then passes the check and opens the popup.
        if (!PermissionUtil.checkAndAutoRequestPermission(this, getString(R.string.permission_reason_call_photo),
                32767,
                () -> {
                    Hlog.e("chat callPhoto有权限");
                    callPhoto();
                }, null, PermissionUtil.getCallPhotoPermissions())) {
            Hlog.e("chat callPhoto没有权限");
            return;
        }
        // Both numbers may still be null if the card details have not arrived.
        CallPhoneWindow callPhoneWindow = new CallPhoneWindow(this, phoneNumber1, phoneNumber2);
        callPhoneWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        callPhoneWindow.setClickListener(new CallPhoneWindow.ClickListener() {
            @Override
            public void onClickCall(String phoneNumber) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
            }

            @Override
            public void onClickCancel() {
            }
        });
    }

    private void loadData() {
        // The token goes in an Authorization header with the Basic prefix, and the id is appended
        // to the query unencoded. A new client is built on every call.
        String url = AppConfig.platformIp + "/a/sys/user/getDetailJson?id=" + id_2;
        // 创建 OkHttpClient
        OkHttpClient client = new OkHttpClient();
        // 创建请求
        Request request = new Request.Builder()
                .url(url)
                .addHeader("X-Requested-With", "XMLHttpRequest")
                .addHeader("Authorization", "Basic " + ChatModule.userYun.getToken())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build();

        // 发起请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Hlog.e("chat请求超时");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On failure or a non-success code, no message is posted, so the card stays blank
                // and no button bar becomes visible.
                if (response.isSuccessful()) {
                    // 请求成功，处理响应内容
                    String responseBody = response.body().string();
                    // Assigned on the OkHttp thread before the message is posted, so the handler
                    // reads the parsed bean on the main thread.
                    personCardBean = GsonUtil.fromJson(responseBody, PersonCardBean.class);
                    mHandler.sendEmptyMessage(0);
                } else {
                    // 请求失败
                    System.out.println("Request failed with code: " + response.code());
                    response.close();
                }
            }
        });
    }

    @Override
    public boolean onNewFriend(NewFriendMessage message) {
        return false;
    }

    @Override
    public void onNewFriendSendStateChange(String messageId, NewFriendMessage message, int state) {
        // State 1 goes to the success path and state 2 to the failure path; any other state is
        // ignored.
        if (state == 1) {
            msgSendSuccess(message, message.getPacketId());
        } else if (state == 2) {
            msgSendFailed(message.getPacketId());
        }
    }

    public void msgSendSuccess(NewFriendMessage message, String packetId) {
        boolean dismissProgressDialog = true;
        // Acts only for the message sent from this card, so other friend traffic leaves the card
        // alone. The dialog is still closed either way unless the direct-add path keeps it open.
        if (addhaoyouid != null && addhaoyouid.equals(packetId)) {
            if (isyanzheng == 0) {
                // Greeting path: the fixed 10001 conversation gets a waiting text, and the
                // new-friend row for mUser moves to state 10.
                helloSuccess = true;
                Toast.makeText(getApplicationContext(), getString(R.string.say_hi_ok), Toast.LENGTH_SHORT).show();
                ChatMessage lastChatMessage = new ChatMessage();
                lastChatMessage.setContent(getString(R.string.wait_pass));
                TimeUtils.fillTimeSend(lastChatMessage);
                FriendDao.getInstance().updateLastChatMessage(mLoginUserId, "10001", lastChatMessage);
                NewFriendDao.getInstance().changeNewFriendState(mUser.getUserId(), 10);
                ListenerManager.getInstance().notifyNewFriend(mLoginUserId, message, true);
            } else if (isyanzheng == 1) {
                // Left open because loadOthersInfoFromNet(false) is started below and closes the
                // dialog when it answers.
                dismissProgressDialog = false;
                Toast.makeText(getApplicationContext(), getString(mUser.isSystem() ? R.string.add_attention_succ : R.string.addsuccess), Toast.LENGTH_SHORT).show();
                NewFriendDao.getInstance().ascensionNewFriend(message, 2);
                // Users of type 2 skip the extra friend setup here and the friendship note below.
                if (mUser.getUserType() != 2) {
                    FriendHelper.addFriendExtraOperation(mLoginUserId, mUser.getUserId());
                }

                ChatMessage lastChatMessage = new ChatMessage();
                lastChatMessage.setContent(getString(R.string.add_friend) + ":" + mUser.getNickName());
                TimeUtils.fillTimeSend(lastChatMessage);
                FriendDao.getInstance().updateLastChatMessage(mLoginUserId, "10001", lastChatMessage);
                NewFriendDao.getInstance().changeNewFriendState(mUser.getUserId(), 22);

                if (mUser.getUserType() != 2) {
                    FriendDao.getInstance().updateLastChatMessage(mLoginUserId, mUser.getUserId(), getString(R.string.be_friendand_chat));
                }

                ListenerManager.getInstance().notifyNewFriend(mLoginUserId, message, true);

                // Refetches mUser without a new dialog so the relationship reflects the add. If a
                // fetch is already running, the loading guard skips this one.
                loadOthersInfoFromNet(false);
                CardcastUiUpdateUtil.broadcastUpdateUi(mContext);
            }
            // Runs for both paths; after a direct add it picks up the new local friend row, which
            // startChat then opens.
            readLocalFriend();
            // For a system account added directly, the card closes and goes straight to the chat.
            if (isyanzheng == 1 && mUser.isSystem()) {
                startChat(friendKuxin);
                finish();
            }
        }

        if (dismissProgressDialog) {
            DialogHelper.dismissProgressDialog();
        }
    }

    private void loadOthersInfoFromNet() {
        loadOthersInfoFromNet(true);
    }

    /**
     * Replaces the card's kuxin record with the local friend row for mUserId. A user who is no
     * friend, or whose greeting waits for approval, has none, and the record stays.
     */
    private void readLocalFriend() {
        Friend localFriend = FriendDao.getInstance().getFriend(mLoginUserId, mUserId);
        if (localFriend != null) {
            friendKuxin = localFriend;
        }
    }

    private void loadOthersInfoFromNet(boolean dialog) {
        // Leaves the caller's dialog state untouched when returning early.
        if (loading) {
            return;
        }
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", mUserId);
        if (dialog) {
            DialogHelper.showDefaulteMessageProgressDialog(mContext);
        }
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<User>(User.class) {

                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        // Cleared first so a later call such as the one in msgSendSuccess can
                        // start again.
                        loading = false;
                        DialogHelper.dismissProgressDialog();
                        if (Result.checkSuccess(PersonCardActivity.this, result)) {
                            mUser = result.getData();
                            // The relationship sync is skipped for user type 2, and the UI
                            // broadcast is sent only when the sync reports a change.
                            if (mUser.getUserType() != 2 && FriendHelper.updateFriendRelationship(mLoginUserId,
                                    mUser)) {
                                CardcastUiUpdateUtil.broadcastUpdateUi(mContext);
                            }

                            // Runs after mUser is set, so the card's kuxin record becomes the
                            // local friend row whenever one exists.
                            readLocalFriend();

                            List<String> ids = new ArrayList<>();
                            ids.add(result.getData().getUserId());
                            CloudFriendInfoUtil.getInstance().getCloudOfficeUserInfoFriend(ids, cloudOfficeUserBeans -> {
                                if (cloudOfficeUserBeans != null && cloudOfficeUserBeans.size() > 0) {
                                    CloudOfficeUserBean cloudOfficeUserBean = cloudOfficeUserBeans.get(0);
                                }
                            });
                        } else {
                            // The card closes when the user cannot be fetched, so add-friend is
                            // never reachable without mUser.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        loading = false;
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showNetError(mContext);
                        // A network error also closes the card after the error toast.
                        finish();
                    }
                });
    }

    private void startChat(Friend friend) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("friend", friend);
        // When ChatActivity is already showing this user, these flags reuse that screen instead of
        // stacking a second chat on top.
        if (TextUtils.equals(ChatActivity.sCurrentChatUserId, friend.getUserId())) {
            // 跳转到已开启的聊天界面
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(intent);
    }

    public void msgSendFailed(String packetId) {
        // The dialog closes for any failed message, while the toast appears only when the failed
        // message is the one this card sent.
        DialogHelper.dismissProgressDialog();
        if (packetId.equals(addhaoyouid)) {
            Toast.makeText(this, R.string.tip_hello_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
