/*
 * Keeps a newest-first list of past search keys, loaded once from SearchHistoryHelper under the
 * "chatroom" key and saved back in full after every change. onSearch puts a key at the front, the
 * clear button empties the list, and tapping a row hands its key to the hosting Parent. For
 * ChatroomSearchActivity that Parent calls onSearch again, so the tapped key is added once more at
 * the front.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.SearchHistoryHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;

import java.util.ArrayList;
import java.util.List;

public class ChatroomSearchHistoryFragment extends EasyFragment {
    /**
     * Backing list for the adapter, with index 0 being the most recent key.
     */
    private final List<String> data = new ArrayList<>();
    private final int pageSize = 20;
    private final String SEARCH_KEY = "chatroom";
    private RecyclerView recyclerView;
    private Adapter adapter;

    @Override
    protected int inflateLayoutId() {
        return R.layout.chatroom_fragment_search_history;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        if (!createView) {
            return;
        }

        initView();
        // initData runs after initView because it notifies the adapter that initView creates.
        initData();
    }

    private void initData() {
        List<String> list = SearchHistoryHelper.loadSearchHistory(mContext, SEARCH_KEY);
        data.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void onItemClick(String key) {
        Parent parent = requireParent();
        parent.search(key);
    }

    public void onSearch(String key) {
        // Keys are not deduplicated: searching "abc" twice leaves two "abc" rows, and the whole
        // list, duplicates included, is saved.
        data.add(0, key);
        // Only the new first row is announced, so existing rows shift down without a full rebind.
        adapter.notifyItemInserted(0);
        SearchHistoryHelper.saveSearchHistory(mContext, SEARCH_KEY, data);
    }

    public interface Parent {
        void search(String key);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }

        public void bind(String item) {
            text.setText(item);
        }
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chatroom_item_room_search_history, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final String t = data.get(position);
            holder.bind(t);
            holder.itemView.setOnClickListener(v -> onItemClick(t));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);

        findViewById(R.id.ivClear).setOnClickListener(v -> {
            data.clear();
            adapter.notifyDataSetChanged();
            // The empty list is saved so the cleared history stays cleared on the next load.
            SearchHistoryHelper.saveSearchHistory(mContext, SEARCH_KEY, data);
        });
    }

    private Parent requireParent() {
        Parent p = getParent();
        if (p == null) {
            throw new IllegalStateException("parent is null");
        }
        return p;
    }

    /**
     * The host activity is checked before a parent fragment; if neither implements Parent, null is
     * returned and requireParent throws IllegalStateException.
     */
    private Parent getParent() {
        if (getActivity() instanceof Parent) {
            return (Parent) getActivity();
        } else if (getParentFragment() instanceof Parent) {
            return (Parent) getParentFragment();
        } else {
            return null;
        }
    }
}
