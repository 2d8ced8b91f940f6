/*
 * Handles a click on a personal song item by finding the item's song session, or building one from
 * a new MusicPlayer and a LyricTrack filled from the song data, and then branching on the session
 * player's status. A started player is set to loop, a paused one is closed, and any other status
 * raises the play count, rebinds the item and plays the track. Paused and other states both do
 * nothing but show a toast on a mobile or roaming network. SecurityException and IOException from
 * this path are only logged.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.Toast;

import java.io.IOException;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.lyrics.LyricTrack;
import com.xiaomi.kge.playback.MusicPlayer;
import com.xiaomi.kge.playback.SongSession;

/**
 * The Class PersonalSongPlayListener.
 */
class PersonalSongPlayListener implements View.OnClickListener {
	
	/** The item. */
	final PersonalSongItemView item;
	
	/**
	 * Instantiates a new personal song play listener.
	 *
	 * @param item the item
	 */
	PersonalSongPlayListener(PersonalSongItemView item) {
		this.item = item;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		try {
			// The lookup uses the same item key and song data as PersonalSongCallback.onClosed, so
			// both find the same session.
			SongSession session = (SongSession) SongSession.find(item.itemKey, item.songData);
			if (session == null) {
				MusicPlayer player = new MusicPlayer(item.getContext());
				LyricTrack lyrics = new LyricTrack();
				// The final argument is passed as false; the other values are copied from the song
				// data in this order.
				lyrics.setData(item.songData.getTrackId(), item.songData.getType(), item.songData.getSongId(),
					item.songData.getTitle(), item.songData.getArtist(), item.songData.getLrcUrl(), item.songData.getTotalTime(), false);

				// The session is created with the application context, while the player above uses
				// the item's own context.
				session = SongSession.create(item.getContext().getApplicationContext(), item.itemKey, player, lyrics, item.songData, item.intent);
				item.attach(session);
			}

			// The status is read from the object returned by showNotification(), which all three
			// branches use.
			if (session.showNotification().getStatus() == PlayState.Started) {
				session.showNotification().setLooping(true);
			} else if (session.showNotification().getStatus() == PlayState.Paused) {
				if (NetworkUtils.isMobileNetwork() || NetworkUtils.isRoaming()) {
					Toast.makeText(item.getContext(), StringIds.mobile_network_warning, Toast.LENGTH_SHORT).show();
				} else {
					session.showNotification().close();
				}
			} else {
				if (NetworkUtils.isMobileNetwork() || NetworkUtils.isRoaming()) {
					Toast.makeText(item.getContext(), StringIds.mobile_network_warning, Toast.LENGTH_SHORT).show();
				} else {
					// The count is raised before bindSongData so the bound data already carries
					// the new value, e.g. 7 becomes 8.
					item.songData.setPlayCount(item.songData.getPlayCount() + 1);
					item.bindSongData(session);
					item.bindIntent(session);
					session.showNotification().playTrack(item.songData);
					// The callback is optional; play() runs only after playTrack has been called.
					if (item.callback != null) {
						item.callback.play();
					}
				}
			}
		} catch (SecurityException ex) {
			LogUtils.error(ex);
		} catch (IOException ex) {
			LogUtils.error(ex);
		}
	}
}
