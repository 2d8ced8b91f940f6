/*
 * After a song's topic is removed, lowers the shown total by one, stops that song's playback
 * session if there is one, and reloads the playlist.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.kge.playback.SongSession;
import com.xiaomi.topic.data.Topic;

class SongRemoveTask implements TopicTabActionCallback {
    final Topic song;
    final UserPublishedSongsController host;

    SongRemoveTask(UserPublishedSongsController this_, Topic topic) {
        this.host = this_;
        this.song = topic;
    }

    @Override
    public void onComplete() {
        this.host.totalCount--;
        this.host.updateTotalCount();
        // Stop playback of the removed song if it has an active session.
        SongSession session = (SongSession) SongSession.find(this.host.getCacheKey(), this.song.kgeMedia);
        if (session != null) {
            session.showNotification().stop(true);
        }
        // The plain load passes no listener, so the song-list callbacks do not run and the locally
        // lowered total stands.
        this.host.playbackController.getPlaylistLoader().load(this.host.playbackController.getPlaylist(), null, null);
    }
}
