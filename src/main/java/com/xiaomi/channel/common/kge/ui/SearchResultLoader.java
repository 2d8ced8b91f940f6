/*
 * Exposes a search list's cursor as a DataSource. getData wraps the adapter's current cursor in a
 * CursorHolder, setData swaps a new one in, and setState drives the pull-to-refresh list's
 * load-more and no-data views. A cursor that is swapped in is managed by the activity, and the
 * cursor it replaces is unmanaged and closed.
 */
package com.xiaomi.channel.common.kge.ui;

import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;

import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.channel.common.listing.data.CursorHolder;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;

public class SearchResultLoader implements DataSource {

    final SearchActivity activity;

    private CursorAdapter adapter;
    private PullToRefreshListView list;
    private LoadState loadState;

    public SearchResultLoader(SearchActivity searchactivity, PullToRefreshListView pulltorefreshlistview, CursorAdapter
            cursoradapter) {
        activity = searchactivity;
        // Starts as Unknown, which setState never stores, so the first real state passed in always
        // takes effect.
        loadState = LoadState.Unknown;
        list = pulltorefreshlistview;
        adapter = cursoradapter;
    }

    @Override
    public Object getData() {
        return buildCursorData();
    }

    @Override
    public LoadState getState() {
        return loadState;
    }

    /**
     * Wraps whatever cursor the adapter holds, which is null before the first swap.
     */
    public CursorHolder buildCursorData() {
        return new CursorHolder(adapter.getCursor());
    }

    @Override
    public void setState(LoadState state) {
        // Unknown and repeated states are ignored, so each list change happens once per state
        // change.
        if (state != LoadState.Unknown && state != loadState) {
            loadState = state;
            // HaveMore enables load-more. NoMore shows the no-data view only when the cursor is
            // null or has no rows, so a finished list that has rows stays as it is.
            if (loadState == LoadState.HaveMore) {
                list.enableLoadMore();
            } else if (loadState == LoadState.NoMore && (adapter.getCursor() == null || adapter.getCursor().getCount() == 0)) {
                list.showNoData();
            }
        }
    }

    public void swapCursor(CursorHolder holder) {
        // A holder with a null cursor changes nothing, and the old cursor stays displayed.
        if (holder.getCursor() != null) {
            activity.startManagingCursor(holder.getCursor());
            // The replaced cursor is no longer used by the adapter
            Cursor cursor = adapter.swapCursor(holder.getCursor());
            // The displaced cursor is removed from the activity's managed set before it is closed,
            // so the activity stops tracking it.
            if (cursor != null) {
                activity.stopManagingCursor(cursor);
                cursor.close();
            }
        }
    }

    @Override
    public void setData(Object obj) {
        // The object must be a CursorHolder, or the cast throws ClassCastException.
        swapCursor((CursorHolder) obj);
    }

}
