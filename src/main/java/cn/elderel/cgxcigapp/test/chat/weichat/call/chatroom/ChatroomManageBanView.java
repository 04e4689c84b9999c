/*
 * Lists the users banned in one meeting, 20 per page, with a button on each row that lifts the
 * ban. The constructor stores the meeting, inflates the layout through init and then
 * auto-refreshes. That fires the refresh listener, which loads page 0 into data, and the Adapter
 * renders from that list. Load-more increments pageIndex and a failed load steps it back. Lifting
 * a ban posts EventChatroomUnban and removes that user's row.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomMeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomUser;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventChatroomUnban;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.NoLastDividerItemDecoration;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChatroomManageBanView extends LinearLayout {
    private CoreManager coreManager;
    private ChatroomMeetingRecord meetingRecord;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private final List<ChatroomUser> data = new ArrayList<>();
    private int pageIndex;
    /**
     * Used both as the request size and as the threshold that detects the last page.
     */
    private final int pageSize = 20;
    private Adapter adapter;

    public ChatroomManageBanView(Context context, CoreManager coreManager, ChatroomMeetingRecord meetingRecord) {
        super(context);
        this.coreManager = coreManager;
        this.meetingRecord = meetingRecord;
        init();
        // init must come first so refreshLayout and its listeners exist; autoRefresh then loads
        // page 0.
        refreshLayout.autoRefresh();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.chatroom_view_manage_ban, this, true);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(refreshLayout2 -> {
            pageIndex = 0;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout2 -> {
            pageIndex++;
            loadData();
        });
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        // Dividers between rows use the chatroom_divider_user_dialog drawable.
        NoLastDividerItemDecoration decoration = new NoLastDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getContext().getResources().getDrawable(R.drawable.chatroom_divider_user_dialog));
        recyclerView.addItemDecoration(decoration);
    }

    private void loadData() {
        // Fetches banned users of meetingRecord for pageIndex, 20 at a time.
        ChatroomHelper.banList(getContext(), meetingRecord, pageIndex, pageSize, tList -> {
            if (pageIndex == 0) {
                data.clear();
            }
            // For example, 13 users (13 < 20) marks the end; exactly 20 leaves load-more on.
            refreshLayout.setNoMoreData(tList.size() < pageSize);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            data.addAll(tList);
            adapter.notifyDataSetChanged();
        }, error -> {
            // Restores the page the load-more listener advanced from; a failed page-0 load leaves
            // it at 0.
            if (pageIndex > 0) {
                pageIndex--;
            }
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        });
    }

    private void unban(ChatroomUser user) {
        // Passing false to ban lifts the ban; only a success handler is given, so a failure
        // changes nothing here.
        ChatroomHelper.ban(getContext(), meetingRecord, user, false, result -> {
            ToastUtil.showToast(getContext(), R.string.canle_banned_succ);
            EventBus.getDefault().post(new EventChatroomUnban(user));
            // indexOf matches by ChatroomUser.equals. If a refresh has already replaced data and
            // the user is gone, it returns -1 and nothing is removed.
            int index = data.indexOf(user);
            if (index >= 0) {
                data.remove(index);
                // Removes only the single row, so the other rows are not rebound.
                adapter.notifyItemRemoved(index);
            }
        });
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatroom_item_dialog_manage_ban, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.apply(data.get(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(itemView) has set itemView, so these lookups search
         * the inflated row.
         */
        ImageView ivHead = itemView.findViewById(R.id.ivHead);
        TextView tvName = itemView.findViewById(R.id.tvName);
        TextView btnCancel = itemView.findViewById(R.id.btnCancel);

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButtonColorChange.tintBackground(btnCancel);
        }

        public void apply(ChatroomUser user) {
            AvatarHelper.getInstance().displayAvatar(user.getUserName(), user.getUserId(), ivHead, true);
            tvName.setText(user.getUserName());
            // Rebound each time, so a recycled row unbans the user it now shows.
            btnCancel.setOnClickListener(v -> unban(user));
        }
    }
}
