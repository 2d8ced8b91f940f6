/*
 * Shows playback time as text inside an inflated layout: a current-time label and a " / total"
 * label while playing, or a title with an optional secondary time while idle or stopped at the
 * start. Player callbacks update a private PlaybackState and call updateViews, which picks which
 * of the four TextViews are visible from the play state, the position and whether the title has
 * text. The total label is written only in onAttached and onClosed, from the duration. Times are
 * printed as minutes and seconds by formatTime.
 */
package com.xiaomi.channel.common.kge.progress;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.kge.PlaybackState;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlayerListener;

/**
 * A layout to present a player's progress state, including current play
 * position, total duration and play title.
 *
 */

public class MediaListenProgressText extends FrameLayout implements PlayerListener {
    private TextView titleView;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private TextView secondaryTimeView;

    private PlaybackState progressState;
    /**
     * When positive, the secondary time view is shown next to the title in the at-start layout;
     * updateViews is its only reader.
     */
    private int extraTime;
	private long position;
    
    private String label;
    /**
     * Splits milliseconds into whole minutes and leftover seconds, dropping the rest: 125000 gives
     * 2 and 5, printed "02:05". Minutes are not wrapped into hours, so 3600000 prints "60:00", and
     * values past 99 minutes print with three digits.
     */
    private String formatTime(int millis) {
    	int m = millis/(60*1000);
    	int s = (millis%(60*1000)/1000);
		return String.format("%1$02d:%2$02d", m, s);
	}



	public MediaListenProgressText(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MediaListenProgressText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    /**
     * Inflates the layout into this frame with attach set to true, then looks up the four labels
     * by id; the layout must contain all of them, since each is used without a null check. The
     * starting visibility is the playing layout with 00:00 shown.
     */
    private void initView() {
        progressState = new PlaybackState();
        position = 0;
        
    	LayoutInflater inflater = LayoutInflater.from(getContext());
    	View view = inflater.inflate(KgeLayoutIds.media_listen_progress_text, this, true);
        titleView = (TextView) view.findViewById(IdRes.progress_title);
        secondaryTimeView = (TextView) view.findViewById(IdRes.progress_secondary_time);
        currentTimeView = (TextView) view.findViewById(IdRes.progress_current_time);
        currentTimeView.setText(formatTime(0));
        totalTimeView = (TextView) view.findViewById(IdRes.progress_total_time);
        
        currentTimeView.setVisibility(VISIBLE);
        totalTimeView.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
        secondaryTimeView.setVisibility(GONE);
    }
    
    /**
     * Chooses between two layouts. At the start, meaning Idle or Stoped with position 0, the title
     * replaces both time labels if it has text, and the secondary time joins it only when
     * extraTime is positive; with an empty title the time labels stay and read 00:00. In every
     * other case, such as Idle at position 5000, the time labels show and the current time reads
     * the position, here "00:05".
     */
    private void updateViews() {
    	if ((progressState.getState() == PlayState.Idle
    			|| progressState.getState() == PlayState.Stoped)
    			&& (progressState.getPosition() == 0)) {
    		if (!TextUtils.isEmpty(titleView.getText())) {
    			titleView.setVisibility(VISIBLE);
    			secondaryTimeView.setVisibility(extraTime > 0 ? VISIBLE : GONE);
    			totalTimeView.setVisibility(GONE);
    			currentTimeView.setVisibility(GONE);
    		} else {
    			titleView.setVisibility(GONE);
    			secondaryTimeView.setVisibility(GONE);
    			totalTimeView.setVisibility(VISIBLE);
    			currentTimeView.setVisibility(VISIBLE);
    		}
    		currentTimeView.setText(formatTime(0));
    	} else {
    		titleView.setVisibility(GONE);
    		secondaryTimeView.setVisibility(GONE);
    		totalTimeView.setVisibility(VISIBLE);
    		currentTimeView.setVisibility(VISIBLE);
        	currentTimeView.setText(formatTime(progressState.getPosition()));
    	}
    }
    
    @Override
    public String getName() {
        return label;
    }

    @Override
    public void onPaused(com.xiaomi.kge.KMusicPlayer player, boolean pausing) {
		progressState.pause();
		updateViews();
    }

    @Override
    public void onStopped(com.xiaomi.kge.KMusicPlayer player, boolean buffering,
            int bufferPercent) {
    	progressState.stop();
		updateViews();
    }


    @Override
    public void onReset(com.xiaomi.kge.KMusicPlayer player) {
        progressState.reset();
		updateViews();
    }

    @Override
    public void onBufferPercentChanged(com.xiaomi.kge.KMusicPlayer player) {
    	progressState.setBufferPercent(player.getBufferPercent());
		updateViews();
    }

    @Override
    public void onClosed(com.xiaomi.kge.KMusicPlayer player) {
		progressState.set(
				player.getDuration(), player.getStatus(), player.getBufferPercent(), player.getPosition());
        // The total label is rebuilt from the new duration, with the separator in front, before
        // the visibility pass runs.
        totalTimeView.setText(" / " + formatTime(progressState.getDuration()));
		updateViews();
	}

    @Override
    public void onAttached(com.xiaomi.kge.KMusicPlayer player) {
    	progressState.setDuration(player.getDuration());
        // Only the total label changes here; visibility is left to the next state callback.
        totalTimeView.setText(" / " + formatTime(progressState.getDuration()));
    }

    @Override
    public void onLoadingStarted(com.xiaomi.kge.KMusicPlayer player) {
    	progressState.start();
		updateViews();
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
		updateViews();
    }

    @Override
    public void onResumed(com.xiaomi.kge.KMusicPlayer player) {
    	progressState.resume();
		updateViews();
   }

    @Override
    public void onCompleted(com.xiaomi.kge.KMusicPlayer player) {
    	progressState.complete();
		updateViews();
    }

}
