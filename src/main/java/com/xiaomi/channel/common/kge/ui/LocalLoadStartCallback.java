package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.Task;

class LocalLoadStartCallback implements Task {
    final LocalMusicPage page;

    LocalLoadStartCallback(LocalMusicPage page) {
        this.page = page;
    }

    @Override
    public void execute() {
        // 0 is View.VISIBLE. The view stays shown until LocalLoadFinishCallback hides it.
        this.page.loadingView.setVisibility(0);
    }
}
