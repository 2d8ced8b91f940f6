/*
 * Player contract with a load, open, close, reset and release lifecycle. Listeners can be added or
 * removed one at a time or in bulk, and getters report duration, buffer percent, status and
 * position.
 */
package com.xiaomi.kge;

import java.io.IOException;

public interface KMusicPlayer {
    void load() throws IOException;

    void open();

    void close();

    void release();

    void addListener(PlayerListener listener);

    void removeListener(PlayerListener listener);

    void addListeners(PlayerListener... listeners);

    void removeListeners(PlayerListener... listeners);

    void reset();

    void setDuration(int duration);

    void setLooping(boolean looping);

    int getDuration();

    int getBufferPercent();

    PlayState getStatus();

    int getPosition();

    boolean isPlaying();

}
