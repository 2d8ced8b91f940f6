/*
 * Event callbacks that MusicController sends to its single registered listener. Each one passes
 * the controller so the receiver can query the current state. Buffering and preparing come as
 * start and stop pairs, and onTrackChanged carries a playback flag and an int error code.
 */
package com.xiaomi.kge;

public interface MusicControlListener {

    void onConnected(MusicControl controller);

    void onReset(MusicControl controller);

    void onPositionChanged(MusicControl controller, int track);

    void onResume(MusicControl controller);

    void onSeekChanged(MusicControl controller);

    void onLoopChanged(MusicControl controller, boolean loop);

    void onPrepareStarted(MusicControl controller);

    void onPreparePaused(MusicControl controller);

    void onPrepareFinished(MusicControl controller);

    void onBufferingStarted(MusicControl controller);

    void onBufferingStopped(MusicControl controller);

    void onTrackChanged(MusicControl controller, boolean playback, int error);

    void onDestroy(MusicControl controller);

    void onStopped(MusicControl controller);

    void onRelease(MusicControl controller);

    void onSpeedChanged(MusicControl controller);

    void onVolumeChanged(MusicControl controller);

}
