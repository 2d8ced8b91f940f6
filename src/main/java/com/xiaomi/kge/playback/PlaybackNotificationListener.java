/*
 * Drives one PlaybackNotification from its player's events. Loading and resuming post the
 * notification when an intent is set and remove it otherwise; an interrupted pause or a reset
 * removes it; a stop removes it and schedules the item to be unregistered.
 */
package com.xiaomi.kge.playback;

import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayerListener;

class PlaybackNotificationListener implements PlayerListener {

	final PlaybackNotification owner;
	
	PlaybackNotificationListener(PlaybackNotification owner) {
		this.owner = owner;
	}
	
	@Override
	public String getName() {
		return null;
	}

	@Override
	public void onAttached(KMusicPlayer player) {
	}

	@Override
	public void onPaused(KMusicPlayer player, boolean isInterrupt) {
		if (isInterrupt)
			owner.removeNotification();
	}

	@Override
	public void onStopped(KMusicPlayer player, boolean manual, int code) {
		owner.removeNotification();
		// Deferred through the handler. The task unregisters only if the player is still Idle or
		// Stoped when it runs, and a stop that arrives while stopOthers walks the registry does
		// not change a list under that loop.
		owner.handler.post(new UnregisterItemTask(this));
	}

	@Override
	public void onLoadingStarted(KMusicPlayer player) {
		if (owner.intent != null)
			owner.postNotification();
		else
			owner.removeNotification();
	}

	@Override
	public void onBufferPercentChanged(KMusicPlayer player) {
	}

	@Override
	public void onBufferingStarted(KMusicPlayer player) {
	}

	@Override
	public void onBufferingEnded(KMusicPlayer player) {
	}

	@Override
	public void onPositionChanged(KMusicPlayer player) {
	}

	@Override
	public void onResumed(KMusicPlayer player) {
		if (owner.intent != null)
			owner.postNotification();
		else
			owner.removeNotification();
	}

	@Override
	public void onCompleted(KMusicPlayer player) {
	}

	@Override
	public void onReset(KMusicPlayer player) {
		owner.removeNotification();
	}

	@Override
	public void onClosed(KMusicPlayer player) {
	}

}
