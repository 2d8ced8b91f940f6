/*
 * Tracks one playback's state plus duration, position, buffer percent and seek percent, allowing
 * only listed moves between MediaState values. Each move method changes state and returns true
 * when its guard holds, and otherwise returns false and changes nothing. The usual path is Idle to
 * Started, Paused and back, then PlayingCompleted to Completed or PlayingStoped to Stoped; stop
 * takes any playing or completed state to Stoped, and reset returns any state to Idle.
 */
package com.xiaomi.kge;

public class MediaStateMachine {
    private MediaState state;
    private int bufferPercent;
    private int duration;
    private int position;
    private int seekPercent;

    public MediaStateMachine() {
        this.state = MediaState.Idle;
        this.duration = 0;
        this.bufferPercent = 0;
        this.position = 0;
        this.seekPercent = 0;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Overwrites all five values as given, skipping the setters' clamping, so a percent above 100
     * or a negative position can be stored.
     */
    public void set(int duration, MediaState state, int bufferPercent, int position, int seekPercent) {
        this.state = state;
        this.bufferPercent = bufferPercent;
        this.duration = duration;
        this.position = position;
        this.seekPercent = seekPercent;
    }

    public MediaState getState() {
        return this.state;
    }

    public void setBufferPercent(int percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }

        this.bufferPercent = percent;
    }

    public int getBufferPercent() {
        return this.bufferPercent;
    }

    /**
     * Negative positions become 0, but a position past the end raises the duration instead of
     * being clamped: with duration 100, setPosition(150) stores position 150 and duration 150.
     * PlaybackState.setPosition clamps instead.
     */
    public void setPosition(int position) {
        if (position < 0) {
            position = 0;
        } else if (position > this.duration) {
            this.duration = position;
        }
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    public void setSeekPercent(int percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        this.seekPercent = percent;
    }

    public int getSeekPercent() {
        return this.seekPercent;
    }

    public boolean canStart() {
        if (this.state == MediaState.Idle) {
            return true;
        } else if (this.state == MediaState.Stoped) {
            return true;
        } else {
            return this.state == MediaState.Completed;
        }
    }

    /**
     * Allowed from Idle, Stoped or Completed; zeroes buffer, position and seek percent but keeps
     * the duration.
     */
    public boolean start() {
        if (this.canStart()) {
            this.bufferPercent = 0;
            this.position = 0;
            this.seekPercent = 0;
            this.state = MediaState.Started;
            return true;
        } else {
            return false;
        }
    }

    public boolean isStarted() {
        return this.state == MediaState.Started;
    }

    public boolean pause() {
        if (this.isStarted()) {
            this.state = MediaState.Paused;
            return true;
        } else {
            return false;
        }
    }

    public boolean isPaused() {
        return this.state == MediaState.Paused;
    }

    public boolean resume() {
        if (this.isPaused()) {
            this.state = MediaState.Started;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same test as isStarted: true only in Started, not in PlayingCompleted or PlayingStoped.
     */
    public boolean isPlaying() {
        return this.state == MediaState.Started;
    }

    public boolean completePlayback() {
        if (this.isPlaying()) {
            this.state = MediaState.PlayingCompleted;
            return true;
        } else {
            return false;
        }
    }

    public boolean canStop() {
        if (this.state == MediaState.Started) {
            return true;
        } else {
            return this.state == MediaState.Paused;
        }
    }

    /**
     * Started or Paused become PlayingStoped; unlike stop, no values are cleared.
     */
    public boolean stopPlayback() {
        if (this.canStop()) {
            this.state = MediaState.PlayingStoped;
            return true;
        } else {
            return false;
        }
    }

    public boolean isPlayingCompleted() {
        return this.state == MediaState.PlayingCompleted;
    }

    public boolean finishPlayback() {
        if (this.isPlayingCompleted()) {
            this.state = MediaState.Completed;
            return true;
        } else {
            return false;
        }
    }

    /**
     * True in every state except Idle, Stoped and FileReady.
     */
    public boolean canStopAny() {
        if (this.state == MediaState.Started) {
            return true;
        } else if (this.state == MediaState.Paused) {
            return true;
        } else if (this.state == MediaState.PlayingCompleted) {
            return true;
        } else if (this.state == MediaState.Completed) {
            return true;
        } else {
            return this.state == MediaState.PlayingStoped;
        }
    }

    public boolean stop() {
        if (this.canStopAny()) {
            this.state = MediaState.Stoped;
            this.bufferPercent = 0;
            this.position = 0;
            this.seekPercent = 0;
            return true;
        } else {
            return false;
        }
    }

    public boolean isStopped() {
        return this.state == MediaState.Stoped;
    }

    /**
     * FileReady is left only through reset: canStart and canStopAny both reject it.
     */
    public boolean markFileReady() {
        if (this.isStopped()) {
            this.state = MediaState.FileReady;
            return true;
        } else {
            return false;
        }
    }

    public boolean isNotIdle() {
        return this.state != MediaState.Idle;
    }

    /**
     * Returns false only when already Idle. Duration, buffer and position go to 0, but seekPercent
     * keeps its last value until start or stop clears it.
     */
    public boolean reset() {
        if (this.isNotIdle()) {
            this.state = MediaState.Idle;
            this.duration = 0;
            this.bufferPercent = 0;
            this.position = 0;
            return true;
        } else {
            return false;
        }
    }
}
