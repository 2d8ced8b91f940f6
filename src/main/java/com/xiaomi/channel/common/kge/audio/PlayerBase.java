package com.xiaomi.channel.common.kge.audio;

import com.xiaomi.kge.CompositeListener;
import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlaybackState;
import com.xiaomi.kge.PlayerListener;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public abstract class PlayerBase implements KMusicPlayer {
	protected PlaybackState playbackState;
	protected CompositeListener listeners;
	private Timer timer;
	private TimerTask timerTask;
	public abstract void prepare() throws IOException;
	public abstract int getBufferSize();
	public abstract AudioFormatInfo getAudioFormat();
	public abstract void startWriting();
	public abstract void writeData();
	public abstract int setSource(File soucrFile);
	public abstract void setVolume(double volume);
	public abstract void setMute(boolean isMute);
	public abstract void setAudioBuffer(AudioBuffer audioBuffer);
	public abstract AudioBuffer getAudioBuffer();
	/**
	 * Each player owns its own Timer thread, and its position task is bound to this instance.
	 */
	protected PlayerBase(){
		this.playbackState = new PlaybackState();
		this.listeners = new CompositeListener();
	    this.timer = new Timer();
	    this.timerTask = new PositionTask(this);
	}
	@Override
	public void open(){
		// The first tick comes after 50 ms and then every 50 ms. A TimerTask can be scheduled only
		// once, so a second open() throws IllegalStateException.
		this.timer.schedule(this.timerTask, 50L, 50L);
	}
	
	@Override
	public abstract void seekTo(int millSecond);
	
	@Override
	public void addListener(PlayerListener playerListener){
		this.listeners.addListener(playerListener);
	}
	
	@Override
	public void addListeners(PlayerListener... playerListeners){
		this.listeners.addListeners(playerListeners);
	}
	public void stopTimer(){
		// Cancelling a Timer is permanent. After this, open() on the same instance cannot schedule
		// again.
		timer.cancel();
	}
  
	@Override
	public void removeListener(PlayerListener playerListener){
		this.listeners.removeListener(playerListener);
	}
	
	@Override
	public void removeListeners(PlayerListener... playerListeners){
		this.listeners.removeListeners(playerListeners);
	}
	
	@Override
	public abstract void load();
	
	@Override
	public abstract void reset();
  
	@Override
	public abstract void release();
}
