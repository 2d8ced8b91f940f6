/*
 * Passes playback updates to the view. Any update where the buffer has not stopped resets the
 * view's layout, and then the update is forwarded to the view's listener when one is set.
 */
package com.xiaomi.channel.common.kge.words;

import com.xiaomi.kge.lyrics.PlaybackListener;

class PlaybackListenerAdapter implements PlaybackListener {
    final WordsOfSongView view;

    PlaybackListenerAdapter(WordsOfSongView owner) {
        view = owner;
    }

    @Override
    public void onPlaybackChanged(long position, boolean paused,
            boolean bufferStopped) {
        if (bufferStopped == false) {
            view.resetLayout();
        }

        if (view.listener != null) {
            view.listener.onPlaybackChanged(position, paused, bufferStopped);
        }
    }
}
