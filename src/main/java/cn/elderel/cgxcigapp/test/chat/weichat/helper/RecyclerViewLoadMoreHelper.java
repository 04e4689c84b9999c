package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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
    private int offset;

    public void setOnLoadDataListener(OnLoadDataListener<T> listener) {
        onLoadDataListener = listener;
    }

    public void setAdapter(Adapter<T> adapter) {
        this.adapter = adapter;
    }

    public void bindRefreshLayout(SmartRefreshLayout layout) {
        refreshLayout = layout;
        layout.setOnRefreshListener(l -> initData());
        layout.setOnLoadMoreListener(l -> loadMore());
    }

    /** Loads the first page again; it replaces what the adapter shows. */
    public void initData() {
        offset = 0;
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }
        onLoadDataListener.onLoadData(0, PAGE_SIZE, page -> {
            offset = page.size();
            adapter.setData(page);
        });
    }

    private void loadMore() {
        onLoadDataListener.onLoadData(offset, PAGE_SIZE, page -> {
            offset += page.size();
            adapter.addAll(page);
            if (refreshLayout != null) {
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
}
