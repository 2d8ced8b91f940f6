/*
 * Shows playback status as an image level: player callbacks update a private PlaybackState, and
 * the callbacks that change the play state then recompute the level, which is 1 when the state
 * reports Started and 0 otherwise. Each of those callbacks delegates to a public method of its own
 * (onPaused to pausePlayback, onCompleted to resumePlayback, onLoadingStarted to stopPlayback and
 * so on), and those methods can also be called directly to drive the same transitions without a
 * player. Buffer-percent, position and duration callbacks only record values, since the level
 * depends on nothing but the play state.
 */
package com.xiaomi.channel.common.kge.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xiaomi.kge.PlaybackState;
import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayerListener;

public class MediaListenProgressActionView extends ImageView implements PlayerListener {
    /**
     * The view's own playback state, written by every callback and read only by updateImageLevel.
     */
    private PlaybackState progressState;
    
    private String label;
    public MediaListenProgressActionView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initState();
    }

    public MediaListenProgressActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public MediaListenProgressActionView(Context context) {
        super(context);
        initState();
    }
    
    private void initState() {
        progressState = new PlaybackState();
        // Level 0 is shown before any callback arrives, matching what updateImageLevel gives for
        // any state other than Started.
        setImageLevel(0);
    }
    
    /**
     * Maps the play state to a drawable level, which a level-list drawable uses to pick its item:
     * Started gives 1, and every other state falls through to the default 0.
     */
    private void updateImageLevel() {
        int level = 0;
        switch (progressState.getState()) {
        case Started:
            level = 1;
        }
        setImageLevel(level);
    }
    
    @Override
    public String getName() {
        return label;
    }

    /**
     * Loads the values of an outside state into this view's own instance and redraws, so the icon
     * can be set without a player event.
     */
    public void setProgressState(PlaybackState state) {
        progressState.copyFrom(state);
        updateImageLevel();
    }


    public void pausePlayback(boolean pausing) {
        progressState.pause();
        updateImageLevel();
    }

    public void resumePlayback() {
    	progressState.complete();
        updateImageLevel();
    }

    public void resetPlayback() {
        progressState.reset();
        updateImageLevel();
    }

    public void setBufferingState(boolean buffering) {
        progressState.stop();
        updateImageLevel();
    }

    public void startPlayback() {
        progressState.resume();
        updateImageLevel();
    }

    public void stopPlayback() {
        progressState.start();
        updateImageLevel();
    }

    @Override
    public void onPaused(KMusicPlayer player, boolean pausing) {
        pausePlayback(pausing);
        
    }

    @Override
    public void onStopped(KMusicPlayer player, boolean buffering,
            int bufferPercent) {
        setBufferingState(buffering);
    }

    @Override
    public void onReset(KMusicPlayer player) {
        resetPlayback();
    }

    @Override
    public void onBufferPercentChanged(KMusicPlayer player) {
    	// Only the buffer percent is stored, with no redraw, because the level depends only on the
    	// play state.
    	progressState.setBufferPercent(player.getBufferPercent());
    }

    @Override
    public void onClosed(KMusicPlayer player) {
		// Duration, status, buffer percent and position are taken from the player together, then the
		// level is refreshed because the status may have changed.
		progressState.set(
				player.getDuration(), player.getStatus(), player.getBufferPercent(), player.getPosition());
		updateImageLevel();
	}

    @Override
    public void onAttached(KMusicPlayer player) {
    	// The duration is recorded, but the image is not refreshed here.
    	progressState.setDuration(player.getDuration());
    }

    @Override
    public void onLoadingStarted(KMusicPlayer player) {
    	stopPlayback();
    }

    /**
     * onBufferingStarted and onBufferingEnded leave both the state and the image level unchanged.
     */
    @Override
    public void onBufferingStarted(KMusicPlayer player) {
    }

    @Override
    public void onBufferingEnded(KMusicPlayer player) {
    }

    @Override
    public void onPositionChanged(KMusicPlayer player) {
        progressState.setPosition(player.getPosition());
    }

    @Override
    public void onResumed(KMusicPlayer player) {
    	startPlayback();
    }

    @Override
    public void onCompleted(KMusicPlayer player) {
    	resumePlayback();
    }
}
