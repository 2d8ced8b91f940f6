/*
 * Lets the user browse external storage in a pull-to-refresh list, starting at the storage root,
 * and pick a file. A FileLoader rooted at the external storage directory loads entries and reports
 * through load start and finish callbacks. As a DataSource, the activity hands out the adapter's
 * current cursor and accepts new cursors to swap in. Back moves up one directory, and at the root
 * it finishes with RESULT_CANCELED. Results come back under REQUEST_CODE, which
 * UserCustomAccompanySelectorActivity checks for.
 */
package com.xiaomi.channel.common.kge.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.controls.AutoSaveStateListActivity;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.channel.common.listing.data.CursorHolder;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.FileLoader;
import com.xiaomi.channel.common.listing.data.LoadState;

public class UserCustomLrcFileSelectorActivity extends AutoSaveStateListActivity implements DataSource {
    public static final int REQUEST_CODE = CommonApplication.nextSequence();

    LrcFileAdapter adapter;
    protected PullToRefreshListView listView;
    protected View emptyView;
    protected View loadingView;
    protected LoadState loadState;
    FileLoader fileManager;

    final void handleBack() {
        // At the root the screen closes as cancelled. Below the root, the parent directory is
        // loaded with new start and finish callbacks, and the screen stays open.
        if (fileManager.isAtRoot()) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            fileManager.loadParent(this, new LrcLoadStartListener(this), new LrcLoadCallback(this));
        }
    }

    @Override
    public Object getData() {
        return loadFileList();
    }

    @Override
    public void setState(LoadState newState) {
        // Unknown never overwrites the stored state, and setting the current state again changes
        // nothing.
        if (newState != LoadState.Unknown && newState != this.loadState) {
            this.loadState = newState;
        }
    }

    public void swapCursor(CursorHolder cursorHolder) {
        // A null cursor leaves the list as it is. The old cursor is unmanaged before it is closed
        // so the activity no longer handles it.
        if (cursorHolder.getCursor() != null) {
            startManagingCursor(cursorHolder.getCursor());
            Cursor oldCursor = adapter.swapCursor(cursorHolder.getCursor());
            if (oldCursor != null) {
                stopManagingCursor(oldCursor);
                oldCursor.close();
            }
        }
    }

    @Override
    public void setData(Object data) {
        swapCursor((CursorHolder) data);
    }

    @Override
    public LoadState getState() {
        return this.loadState;
    }

    public CursorHolder loadFileList() {
        CursorHolder cursorHolder = new CursorHolder(adapter.getCursor());

        return cursorHolder;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(KgeLayoutIds.user_custom_lrc_file_selector);
        listView = (PullToRefreshListView) getListView();
        listView.initialize();

        adapter = new LrcFileAdapter(this, this);

        listView.setAdapter(adapter);
        emptyView = findViewById(IdRes.empty_view);
        loadingView = findViewById(IdRes.loading_view);
        // The root load starts only after the adapter exists, since loaded cursors reach it
        // through setData and swapCursor.
        fileManager = new FileLoader(this, Environment.getExternalStorageDirectory().getAbsolutePath());
        fileManager.loadRoot(this, new LrcLoadStartCallback(this), new LrcLoadFinishCallback(this));
        ImageView imageView = (ImageView) findViewById(IdRes.done_button);
        imageView.setOnClickListener(new LrcDoneClickListener(this));
    }
}
