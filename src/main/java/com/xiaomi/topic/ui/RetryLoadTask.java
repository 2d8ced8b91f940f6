/*
 * When a tab action completes, reloads the playlist through the loader's plain load path with no
 * task or listener.
 */
package com.xiaomi.topic.ui;

class RetryLoadTask implements TopicTabActionCallback {
    final UserPublishedSongsController host;

    RetryLoadTask(UserPublishedSongsController this_) {
        this.host = this_;
    }

    @Override
    public void onComplete() {
        this.host.playbackController.getPlaylistLoader().load(this.host.playbackController.getPlaylist(), null, null);
    }
}
