/*
 * Each instance is bound to one AudioNotification and is added to, or removed from, the session's
 * player by the posted attach and detach tasks. It keeps no state of its own and ignores attach,
 * buffering, position, completion and close events.
 */
package com.xiaomi.kge.playback;

import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayerListener;

/**
 * Player callbacks that drive the shared notification. It is shown on onLoadingStarted and onResumed,
 * and cancelled on an interrupted pause, a stop or a release.
 */
class AudioNotificationListener implements PlayerListener {

	final AudioNotification owner;
	
	AudioNotificationListener(AudioNotification owner) {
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
		// A pause whose flag arrives as false leaves the notification showing.
		if (isInterrupt)
			owner.cancelNotification();
	}

	@Override
	public void onStopped(KMusicPlayer player, boolean manual, int code) {
		// Detaching this listener is left to SessionListener, which posts DetachListenerTask on
		// session completion.
		owner.cancelNotification();
	}

	@Override
	public void onLoadingStarted(KMusicPlayer player) {
		owner.showNotification();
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
		owner.showNotification();
	}

	@Override
	public void onCompleted(KMusicPlayer player) {
	}

	@Override
	public void onReset(KMusicPlayer player) {
		owner.cancelNotification();
	}

	@Override
	public void onClosed(KMusicPlayer player) {
	}
}
