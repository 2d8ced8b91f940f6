/*
 * Finishes a folder listing started through FileSongClickListener. It hides the page's loading
 * view and shows the empty view when the load failed or gave no rows.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class FolderLoadFinishCallback implements ResultListener {
    final FileSongClickListener listener;

    FolderLoadFinishCallback(FileSongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(boolean succ, LoadState type) {
        // The loading view is hidden on both outcomes, before the result is examined.
        this.listener.adapter.page.loadingView.setVisibility(View.GONE);
        // A failure skips the cursor read. On success the cursor must be non-null, and zero rows
        // show the empty view.
        if (!succ || this.listener.adapter.page.adapter.getCursor().getCount() <= 0) {
            this.listener.adapter.page.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.listener.adapter.page.emptyView.setVisibility(View.GONE);
        }
    }
}
