/*
 * Song row click handler for the file browser: it checks the song's size and either shows a toast
 * or passes the song to the page's chooseSong, which opens the edit dialog.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.MusicItem;

class FileSongItemClickListener implements View.OnClickListener {
    final FileMusicAdapter adapter;
    final MusicItem song;

    FileSongItemClickListener(FileMusicAdapter adapter, MusicItem song) {
        this.adapter = adapter;
        this.song = song;
    }

    @Override
    public void onClick(View v) {
        // Only files between 500 KB and 8 MB can be chosen
        if (this.song.fileLength < 512000L) {
            Toast.makeText(this.adapter.page.activity, StringIds.file_too_small, Toast.LENGTH_SHORT).show();
        } else if (this.song.fileLength > 8388608L) {
            Toast.makeText(this.adapter.page.activity, StringIds.file_too_large, Toast.LENGTH_SHORT).show();
        } else {
            // The folder flag is set on this shared item before the dialog receives it.
            this.song.folder = true;
            this.adapter.page.chooseSong(this.song);
        }
    }
}
