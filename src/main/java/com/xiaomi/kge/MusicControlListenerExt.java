/*
 * Adds a queue-change callback to MusicControlListener; MusicController.play and enqueue take
 * listeners of this type.
 */
package com.xiaomi.kge;

public interface MusicControlListenerExt extends MusicControlListener {
    void onQueueChanged(MusicControl controller);
}
