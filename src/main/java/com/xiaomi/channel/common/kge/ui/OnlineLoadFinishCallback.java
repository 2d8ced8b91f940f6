/*
 * End-of-load hook for parent-folder loads in the file page. It hides both the loading and the
 * empty view whatever the result, so an empty parent folder shows no empty view.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class OnlineLoadFinishCallback implements ResultListener {
    final FileMusicPage page;

    OnlineLoadFinishCallback(FileMusicPage page) {
        this.page = page;
    }

    @Override
    public void onResult(boolean succ, LoadState type) {
        this.page.loadingView.setVisibility(View.GONE);
        this.page.emptyView.setVisibility(View.GONE);
    }
}
