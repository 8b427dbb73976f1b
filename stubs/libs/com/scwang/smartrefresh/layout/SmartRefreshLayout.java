/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a
 * refresh layout inflatable from XML that wraps one scrolling child (the app's RecyclerView).
 * Pull to refresh is androidx SwipeRefreshLayout's own gesture and spinner; load more is raised
 * here when the wrapped RecyclerView reaches its end (it cannot scroll further down), no-more-data
 * is not set and no load or refresh is running. A load stays "running" until finishLoadMore(),
 * setNoMoreData(true) or the start of a new refresh; a refresh started by the user also clears
 * no-more-data, since it reloads from the first page.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private OnRefreshLoadMoreListener listener;
    private boolean noMoreData;
    private boolean loading;
    private RecyclerView recyclerView;
    private final int touchSlop;
    private float downY = -1f;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // dy > 0: the user scrolled down. dy == 0 comes after a layout, e.g. scrollToPosition;
            // then only a list that has actually moved away from its top counts, so a short list
            // that fits on screen does not load by itself.
            if (dy > 0 || rv.computeVerticalScrollOffset() > 0) {
                checkLoadMore();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && rv.computeVerticalScrollOffset() > 0) {
                checkLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
    }

    // ---- RefreshLayout ----

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (noMoreData) {
            loading = false;
        }
        return this;
    }

    // ---- internals ----

    private void startRefresh() {
        // A refresh reloads the first page: a load in flight is abandoned and more data may exist.
        loading = false;
        noMoreData = false;
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void checkLoadMore() {
        if (recyclerView != null && !recyclerView.canScrollVertically(1)) {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) {
                tryLoadMore();
            }
        }
    }

    private boolean tryLoadMore() {
        if (listener == null || loading || noMoreData || isRefreshing() || !isEnabled()) {
            return false;
        }
        loading = true;
        listener.onLoadMore(this);
        return true;
    }

    /** Watches the RecyclerView the layout wraps (a direct child, or the first one inside it). */
    private void hookRecyclerView(View child) {
        RecyclerView found = findRecyclerView(child);
        if (found == null || found == recyclerView) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = found;
        recyclerView.addOnScrollListener(scrollListener);
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (recyclerView == null) {
            hookRecyclerView(child);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (recyclerView == null) {
            hookRecyclerView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (recyclerView == null) {
            hookRecyclerView(this);
        }
    }

    /**
     * An upward drag while the list cannot scroll further down also loads more; this is how a
     * list too short to scroll reaches its "end".
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && downY - ev.getY() > touchSlop) {
                    downY = -1f;
                    checkLoadMore();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1f;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
