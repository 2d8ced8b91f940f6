/*
 * Runs when an accompaniment file is ready: it drops the song's cached media info, records the
 * download through the adapter and notifies the download manager's listeners.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.AccompanyDownloadManager;
import com.xiaomi.channel.common.listing.data.MediaCache;
import com.xiaomi.channel.common.network.FileDownloadListener;
import com.xiaomi.kge.lyrics.Accompany;

class DownloadFinishCallback implements FileDownloadListener {
    final SongListPageAdapter adapter;
    final Accompany song;

    DownloadFinishCallback(SongListPageAdapter adapter, Accompany song) {
        super();
        this.adapter = adapter;
        this.song = song;
    }

    /**
     * The filename argument is not read; the song captured at construction identifies which
     * download finished.
     */
    @Override
    public void onFileReady(String filename) {
        MediaCache.getInstance().removeMediaInfo(song);
        adapter.recordDownload(song);
        AccompanyDownloadManager.notifyListeners();
    }
}
