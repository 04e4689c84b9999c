/*
 * Scroll listener that asks the PullLoadMoreRecyclerView for more data once the list reaches its
 * last item. On every scroll it reads the last visible position from a linear, grid or staggered
 * layout manager. It calls loadMore only if no refresh is running, more data is available, no load
 * is already in progress and the scroll moved forward. It sets the load-more flag before calling
 * loadMore, so later scroll events skip the call until that flag is cleared.
 */
package com.fenretix.sdk.wepay.ui.pullloadmorerecyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerViewOnScroll extends RecyclerView.OnScrollListener {
    /**
     * Owner view whose refresh, has-more and load-more flags decide whether a load starts.
     */
    PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    public RecyclerViewOnScroll(PullLoadMoreRecyclerView layout) {
        this.mPullLoadMoreRecyclerView = layout;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisibleItem = 0;
        // Item count of the layout manager, compared below with the last visible position.
        int totalItemCount = layoutManager.getItemCount();

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
            gridLayoutManager.findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager mLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // One slot per span; the staggered manager fills each slot with that span's last
            // visible position.
            int[] into = new int[mLayoutManager.getSpanCount()];
            mLayoutManager.findLastVisibleItemPositions(into);
            lastVisibleItem = findMax(into);
            mLayoutManager.findFirstVisibleItemPositions(into);
        }


        if (!mPullLoadMoreRecyclerView.isRefresh()) {
            if (mPullLoadMoreRecyclerView.isHasMore()) {
                // True once the last item is at least partly visible; with 20 items this holds
                // when position 19 shows.
                if (lastVisibleItem >= totalItemCount - 1
                        && !mPullLoadMoreRecyclerView.isLoadMore()) {
                    // Requires forward movement, so scrolling back at the end or a zero-distance
                    // layout callback does not start a load.
                    if (dx > 0 || dy > 0) {
                        mPullLoadMoreRecyclerView.setIsLoadMore(true);
                        mPullLoadMoreRecyclerView.loadMore();
                    }
                }
            }

        }
    }

    /**
     * Largest entry of the array; e.g. {7, 9, 8} gives 9. Index 0 must exist, which holds for a
     * span count of at least one.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
