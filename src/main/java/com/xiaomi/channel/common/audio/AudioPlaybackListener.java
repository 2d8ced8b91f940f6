/*
 * Lets one implementation serve both recording and playback, because the recording callbacks
 * default to the play callbacks.
 */
package com.xiaomi.channel.common.audio;

/** Told when a recording starts and stops (implementers name these onPlayStarted and onPlayStopped). */
public interface AudioPlaybackListener {
    void onPlayStarted();

    void onPlayStopped();

    default void onRecordingStarted() {
        onPlayStarted();
    }

    default void onRecordingStopped() {
        onPlayStopped();
    }
}
