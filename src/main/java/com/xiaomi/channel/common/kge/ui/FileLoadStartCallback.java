/*
 * Start-of-load hook for the file browser's first load, passed to loadRoot together with
 * FileLoadFinishCallback; it only makes the page's loading view visible.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.Task;

class FileLoadStartCallback implements Task {
    final FileMusicPage page;

    FileLoadStartCallback(FileMusicPage page) {
        this.page = page;
    }

    @Override
    public void execute() {
        // The view stays shown until FileLoadFinishCallback hides it.
        this.page.loadingView.setVisibility(View.VISIBLE);
    }
}
