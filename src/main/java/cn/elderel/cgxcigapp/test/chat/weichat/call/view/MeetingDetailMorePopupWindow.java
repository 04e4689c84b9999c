/*
 * Builds the dimmed drop-down menu of a meeting detail screen, with share, edit and cancel rows.
 * The constructor picks which rows show from the meeting's times and creator, sizes every row to
 * the widest one, dims the host activity and restores it on dismiss. Each row dismisses the menu
 * first and then opens a sharing screen or an editing screen, or sends a cancel request whose
 * success is reported through CancelMeetingSuccessListener.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.call.meeting.MeetingDetailActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.call.reserve.ReserveMeetingActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.call.reserve.ShareReserveMeetingActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 会议详情界面更多弹窗
 */
public class MeetingDetailMorePopupWindow extends PopupWindow {
    /**
     * Called only after a cancel request passes the success check; it may be null, in which case
     * success is silently ignored.
     */
    public CancelMeetingSuccessListener cancelMeetingSuccessListener;
    public MeetingDetailActivity ctx;

    public MeetingDetailMorePopupWindow(MeetingDetailActivity context, MeetingRecord record, CoreManager coreManager, CancelMeetingSuccessListener listener) {
        super(context);
        this.ctx = context;
        this.cancelMeetingSuccessListener = listener;
        //是否尚未开始
        boolean isStart = record.getStartTime() > TimeUtils.sk_time_current_time();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.popu_meeting_detail_more, null);
        contentView.setClipToOutline(true);
        List<Integer> widthList = new ArrayList<>();

        // First pass: records each LinearLayout row's natural width and applies visibility;
        // visibility is only ever switched to VISIBLE here, so a row the layout starts hidden
        // stays hidden unless a rule below matches.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View view = contentView.getChildAt(i);
            if (view instanceof LinearLayout) {
                // Passing 0 for both specs means UNSPECIFIED, so the row reports its unconstrained
                // content width.
                view.measure(0, 0);
                widthList.add(view.getMeasuredWidth());
                // Before the start, every row is shown to the user whose id matches the meeting
                // creator's id.
                if (isStart) {
                    if (TextUtils.equals(coreManager.getSelf().getUserId(), record.getUserId())) {
                        ((LinearLayout) view).setVisibility(View.VISIBLE);
                    }
                }
                // The share row alone is also shown to any user before the start, or at any time
                // while the end time is 0.
                if ((isStart || record.getEndTime() == 0) && ((LinearLayout) view).getId() == R.id.llShare) {
                    ((LinearLayout) view).setVisibility(View.VISIBLE);
                }
            }
        }

        contentView.findViewById(R.id.llShare).setOnClickListener(v1 -> {
            // Each click dismisses first, so the dismiss listener restores the activity's full
            // opacity before the next screen or request starts.
            dismiss();
            ShareReserveMeetingActivity.showShareReserveMeeting(ctx, record);
        });
        contentView.findViewById(R.id.llEdit).setOnClickListener(v1 -> {
            dismiss();
            // The editor receives the whole record serialized as a JSON string.
            ReserveMeetingActivity.startEdit(ctx, JSON.toJSONString(record));
        });
        contentView.findViewById(R.id.llCancel).setOnClickListener(v1 -> {
            dismiss();
            cancelMeeting(record.getMeetId());
        });
        // Needs at least one LinearLayout child, since Collections.max throws on an empty list;
        // for rows measured at 200, 260 and 180 px, maxWidth is 260.
        int maxWidth = Collections.max(widthList);
        // Second pass gives every row the same width so the menu items line up, for example all
        // three rows become 260 px wide.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View view = contentView.getChildAt(i);
            if (view instanceof LinearLayout) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = maxWidth;
                view.setLayoutParams(layoutParams);
            }
        }
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.setAnimationStyle(R.style.Buttom_Popwindow);
        // A fully transparent background, so only the content view's own drawing is visible.
        ColorDrawable dw = new ColorDrawable(0x0000);
        this.setBackgroundDrawable(dw);

        WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
        // Dims the whole activity window to 70% opacity while the menu is open; the dismiss
        // listener below sets it back to 1.
        layoutParams.alpha = 0.7f;
        context.getWindow().setAttributes(layoutParams);

        this.setOnDismissListener(() -> {
            WindowManager.LayoutParams layoutParams1 = context.getWindow().getAttributes();
            layoutParams1.alpha = 1f;
            context.getWindow().setAttributes(layoutParams1);
        });
    }


    private void cancelMeeting(String conferenceID) {
        // Blocking progress dialog that both the response and error callbacks close.
        DialogHelper.showDefaulteMessageProgressDialog(ctx);
        Map<String, String> params = new HashMap<>();
        params.put("conferenceID", conferenceID);
        // GET request to the configured cancel endpoint, with the meeting id sent as conferenceID.
        HttpUtils.get().url(ctx.coreManager.getConfig().TEAM_MEETING_RESERVE_CANCEL)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        // The listener is reached only when checkSuccess accepts the result;
                        // otherwise it is not called.
                        if (Result.checkSuccess(ctx, result)) {
                            if (cancelMeetingSuccessListener != null) {
                                cancelMeetingSuccessListener.success();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        // A transport failure shows a network error toast and leaves the listener
                        // uncalled.
                        ToastUtil.showErrorNet(ctx);
                    }
                });
    }

    /**
     * Callback fired once for each cancel response that passes the success check.
     */
    public interface CancelMeetingSuccessListener {
        void success();
    }

}
