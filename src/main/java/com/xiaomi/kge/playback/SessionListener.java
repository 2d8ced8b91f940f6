/*
 * Reacts to three PlaybackManager session events by posting tasks on the notification's handler,
 * so the work runs on that handler's thread after the callback returns. Track loading attaches the
 * player listener, completion detaches it, and stop removes the registry entry; all other events
 * are ignored.
 */
package com.xiaomi.kge.playback;

class SessionListener implements PlaybackListener {

	final AudioNotification owner;
	
	SessionListener(AudioNotification owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAttached(PlaybackManager session) {
	}

	@Override
	public void onBufferingEnd(PlaybackManager session) {
	}

	@Override
	public void onBufferingStart(PlaybackManager session) {
	}

	@Override
	public void onCompleted(PlaybackManager session, boolean manual) {
		owner.handler.post(new DetachListenerTask(this));
	}

	@Override
	public void onPaused(PlaybackManager session, boolean manual) {
	}

	@Override
	public void onPlaylistEnded(PlaybackManager session) {
	}

	@Override
	public void onResumed(PlaybackManager session) {
	}

	@Override
	public void onStarting(PlaybackManager session) {
	}

	@Override
	public void onStopped(PlaybackManager session, boolean manual) {
		owner.handler.post(new RemoveSessionTask(this));
	}

	@Override
	public void onTrackLoading(PlaybackManager session) {
		owner.handler.post(new AttachListenerTask(this));
	}

}
