/*
 * When an accompaniment file finishes downloading, drops that song's cached media info, increases
 * the adapter's download count for it and notifies download listeners.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.AccompanyDownloadManager;
import com.xiaomi.channel.common.listing.data.MediaCache;
import com.xiaomi.channel.common.network.FileDownloadListener;
import com.xiaomi.kge.lyrics.Accompany;

class ResultCallback implements FileDownloadListener {
    final Accompany song;
    final MusicCursorAdapter owner;

    ResultCallback(MusicCursorAdapter musicCursorAdapter, Accompany accompany) {
        super();
        this.owner = musicCursorAdapter;
        this.song = accompany;
    }

    @Override
    public void onFileReady(String s) {
        // The stale entry is removed before listeners are notified, so it is already gone when
        // they are told.
        MediaCache.getInstance().removeMediaInfo(this.song);
        this.owner.incrementDownloadCount(this.song);
        AccompanyDownloadManager.notifyListeners();
    }
}
