/*
 * A seek bar that mirrors player progress and reports user drags. Player callbacks write into a
 * private PlaybackState and call updateProgress; the duration becomes the maximum on attach and
 * close. The change listener installed at construction is a SeekBarChangeForwarder, which flips
 * the tracking flag during a drag and relays each event to whatever listener callers register
 * through the overridden setter. Because that setter only stores the listener, outside code cannot
 * replace the forwarder.
 */
package com.xiaomi.channel.common.kge.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.xiaomi.kge.PlaybackState;
import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayerListener;

/**
 * A seek bar to present a player's progress state and also accepts user
 * interacted seek events.
 *
 */
public class MediaListenSeekBar extends SeekBar implements PlayerListener {
    private PlaybackState progressState;
    
    private String label;
    
    
    /**
     * the listener for progress change done by user's being interacted with
     * the seek bar
     */
    OnSeekBarChangeListener seekListener;
    
    /** indicate if dragging of the seek bar knob is tracking */
    boolean tracking;
    /**
     * Kept so the forwarder can pass it to the shared callback when a drag ends.
     */
    Context context;
    
    /**
     * Constructor
     */
    public MediaListenSeekBar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        
        initSeekBar();
    }

    /**
     * Constructor
     */
    public MediaListenSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSeekBar();
    }
    
    /**
     * Constructor
     */
    public MediaListenSeekBar(Context context) {
        super(context);
        this.context = context;
        initSeekBar();
    }
    
    private void initSeekBar() {
        progressState = new PlaybackState();
        
        // Installed through super because this class's own setter only stores the listener; the
        // forwarder must stay in place for the tracking flag to change.
        super.setOnSeekBarChangeListener(new SeekBarChangeForwarder(this));
        
        tracking = false;
    }
    
    /**
     * While the user drags, only the secondary progress follows playback, so the knob stays under
     * the finger; otherwise both primary and secondary are set to the position. It is
     * package-private so the forwarder can refresh at drag start and end.
     */
    final void updateProgress() {
    	if (tracking) {
    		setSecondaryProgress(progressState.getPosition());
    	} else {
	        setProgress(progressState.getPosition());
	        setSecondaryProgress(progressState.getPosition());
    	}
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

        // The maximum follows the player's duration before the redraw, so positions map onto the
        // right scale.
        setMax(progressState.getDuration());
		updateProgress();
	}

    @Override
    public void onAttached(KMusicPlayer player) {
    	progressState.setDuration(player.getDuration());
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
    	progressState.complete();
		updateProgress();
    }
    /**
     * Defines a listener which will be called when the seek bar's value
     * changed 
     */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // Stores the listener instead of installing it; SeekBarChangeForwarder calls it for each
        // event, and with null the events are simply not relayed.
        seekListener = listener;
    }
}
