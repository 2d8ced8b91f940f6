/*
 * Removes the notification's player listener from the session's player, on the handler's thread.
 */
package com.xiaomi.kge.playback;

class DetachListenerTask implements Runnable {

	final SessionListener owner;
	
	DetachListenerTask(SessionListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.session.getPlayer().removeListener(owner.owner.listener);
	}
}
