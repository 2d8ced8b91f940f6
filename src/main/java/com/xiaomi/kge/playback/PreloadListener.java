/*
 * Acts only while favoriteChecked is set and the owner is Started with a shared player. The
 * preloaded player is stored in MusicPlayer.nextPlayer and is prepared without a prepared
 * callback.
 */
package com.xiaomi.kge.playback;

import android.media.MediaPlayer;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayerListenerAdapter;

import java.io.IOException;

/**
 * On each poller onPositionChanged callback, swaps in a freshly preloaded next MediaPlayer once buffering
 * has moved far enough.
 */
class PreloadListener extends PlayerListenerAdapter {

	final MusicPlayer owner;
	
	PreloadListener(MusicPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void onPositionChanged(KMusicPlayer player) {
		super.onPositionChanged(player);
		// With no next player, a preload needs bufferPosition to be more than 10 past bufferStart
		// (start 12, position 23 qualifies). With a next player, it needs more than 5 past
		// bufferMark, so a mark of 23 needs position 29. Each preload releases the old next player
		// first, then moves bufferMark.
		if (owner.favoriteChecked && owner.isStarted() && MusicPlayer.mediaPlayer != null
				&& ((MusicPlayer.nextPlayer == null && owner.bufferPosition - owner.bufferStart > 10)
						|| (MusicPlayer.nextPlayer != null && owner.bufferPosition - owner.bufferMark > 5))) {
			try {
				owner.releaseNextPlayer();
		        MediaPlayer temp = new MediaPlayer();
		        temp.reset();
		        temp.setDataSource(owner.sourcePath);
		        temp.setLooping(false);
		        temp.prepareAsync();
		        owner.bufferMark = owner.bufferPosition;
		        MusicPlayer.nextPlayer = temp;
			} catch (IOException e) {
			    LogUtils.error(e);
			}
		}
	}

}
