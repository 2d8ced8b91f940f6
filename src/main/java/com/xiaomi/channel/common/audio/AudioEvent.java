/*
 * Immutable event passed from AudioPlayer to AudioPlayListener. The constructor copies each
 * argument into two fields, so callers may use either name.
 */
package com.xiaomi.channel.common.audio;

/**
 * A player state change: 0 idle or completed, 1 preparing, 2 playing, 3 stopped or failed, 4 progress
 * (position and duration in ms). The same values are also read as type, current and total.
 */
public class AudioEvent {
    public final int state;
    public final int position;
    public final int duration;
    public final int type;
    public final int current;
    public final int total;

    public AudioEvent(int state, int position, int duration) {
        // For example, new AudioEvent(4, 1500, 6000) gives state and type 4, position and current
        // 1500.
        this.state = this.type = state;
        this.position = this.current = position;
        this.duration = this.total = duration;
    }
}
