/*
 * Runs the cached-file lookup off the main thread, then applies the chosen source on the main
 * thread and hands off to the owner's startPreparing.
 */
package com.xiaomi.kge.playback;

import android.os.AsyncTask;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.IOException;

/**
 * Finds the source of a remote track: the cached song file when it was downloaded before, else
 * its URL, which the MediaPlayer streams. Then prepares the player.
 */
class LoadTrackTask extends AsyncTask<Void, Void, String> {
    final MusicPlayer owner;

    LoadTrackTask(MusicPlayer owner) {
        this.owner = owner;
    }

    @Override
    protected String doInBackground(Void... params) {
        return MusicStorage.musicFileExists(owner.track) ? MusicStorage.songFilePath(owner.track) : owner.track.getUrl();
    }

    @Override
    protected void onPostExecute(String source) {
        owner.sourcePath = source;
        // streaming is set to true for a cached local path as well as for a URL.
        owner.streaming = true;
        try {
            owner.startPreparing();
        } catch (IOException e) {
            LogUtils.error(e);
            // A prepare failure is only logged and looping is turned off; sourcePath keeps the
            // value chosen above.
            owner.setLooping(false);
        }
    }
}
