/*
 * Finishes a next request that had to load more playlist items. After the load it re-reads the
 * playlist and the current index. It then plays the following item, completes the playlist when
 * the loader reports no more, or asks for another page.
 */
package com.xiaomi.kge.playback;

import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.PlayState;

import java.io.IOException;
import java.util.ArrayList;

class ItemLoadedCallback implements FullResultListener {
    final PlaybackManager manager;

    ItemLoadedCallback(PlaybackManager self) {
        this.manager = self;
    }

    @Override
    public void onResult(boolean success, boolean beginning, EmptyCheckable data, LoadState state) {
        onItemLoaded(success, beginning, (SongListResult) data, state);
    }

    public void onItemLoaded(boolean success, boolean beginning, SongListResult result, LoadState state) {
        // Only result.isSuccess decides here; a failed load ends the playlist the same way NoMore
        // does.
        if (result.isSuccess()) {
            ArrayList list = ((SongPlaylist) this.manager.getPlaylist().getData()).getItems();
            int i = this.manager.getCurrentIndex();
            // Example: with 5 items and current index 3, playNextFrom(3) plays index 4; with index
            // 4, the NoMore check applies instead.
            if (i < list.size() - 1) {
                this.manager.endBuffering();
                // Playback advances only while Started; in any other state, buffering just ends.
                if (this.manager.state.state == PlayState.Started) {
                    try {
                        this.manager.playNextFrom(i);
                    } catch (IOException e) {
                        LogUtils.error(e);
                        this.manager.stop(false);
                    } catch (SecurityException e2) {
                        LogUtils.error(e2);
                        this.manager.stop(false);
                    }
                }
            } else if (state == LoadState.NoMore) {
                this.manager.endBuffering();
                if (this.manager.state.state == PlayState.Started || this.manager.state.state == PlayState.Paused) {
                    this.manager.complete();
                }
            } else {
                // Another page is requested without ending buffering, so buffering lasts until a
                // later load resolves.
                this.manager.loadMore();
            }
        } else {
            this.manager.endBuffering();
            if (this.manager.state.state == PlayState.Started || this.manager.state.state == PlayState.Paused) {
                this.manager.complete();
            }
        }
    }
}
