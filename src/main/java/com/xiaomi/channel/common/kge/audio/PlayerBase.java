/*
 * Base for players that holds the PlaybackState, one listener and one position Timer. On the timer
 * thread, PositionTask reads stateMachine and listener. startRecording and stopRecording are
 * synchronized on the player, so they cannot interleave. Subclasses supply playback, buffering and
 * the completion check that each tick calls.
 */
package com.xiaomi.channel.common.kge.audio;

import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlaybackState;
import com.xiaomi.kge.Player;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public abstract class PlayerBase implements Player {
	protected final PlaybackState stateMachine = new PlaybackState();
	/**
	 * Each timer tick in the Started state calls this without checking for null, so it needs to be
	 * set before playback starts.
	 */
	protected KMusicListener listener;
	private Timer timer;

	public abstract int prepare(File file);
	public abstract void setVolume(double volume);
	public abstract void setDuration(int duration);
	public abstract void setBuffer(AudioBuffer buffer);
	public abstract void setPaused(boolean paused);
	public abstract void pause(boolean enablePlayback);
	public abstract void resume() throws IOException;
	public abstract AudioFormatInfo getAudioFormat();
	public abstract int getBufferSize();
	public abstract AudioBuffer getFileBuffer();
	public abstract void flush();
	public abstract void startPlayback();
	public abstract void checkCompletion();
	public abstract void cancel();
	public abstract void release();
	public abstract int getStatus();
	public abstract PlayState getPlayState();
	public abstract boolean isLooping();
	public abstract void start();

	public void addListener(KMusicListener listener) {
		// Replaces any earlier listener; only one is kept.
		this.listener = listener;
	}

	/**
	 * Starts the 50 ms position timer; each tick reports the position and checks for the end.
	 */
	protected synchronized void startRecording() {
		// Cancels any running timer first, so repeated starts never leave two timers ticking.
		stopRecording();
		timer = new Timer();
		timer.schedule(new PositionTask(this), 50L, 50L);
	}

	protected synchronized void stopRecording() {
		// Safe to call when no timer exists; repeated stops do nothing.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
