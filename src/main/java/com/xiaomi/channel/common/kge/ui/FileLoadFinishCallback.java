/*
 * End-of-load hook for the file browser page: it hides the loading view, then shows the empty view
 * when the load failed or the adapter's cursor has no rows.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class FileLoadFinishCallback implements ResultListener {
    final FileMusicPage page;

    FileLoadFinishCallback(FileMusicPage page) {
        this.page = page;
    }

    @Override
    public void onResult(boolean succ, LoadState type) {
        // This runs first, so the loading view goes away after both success and failure.
        this.page.loadingView.setVisibility(View.GONE);
        // A failure skips the cursor read. On success the cursor must be non-null.
        if (!succ || this.page.adapter.getCursor().getCount() <= 0) {
            this.page.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.page.emptyView.setVisibility(View.GONE);
        }
    }
}
