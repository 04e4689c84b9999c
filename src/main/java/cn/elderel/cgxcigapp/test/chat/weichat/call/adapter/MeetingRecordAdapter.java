/*
 * Lists meeting records as rows with a title, an audio or video icon, a time text and a status
 * badge, and opens MeetingDetailActivity with the meeting id when a row is tapped. setData
 * replaces the list and redraws every row. While binding, the code compares the start time with
 * the current time to get one flag, and that flag picks both the time text and the badge state.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.call.meeting.MeetingDetailActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议记录(按照条目形式展示会议)
 */
public class MeetingRecordAdapter extends RecyclerView.Adapter<MeetingRecordAdapter.MeetingRecordViewHolder> {
    private final Context ctx;
    private List<MeetingRecord> data = new ArrayList<>();

    public MeetingRecordAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void setData(List<MeetingRecord> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MeetingRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_item_meeting, parent, false);
        return new MeetingRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MeetingRecordViewHolder holder, int position) {
        MeetingRecord meetingRecord = data.get(position);
        // A null entry skips binding, so the row keeps whatever a recycled holder showed before.
        if (meetingRecord != null) {
            if (meetingRecord.isCall()) {
                // Call records put the title into the team_meeting_call1 format string and use
                // their own colour; other records show the plain title in black.
                holder.tvTitle.setText(ctx.getString(R.string.team_meeting_call1, meetingRecord.getTitle()));
                holder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.team_meeting_call));
            } else {
                holder.tvTitle.setText(meetingRecord.getTitle());
                holder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.black));
            }
            // Type 2 or 3 gets the audio icon; every other type, including 0 and 1, gets the video
            // icon.
            Drawable drawable = ctx.getResources().getDrawable(meetingRecord.getType() == 2 || meetingRecord.getType() == 3 ? R.mipmap.im_team_meet_audio : R.mipmap.im_team_meet_video);
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            //会议时间(未开始显示起止时间，否则显示创建时间)
            boolean isStart = !(meetingRecord.getStartTime() == 0 || meetingRecord.getStartTime() <= TimeUtils.sk_time_current_time());
            if (isStart) {
                // A future meeting shows its start and getEndTime2 joined by "-"; otherwise only
                // the creation time is shown.
                holder.tvTime.setText(TimeUtils.milliseconds_to_chat_time_str(meetingRecord.getStartTime()) + "-" + TimeUtils.milliseconds_to_chat_time_str(meetingRecord.getEndTime2()));
            } else {
                holder.tvTime.setText(TimeUtils.milliseconds_to_chat_time_str(meetingRecord.getCreateTime()));
            }
            //会议状态(没开始/进行中/已结束)
            if (!isStart && meetingRecord.getEndTime() != 0) {
                holder.llIsMeeting.setVisibility(View.GONE);
            } else {
                holder.llIsMeeting.setVisibility(View.VISIBLE);
                holder.tvState.setText(ctx.getString(isStart ? R.string.reserve_meeting_wait_start : R.string.team_is_meeting));
            }
            // The detail screen is started with the adapter's ctx, not with the clicked view's
            // context.
            holder.rlMeeting.setOnClickListener(v -> MeetingDetailActivity.start(ctx, meetingRecord.getMeetId()));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MeetingRecordViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlMeeting;
        private TextView tvTitle;
        private TextView tvTime;
        private LinearLayout llIsMeeting;
        private TextView tvState;

        public MeetingRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            rlMeeting = itemView.findViewById(R.id.rlMeeting);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTime = itemView.findViewById(R.id.tvTime);
            llIsMeeting = itemView.findViewById(R.id.llIsMeeting);
            tvState = itemView.findViewById(R.id.tvState);
        }
    }
}
