package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.AccompanyDownloadManager;
import com.xiaomi.channel.common.listing.data.MediaCache;
import com.xiaomi.channel.common.network.FileDownloadListener;
import com.xiaomi.kge.lyrics.Accompany;

class AccompanyUploadCallback implements FileDownloadListener {

    final MusicCursorAdapter owner;
    final Accompany request;

    AccompanyUploadCallback(MusicCursorAdapter owner, Accompany request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onFileReady(String m) {
        // The finished file is saved as a downloaded song before the count and the listeners, so
        // listeners see the new entry.
        MediaCache.getInstance().removeMediaInfo(this.request);
        this.owner.incrementDownloadCount(this.request);

        AccompanyDownloadManager.notifyListeners();
    }
}
