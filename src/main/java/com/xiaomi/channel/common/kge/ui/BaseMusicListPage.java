/*
 * Shared state for the music list pages: the activity, the inflated views, the list, the
 * list-state holder and the last load state, which subclasses fill in. Picking a song opens the
 * edit dialog through the injected handler, with a callback that returns the song and finishes the
 * activity once the edit is confirmed.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.view.View;

import com.xiaomi.channel.common.controls.ListStateHolder;
import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.MusicItem;

public class BaseMusicListPage {
    private EditDialogHandler callback;
    protected Activity activity;
    protected View emptyView;
    protected ListStateHolder listController;
    protected LoadState sourceType;
    protected View loadingView;
    protected PullToRefreshListView listView;
    protected View view;

    protected BaseMusicListPage(EditDialogHandler callback) {
        this.callback = callback;
    }

    /**
     * The subclass has to set activity before this runs, because it is passed to the dialog and
     * later used by SongSelectedCallback to set the result.
     */
    protected void chooseSong(MusicItem song) {
        callback.showEditDialog(this.activity, song, new SongSelectedCallback(this));
    }
}
