/*
 * Keeps three views of a personal song item, the placeholder, the current-time view and the count
 * view, in step with player events, so that each handler that touches them leaves exactly one of
 * the three visible and then calls requestLayout on the item. Stop, reset and a close in the
 * stopped or idle state show the current time, loading and the end of buffering show the
 * placeholder, and buffering shows the count. A close in any other state picks between placeholder
 * and count from the item's song session, if one is found. The remaining callbacks leave the views
 * as they are.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlayerListener;
import com.xiaomi.kge.playback.SongSession;

/**
 * The Class PersonalSongCallback.
 */
class PersonalSongCallback implements PlayerListener {
	
	/** The item. */
	final PersonalSongItemView item;
	
	/**
	 * Instantiates a new personal song callback.
	 *
	 * @param item the item
	 */
	PersonalSongCallback(PersonalSongItemView item) {
		// The item view is the only state; every handler reads or changes its fields.
		this.item = item;
	}
	
	/* (non-Javadoc)
	 * @see com.xiaomi.kge.PlayerListener#getName()
	 */
	@Override
	public String getName() {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.xiaomi.kge.PlayerListener#onAttached(com.xiaomi.kge.KMusicPlayer)
	 */
	@Override
	public void onAttached(KMusicPlayer player) {
		// Do nothing
	}
	@Override
	public void onPaused(KMusicPlayer player, boolean paused) {
		// Do nothing
	}
	@Override
	public void onStopped(KMusicPlayer player, boolean synced, int time) {
		// Same visible set as onReset and as onClosed in the stopped or idle state: only the
		// current time.
		item.placeholderView.setVisibility(View.INVISIBLE);
		item.currentTimeView.setVisibility(View.VISIBLE);
		item.countView.setVisibility(View.INVISIBLE);
		item.requestLayout();
	}
	@Override
	public void onLoadingStarted(KMusicPlayer player) {
		// The play-count label is refreshed from the song data when loading starts;
		// PersonalSongPlayListener raises that count before calling playTrack.
		TextView countLabel = (TextView) item.contentView.findViewById(IdRes.play_count);
		countLabel.setText(String.valueOf(item.songData.getPlayCount()));
		item.currentTimeView.setVisibility(View.INVISIBLE);
		item.placeholderView.setVisibility(View.VISIBLE);
		item.countView.setVisibility(View.INVISIBLE);
		item.requestLayout();
	}
	@Override
	public void onBufferPercentChanged(KMusicPlayer player) {
		// Do nothing
	}
	@Override
	public void onBufferingStarted(KMusicPlayer player) {
		// While buffering, only the count view is shown.
		item.currentTimeView.setVisibility(View.INVISIBLE);
		item.placeholderView.setVisibility(View.INVISIBLE);
		item.countView.setVisibility(View.VISIBLE);
		item.requestLayout();
	}
	@Override
	public void onBufferingEnded(KMusicPlayer player) {
		// When buffering ends, the placeholder takes back the slot that buffering gave to the
		// count view.
		item.currentTimeView.setVisibility(View.INVISIBLE);
		item.placeholderView.setVisibility(View.VISIBLE);
		item.countView.setVisibility(View.INVISIBLE);
		item.requestLayout();
	}
	@Override
	public void onPositionChanged(KMusicPlayer player) {
		// Do nothing
	}
	@Override
	public void onResumed(KMusicPlayer player) {
		// Do nothing
	}
	@Override
	public void onCompleted(KMusicPlayer player) {
		// Do nothing
	}
	@Override
	public void onReset(KMusicPlayer player) {
		item.placeholderView.setVisibility(View.INVISIBLE);
		item.currentTimeView.setVisibility(View.VISIBLE);
		item.countView.setVisibility(View.INVISIBLE);
		item.requestLayout();
	}
	@Override
	public void onClosed(KMusicPlayer player) {
		// The status constant is spelled Stoped in PlayState; both Stoped and Idle count as "not
		// running" here.
		if (player.getStatus() == PlayState.Stoped || player.getStatus() == PlayState.Idle) {
			item.placeholderView.setVisibility(View.INVISIBLE);
			item.currentTimeView.setVisibility(View.VISIBLE);
			item.countView.setVisibility(View.INVISIBLE);
			item.requestLayout();
		} else {
			// In any other state the current time is hidden, and the session decides between
			// placeholder and count.
			item.currentTimeView.setVisibility(View.INVISIBLE);
			SongSession session = (SongSession) SongSession.find(item.itemKey, item.songData);
			// With no session stored for this item key and song, the placeholder is shown.
			if (session == null) {
				item.placeholderView.setVisibility(View.VISIBLE);
				item.countView.setVisibility(View.INVISIBLE);
			} else {
				// The two calls are complementary: while playing the count is shown, otherwise the
				// placeholder.
				item.placeholderView.setVisibility(session.showNotification().isPlaying() ? View.INVISIBLE : View.VISIBLE);
				item.countView.setVisibility(session.showNotification().isPlaying() ? View.VISIBLE : View.INVISIBLE);
			}
			item.requestLayout();
		}
	}
}
