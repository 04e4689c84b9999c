/*
 * Shows a paged, pull-to-refresh list of chatroom meeting records of one type and opens a room
 * when a row is tapped. The type is stored in the arguments by create. The first added pass of
 * onActivityCreated reads it back, builds the views and starts an auto refresh. The refresh
 * listener resets pageIndex to 0 and the load-more listener increments it. Both then call
 * loadData, whose result fills the shared data list that the inner Adapter reads. Refresh events
 * from the event bus also reload page 0 when their type matches, or always when this fragment's
 * type is -1.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomMeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventChatroomListRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.EmptyViewHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.view.ImageOverlayView;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectionFrame;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class ChatroomListFragment extends EasyFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Adapter adapter;
    /**
     * Backing list for the adapter: a page-0 result replaces its contents and later pages are
     * appended.
     */
    private final List<ChatroomMeetingRecord> data = new ArrayList<>();
    /**
     * Static, so one flag is shared by every instance of this fragment. Only a successful load of
     * type -1 clears it, so lists of other types do not affect the create prompt.
     */
    private static boolean first = true;
    /**
     * Zero-based page to request. The listeners set it before calling loadData, and the callbacks
     * read it again to choose between clear and append.
     */
    private int pageIndex;
    /**
     * Read from the "type" argument. A value of -1 enables the create prompt and makes
     * helloEventBus react to refresh events of every type.
     */
    private int type;

    /**
     * Stores the type under the key "type", which onActivityCreated reads back through
     * requireArguments.
     */
    public static ChatroomListFragment create(int type) {
        ChatroomListFragment fragment = new ChatroomListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.chatroom_fragment_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view exists so that helloEventBus can receive
        // EventChatroomListRefresh.
        EventBusHelper.register(this);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean isAdd) {
        // initView must run before autoRefresh, because it assigns refreshLayout and the refresh
        // listener that autoRefresh fires to load page 0.
        if (isAdd) {
            type = requireArguments().getInt("type");
            initView();
            refreshLayout.autoRefresh();
        }
    }

    private void loadData() {
        // Asks for 10 records of this type at pageIndex; the first lambda handles a result list
        // and the second handles an error.
        ChatroomHelper.list(requireContext(), pageIndex, 10, type, tList -> {
            // pageIndex is read when the callback runs, not when the request was sent, so a page-0
            // result clears the list before adding.
            if (pageIndex == 0) {
                data.clear();
                // Checked only for a page-0 result, and shown whether or not the returned list is
                // empty.
                if (first && type == -1) {
                    tipCreate();
                }
            }
            if (type == -1) {
                first = false;
            }
            // A short page ends paging: 7 records (7 < 10) disables load-more. Exactly 10 keeps it
            // on, and a later empty page then disables it.
            refreshLayout.setNoMoreData(tList.size() < 10);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            data.addAll(tList);
            adapter.notifyDataSetChanged();
        }, error -> {
            // Undoes the increment made by the load-more listener so the next attempt asks for the
            // same page; page 0 stays at 0.
            if (pageIndex > 0) {
                pageIndex--;
            }
            // Re-enables load-more after a failure so the user can retry.
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        });
    }

    /**
     * Confirm opens ChatroomCreateActivity; cancel only closes the frame.
     */
    private void tipCreate() {
        SelectionFrame selectionFrame = new SelectionFrame(mContext);
        selectionFrame.setSomething(getString(R.string.empty_text_video), getString(R.string.chatroom_ask_goto_create), new SelectionFrame.OnSelectionFrameClickListener() {
            @Override
            public void cancelClick() {

            }

            @Override
            public void confirmClick() {
                ChatroomCreateActivity.start(mContext);
            }
        });
        selectionFrame.show();
    }

    private void onItemClick(ChatroomMeetingRecord record) {
        // When startCurrentMeeting returns true for this meet id, nothing else happens. Otherwise
        // the room is joined and ChatroomActivity starts with the list the join returns.
        if (ChatroomActivity.startCurrentMeeting(requireContext(), record.getMeetId())) {
            return;
        }
        ChatroomHelper.join(requireContext(), record, tList -> ChatroomActivity.start(mContext, tList));
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatroom_item_room_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ChatroomMeetingRecord record = data.get(position);
            holder.bind(record);
            // The listener is set again on every bind, so a recycled holder opens the record now
            // shown in it.
            holder.itemView.setOnClickListener(v -> onItemClick(record));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private View rlRoot;
        private ImageView ivBackground;
        private TextView tvType;
        private TextView tvTitle;
        private TextView tvCount;
        private ImageOverlayView imageOverlayView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rlRoot);
            ivBackground = itemView.findViewById(R.id.ivBackground);
            tvType = itemView.findViewById(R.id.tvType);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvCount = itemView.findViewById(R.id.tvCount);
            imageOverlayView = itemView.findViewById(R.id.imageOverlayView);
            // Clips the row's children to the outline of rlRoot.
            rlRoot.setClipToOutline(true);
        }

        public void bind(ChatroomMeetingRecord record) {
            // The background index is the record's value modulo 3, e.g. 7 gives 1 and 3 gives 0.
            ivBackground.setImageResource(ChatroomHelper.getListById(record.getChatRoomBackground() %3));
            tvType.setText(ChatroomHelper.getTypeName(tvType.getContext(), record.getChatRoomType()));
            tvTitle.setText(record.getTitle());
            tvCount.setText(tvCount.getContext().getString(R.string.chatroom_online_count_place_holder, record.getOnlineSize()));
            imageOverlayView.setData(record.getOnlineUserList(), user -> new ImageOverlayView.Item(user.getUserId(), user.getUserName()));
        }
    }

    private void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh always restarts from page 0.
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
        EmptyViewHelper.bind(adapter, findViewById(R.id.emptyView));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventChatroomListRefresh e) {
        // A fragment of type -1 reloads on every event; any other reloads only when the event's
        // type equals its own.
        if (type == -1 || type == e.getType()) {
            pageIndex = 0;
            loadData();
        }
    }
}
