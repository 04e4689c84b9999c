/*
 * Wraps a RecyclerView built in code with a vertical LinearLayoutManager; callers set its adapter
 * through getRecyclerView. refresh sets isRefresh and setIsLoadMore sets isLoadMore, and
 * setPullLoadMoreCompleted clears both once the rows arrive. hasMore starts true and changes only
 * through setHasMore.
 */
package com.fenretix.sdk.wepay.ui.pullloadmorerecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that asks its listener for more rows when scrolled to its end (RecyclerViewOnScroll),
 * until the listener says there are no more.
 */
public class PullLoadMoreRecyclerView extends FrameLayout {
    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final RecyclerView recyclerView;
    private PullLoadMoreListener listener;
    private boolean isRefresh = false;
    private boolean hasMore = true;
    private boolean isLoadMore = false;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerViewOnScroll(this));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Nothing here resets it, so a caller that refreshes after the last page must set it back to
     * true.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    /**
     * isRefresh is set before the listener runs, so the listener already sees it as true.
     */
    public void refresh() {
        isRefresh = true;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Leaves isLoadMore alone; only setIsLoadMore changes it.
     */
    public void loadMore() {
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /** The listener's rows are in: the list may refresh or load more again. */
    public void setPullLoadMoreCompleted() {
        isRefresh = false;
        isLoadMore = false;
    }
}
