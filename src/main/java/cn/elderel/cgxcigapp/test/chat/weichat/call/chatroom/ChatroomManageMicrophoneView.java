/*
 * Lists a meeting's users for microphone management, 20 per page, fetched by
 * requestingMicrophoneList. Paging works as in the ban view: auto refresh on construction, refresh
 * resets to page 0, load-more advances, and a failure steps back. Rows for users who are
 * requesting show agree and deny buttons, and other rows show a status label. Agree or deny calls
 * agreeMicrophone with true or false. On success it sets the user's stateMicrophone to 1 or 0 and
 * rebinds that row so apply redraws it from the user's current state.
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
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.view.NoLastDividerItemDecoration;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatroomManageMicrophoneView extends LinearLayout {
    private CoreManager coreManager;
    private ChatroomMeetingRecord meetingRecord;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private final List<ChatroomUser> data = new ArrayList<>();
    private int pageIndex;
    /**
     * Serves as both the request size and the last-page threshold.
     */
    private final int pageSize = 20;
    private Adapter adapter;

    public ChatroomManageMicrophoneView(Context context, CoreManager coreManager, ChatroomMeetingRecord meetingRecord) {
        super(context);
        this.coreManager = coreManager;
        this.meetingRecord = meetingRecord;
        init();
        // init must run first so refreshLayout and its listeners exist; autoRefresh then loads
        // page 0.
        refreshLayout.autoRefresh();
    }

    private void init() {
        // Reuses the ban view's layout, which supplies the refreshLayout and recyclerView ids used
        // below.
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
        NoLastDividerItemDecoration decoration = new NoLastDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getContext().getResources().getDrawable(R.drawable.chatroom_divider_user_dialog));
        recyclerView.addItemDecoration(decoration);
    }

    private void loadData() {
        ChatroomHelper.requestingMicrophoneList(getContext(), meetingRecord, pageIndex, pageSize, tList -> {
            if (pageIndex == 0) {
                data.clear();
            }
            // For example, 5 users (5 < 20) disables load-more; a full page of 20 keeps it on.
            refreshLayout.setNoMoreData(tList.size() < pageSize);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            data.addAll(tList);
            adapter.notifyDataSetChanged();
        }, error -> {
            // Restores the page number that load-more advanced, so a retry asks for the same page.
            if (pageIndex > 0) {
                pageIndex--;
            }
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        });
    }

    /**
     * position is the row index taken at click time; only success is handled, so on failure the
     * row keeps its buttons.
     */
    private void agreeMicrophone(int position, ChatroomUser user) {
        ChatroomHelper.agreeMicrophone(getContext(), meetingRecord, user, true, result -> {
            // The user object in data is changed in place, and notifyItemChanged makes apply
            // re-read its flags for that row.
            user.setStateMicrophone(1);
            adapter.notifyItemChanged(position);
        });
    }

    private void deniedMicrophone(int position, ChatroomUser user) {
        ChatroomHelper.agreeMicrophone(getContext(), meetingRecord, user, false, result -> {
            // Denial stores 0, where agreement stores 1.
            user.setStateMicrophone(0);
            adapter.notifyItemChanged(position);
        });
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatroom_item_dialog_manage_microphone, parent, false);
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
        ImageView ivHead = itemView.findViewById(R.id.ivHead);
        TextView tvName = itemView.findViewById(R.id.tvName);
        View btnAgree = itemView.findViewById(R.id.btnAgree);
        View btnDenied = itemView.findViewById(R.id.btnDenied);
        TextView btnPassed = itemView.findViewById(R.id.btnPassed);

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Only btnAgree gets the tinted background; btnDenied keeps its layout styling.
            ButtonColorChange.tintBackground(btnAgree);
        }

        public void apply(ChatroomUser user) {
            AvatarHelper.getInstance().displayAvatar(user.getUserName(), user.getUserId(), ivHead, true);
            tvName.setText(user.getUserName());
            // A requesting user gets the agree and deny buttons; any other user gets the btnPassed
            // label instead.
            if (user.isRequestingMicrophone()) {
                btnAgree.setVisibility(View.VISIBLE);
                btnDenied.setVisibility(View.VISIBLE);
                btnPassed.setVisibility(View.GONE);
                // getAdapterPosition is evaluated when the button is clicked, not at bind time, so
                // it reflects the row's current index.
                btnAgree.setOnClickListener(v -> agreeMicrophone(getAdapterPosition(), user));
                btnDenied.setOnClickListener(v -> deniedMicrophone(getAdapterPosition(), user));
            } else {
                btnAgree.setVisibility(View.GONE);
                btnDenied.setVisibility(View.GONE);
                btnPassed.setVisibility(View.VISIBLE);
                // The label reads passed when the microphone is open and denied otherwise.
                if (user.isOpenMicrophone()) {
                    btnPassed.setText(R.string.chatroom_btn_microphone_passed);
                } else {
                    btnPassed.setText(R.string.chatroom_btn_microphone_denied);
                }
            }
        }
    }
}
