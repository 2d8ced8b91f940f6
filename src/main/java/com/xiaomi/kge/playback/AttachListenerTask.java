package com.xiaomi.kge.playback;

class AttachListenerTask implements Runnable {

	final SessionListener owner;
	
	AttachListenerTask(SessionListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.session.getPlayer().addListener(owner.owner.listener);
		// Calling onLoadingStarted straight after attaching shows the notification at once for the track
		// that is already loading.
		owner.owner.listener.onLoadingStarted(owner.owner.session.getPlayer());
	}
}
