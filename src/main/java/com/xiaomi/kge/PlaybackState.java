/*
 * Holds the coarse playback state that CompositeListener keeps: a PlayState plus duration, buffer
 * percent and position. Move methods change state and return true only when their guard holds;
 * reset has no guard. Unlike MediaStateMachine, the duration here is a hard limit for the
 * position.
 */
package com.xiaomi.kge;

public class PlaybackState {
    private PlayState state;
    private int bufferPercent;
    private int position;
    private int duration;

    public PlaybackState() {
        state = PlayState.Idle;
        duration = 0;
        bufferPercent = 0;
        position = 0;
    }

    public PlayState getState() {
        return this.state;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Stores all four values as given, without clamping; CompositeListener.onClosed uses it to
     * copy a player's values.
     */
    public void set(int duration, PlayState state, int bufferPercent, int position) {
        this.state = state;
        this.bufferPercent = bufferPercent;
        this.duration = duration;
        this.position = position;
    }

    /**
     * Copies the four fields through the getters, so clamping is skipped here as well.
     */
    public void copyFrom(PlaybackState otherinfo) {
        this.state = otherinfo.getState();
        this.duration = otherinfo.getDuration();
        this.bufferPercent = otherinfo.getBufferPercent();
        this.position = otherinfo.getPosition();

    }

    public int getDuration() {
        return duration;
    }

    public void setBufferPercent(int percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        bufferPercent = percent;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    /**
     * Clamped to 0..duration: with duration 100, 150 is stored as 100 and -3 as 0; while duration
     * is 0, setPosition stores 0 for any input.
     */
    public void setPosition(int position) {
        if (position < 0) {
            position = 0;
        } else if (position > duration) {
            position = duration;
        }
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }


    /**
     * From Idle, Stoped or Completed; clears the buffer percent but keeps position and duration,
     * unlike MediaStateMachine.start which zeroes the position.
     */
    public boolean start() {
        boolean flag = false;
        if (state == PlayState.Idle) {
            flag = true;
        } else if (state == PlayState.Stoped) {
            flag = true;
        } else if (state == PlayState.Completed) {
            flag = true;
        }
        if (flag) {
            bufferPercent = 0;
            state = PlayState.Started;
            return true;
        } else
            return false;
    }

    public boolean pause() {
        if (state == PlayState.Started) {
            state = PlayState.Paused;
            return true;
        } else
            return false;
    }

    public boolean resume() {
        if (state == PlayState.Paused) {
            state = PlayState.Started;
            return true;
        } else
            return false;
    }

    /**
     * Only Started may complete: from Paused, complete returns false and the state stays Paused.
     */
    public boolean complete() {
        if (state == PlayState.Started) {
            state = PlayState.Completed;
            bufferPercent = 100;
            return true;
        } else
            return false;
    }

    /**
     * Started, Paused or Completed go to Stoped with buffer and position zeroed; duration is kept.
     */
    public boolean stop() {
        boolean flag = false;
        if (state == PlayState.Started) {
            flag = true;
        } else if (state == PlayState.Paused) {
            flag = true;
        } else if (state == PlayState.Completed) {
            flag = true;
        }
        if (flag) {
            this.state = PlayState.Stoped;
            this.bufferPercent = 0;
            this.position = 0;
            return true;
        }
        return false;
    }

    /**
     * Has no guard and returns nothing, unlike the other moves.
     */
    public void reset() {
        this.state = PlayState.Idle;
        this.duration = 0;
        this.bufferPercent = 0;
        this.position = 0;
    }

    public boolean isStarted() {
        return state == PlayState.Started;
    }

    /**
     * Same move as pause: only from Started.
     */
    public boolean canStart() {
        return pause();
    }

    /**
     * Same move as start: from Idle, Stoped or Completed.
     */
    public boolean beginPlayback() {
        return start();
    }
}
