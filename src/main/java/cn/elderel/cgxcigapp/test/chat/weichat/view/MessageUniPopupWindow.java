/*
 * Builds a dimmed drop-down menu of shortcut entries inflated from a layout, hides the entries
 * that the account's limits or the pay-module setting turn off, and sizes every entry to one
 * common width. Each entry handler dismisses the popup and then opens another screen, except
 * joining a meeting, which first asks for a numeric ID. getMeetingInfo then fetches that meeting
 * and, by its type, either opens a chatroom or calls joinMeeting, which sends the join request and
 * launches the call screen. One progress dialog covers both requests. The scan entry registers
 * this popup on the default EventBus so helloEventBus receives one scan result and then
 * unregisters.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.AppConfig;
import cn.elderel.cgxcigapp.test.chat.weichat.call.CallConstants;
import cn.elderel.cgxcigapp.test.chat.weichat.call.Jitsi_connecting_second;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom.ChatroomActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom.ChatroomHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.call.reserve.ReserveMeetingActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.pay.new_ui.PaymentOrReceiptActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.groupchat.SelectContactsActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.HandleQRCodeScanUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.nearby.UserSearchActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.DisplayUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ScreenUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.filter.RegexInputFilter;
import cn.elderel.cgxcigapp.test.plugin.ChatModule;
import cn.elderel.cgxcigapp.test.util.GsonUtil;
import cn.elderel.cgxcigapp.test.util.LogUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.alibaba.fastjson.JSON;
import com.example.qrcode.EventScanner;
import com.example.qrcode.ScannerActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MessageUniPopupWindow extends PopupWindow {
    /**
     * The activity that owns the popup: its window is dimmed and restored here, and it is the
     * context for every screen started and toast shown.
     */
    public Activity ctx;

    public MessageUniPopupWindow(final Activity ctx, View.OnClickListener itemOnClick, CoreManager coreManager) {
        super(ctx);
        this.ctx = ctx;
        // Limits and config are read once at construction, so later changes do not alter which
        // entries this popup shows.
        boolean cannotCreateGroup = coreManager.getLimit().cannotCreateGroup();
        boolean cannotSearchFriend = coreManager.getLimit().cannotSearchFriend();
        boolean isOpenRoomSearch = coreManager.getConfig().isOpenRoomSearch;
        boolean disableLocationServer = coreManager.getConfig().disableLocationServer;
        boolean enableMpModule = coreManager.getConfig().enableMpModule;
        boolean payModule = coreManager.getConfig().enablePayModule;
        // 用于PopupWindow的View
        LayoutInflater mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup contentView = (ViewGroup) mLayoutInflater.inflate(R.layout.popu_message_uni, null);
        contentView.setClipToOutline(true);
        // 测量各条目宽度，并按权限隐藏条目
        List<Integer> widthMeasure = new ArrayList<>();
        for (int i = 0; i < (contentView).getChildCount(); i++) {
            View v = (contentView).getChildAt(i);
            if (v instanceof LinearLayout) {
                (v).measure(0, 0);
                widthMeasure.add((v.getMeasuredWidth() == 0) ? 0 : v.getMeasuredWidth());
                // Hidden entries never get itemOnClick, and every other LinearLayout child does.
                // The listeners set after this loop replace it for the IDs they name, because a
                // view keeps only one click listener.
                if (cannotCreateGroup && ((LinearLayout) v).getId() == R.id.create_group ) {
                    ((LinearLayout) v).setVisibility(View.GONE);
                } else if (cannotSearchFriend && ((LinearLayout) v).getId() == R.id.add_friends) {
                    ((LinearLayout) v).setVisibility(View.GONE);
                } else if (!payModule && ((LinearLayout) v).getId() == R.id.receipt_payment) {
                    ((LinearLayout) v).setVisibility(View.GONE);
                } else {
                    ((LinearLayout) v).setOnClickListener(itemOnClick);
                }
            }
        }
        // 创建发起群聊
        contentView.findViewById(R.id.create_group).setOnClickListener(v -> {
            dismiss();
            ctx.startActivity(new Intent(ctx, SelectContactsActivity.class));
        });

        // 添加朋友
        contentView.findViewById(R.id.add_friends).setOnClickListener(v -> {
            dismiss();
            UserSearchActivity.start(ctx);
        });

        // 加入会议
        contentView.findViewById(R.id.llJoinMeeting).setOnClickListener(v -> {
            dismiss();
            VerifyDialog dialog = new VerifyDialog(ctx);
            dialog.setVerifyClickListener(ctx.getString(R.string.team_join_meeting),
                    ctx.getString(R.string.team_meeting_id),
                    ctx.getString(R.string.team_meeting_input_id),
                    new VerifyDialog.VerifyClickListener() {
                        @Override
                        public void send(String action) {
                            // An empty ID is rejected with a toast and sends no request. A
                            // non-empty one goes to getMeetingInfo.
                            String meetingID = action;
                            if (TextUtils.isEmpty(meetingID)){
                                ToastUtil.showToast(ctx,ctx.getString(R.string.team_meeting_meeting_id_cannot_null));
                                return;
                            }
                            getMeetingInfo(meetingID);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
            dialog.show();
            dialog.setOkButton(R.string.sure);
            dialog.getVerifyEdit().setInputType(InputType.TYPE_CLASS_NUMBER);
            //限制输入九位数字
            InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(9),new RegexInputFilter("[0-9]*")};
            dialog.getVerifyEdit().setFilters(inputFilters);
        });

        // 预定会议
        contentView.findViewById(R.id.llReserveMeeting).setOnClickListener(v -> {
            dismiss();
            ReserveMeetingActivity.start(ctx);
        });

        // 扫一扫
        contentView.findViewById(R.id.scanning).setOnClickListener(v -> {
            dismiss();
            // Integer division runs before the multiply, so a 1080-pixel-wide screen gives 1080 /
            // 16 = 67, then 67 * 9 = 603. The frame is square because height reuses the same
            // value.
            int width = ScreenUtil.getScreenWidth(MyApplication.getContext()) / 16 * 9;
            int height = width;
            Intent intent = new Intent(ctx, ScannerActivity.class);
            intent.putExtra("scan_frame_width", width);
            intent.putExtra("scan_frame_height", height);
            intent.putExtra("extra_main_menu", true); // 是否是主界面上的二维码扫描
            intent.putExtra("scan_frame_top_padding", DisplayUtil.dip2px(ctx, 250.0F));
            ctx.startActivity(intent);
            // Registration follows the scanner launch so that helloEventBus receives its
            // EventScanner. helloEventBus unregisters after the first event, so each tap opens
            // exactly one subscription.
            EventBus.getDefault().register(MessageUniPopupWindow.this);
        });

        // 向商家付款
        contentView.findViewById(R.id.receipt_payment).setOnClickListener(v -> {
            dismiss();
            PaymentOrReceiptActivity.start(ctx, coreManager.getSelf().getUserId());
        });
        // 所有条目统一为最大宽度
        int itemWidth = Collections.max(widthMeasure);
        for (int i = 0; i < (contentView).getChildCount(); i++) {
            View v = (contentView).getChildAt(i);
            if (v instanceof LinearLayout) {
                ((LinearLayout.LayoutParams)(v).getLayoutParams()).width = itemWidth;
                // Passing the params back through setLayoutParams requests a new layout, which
                // editing the width field alone does not do.
                v.setLayoutParams(v.getLayoutParams());
            }
        }
        // 设置PopupWindow的View
        this.setContentView(contentView);
        // 设置参数
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 设置动画
        this.setAnimationStyle(R.style.Buttom_Popwindow);
        this.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = ctx.getWindow().getAttributes();
        // The activity is dimmed as soon as the popup is constructed, not when it is shown. The
        // dismiss listener below is the only place that sets alpha back to 1.0.
        lp.alpha = 0.7f;
        ctx.getWindow().setAttributes(lp);
        setOnDismissListener(() -> {
            WindowManager.LayoutParams lp1 = ctx.getWindow().getAttributes();
            lp1.alpha = 1.0f;
            ctx.getWindow().setAttributes(lp1);
        });
    }

    // 获取会议信息
    private void getMeetingInfo(String meetingID) {
        DialogHelper.showDefaulteMessageProgressDialog(ctx);
        Map<String, String> params = new HashMap<>();
        params.put("conferenceID", meetingID);

        String url = AppConfig.MAIN_TEAM_MEETING_DETAIL;
        long apiCallStartTime = System.currentTimeMillis();
        HttpUtils.get().url(AppConfig.MAIN_TEAM_MEETING_DETAIL)
                .params(params)
                .build()
                .execute(new BaseCallback<MeetingRecord>(MeetingRecord.class) {
                    @Override
                    public void onResponse(ObjectResult<MeetingRecord> result) {
                        if (Result.checkSuccess(ctx, result)) {
                            MeetingRecord meetingRecord = result.getData();
                            // audioOnly is 1 only when the logged-in user is the meeting's userId.
                            // For a type 4 meeting that owner joins with camera 1 and silence 1,
                            // and anyone else with 0 and 0.
                            int audioOnly = TextUtils.equals(ChatModule.mLoginUserId,meetingRecord.getUserId()) ? 1 : 0;
                            // Types 2 and 3 join with camera 0 and silence 1. Type 5 takes the
                            // chatroom path instead of joinMeeting, and every other type joins
                            // with 1 and 1.
                            if(meetingRecord.getType()==2){
                                joinMeeting(meetingID,0,1);
                            }else if(meetingRecord.getType()==3){
                                joinMeeting(meetingID,0,1);
                            }else if(meetingRecord.getType()==4){
                                joinMeeting(meetingID,audioOnly,audioOnly);
                            }else if(meetingRecord.getType()==5){
                                joinChatroom(meetingID);
                            }else{
                                joinMeeting(meetingID,1,1);
                            }
                        } else {
                            DialogHelper.dismissProgressDialog();
                            long apiCallEndTime = System.currentTimeMillis();
                            LogUtil.addLog(GsonUtil.toJson(result), "kuxin-android获取会议详情", "获取会议详情", url,
                                    "get", apiCallStartTime, apiCallEndTime, result.getResultCode() + "");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(ctx);
                        long apiCallEndTime = System.currentTimeMillis();
                        // A network error logs the exception message with code -1 in place of a
                        // server result code.
                        LogUtil.addLog(e.getMessage(), "kuxin-android获取会议详情", "获取会议详情", url,
                                "get", apiCallStartTime, apiCallEndTime, "-1");
                    }
                });
    }

    /**
     * Closes the progress dialog that getMeetingInfo left open, then joins through ChatroomHelper
     * and opens ChatroomActivity with the chatroom passed to the callback.
     */
    private void joinChatroom(String roomId) {
        DialogHelper.dismissProgressDialog();
        ChatroomHelper.join(ctx, roomId, chatroom -> {
            ChatroomActivity.start(ctx, chatroom);
        });
    }

    // 参加会议
    private void joinMeeting(String meetingID,int cameraSilence,int silence) {
        Map<String, String> params = new HashMap<>();
        params.put("conferenceID", meetingID);
        params.put("camera", String.valueOf(cameraSilence));
        params.put("silence", String.valueOf(silence));

        String url = AppConfig.MAIN_TEAM_JOIN_MEETING;
        long apiCallStartTime = System.currentTimeMillis();
        HttpUtils.get().url(AppConfig.MAIN_TEAM_JOIN_MEETING)
                .params(params)
                .build()
                .execute(new BaseCallback<MeetingRecord>(MeetingRecord.class) {
                    @Override
                    public void onResponse(ObjectResult<MeetingRecord> result) {
                        DialogHelper.dismissProgressDialog();
                        if (Result.checkSuccess(ctx, result)) {
                            // After a successful join it broadcasts the update action, maps the
                            // record's type to a conference type through CallConstants, and starts
                            // the call screen. The boolean is true when the logged-in user is not
                            // the meeting's userId, and the whole record is passed as a JSON
                            // string.
                            ctx.sendBroadcast(new Intent("cn.elderel.cgxcigapp.test.action.update_meeting_fragment"));
                            MeetingRecord meetingRecord = result.getData();
                            int conferenceType = CallConstants.fromMeetingRecordType(meetingRecord.getType());

                            Jitsi_connecting_second.start(ctx, conferenceType, "", !TextUtils.equals(meetingRecord.getUserId(), ChatModule.mLoginUserId), JSON.toJSONString(meetingRecord));
                        } else {
                            long apiCallEndTime = System.currentTimeMillis();
                            LogUtil.addLog(GsonUtil.toJson(result), "kuxin-android加入会议", "加入会议", url,
                                    "get", apiCallStartTime, apiCallEndTime, result.getResultCode() + "");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(ctx);
                        long apiCallEndTime = System.currentTimeMillis();
                        LogUtil.addLog(e.getMessage(), "kuxin-android加入会议", "加入会议", url,
                                "get", apiCallStartTime, apiCallEndTime, "-1");
                    }
                });
    }

    /**
     * Runs on the main thread. A null event or a null result skips the handling, but the
     * unregister below runs in every case, so one registration handles exactly one scan event.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventScanner eventScanner) {
        if (eventScanner != null) {
            if (eventScanner.getResult() != null) {
                String result = eventScanner.getResult();
                HandleQRCodeScanUtil.handleScanResult(ctx, result);
            }
        }
        EventBus.getDefault().unregister(this);
    }

}
