/*
 * Callback that AudioPlayListener.create invokes on the main thread for each event.
 */
package com.xiaomi.channel.common.audio;

public interface AudioEventListener {
    void onAudioEvent(AudioEvent event);
}
