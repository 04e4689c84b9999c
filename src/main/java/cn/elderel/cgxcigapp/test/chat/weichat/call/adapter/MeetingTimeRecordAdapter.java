/*
 * Renders a timeline of meeting events from Item entries, and each row shows a formatted time and
 * a sentence made from the names and the event type. Types below 2 give a join or exit line for
 * one person, and higher types give an invitation line naming who invited whom. setData replaces
 * the items and, only when a non-null list is passed, the stored call records. The holder looks up
 * its views once, and it applies ButtonColorChange to the name view when it is created.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议详情(包括加入、退出、邀请)时间线记录
 */
public class MeetingTimeRecordAdapter extends RecyclerView.Adapter<MeetingTimeRecordAdapter.MeetingRecordViewHolder> {
    private final Context ctx;
    private List<Item> data = new ArrayList<>();
    /**
     * Starts as an empty list, and setData never assigns null to it, so it is never null.
     */
    private List<MeetingRecord.User.CallRecord> callRecords = new ArrayList<>();

    public MeetingTimeRecordAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void setData(List<Item> data, List<MeetingRecord.User.CallRecord> callRecords) {
        this.data = data;
        // Passing null for callRecords keeps the previous list in place instead of clearing it.
        if (callRecords != null) {
            this.callRecords = callRecords;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MeetingRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_item_meeting_time_record, parent, false);
        return new MeetingRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MeetingRecordViewHolder holder, int position) {
        Item item = data.get(position);
        if (item != null) {
            // The time is formatted by TimeUtils.long_to_yMdHm_str, and the unit it expects comes
            // from that helper.
            holder.tvTime.setText(TimeUtils.long_to_yMdHm_str(item.getTime()));
            // Type 1 reads as a join and any other value below 2, such as 0 or a negative number,
            // reads as an exit; for example, name "B" with type 0 gives "B " plus the exit string.
            if (item.getType() < 2) {
                holder.llCall.setVisibility(View.GONE);
                holder.tvType.setText(item.getName() + " " + (item.getType() == 1 ? ctx.getString(R.string.team_join_meeting) : ctx.getString(R.string.team_exit_meeting)));
            } else {
                holder.llCall.setVisibility(View.GONE);
                // For type 2 or higher, nameFrom "A" and name "B" give "A 邀请 B " plus the join
                // string; a null nameFrom is printed as the text "null" by Java string
                // concatenation.
                holder.tvType.setText(item.getNameFrom() + " 邀请 " +item.getName() + " " + ctx.getString(R.string.team_join_meeting));
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MeetingRecordViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private LinearLayout llCall;
        private TextView tvName;
        private TextView tvType;

        public MeetingRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tvTime);
            llCall = itemView.findViewById(R.id.llCall);
            tvName = itemView.findViewById(R.id.tvName);
            // Applied once per holder at creation, so every later binding of this holder keeps it.
            ButtonColorChange.textChange(itemView.getContext(), tvName);
            tvType = itemView.findViewById(R.id.tvType);
        }
    }

    /**
     * Plain data holder for one timeline row; type selects the sentence built in onBindViewHolder,
     * and nameFrom is only read when type is 2 or more.
     */
    public static class Item {
        //用户名称
        String name;
        //时间
        long time;
        //类型
        int type;

        String nameFrom;

        public Item() {
        }

        /**
         * Leaves nameFrom null, which suits type 0 or 1 entries, since those never read it.
         */
        public Item(String name, long time, int type) {
            this.name = name;
            this.time = time;
            this.type = type;
        }

        public Item(String name, long time, int type, String nameFrom) {
            this.name = name;
            this.time = time;
            this.type = type;
            this.nameFrom = nameFrom;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setNameFrom(String nameFrom) {
            this.nameFrom = nameFrom;
        }

        public String getNameFrom() {
            return nameFrom;
        }
    }
}
