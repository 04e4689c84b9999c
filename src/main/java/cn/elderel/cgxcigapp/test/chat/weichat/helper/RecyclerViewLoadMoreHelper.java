/*
 * Pages a list for a SmartRefreshLayout: pull-to-refresh reloads from offset 0, and load-more asks
 * for the next PAGE_SIZE items. The caller's OnLoadDataListener fetches each page and hands it
 * back through the callback. The helper then moves its offset and updates the Adapter. The
 * listener and adapter must both be set before initData or any pull runs.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 列表分页加载：下拉刷新从头加载，上拉加载下一页，每页交给 Adapter。
 */
public class RecyclerViewLoadMoreHelper<T> {
    private static final int PAGE_SIZE = 20;

    private OnLoadDataListener<T> onLoadDataListener;
    private Adapter<T> adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * The number of items loaded so far, used as the start of the next page.
     */
    private int offset;

    public void setOnLoadDataListener(OnLoadDataListener<T> listener) {
        onLoadDataListener = listener;
    }

    public void setAdapter(Adapter<T> adapter) {
        this.adapter = adapter;
    }

    public void bindRefreshLayout(SmartRefreshLayout layout) {
        refreshLayout = layout;
        // Binding is optional. Without a layout, only initData can be called, and no load-more is
        // triggered.
        layout.setOnRefreshListener(l -> initData());
        layout.setOnLoadMoreListener(l -> loadMore());
    }

    /** Loads the first page again; it replaces what the adapter shows. */
    public void initData() {
        offset = 0;
        if (refreshLayout != null) {
            // A refresh clears any earlier no-more state, so load-more works again.
            refreshLayout.setNoMoreData(false);
        }
        onLoadDataListener.onLoadData(0, PAGE_SIZE, page -> {
            // The offset becomes the size of the first page. If the page returns 20 items, the
            // next load asks for onLoadData(20, 20, ...); if that returns 7, the offset becomes
            // 27.
            offset = page.size();
            adapter.setData(page);
        });
    }

    private void loadMore() {
        // The helper never decides that the list is finished, even when a short page arrives; the
        // caller must call setNoMore.
        onLoadDataListener.onLoadData(offset, PAGE_SIZE, page -> {
            offset += page.size();
            adapter.addAll(page);
            if (refreshLayout != null) {
                // Load-more closes its own footer, but a refresh does not close its header, so the
                // caller calls finishRefresh after initData.
                refreshLayout.finishLoadMore();
            }
        });
    }

    public void setNoMore() {
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(true);
        }
    }

    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    public interface OnLoadDataListener<T> {
        void onLoadData(int offset, int count, OnPageLoadedListener<T> callback);
    }

    public interface OnPageLoadedListener<T> {
        void onPageLoaded(List<T> page);
    }

    public interface Adapter<T> {
        void setData(List<T> data);

        void addAll(List<T> data);

        default void add(T item) {
            addAll(Collections.singletonList(item));
        }
    }

    /** A RecyclerView adapter over a list the helper fills page by page. */
    public abstract static class AbstractAdapter<T, VH extends RecyclerView.ViewHolder>
            extends RecyclerView.Adapter<VH> implements Adapter<T> {
        /**
         * The adapter owns this list: setData and addAll copy items into it rather than keeping
         * the caller's list.
         */
        private final List<T> data = new ArrayList<>();

        public List<T> getData() {
            // This is the live list, so changes made through it bypass the adapter's
            // notifications.
            return data;
        }

        public T getItem(int position) {
            return data.get(position);
        }

        public void remove(int position) {
            data.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public void setData(List<T> list) {
            data.clear();
            data.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public void addAll(List<T> list) {
            int start = data.size();
            data.addAll(list);
            // Only the new range is announced, starting at the old size, so rows already shown are
            // not rebound.
            notifyItemRangeInserted(start, list.size());
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
