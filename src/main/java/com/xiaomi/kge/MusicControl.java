package com.xiaomi.kge;

/**
 * Read-only view of playback status plus one setter for the event listener; MusicController
 * implements it.
 */
public interface MusicControl {
    boolean isRunning();

    int getProgress();

    int getCurrentIndex();

    int getDuration();

    boolean isPaused();

    void setListener(MusicControlListener listener);

    int getTrackCount();

    MediaState getState();

}
