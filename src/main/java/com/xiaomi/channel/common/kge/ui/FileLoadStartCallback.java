package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.Task;

class FileLoadStartCallback implements Task {
    final FileMusicPage page;

    FileLoadStartCallback(FileMusicPage page) {
        this.page = page;
    }

    @Override
    public void execute() {
        // 0 is View.VISIBLE. The view stays shown until FileLoadFinishCallback hides it.
        this.page.loadingView.setVisibility(0);
    }
}
