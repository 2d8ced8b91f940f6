/*
 * Page that lists music found by LocalMusicLoader as one flat list with no folders. The loader
 * feeds the adapter through the DataSource methods: setData swaps in a new cursor, getData wraps
 * the current one, and setState records the last load state. The load callbacks switch the loading
 * and empty views on and off, and choosing a song goes through the base class's edit dialog.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.xiaomi.channel.common.controls.ListStateHolder;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.channel.common.listing.data.CursorHolder;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.LocalMusicLoader;

public class LocalMusicPage extends BaseMusicListPage implements DataSource {
    LocalMusicAdapter adapter;
    private LocalMusicLoader loader;

    public LocalMusicPage(Activity activity, EditDialogHandler callback) {
        super(callback);
        this.activity = activity;
        this.view = this.activity.getLayoutInflater().inflate(KgeLayoutIds.music_list_page, null, false);
        this.listView = (PullToRefreshListView) this.view.findViewById(IdRes.list_view);
        // The adapter and both status views are set before refresh is called, because its
        // callbacks use them.
        this.listView.prepare();
        this.adapter = new LocalMusicAdapter(this, this.activity);
        this.listView.setAdapter(this.adapter);
        this.loadingView = this.view.findViewById(IdRes.loading_view);
        this.emptyView = this.view.findViewById(IdRes.empty_view);
        this.loader = new LocalMusicLoader(this.activity);
        // This starts the first load. LocalLoadStartCallback shows the loading view, and
        // LocalLoadFinishCallback hides it and decides whether the empty view shows.
        this.loader.refresh(this, new LocalLoadStartCallback(this), new LocalLoadFinishCallback(this), null);
        this.listController = new ListStateHolder(this.listView);
    }

    @Override
    public Object getData() {
        return createData();
    }

    public void restoreState(Bundle state) {
        this.listController.saveToBundle(state);
    }

    @Override
    public void setState(LoadState type) {
        // Unknown never replaces a stored state and an equal value is skipped, so getState returns
        // the last known state, or null before any.
        if (type != LoadState.Unknown && type != this.sourceType) {
            this.sourceType = type;
        }
    }

    public void loadCursor(CursorHolder holder) {
        // With a null cursor the list keeps what it shows. Otherwise the new cursor is put under
        // the activity's management before the swap. The old cursor that swapCursor returns is not
        // closed by it, so it is unmanaged and closed here.
        if (holder.getCursor() != null) {
            this.activity.startManagingCursor(holder.getCursor());
            Cursor old = this.adapter.swapCursor(holder.getCursor());
            if (old != null) {
                this.activity.stopManagingCursor(old);
                old.close();
            }
        }
    }

    @Override
    public void setData(Object data) {
        // The cast requires the loader to pass a CursorHolder, the type createData builds.
        loadCursor((CursorHolder) data);
    }

    @Override
    public LoadState getState() {
        return this.sourceType;
    }

    public void saveState(Bundle state) {
        this.listController.loadFromBundle(state);
    }

    public CursorHolder createData() {
        // This may wrap a null cursor if no load has completed yet.
        return new CursorHolder(this.adapter.getCursor());
    }

    public View getView() {
        return this.view;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Closes the list's cursor when the screen goes away.
     */
    public void destroy() {
        // Unlike swapCursor in loadCursor, changeCursor closes the previous cursor.
        this.adapter.changeCursor(null);
    }

    public void restoreListState() {
        this.listController.restore();
    }

    public void cancel() {
        // Back always leaves this page.
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
