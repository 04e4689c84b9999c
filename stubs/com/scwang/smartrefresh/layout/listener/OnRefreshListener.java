// Stands in for SmartRefreshLayout v1's pull-to-refresh listener.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Stands in for SmartRefreshLayout v1's pull-to-refresh listener. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
