/*
 * A ListView with a refresh header, a load-more footer and a hidden empty row, all driven by three
 * flags: refreshing, loadingMore and a LoadState. A downward drag that starts at the top begins a
 * refresh. Reaching the last row while HaveMore, or tapping the footer, begins a load. The owner
 * must call onRefreshComplete and either setLoadState or finishLoadMore to clear the busy flags.
 * The view is its own scroll listener and forwards scroll events to whatever listener
 * setOnScrollListener stored.
 */
package com.xiaomi.channel.common.kge.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.listing.data.LoadState;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {
    private PullRefreshCallback refreshCallback;
    private LoadMoreTrigger loadMoreTrigger;
    private OnScrollListener scrollListener;
    private View header, footer, emptyView;
    private int refreshHint, refreshingHint, loadMoreText, loadingText;
    private boolean refreshing, loadingMore, loadMoreEnabled = true;
    private LoadState loadState = LoadState.Unknown;
    private float downY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is called directly, because the overridden setOnScrollListener only stores an
        // outer listener to forward to.
        super.setOnScrollListener(this);
    }

    public void init() {
        // The header is created once. Calling init or any of its aliases again keeps the existing
        // header.
        if (header == null) {
            setRefreshViews(0, 0, 0);
        }
    }

    public void initHeader() { init(); }
    public void initialize() { init(); }
    public void setup() { init(); }
    public void prepare() { init(); }

    public void setRefreshViews(int layout, int hint, int refreshingText) {
        if (header != null) {
            removeHeaderView(header);
        }
        // A zero layout falls back to the default header. Hint ids of 0 leave the text as
        // inflated, because setText skips zero.
        header = LayoutInflater.from(getContext()).inflate(layout != 0 ? layout : com.xiaomi.channel.common.kge.R.layout.refresh_header, this, false);
        refreshHint = hint;
        refreshingHint = refreshingText;
        // The header is not selectable, and updateHeader keeps it hidden except while refreshing.
        addHeaderView(header, null, false);
        updateHeader();
    }

    public void setLoadMoreFooter(int layout, int moreText, int busyText) {
        if (footer != null) {
            removeFooterView(footer);
        }
        // Unlike the header, the footer has no default layout. Clicking it calls loadMore through
        // onClick.
        footer = LayoutInflater.from(getContext()).inflate(layout, this, false);
        loadMoreText = moreText;
        loadingText = busyText;
        footer.setOnClickListener(this);
        addFooterView(footer, null, false);
        updateFooter();
    }

    public void setFooter(int layout, int moreText, int busyText) { setLoadMoreFooter(layout, moreText, busyText); }

    public void setEmptyLayout(int layout, int title, int hint) {
        emptyView = LayoutInflater.from(getContext()).inflate(layout, this, false);
        setText(emptyView, IdRes.ptr_text, title);
        setText(emptyView, IdRes.ptr_hint, hint);
        // The empty view sits as a hidden footer row. showNoData reveals it, and onScroll or a
        // refresh hides it again.
        emptyView.setVisibility(GONE);
        addFooterView(emptyView, null, false);
    }

    public void setOnRefreshListener(PullRefreshCallback callback) { refreshCallback = callback; }
    public void setRefreshAction(PullRefreshCallback callback) { refreshCallback = callback; }
    public void setLoadMoreCallback(PullRefreshCallback callback) { refreshCallback = callback; }
    public void setOnLoadMoreListener(LoadMoreTrigger trigger) { loadMoreTrigger = trigger; }
    public void setLoadMoreTrigger(LoadMoreTrigger trigger) { loadMoreTrigger = trigger; }
    public void setCallback(LoadMoreTrigger trigger) { loadMoreTrigger = trigger; }

    @Override
    public void setOnScrollListener(OnScrollListener listener) { scrollListener = listener; }

    public void startRefresh() {
        // A refresh already running ignores further requests, so the callback fires at most once
        // until onRefreshComplete.
        if (refreshing) {
            return;
        }
        refreshing = true;
        updateHeader();
        if (refreshCallback != null) {
            refreshCallback.onRefresh();
        }
    }

    public void refresh() { startRefresh(); }

    public void onRefreshComplete() {
        refreshing = false;
        updateHeader();
    }

    public void loadMore() {
        // Each of these conditions makes the call a no-op, so repeated scroll triggers during a
        // load start nothing.
        if (loadingMore || !loadMoreEnabled || loadState == LoadState.NoMore || loadMoreTrigger == null) {
            return;
        }
        loadingMore = true;
        updateFooter();
        loadMoreTrigger.onLoadMore();
    }

    public void startLoadMore() { loadMore(); }

    public void finishLoadMore() {
        loadingMore = false;
        updateFooter();
    }

    public void onLoadMoreComplete(LoadState state) {
        loadingMore = false;
        setLoadState(state);
    }

    /**
     * Any state report also clears loadingMore, which ends a busy footer.
     */
    public void setLoadState(LoadState state) {
        loadingMore = false;
        loadState = state;
        updateFooter();
    }

    public void setState(LoadState state) { setLoadState(state); }
    public void showHasMore() { setLoadState(LoadState.HaveMore); }
    public void onHaveMore() { setLoadState(LoadState.HaveMore); }
    public void showNoMore() { setLoadState(LoadState.NoMore); }
    public void onNoMore() { setLoadState(LoadState.NoMore); }

    public void enableLoadMore() {
        loadMoreEnabled = true;
        updateFooter();
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
        updateFooter();
    }

    public void showLoadMore() { enableLoadMore(); }
    public void hideLoadMore() { disableLoadMore(); }

    public void showNoData() {
        if (emptyView != null) {
            emptyView.setVisibility(VISIBLE);
        }
    }

    private void updateHeader() {
        if (header != null) {
            header.setVisibility(refreshing ? VISIBLE : GONE);
            // The idle hint is written even though the header is hidden when not refreshing.
            setText(header, IdRes.ptr_text, refreshing ? refreshingHint : refreshHint);
        }
        if (emptyView != null && refreshing) {
            emptyView.setVisibility(GONE);
        }
    }

    private void updateFooter() {
        if (footer != null) {
            // For example, enabled with HaveMore shows the footer, and NoMore hides it whatever
            // loadingMore is.
            footer.setVisibility(loadMoreEnabled && loadState != LoadState.NoMore ? VISIBLE : GONE);
            setText(footer, IdRes.ptr_text, loadingMore ? loadingText : loadMoreText);
            View progress = footer.findViewById(IdRes.ptr_progress);
            if (progress != null) {
                progress.setVisibility(loadingMore ? VISIBLE : GONE);
            }
        }
    }

    private static void setText(View parent, int id, int text) {
        View view = parent.findViewById(id);
        // A zero string id is skipped, as is a view that is missing or is not a TextView.
        if (view instanceof TextView && text != 0) {
            ((TextView) view).setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        loadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag counts only if the first row is visible at the press. Otherwise downY is
                // -1 and ACTION_UP ignores it.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // On an 800-pixel-high list, a release more than 200 pixels below the press starts
                // a refresh. The event still goes on to the ListView.
                if (downY >= 0 && ev.getY() - downY > getHeight() / 4) {
                    startRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, first, visible, total);
        }
        // total counts header and footer rows as well, so the empty view hides only once adapter
        // rows exist.
        if (emptyView != null && total > getHeaderViewsCount() + getFooterViewsCount()) {
            emptyView.setVisibility(GONE);
        }
        // An automatic load happens only with a footer, only at the last row and only in HaveMore.
        if (footer != null && total > 0 && first + visible >= total && loadState == LoadState.HaveMore) {
            loadMore();
        }
    }
}
