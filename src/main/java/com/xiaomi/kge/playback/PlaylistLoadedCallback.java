/*
 * Finishes start when the playlist was empty. After the loader's refresh it ends buffering. It
 * then plays the first item if the list captured by startWith now holds items and playback is
 * still Started, and completes the playlist if the list is still empty.
 */
package com.xiaomi.kge.playback;

import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.PlayState;

import java.io.IOException;
import java.util.ArrayList;

class PlaylistLoadedCallback implements FullResultListener {
    final ArrayList list;
    final PlaybackManager manager;

    PlaylistLoadedCallback(PlaybackManager self, ArrayList songs) {
        this.manager = self;
        this.list = songs;
    }

    @Override
    public void onResult(boolean autoLoad, boolean refresh, EmptyCheckable data, LoadState state) {
        onPlaylistLoaded(autoLoad, refresh, (SongListResult) data, state);
    }

    public void onPlaylistLoaded(boolean success, boolean beginning, SongListResult result, LoadState state) {
        this.manager.endBuffering();
        // Only the size of the captured list and the manager state decide the outcome.
        if (this.list.size() > 0) {
            // If playback was paused or stopped in the meantime, nothing plays.
            if (this.manager.state.state == PlayState.Started) {
                try {
                    this.manager.playFirst();
                } catch (IOException e) {
                    LogUtils.error(e);
                    this.manager.stop(false);
                } catch (SecurityException e2) {
                    LogUtils.error(e2);
                    this.manager.stop(false);
                }
            }
        } else {
            // An empty list completes regardless of the current state.
            this.manager.complete();
        }
    }
}
