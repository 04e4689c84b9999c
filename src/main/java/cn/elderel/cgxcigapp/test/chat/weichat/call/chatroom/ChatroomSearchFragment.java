/*
 * Shows paged search results for meeting records and lets the user join one by tapping it. search
 * sets the key and resets to page 0; pull-to-refresh also resets to page 0 and load-more advances
 * the page. All three go through loadData, which asks ChatroomHelper.search for pageSize records
 * at pageIndex. Results for page 0 replace the list while later pages are appended, and data,
 * pageIndex and key are shared between the listeners, the callbacks and the adapter.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomMeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.EmptyViewHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SkinUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.view.ImageOverlayView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatroomSearchFragment extends EasyFragment {
    /**
     * Backing list for the adapter; it is filled only by the search success callback.
     */
    private final List<ChatroomMeetingRecord> data = new ArrayList<>();
    private final int pageSize = 20;
    private SmartRefreshLayout refreshLayout;
    /**
     * Zero-based page number passed to ChatroomHelper.search; it is rolled back by one when a
     * later page fails to load.
     */
    private int pageIndex;
    private View emptyView;
    private RecyclerView recyclerView;
    private Adapter adapter;
    /**
     * Last searched key, used both as the query for refresh and load-more and for highlighting the
     * matching text in each row.
     */
    private String key;

    @Override
    protected int inflateLayoutId() {
        return R.layout.chatroom_fragment_search;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        if (!createView) {
            return;
        }

        initView();
        initData();
    }

    public void search(String key) {
        this.key = key;
        pageIndex = 0;
        loadData();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivHead;
        private TextView tvRoomId;
        private TextView tvTitle;
        private TextView tvCount;
        private ImageOverlayView imageOverlayView;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvRoomId = itemView.findViewById(R.id.tvRoomId);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvCount = itemView.findViewById(R.id.tvCount);
            imageOverlayView = itemView.findViewById(R.id.imageOverlayView);
        }

        public void bind(ChatroomMeetingRecord item, String key) {
            // ivHead
            AvatarHelper.getInstance().displayAvatar(item.getTitle(), item.getUserId(), ivHead, true);
            // tvRoomId
            highLight(tvRoomId, item.getMeetId(), key);
            // tvTitle
            highLight(tvTitle, item.getTitle(), key);
            // tvCount
            tvCount.setText(tvCount.getContext().getString(R.string.chatroom_online_count_place_holder, item.getOnlineSize()));
            // imageOverlayView
            imageOverlayView.setData(item.getOnlineUserList(), t -> new ImageOverlayView.Item(t.getUserId(), t.getUserName()));
        }

        /**
         * Only the first case-sensitive occurrence of key is colored with the skin's accent color;
         * when key is absent the plain text is shown. For example, s = "room12345" and key = "123"
         * gives index 4 and a span over characters 4 to 6 (end 7 exclusive).
         */
        private void highLight(TextView textView, String s, String key) {
            int index = s.indexOf(key);
            if (index < 0) {
                textView.setText(s);
                return;
            }
            SpannableStringBuilder sBuilder = new SpannableStringBuilder(s);
            ForegroundColorSpan span = new ForegroundColorSpan(SkinUtils.getSkin(textView.getContext()).getAccentColor());
            sBuilder.setSpan(span, index, index + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(sBuilder);
        }
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chatroom_item_room_search, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ChatroomMeetingRecord t = data.get(position);
            holder.bind(t, key);
            holder.itemView.setOnClickListener(v -> onItemClick(t));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    private void onItemClick(ChatroomMeetingRecord item) {
        // When startCurrentMeeting returns true nothing more is done here; otherwise the record is
        // joined and ChatroomActivity starts with the record the join callback passes back.
        if (ChatroomActivity.startCurrentMeeting(requireContext(), item.getMeetId())) {
            return;
        }

        ChatroomHelper.join(requireContext(), item, joined -> ChatroomActivity.start(mContext, joined));
    }

    private void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> {
            pageIndex = 0;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            pageIndex++;
            loadData();
        });

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);

        emptyView = findViewById(R.id.emptyView);

        DividerItemDecoration decoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.chatroom_search_divider));
        recyclerView.addItemDecoration(decoration);

        EmptyViewHelper.bind(adapter, emptyView);
    }

    private void loadData() {
        ChatroomHelper.search(
                requireContext(),
                pageIndex,
                pageSize,
                key,
                result -> {
                    // Page 0 replaces the list, so a new search or refresh does not keep rows from
                    // the previous key.
                    if (pageIndex == 0) {
                        data.clear();
                    }
                    // A page shorter than pageSize marks the end: with pageSize 20, a page of 13
                    // results turns load-more off, while exactly 20 leaves it on.
                    refreshLayout.setNoMoreData(result.size() < pageSize);
                    // Both finish calls run on every reply because the same callback serves
                    // refresh and load-more.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    data.addAll(result);
                    adapter.notifyDataSetChanged();
                },
                error -> {
                    // Undoing the increment lets the next load-more ask for the same page again:
                    // if page 2 fails, pageIndex returns to 1 and the next load-more requests 2.
                    // Page 0 is never decremented below zero.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    refreshLayout.setNoMoreData(false);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
        );
    }

    private void initData() {

    }
}
