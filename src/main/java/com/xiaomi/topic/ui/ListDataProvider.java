/*
 * Connects the controller's published-song list to the playback manager. It supplies a DataHolder
 * as the playlist and a DataLoader as its loader, both bound to the same controller. It derives
 * session keys from the published topics and builds a playback session for a song on request. All
 * playback event callbacks are empty.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.kge.lyrics.MediaItem;
import com.xiaomi.kge.lyrics.LyricTrack;
import com.xiaomi.kge.playback.MusicPlayer;
import com.xiaomi.kge.playback.PlaybackHost;
import com.xiaomi.kge.playback.PlaybackManager;
import com.xiaomi.kge.playback.PlaybackNotification;
import com.xiaomi.kge.playback.SongSession;
import com.xiaomi.topic.data.Topic;

class ListDataProvider implements PlaybackHost {
    private com.xiaomi.channel.common.listing.data.DataLoader dataLoader;
    private DataSource dataSource;
    final UserPublishedSongsController host;

    ListDataProvider(UserPublishedSongsController this_) {
        this.host = this_;
        this.dataSource = new DataHolder(this_);
        this.dataLoader = new DataLoader(this_);
    }

    @Override
    public DataSource getPlaylist() {
        return this.dataSource;
    }

    @Override
    public String keyFor(int index, MediaItem song) {
        // The key comes from the topic at index in publishedData, not from the song argument, so
        // index must be in range of that list.
        return PostDetailActivity.buildSongKey((Topic) this.host.publishedData.getItems().get(index));
    }

    @Override
    public boolean matchesItem(MediaItem s1, MediaItem s2) {
        // Two songs match when their ids are equal, and both arguments must be KgeSong.
        return ((KgeSong) s1).getId() == ((KgeSong) s2).getId();
    }

    @Override
    public com.xiaomi.channel.common.listing.data.DataLoader getPlaylistLoader() {
        return this.dataLoader;
    }

    @Override
    public boolean isReady() {
        // Always reports not ready.
        return false;
    }

    @Override
    public PlaybackNotification createSession(int index, MediaItem item) {
        // The item must be a KgeSong. Its fields fill both the player track and a lyric track, and
        // the session is keyed the same way keyFor keys that index.
        KgeSong song = (KgeSong) item;
        MusicPlayer description = new MusicPlayer(this.host.activity);
        description.setTrack(song);
        LyricTrack track = new LyricTrack();
        track.setData(song.getTrackId(), song.getType(), song.getSongId(), song.getTitle(), song.getArtist(), song.getLrcUrl(), song.getTotalTime(), false);
        return SongSession.create(this.host.activity.getApplicationContext(), keyFor(index, song), description, track, song, null);
    }

    @Override
    public void onStarting(PlaybackManager playback) {
    }

    @Override
    public void onPaused(PlaybackManager playback, boolean isStop) {
    }

    @Override
    public void onResumed(PlaybackManager playback) {
    }

    @Override
    public void onStopped(PlaybackManager playback, boolean isComplete) {
    }

    @Override
    public void onCompleted(PlaybackManager playback, boolean hasNext) {
    }

    @Override
    public void onPlaylistEnded(PlaybackManager playback) {
    }

    @Override
    public void onBufferingStart(PlaybackManager playback) {
    }

    @Override
    public void onBufferingEnd(PlaybackManager playback) {
    }

    @Override
    public void onTrackLoading(PlaybackManager playback) {
    }

    @Override
    public void onAttached(PlaybackManager playback) {
    }
}
