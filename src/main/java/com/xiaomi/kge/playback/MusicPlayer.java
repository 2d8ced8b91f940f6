/*
 * Plays one track at a time through MediaPlayers held in static fields and shared by all
 * instances. A PlaybackState object holds the logical state, position, duration and buffer
 * percent. Starting a track (startRemote or startLocal) stops whichever instance is current,
 * releases the shared players and other notifications' players, and then makes this instance
 * current. Stop and reset release the shared players only when this instance is still current.
 * Pauses and resumes go through pauseInternal and close, and state changes are broadcast to
 * PlayerListeners through the ProgressPoller. The static current field is what PhoneStateReceiver
 * acts on.
 */
package com.xiaomi.kge.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.listing.data.DownloaderHolder;
import com.xiaomi.channel.common.listing.data.KgeCacheManager;
import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlaybackState;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlayerListener;
import com.xiaomi.kge.ProgressPoller;
import com.xiaomi.kge.lyrics.KgeSong;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class MusicPlayer implements KMusicPlayer {
	
	public MusicPlayer(Context context) {
		this.context = context.getApplicationContext();
		id = nextId();
		stateMachine = new PlaybackState();
		streaming = false;
		trackId = 0;
		trackLength = 0;
		trackTitle = null;
		trackKey = null;
		favoriteChecked = false;
		handler = new Handler();
		coverUrl = null;
		sourcePath = null;
		buffering = false;
		// The poller is started here and again by open(); PreloadListener is added to it, so
		// preloading runs on its position callbacks.
		callbacks = new ProgressPoller(this);
		callbacks.start();
		callbacks.addListener(new PreloadListener(this));
        // Audio focus needs API level 8. Below that, focusListener stays null and
        // requestAudioFocus reports success without asking.
        if (Build.VERSION.SDK_INT >= 8)
        	focusListener = new AudioFocusListener(this);
        // Registration is static, so only the first instance in the process registers the phone
        // receiver, against the application context.
        registerPhoneReceiver(this.context);
	}
	
	public static void setCurrent(MusicPlayer player) {
		// Listeners hear only real changes; setting the same instance again, including null over
		// null, is silent.
		if (MusicPlayer.current != player) {
			MusicPlayer previous = MusicPlayer.current;
			MusicPlayer.current = player;
			
			Iterator iterator = MusicPlayer.listeners.iterator();
			while (iterator.hasNext()) {
				SongChangeListener listener = (SongChangeListener)iterator.next();
				listener.onSongChanged(previous, player);
			}
		}
	}
	
	public static MusicPlayer getCurrent() {
		return MusicPlayer.current;
	}
	
	public static void stopCurrent() {
		if (MusicPlayer.current != null)
			MusicPlayer.current.stop(false);
	}
	
	@Override
	public int getDuration() {
		return stateMachine.getDuration();
	}

	@Override
	public PlayState getStatus() {
		return stateMachine.getState();
	}

	@Override
	public int getBufferPercent() {
		return stateMachine.getBufferPercent();
	}

	@Override
	public boolean isPlaying() {
		return buffering;
	}

	@Override
	public int getPosition() {
		// Refreshes the stored position only while Started and the MediaPlayer is actually
		// playing; when paused, or with no player, the last stored value is returned. A position
		// past the stored duration raises it: with duration 180000 and the player at 181200,
		// setDuration(181200) is called, which only takes effect for non-streaming sources.
		if (isStarted() && mediaPlayer != null && mediaPlayer.isPlaying()) {
			int mediaPosition = mediaPlayer.getCurrentPosition();
			if (stateMachine.getDuration() < mediaPosition)
				setDuration(mediaPosition);
			stateMachine.setPosition(mediaPosition);
		}
		return stateMachine.getPosition();
	}

	@Override
	public void open() {
		callbacks.start();
	}

	@Override
	public void setDuration(int value) {
		// Ignored for streaming (local) sources, whose duration comes from the MediaPlayer in
		// attachPlayer.
		if (!streaming)
			updateDuration(value);
	}

	public void seek(int value) {
		// The position is stored even when there is no player, so attachPlayer seeks a
		// later-attached player to it.
		if (mediaPlayer != null)
			mediaPlayer.seekTo(value);
		if (stateMachine.getDuration() < value)
			setDuration(value);
		stateMachine.setPosition(value);
		notifySeek();
	}

	public void playTrack(KgeSong track) throws IOException {
		setTrack(track);
		load();
	}

	public void playUrl(String url) throws IOException {
		setLocalSource(url);
		load();
	}

	@Override
	public void close() {
		// Resumes only from Paused; in any other state this is a no-op. AudioFocusListener and
		// PhoneStateReceiver call it to resume an interrupted pause.
		if (stateMachine.getState() == PlayState.Paused) {			
			stateMachine.resume();

			// At most one download starts per pause cycle. favoriteChecked is set here and cleared
			// by pauseInternal, which cancels the download under the same
			// downloadable-and-not-downloading condition. The flag also gates PreloadListener.
			if (!favoriteChecked && !TextUtils.isEmpty(trackKey) && DownloaderHolder.getDownloader().isDownloadable(trackKey)
					&& !DownloaderHolder.getDownloader().isDownloading(trackKey)) {
				favoriteChecked = true;
				DownloaderHolder.getDownloader().download(trackKey, callback);
				DownloaderHolder.getDownloader().startDownload(trackKey);
			}
			
			startPlayer();
			notifyResumed();
		}
	}

	@Override
	public void release() {
		// A completed track is released as a manual stop; a track in any other state is released
		// as a non-manual one.
		stop(stateMachine.getState() == PlayState.Completed);
	}

	@Override
	public void reset() {
		// Runs from any non-Idle state, including Stoped, so a stopped player can still be reset
		// and fire onReset.
		if (stateMachine.getState() != PlayState.Idle) {
			endBuffering();

			if (loadTask != null) {
				loadTask.cancel(false);
				loadTask = null;
			}
			
			stateMachine.reset();

			if (DownloaderHolder.getDownloader().isDownloaded(trackKey))
				DownloaderHolder.getDownloader().cancelDownload(trackKey);
			
			// The MediaPlayers are static and shared, so they are torn down only when this
			// instance is current; a non-current instance leaves the current one's playback alone.
			// setCurrent(null) runs first, so SongChangeListeners see the change before the
			// release.
			if (MusicPlayer.current == this) {
				MusicPlayer.setCurrent(null);
				releasePlayer(false);
			}
			
			notifyReset();
		}
	}

	public void stop(boolean manual) {
		// Repeat calls once Stoped do nothing, so onStopped fires once per playback even when
		// finishPlayback and release both reach here.
		if (stateMachine.getState() != PlayState.Stoped) {
			endBuffering();

			if (loadTask != null) {
				loadTask.cancel(false);
				loadTask = null;
			}
			
			stateMachine.stop();
			
			if (DownloaderHolder.getDownloader().isDownloaded(trackKey))
				DownloaderHolder.getDownloader().cancelDownload(trackKey);
			
			if (MusicPlayer.current == this) {
				MusicPlayer.setCurrent(null);
				releasePlayer(false);
			}
			
			// trackId stays 0 until setTrack runs, so players that only use a local source skip
			// resetKeepMusicId.
			if (trackId != 0)
				KgeCacheManager.resetKeepMusicId(trackId);
			
			notifyCompleted(manual);
		}
	}

	@Override
	public void setLooping(boolean value) {
		// Pauses as a non-interrupted pause, which abandons audio focus; value becomes the flag
		// that listeners get in onPaused.
		pauseInternal(false, value);
	}

	@Override
	public void addListener(PlayerListener listener) {
		callbacks.addListener(listener);
	}

	@Override
	public void addListeners(PlayerListener... listeners) {
		callbacks.addListeners(listeners);
	}

	@Override
	public void removeListener(PlayerListener listener) {
		callbacks.removeListener(listener);
	}

	@Override
	public void removeListeners(PlayerListener... listeners) {
		callbacks.removeListeners(listeners);
	}

	public void setTrack(KgeSong track) {
		// Switches back to the remote path and clears favoriteChecked, so the next resume may
		// start a download again.
		usesLocalSource = false;
		streaming = false;
		this.track = track;
		trackId = this.track.getId();
		trackLength = this.track.getLength();
		trackTitle = this.track.getTitle();
		favoriteChecked = false;
		coverUrl = this.track.getCoverUrl();
        notifyLoaded();
	}
	
	public void setLocalSource(String path) {
		// Only the source and the flag change; the remote track fields keep their last values.
		usesLocalSource = true;
		sourcePath = path;
        notifyLoaded();
	}

	@Override
	public void load() throws IOException {
		if (usesLocalSource)
			startLocal();
		else
			startRemote();
	}

	private static BroadcastReceiver phoneStateReceiver = null;

	private static void registerPhoneReceiver(Context context) {
		if (phoneStateReceiver == null) {
			phoneStateReceiver = new PhoneStateReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
			context.registerReceiver(phoneStateReceiver, intentFilter);
		}
	}

	public boolean isStarted() {
		return stateMachine.getState() == PlayState.Started;
	}

	public Context getContext() {
		return context;
	}

	private void startRemote() {
		// Order matters: stopCurrent may stop this very instance and clear current, so the state
		// is started and current is set only afterwards. releasePlayer then frees any shared
		// players still held and abandons focus.
		stopCurrent();
		releasePlayer(false);
		PlaybackNotification.stopOthers(this);

		stateMachine.start();
		MusicPlayer.setCurrent(this);
		// onLoadingStarted is the event that makes the notification listeners post their
		// notification.
		notifyLoading();
		
		KgeManager.execute(new ReportPlayTask(this));

		// The task is kept in loadTask so that stop and reset can cancel it.
		loadTask = new LoadTrackTask(this);
		// On the shared pool, like the lyric tasks, so it does not queue behind other serial tasks.
		AsyncTaskUtils.executeAsync(loadTask, new Void[0]);
	}

	private void startLocal() throws IOException {
		stopCurrent();
		releasePlayer(false);
		PlaybackNotification.stopOthers(this);
		
		stateMachine.start();
		MusicPlayer.setCurrent(this);
		
		// Local sources set streaming, so attachPlayer takes the duration from MediaPlayer and
		// setDuration leaves the stored duration alone.
		streaming = true;
        notifyLoading();
	        
		// Must follow stateMachine.start, because startPreparing does nothing unless the state is
		// Started.
		startPreparingCurrent();
	}
	
	void pauseInternal(boolean interrupted, boolean completed) {
		// Only a Started player pauses; in any other state the call, including its interrupted
		// flag, is ignored.
		if (stateMachine.getState() == PlayState.Started) {
			// close() callers check interrupted: AudioFocusListener on focus gain and
			// PhoneStateReceiver on idle resume only when it is true.
			this.interrupted = interrupted;
			stateMachine.pause();

			// The position is captured while the player is still playing, because getPosition
			// stops reading the player once it is paused.
			if (mediaPlayer != null && mediaPlayer.isPlaying())
				stateMachine.setPosition(mediaPlayer.getCurrentPosition());

			if (favoriteChecked) {
				if (!TextUtils.isEmpty(trackKey) && DownloaderHolder.getDownloader().isDownloadable(trackKey)
						&& !DownloaderHolder.getDownloader().isDownloading(trackKey))
					DownloaderHolder.getDownloader().cancelDownload(trackKey);
				favoriteChecked = false;
			}
			
			// An interrupted pause keeps audio focus, so a transient loss can still receive
			// AUDIOFOCUS_GAIN and resume; an ordinary pause abandons focus.
			pausePlayer(interrupted);
			// Listeners receive completed, not interrupted, as the onPaused flag.
			notifyPauseChanged(completed);
		}
	}

	private void notifySeek() {
		if (callbacks != null)
			callbacks.onPositionChanged(this);
	}

	private void notifyLoaded() {
		if (callbacks != null)
			callbacks.onAttached(this);
	}
	
	private void notifyResumed() {
		if (callbacks != null)
			callbacks.onResumed(this);
	}

	private void notifyPauseChanged(boolean completed) {
		if (callbacks != null)
			callbacks.onPaused(this, completed);
	}

	private void notifyStopped() {
		if (callbacks != null)
			callbacks.onCompleted(this);
	}

	private void notifyCompleted(boolean manual) {
		if (callbacks != null)
			callbacks.onStopped(this, manual, 0);
	}

	private void notifyLoading() {
		if (callbacks != null)
			callbacks.onLoadingStarted(this);
	}

	private void notifyProgress(int percentage) {
		if (callbacks != null)
			callbacks.onBufferPercentChanged(this);
	}
	
	private void notifyReset() {
		if (callbacks != null)
			callbacks.onReset(this);
	}
	
	final void beginBuffering() {
		// Edge-triggered: onBufferingStarted and onBufferingEnded fire only when the flag actually
		// changes.
		if (!buffering) {
			buffering = true;
			if (callbacks != null)
				callbacks.onBufferingStarted(this);
		}
	}

	final void endBuffering() {
		if (buffering) {
			buffering = false;
			if (callbacks != null)
				callbacks.onBufferingEnded(this);

		}
	}

	private void updateDuration(int duration) {
		stateMachine.setDuration(duration);
        // A duration change is announced as onAttached, the same callback that is used when a
        // source is set.
        notifyLoaded();
	}

	void updateBufferPercent(int percentage) {
		stateMachine.setBufferPercent(percentage);
		notifyProgress(percentage);
	}

	final void finishPlayback() {
		// The Completed guard makes this run once: onCompleted fires, then stop(true) moves the
		// state to Stoped and fires onStopped with manual true.
		if (stateMachine.getState() != PlayState.Completed) {
			stateMachine.complete();
			notifyStopped();
			stop(true);
		}
	}

	final void startPreparing() throws IOException {
		// Prepares only while Started. Preparation is asynchronous, and the PreparedListener
		// receives the prepared player. The field is assigned only after prepareAsync, so an
		// IOException from setDataSource propagates and leaves the old player in place.
		if (isStarted()) {
			MediaPlayer player = new MediaPlayer();
	        player.reset();
	        player.setDataSource(sourcePath);
	        player.setLooping(false);
	        player.setOnPreparedListener(new PreparedListener(this));
	        player.prepareAsync();
			mediaPlayer = player;
		}
	}

	final void startPreparingCurrent() throws IOException {
		startPreparing();
	}

	final void prepareNextPlayer() throws IOException {
		if (isStarted()) {
			MediaPlayer player = new MediaPlayer();
	        player.reset();
	        player.setDataSource(sourcePath);
	        player.setLooping(false);
	        player.setOnPreparedListener(new PreparedRelay(this));
	        player.prepareAsync();
			releaseNextPlayer();		
		}
	}

	final void releaseNextPlayer() {
		if (nextPlayer != null) {
			nextPlayer.reset();
			nextPlayer.release();
			nextPlayer = null;
			// bufferMark returns to 0 along with the next player, so PreloadListener measures its
			// next preload from bufferStart again.
			bufferMark = 0;
		}
	}

	void attachPlayer(MediaPlayer player) {
		MediaPlayer temp = mediaPlayer;
		mediaPlayer = player;
		mediaPlayer.setOnCompletionListener(new CompletionListener(this));
    	mediaPlayer.setOnErrorListener(new ErrorListener(this));
        // Streaming (local) sources take their duration from the prepared player; updateDuration
        // is used because setDuration would ignore it.
        if (streaming)
        	updateDuration(mediaPlayer.getDuration());
        // Seeks to the stored position, so a player swapped in mid-track continues where seek or
        // updateRecord left it.
        mediaPlayer.seekTo(stateMachine.getPosition());
        requestAudioFocus();
        mediaPlayer.setLooping(false);
        mediaPlayer.start();
        // The old player is released only after the new one has started, and never when it is the
        // same object.
        if (temp != null && temp != player) {
        	temp.reset();
        	temp.release();
        }
	}

	/**
	 * Keeps the position the finished player reached, so the next player resumes there.
	 */
	void updateRecord(boolean buffering) {
		if (mediaPlayer != null) {
			stateMachine.setPosition(mediaPlayer.getCurrentPosition());
		}
	}

	void releasePlayer(boolean manual) {
		// manual true keeps audio focus; stop and reset pass false.
		if (!manual)
			abandonAudioFocus();
		if (mediaPlayer != null) {
        	mediaPlayer.reset();
        	mediaPlayer.release();
        	mediaPlayer = null;
		}
		releaseNextPlayer();
	}
	
	private void pausePlayer(boolean manual) {
		if (!manual)
			abandonAudioFocus();
		if (mediaPlayer != null && mediaPlayer.isPlaying())
        	mediaPlayer.pause();
	}

	private void startPlayer() {
		if (mediaPlayer != null) {
	        requestAudioFocus();
	        mediaPlayer.setLooping(false);
	        // Re-seeks only when the drift exceeds 500 ms. A stored 60000 with the player at 59300
	        // gives a difference of 700 and a seek; with the player at 59800 it gives 200, and
	        // playback goes on without a seek.
	        int durationDiff = getPosition() - mediaPlayer.getCurrentPosition();
	        if (durationDiff < -500 || durationDiff > 500)
	        	mediaPlayer.seekTo(getPosition());
	        mediaPlayer.start();
		}
	}

	private static long nextId() {
	    return idCounter++;
	}

	private boolean requestAudioFocus() {
        boolean granted = Build.VERSION.SDK_INT >= 8?((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED:true;
        return granted;
    }

    private void abandonAudioFocus() {
        // A failed abandon is only logged, and playback carries on.
        if (Build.VERSION.SDK_INT >= 8 && ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(focusListener) == AudioManager.AUDIOFOCUS_REQUEST_FAILED)
            LogUtils.error("failed to abandon audio focus in KMusicActivity");
    }
	
	private long id;
	private Context context;
	/**
	 * Set by pauseInternal and read by AudioFocusListener and PhoneStateReceiver to decide whether
	 * to resume.
	 */
	boolean interrupted;
	private boolean usesLocalSource;
	private boolean buffering;
	boolean streaming;
	private PlaybackState stateMachine;
	private long trackLength;
	private String trackTitle;
	String trackKey;
	boolean favoriteChecked;
	/**
	 * bufferStart, bufferPosition and bufferMark are the counters that PreloadListener compares;
	 * bufferMark holds the bufferPosition at the last preload.
	 */
	int bufferStart;
	int bufferPosition;
	int bufferMark;
	long trackId;
	private ProgressPoller callbacks;
    private AudioManager.OnAudioFocusChangeListener focusListener;
	String sourcePath;
	AsyncTask loadTask;
	KgeSong track;
	Handler handler;
	ProgressListener callback;
	String coverUrl;
	
	/**
	 * Static, so every MusicPlayer shares one active and one preloaded player; in stop and reset,
	 * only the current instance releases them.
	 */
	static MediaPlayer mediaPlayer = null;
	static MediaPlayer nextPlayer = null;
	static MusicPlayer current = null;

    private static long idCounter = 0L;
    private static ArrayList listeners = new ArrayList();
}
