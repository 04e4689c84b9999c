/*
 * Shows a bottom dialog listing report reasons read from a string array resource, one row per
 * reason. Tapping a row passes the row's index and the meeting record given to show to
 * ChatroomHelper.report, whose callback shows a success toast and dismisses the dialog. The record
 * is set in show before the dialog is shown, so onCreate and later clicks can rely on it.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomMeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.NoLastDividerItemDecoration;

import java.util.Arrays;
import java.util.List;

public class ChatroomReportDialog extends ChatroomBottomDialog {
    private List<String> data;
    private ChatroomMeetingRecord meetingRecord;

    private ChatroomReportDialog(Context context) {
        super(context);
    }

    /**
     * The context must be an Activity, since it is cast to one for setOwnerActivity; any other
     * Context throws ClassCastException here. meetingRecord is assigned before show() so it is in
     * place when onCreate runs.
     */
    public static ChatroomReportDialog show(Context context, ChatroomMeetingRecord member) {
        ChatroomReportDialog dialog = new ChatroomReportDialog(context);
        dialog.meetingRecord = member;
        dialog.setOwnerActivity((Activity) context);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatroom_dialog_report);

        // initData runs before initView because the adapter set in initView reads data for its
        // item count and rows.
        initData();
        initView();
        initWindow();
    }

    private void initData() {
        // Arrays.asList gives a fixed-size list backed by the resource array; the dialog only
        // reads it.
        data = Arrays.asList(getContext().getResources().getStringArray(R.array.chatroom_report_text));
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(new Adapter());
        NoLastDividerItemDecoration decoration = new NoLastDividerItemDecoration(getContext(), RecyclerView.VERTICAL);
        decoration.setDrawable(getContext().getResources().getDrawable(R.drawable.chatroom_divider_report_dialog));
        recyclerView.addItemDecoration(decoration);

        blur(R.id.ivRoot);
    }

    /**
     * index is the row position, which equals the reason's index in the resource array, so the
     * report identifies the reason by its position.
     */
    private void onItemClick(String item, int index) {
        ChatroomHelper.report(getContext(), meetingRecord, index, v -> {
            ToastUtil.showToast(getContext(), R.string.report_success);
            dismiss();
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvValue;

        public ViewHolder(View itemView) {
            super(itemView);
            tvValue = itemView.findViewById(R.id.tvValue);
        }

        public void apply(String item) {
            tvValue.setText(item);
        }
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chatroom_item_dialog_report, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final String item = data.get(position);
            holder.apply(item);
            holder.itemView.setOnClickListener(v -> onItemClick(item, position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
