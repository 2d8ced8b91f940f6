/*
 * Folder row click handler: it reads the item stored as the row's tag and asks the page's loader
 * to load that path. The loading view shows on start, and FolderLoadFinishCallback runs when the
 * load is done.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.FileInfo;

class FileSongClickListener implements View.OnClickListener {
    final FileMusicAdapter adapter;

    FileSongClickListener(FileMusicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        FileInfo item = (FileInfo) v.getTag();
        this.adapter.page.loader.loadPath(item.fileName, this.adapter.page, new DownloadStartCallback(this), new FolderLoadFinishCallback(this));
    }
}
