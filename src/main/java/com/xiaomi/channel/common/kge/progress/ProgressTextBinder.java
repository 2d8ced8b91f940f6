/*
 * Binds playback time to two caller-supplied TextViews without being a view itself: the primary
 * one shows the current position, and the secondary one shows a fixed prefix followed by the
 * duration. Player callbacks update a private PlaybackState and then rewrite the primary text. The
 * secondary text changes only on attach, on close or on a direct setPosition call. Either view may
 * be null, and writes to it are then skipped.
 */
package com.xiaomi.channel.common.kge.progress;

import android.widget.TextView;

import com.xiaomi.kge.PlaybackState;
import com.xiaomi.kge.PlayerListener;

public class ProgressTextBinder implements PlayerListener {
	private String prefix;
    private PlaybackState progressState;
    
    private String label;
    private TextView primaryView;
    private TextView secondaryView;
    
    
    /**
     * Prints minutes and seconds, dropping leftover milliseconds: 65000 gives "01:05", and minutes
     * are not wrapped at 60.
     */
    private String formatTime(int millis) {
    	int m = millis/(60*1000);
    	int s = ((millis%(60*1000))/1000);
    	
		return String.format("%1$02d:%2$02d", m, s);
	}
    
    public ProgressTextBinder (
    		TextView primaryView, TextView secondaryView, String title) {
    	progressState = new PlaybackState();
    	this.primaryView = primaryView;
    	if (primaryView != null) {
    		primaryView.setText(formatTime(0));
    	}
    	this.secondaryView = secondaryView;
    	// A null title becomes an empty prefix, so the secondary text is just the time rather than
    	// starting with "null".
    	this.prefix = title == null ? "" : title;
    }
    
    private void updatePrimaryView () {
    	if (primaryView != null) {
    		primaryView.setText(formatTime(progressState.getPosition()));
    	}
    }
    
    @Override
    public String getName() {
        return label;
    }

    /**
     * Stores the value as the state's duration and writes the prefix plus the formatted duration
     * to the secondary view; onAttached passes the player's duration here.
     */
    public void setPosition(int pos) {
        progressState.setDuration(pos);
        if (secondaryView != null) {
        	secondaryView.setText(prefix + formatTime(progressState.getDuration()));
        }
    }

    /**
     * Marks the state complete and refreshes the position text; onCompleted routes here.
     */
    public void resetPlayback() {
        progressState.complete();
		updatePrimaryView();
    }

    @Override
    public void onAttached(com.xiaomi.kge.KMusicPlayer player) {
    	setPosition(player.getDuration());
    }

    @Override
    public void onLoadingStarted(com.xiaomi.kge.KMusicPlayer player) {
    	progressState.start();
		updatePrimaryView();
    }

    @Override
    public void onBufferingStarted(com.xiaomi.kge.KMusicPlayer player) {
    }

    @Override
    public void onBufferingEnded(com.xiaomi.kge.KMusicPlayer player) {
    }

    @Override
    public void onPositionChanged(com.xiaomi.kge.KMusicPlayer player) {
        progressState.setPosition(player.getPosition());
		updatePrimaryView();
    }

    @Override
    public void onResumed(com.xiaomi.kge.KMusicPlayer player) {
    	progressState.resume();
    	updatePrimaryView();
   }

    @Override
    public void onCompleted(com.xiaomi.kge.KMusicPlayer player) {
    	resetPlayback();
    }

    @Override
    public void onPaused(com.xiaomi.kge.KMusicPlayer player, boolean pausing) {
		progressState.pause();
		updatePrimaryView();
    }

    @Override
    public void onStopped(com.xiaomi.kge.KMusicPlayer player, boolean buffering,
            int bufferPercent) {
		progressState.stop();
		updatePrimaryView();
    }

    @Override
    public void onReset(com.xiaomi.kge.KMusicPlayer player) {
        progressState.reset();
		updatePrimaryView();
    }

    @Override
    public void onBufferPercentChanged(com.xiaomi.kge.KMusicPlayer player) {
    	progressState.setBufferPercent(player.getBufferPercent());
		updatePrimaryView();
    }

    @Override
    public void onClosed(com.xiaomi.kge.KMusicPlayer player) {
		progressState.set(
				player.getDuration(), player.getStatus(), player.getBufferPercent(), player.getPosition());

		if (secondaryView != null) {
			// Same text as setPosition writes, rebuilt from the duration the player reported on
			// close.
			secondaryView.setText(prefix + formatTime(progressState.getDuration()));
		}
		updatePrimaryView();
	}

}
