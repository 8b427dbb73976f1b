/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener
 * .OnRefreshLoadMoreListener): the callbacks for pull-to-refresh and load-more at the list's end.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {

    /** The user pulled the list down past the trigger distance. */
    void onRefresh(RefreshLayout refreshLayout);

    /** The list reached its end while more data may exist and no load is running. */
    void onLoadMore(RefreshLayout refreshLayout);
}
