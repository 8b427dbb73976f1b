/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout): the
 * interface a refresh layout hands to its OnRefreshLoadMoreListener. Only the members the app
 * uses are declared; SmartRefreshLayout in this package implements them.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout {

    /** Sets the listener told about pull-to-refresh and load-more. */
    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /** Ends a running refresh (hides the spinner). */
    RefreshLayout finishRefresh();

    /** Ends a running load-more, so reaching the end of the list may load again. */
    RefreshLayout finishLoadMore();

    /** true: the list has no further pages, load-more stops firing; false: it fires again. */
    RefreshLayout setNoMoreData(boolean noMoreData);
}
