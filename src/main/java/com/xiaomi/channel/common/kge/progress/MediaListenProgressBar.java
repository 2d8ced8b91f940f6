/*
 * Renders playback as a progress bar: the primary progress is the play position and the secondary
 * progress is the buffered part, both on the duration's scale. The duration becomes the bar
 * maximum when a player attaches or closes. Each callback writes into a private PlaybackState and
 * then calls updateProgress, so the bar follows that state. Until onAttached or onClosed has run,
 * the maximum is whatever the view started with, so positions may not line up with it.
 */
package com.xiaomi.channel.common.kge.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.xiaomi.kge.PlaybackState;
import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayerListener;

/**
 * A progress bar to present a player's progress state.
 *
 */
public class MediaListenProgressBar extends ProgressBar implements PlayerListener {
    private PlaybackState progressState;
    
    private String label;
    /**
     * Constructor
     */
    public MediaListenProgressBar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initState();
    }

    /**
     * Constructor
     */
    public MediaListenProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }
    
    /**
     * Constructor
     */
    public MediaListenProgressBar(Context context) {
        super(context);
        initState();
    }
    
    private void initState() {
        progressState = new PlaybackState();
    }
    
    /**
     * Converts the buffer percent to a point on the duration scale: with 40 percent buffered of a
     * 200000 duration, the secondary progress is 40 * 200000 / 100 = 80000. Multiplying before
     * dividing keeps the value, since 40 / 100 alone would be 0 in integer division.
     */
    private void updateProgress() {
        setProgress(progressState.getPosition());
        setSecondaryProgress(progressState.getBufferPercent()
        		* progressState.getDuration() / 100);
    }
    
    @Override
    public String getName() {
        return label;
    }

    @Override
    public void onPaused(KMusicPlayer player, boolean pausing) {
		progressState.pause();
		updateProgress();
    }

    @Override
    public void onStopped(KMusicPlayer player, boolean buffering,
            int bufferPercent) {
    	progressState.stop();
		updateProgress();
    }

    /**
     * Marks the state complete and redraws; onCompleted routes here.
     */
    public void resetPlayback() {
        progressState.complete();
		updateProgress();
    }

    @Override
    public void onReset(KMusicPlayer player) {
        progressState.reset();
		updateProgress();
    }

    @Override
    public void onBufferPercentChanged(KMusicPlayer player) {
    	progressState.setBufferPercent(player.getBufferPercent());
		updateProgress();
    }

    @Override
    public void onClosed(KMusicPlayer player) {
		progressState.set(
				player.getDuration(), player.getStatus(), player.getBufferPercent(), player.getPosition());

        // The maximum is reset from the player's duration before redrawing, so position and buffer
        // values land on the right scale.
        setMax(progressState.getDuration());
		updateProgress();
	}

    @Override
    public void onAttached(KMusicPlayer player) {
    	progressState.setDuration(player.getDuration());
        // Only the maximum changes here; the bar is not redrawn until the next state callback.
        setMax(progressState.getDuration());
    }

    @Override
    public void onLoadingStarted(KMusicPlayer player) {
    	progressState.start();
		updateProgress();
    }

    @Override
    public void onBufferingStarted(KMusicPlayer player) {
    }

    @Override
    public void onBufferingEnded(KMusicPlayer player) {
    }

    @Override
    public void onPositionChanged(KMusicPlayer player) {
        progressState.setPosition(player.getPosition());
		updateProgress();
    }

    @Override
    public void onResumed(KMusicPlayer player) {
    	progressState.resume();
		updateProgress();
    }

    @Override
    public void onCompleted(KMusicPlayer player) {
    	resetPlayback();
    }
}
