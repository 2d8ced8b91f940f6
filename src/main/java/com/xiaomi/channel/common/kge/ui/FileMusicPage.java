/*
 * File browser page that lists music under external storage and lets the user walk folders and
 * pick a song. MusicLoader fills the adapter through the DataSource methods: setData swaps in a
 * new cursor, getData wraps the current one, and setState records the last load state. The load
 * callbacks switch the loading and empty views on and off. cancel moves up one folder or, at the
 * root, finishes the activity with a cancelled result.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.xiaomi.channel.common.controls.ListStateHolder;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.channel.common.listing.data.CursorHolder;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.MusicLoader;

public class FileMusicPage extends BaseMusicListPage implements DataSource {
    FileMusicAdapter adapter;
    MusicLoader loader;

    public FileMusicPage(Activity activity, EditDialogHandler handler) {
        super(handler);
        this.activity = activity;
        this.view = this.activity.getLayoutInflater().inflate(KgeLayoutIds.music_list_page, null, false);
        this.listView = (PullToRefreshListView) this.view.findViewById(IdRes.list_view);
        // prepare runs before setAdapter. The adapter, loading view and empty view are all set
        // before loadRoot, so they exist when the callbacks given to it touch them.
        this.listView.prepare();
        this.adapter = new FileMusicAdapter(this, this.activity);
        this.listView.setAdapter(this.adapter);
        this.loadingView = this.view.findViewById(IdRes.loading_view);
        this.emptyView = this.view.findViewById(IdRes.empty_view);
        this.loader = new MusicLoader(this.activity, Environment.getExternalStorageDirectory().getAbsolutePath());
        // This is the first load, of the root folder. Its start callback shows loadingView, and
        // its finish callback hides it and decides whether emptyView shows.
        this.loader.loadRoot(this, new FileLoadStartCallback(this), new FileLoadFinishCallback(this));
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
        // Unknown never overwrites a stored state, so getState keeps the last real state, or null
        // before any; an equal value is skipped.
        if (type != LoadState.Unknown && type != this.sourceType) {
            this.sourceType = type;
        }
    }

    public void loadCursor(CursorHolder holder) {
        // A holder with a null cursor leaves the current list unchanged.
        if (holder.getCursor() != null) {
            this.activity.startManagingCursor(holder.getCursor());
            // The new cursor is handed to the activity's managed-cursor tracking before the swap.
            // swapCursor returns the previous cursor without closing it, so that cursor is
            // unmanaged and closed here.
            Cursor old = this.adapter.swapCursor(holder.getCursor());
            if (old != null) {
                this.activity.stopManagingCursor(old);
                old.close();
            }
        }
    }

    @Override
    public void setData(Object data) {
        // The cast assumes the loader passes a CursorHolder, the same type createData builds.
        loadCursor((CursorHolder) data);
    }

    @Override
    public LoadState getState() {
        return this.sourceType;
    }

    public void saveState(Bundle state) {
        this.listController.loadFromBundle(state);
    }

    public View getView() {
        return this.view;
    }

    public CursorHolder createData() {
        // This wraps the adapter's current cursor, which is null until a load has delivered one.
        return new CursorHolder(this.adapter.getCursor());
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Closes the list's cursor when the screen goes away.
     */
    public void destroy() {
        // Unlike swapCursor, changeCursor closes the previous cursor.
        this.adapter.changeCursor(null);
    }

    public void restoreListState() {
        this.listController.restore();
    }

    public void cancel() {
        // At the root, back leaves the screen with RESULT_CANCELED. Otherwise the parent folder is
        // loaded, with callbacks that hide both the loading and the empty view when done.
        if (this.loader.isAtRoot()) {
            this.activity.setResult(Activity.RESULT_CANCELED);
            this.activity.finish();
            return;
        }
        this.loader.loadParent(this, new OnlineLoadStartCallback(this), new OnlineLoadFinishCallback(this));
    }
}
