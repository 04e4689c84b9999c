package com.scwang.smartrefresh.layout.api;

/** Stands in for SmartRefreshLayout v1's layout interface (the members the app calls). */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout setNoMoreData(boolean noMoreData);
}
