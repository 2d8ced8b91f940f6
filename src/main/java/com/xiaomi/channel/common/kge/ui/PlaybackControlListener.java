package com.xiaomi.channel.common.kge.ui;

/**
 * Callbacks for the playback actions triggered from a song detail view.
 *
 */
public interface PlaybackControlListener {
    /**
     * MiddlePlayClickListener calls one of these after each unblocked click.
     */
    void play();
    void pause();
    void stop();
}
