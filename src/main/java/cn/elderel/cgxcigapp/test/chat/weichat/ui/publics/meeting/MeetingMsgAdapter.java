/*
 * Binds the meeting notices of MeetingMsgActivity and uses each message's type as the view type:
 * 189 and 196 get the invite layout, 190 the remind layout, and anything else a placeholder. Each
 * bind tries to decrypt the content, parses it as MeetingRecord JSON, fills the fields the two
 * layouts share and then the layout-specific parts. An invite row's detail link goes back to the
 * activity's loadData unless its meet id is in the cancel list. A remind row's join button runs
 * getMeetingInfo and then joinMeeting, which starts the call screen.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.publics.meeting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.call.CallConstants;
import cn.elderel.cgxcigapp.test.chat.weichat.call.Jitsi_connecting_second;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.Base64;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.secure.AES;
import cn.elderel.cgxcigapp.test.chat.weichat.util.secure.chat.SecureChatUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 服务号（视频 会议通知）
 */
public class MeetingMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The detail click checks it for null and does nothing without it; joinMeeting also uses it as
     * the toast context.
     */
    private MeetingMsgActivity mActivity;
    private final Context ctx;
    private List<ChatMessage> data;
    /**
     * Meet ids that have a type 196 message, owned by the activity; tapping detail on a row whose
     * id is listed shows a toast instead of loading.
     */
    private List<String> mListCancel;

    public MeetingMsgAdapter(Context ctx, List<ChatMessage> datas, List<String> mListCancel, MeetingMsgActivity activity) {
        this.ctx = ctx;
        this.data = datas;
        this.mListCancel = mListCancel;
        this.mActivity = activity;
        // A null list is replaced by an empty one so getItemCount can return 0; that replacement
        // is not shared with the caller.
        if (data == null) {
            data = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType is the raw message type from getItemViewType, so a new message type needs a
        // branch here and a matching holder check in onBindViewHolder.
        if (viewType == 189 || viewType == 196) {
            holder = new InviteViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_publics_meeting_msg_invite, viewGroup, false));
        } else if (viewType == 190) {
            holder = new RemindViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_publics_meeting_msg_remind, viewGroup, false));
        } else {
            holder = new UnKnowViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_publics_unknow, viewGroup, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessage xmppMessage = data.get(position);
        if (!TextUtils.isEmpty(xmppMessage.getContent()) || !xmppMessage.isDecrypted()) {
            // The key comes from the packet id; if decryption throws, the content stays as it was
            // and the parsing below decides whether the row is shown.
            String key = SecureChatUtil.getSymmetricKey(xmppMessage.getPacketId());
            try {
                String content = AES.decryptStringFromBase64(xmppMessage.getContent(), Base64.decode(key));
                // The decrypted text replaces the content on the ChatMessage object itself, which
                // is the one held in the activity's list.
                xmppMessage.setContent(content);
                xmppMessage.setDecrypted(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The holder is cleared and nothing is bound when the content is empty or is not
        // parseable MeetingRecord JSON.
        if (TextUtils.isEmpty(xmppMessage.getContent())) {
            clearHolder(holder);
            return;
        }

        MeetingRecord meetingRecord;
        try {
            meetingRecord = JSON.parseObject(xmppMessage.getContent(), MeetingRecord.class);
        } catch (Exception ignored) {
            clearHolder(holder);
            return;
        }

        // UnKnowViewHolder is not a CommonViewHolder, so placeholder rows get nothing bound beyond
        // their layout.
        if (holder instanceof CommonViewHolder) {
            CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
            commonViewHolder.tvTime.setText(TimeUtils.getFriendlyTimeDesc(ctx, xmppMessage.getTimeSend()));
            commonViewHolder.tvSubject.setText(meetingRecord.getTitle());
            commonViewHolder.tvMeetingType.setText(CallConstants.fromMeetingRecordStr(ctx, meetingRecord.getType()));
            commonViewHolder.tvParticipantName.setText(meetingRecord.getParticipantName());
            int participantCount = meetingRecord.getParticipantCount();
            // The formatted count is always set but shown only above 2: a count of 3 is visible, a
            // count of 2 is hidden.
            commonViewHolder.tvParticipantCount.setText(ctx.getString(R.string.more_people, participantCount));
            commonViewHolder.tvParticipantCount.setVisibility(participantCount > 2 ? View.VISIBLE : View.GONE);

            commonViewHolder.tvStartTime.setText(TimeUtils.long_to_yMdHm_str(meetingRecord.getStartTime()));
            commonViewHolder.tvEndTime.setText(TimeUtils.long_to_yMdHm_str(meetingRecord.getEndTime2()));

            if (holder instanceof InviteViewHolder) {
                AvatarHelper.getInstance().displayAvatar(meetingRecord.getUserName(),
                        meetingRecord.getUserId(),
                        ((InviteViewHolder) holder).ivHead,
                        true);

                // 会议取消
                if (xmppMessage.getType() == 196) {
                    ((InviteViewHolder) holder).tvTitle.setText(ctx.getString(R.string.reserve_meeting_title_cancel, meetingRecord.getUserName()));
                    ((InviteViewHolder) holder).vLine.setVisibility(View.GONE);
                    ((InviteViewHolder) holder).tvDetail.setVisibility(View.GONE);
                } else {
                    ((InviteViewHolder) holder).tvTitle.setText(ctx.getString(R.string.reserve_meeting_title, meetingRecord.getUserName()));
                    ((InviteViewHolder) holder).vLine.setVisibility(View.VISIBLE);
                    ((InviteViewHolder) holder).tvDetail.setVisibility(View.VISIBLE);
                }

                ((InviteViewHolder) holder).tvDetail.setOnClickListener(v -> {
                    // The cancel list is checked at tap time, so a listed id shows a toast and
                    // never reaches the server; otherwise the activity loads the meeting and opens
                    // its detail screen.
                    if (mListCancel != null && mListCancel.contains(meetingRecord.getMeetId())) {
                        ToastUtil.showToast(ctx, "会议不存在或者已取消。");
                    } else {
                        if (mActivity != null) {
                            mActivity.loadData(meetingRecord.getMeetId());
                        }
                    }
                });

            } else if (holder instanceof RemindViewHolder) {

                // fileSize carries minutes here: 0 gives the tip2 text, 5 and 15 are formatted as
                // that many minutes, 60 as one hour and 24 * 60 = 1440 as one day; any other value
                // sets no title.
                if (xmppMessage.getFileSize() == 0) {
                    ((RemindViewHolder) holder).tvTitle.setText(ctx.getString(R.string.reserve_meeting_remind_msg_tip2));
                } else if (xmppMessage.getFileSize() == 5) {
                    ((RemindViewHolder) holder).tvTitle.setText(ctx.getString(R.string.reserve_meeting_remind_msg_tip1, ctx.getString(R.string.reserve_meeting_remind_msg_tip3, 5)));
                } else if (xmppMessage.getFileSize() == 15) {
                    ((RemindViewHolder) holder).tvTitle.setText(ctx.getString(R.string.reserve_meeting_remind_msg_tip1, ctx.getString(R.string.reserve_meeting_remind_msg_tip3, 15)));
                } else if (xmppMessage.getFileSize() == 60) {
                    ((RemindViewHolder) holder).tvTitle.setText(ctx.getString(R.string.reserve_meeting_remind_msg_tip1, ctx.getString(R.string.one_hour)));
                } else if (xmppMessage.getFileSize() == 24 * 60) {
                    ((RemindViewHolder) holder).tvTitle.setText(ctx.getString(R.string.reserve_meeting_remind_msg_tip1, ctx.getString(R.string.one_day)));
                }

                // The join button is styled on every bind, and its click asks the server for the
                // meeting before joining.
                ButtonColorChange.textChange(ctx, ((RemindViewHolder) holder).tvJoin);
                ((RemindViewHolder) holder).tvJoin.setOnClickListener(v ->
                        getMeetingInfo(meetingRecord.getMeetId()));
            }

        }
    }

    /**
     * Recycled holders keep the text, image and click listeners of their last row, so rows that
     * fail to bind are blanked here and lose their listeners, and a stale tap cannot act on
     * another meeting.
     */
    private void clearHolder(RecyclerView.ViewHolder holder) {
        if (holder instanceof CommonViewHolder) {
            CommonViewHolder h = (CommonViewHolder) holder;
            h.tvTime.setText("");
            h.tvTitle.setText("");
            h.tvSubject.setText("");
            h.tvMeetingType.setText("");
            h.tvParticipantName.setText("");
            h.tvParticipantCount.setText("");
            h.tvStartTime.setText("");
            h.tvEndTime.setText("");
        }
        if (holder instanceof InviteViewHolder) {
            ((InviteViewHolder) holder).ivHead.setImageDrawable(null);
            ((InviteViewHolder) holder).tvDetail.setOnClickListener(null);
        } else if (holder instanceof RemindViewHolder) {
            ((RemindViewHolder) holder).tvJoin.setOnClickListener(null);
        }
    }

    /**
     * Opens the progress dialog that joinMeeting closes: on success this method leaves it open and
     * hands over, while a failed check or a network error closes it here. Unlike joinMeeting,
     * errors here show no toast.
     */
    private void getMeetingInfo(String meetingId) {
        DialogHelper.showDefaulteMessageProgressDialog(ctx);
        Map<String, String> params = new HashMap<>();
        params.put("conferenceID", meetingId);
        HttpUtils.get().url(CoreManager.requireConfig(ctx).TEAM_MEETING_DETAIL)
                .params(params)
                .build()
                .execute(new BaseCallback<MeetingRecord>(MeetingRecord.class) {

                    @Override
                    public void onResponse(ObjectResult<MeetingRecord> result) {
                        if (Result.checkSuccess(ctx, result)) {
                            MeetingRecord meetingRecord = result.getData();
                            // self is true when the current user created the meeting, and only the
                            // type 4 branch reads it.
                            boolean self = TextUtils.equals(CoreManager.requireSelf(ctx).getUserId(), meetingRecord.getUserId());

                            // Maps the record type to the camera and silence flags: types 2 and 3
                            // send camera 0 and silence 1, type 4 sends 1 and 1 for the creator
                            // and 0 and 0 for others, and any other type sends 1 and 1.
                            if (meetingRecord.getType() == 2) {
                                joinMeeting(meetingId, 0, 1);
                            } else if (meetingRecord.getType() == 3) {
                                joinMeeting(meetingId, 0, 1);
                            } else if (meetingRecord.getType() == 4) { // 由会议创建者决定摄像头与禁言参数
                                joinMeeting(meetingId, self ? 1 : 0, self ? 1 : 0);
                            } else {
                                joinMeeting(meetingId, 1, 1);
                            }
                        } else {
                            DialogHelper.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                    }
                });
    }

    /**
     * Both flags are sent as "0" or "1" strings along with the conference id.
     */
    private void joinMeeting(String meetingId, int isOpenCamera, int isReSilence) {
        Map<String, String> params = new HashMap<>();
        params.put("conferenceID", meetingId);
        params.put("camera", String.valueOf(isOpenCamera));
        params.put("silence", String.valueOf(isReSilence));
        HttpUtils.get().url(CoreManager.requireConfig(ctx).TEAM_JOIN_MEETING)
                .params(params)
                .build()
                .execute(new BaseCallback<MeetingRecord>(MeetingRecord.class) {

                    @Override
                    public void onResponse(ObjectResult<MeetingRecord> result) {
                        DialogHelper.dismissProgressDialog();
                        if (Result.checkSuccess(ctx, result)) {
                            // The broadcast is sent before the busy check below, so it goes out
                            // even when joining is then refused.
                            ctx.sendBroadcast(new Intent("cn.elderel.cgxcigapp.test.action.update_meeting_fragment"));

                            MeetingRecord meetingRecord = result.getData();
                            // mCurrentMeetId is a static field on the call screen; a non-null
                            // value that differs from this meeting means another call is open, so
                            // no second one is started. A null value or the same id goes on to
                            // start the screen for this meeting.
                            if ((Jitsi_connecting_second.mCurrentMeetId != null) && !Jitsi_connecting_second.mCurrentMeetId.equals(meetingRecord.getMeetId())) {
                                ToastUtil.showToast(mActivity, "你已在另一个会议中");
                                return;
                            }
                            int meetType = CallConstants.fromMeetingRecordType(meetingRecord.getType());
                            String json = JSON.toJSONString(meetingRecord);
                            // isSend is true when someone else created the meeting; the whole
                            // record reaches the call screen as JSON.
                            boolean isSend = !TextUtils.equals(meetingRecord.getUserId(), CoreManager.requireSelf(ctx).getUserId());
                            Jitsi_connecting_second.start(ctx, meetType, "", isSend, json);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(ctx);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The message type itself is the view type, which ties this method to the branches in
        // onCreateViewHolder.
        return data.get(position).getType();
    }

    /**
     * 会议邀请
     */
    static class InviteViewHolder extends CommonViewHolder {
        RoundedImageView ivHead;
        /**
         * vLine and tvDetail are hidden together for type 196 notices and shown for other invites.
         */
        View vLine;
        TextView tvDetail;

        public InviteViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.ivHead);
            vLine = itemView.findViewById(R.id.vLine);
            tvDetail = itemView.findViewById(R.id.tvDetail);
        }
    }

    /**
     * 会议提醒
     */
    static class RemindViewHolder extends CommonViewHolder {
        TextView tvJoin;

        public RemindViewHolder(View itemView) {
            super(itemView);
            tvJoin = itemView.findViewById(R.id.tvJoin);
        }
    }

    /**
     * Fields shared by the invite and remind layouts; a layout without one of these ids leaves its
     * field null, and binding would then throw on setText.
     */
    static class CommonViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvTitle;
        TextView tvSubject;
        TextView tvMeetingType;
        TextView tvParticipantName;
        TextView tvParticipantCount;
        TextView tvStartTime;
        TextView tvEndTime;

        public CommonViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvSubject = itemView.findViewById(R.id.tvSubject);
            tvMeetingType = itemView.findViewById(R.id.tvMeetingType);
            tvParticipantName = itemView.findViewById(R.id.tvParticipantName);
            tvParticipantCount = itemView.findViewById(R.id.tvParticipantCount);
            tvStartTime = itemView.findViewById(R.id.tvStartTime);
            tvEndTime = itemView.findViewById(R.id.tvEndTime);
        }
    }

    /**
     * Placeholder for unknown message types; tvUnKnow is looked up but never set in this adapter.
     */
    static class UnKnowViewHolder extends RecyclerView.ViewHolder {
        TextView tvUnKnow;

        public UnKnowViewHolder(View itemView) {
            super(itemView);
            tvUnKnow = itemView.findViewById(R.id.tvUnKnow);
        }
    }
}
