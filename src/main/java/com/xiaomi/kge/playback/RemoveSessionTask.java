/*
 * Posted on stop; drops the AudioNotification registered under the owner's key from the static
 * registry.
 */
package com.xiaomi.kge.playback;

class RemoveSessionTask implements Runnable {

	final SessionListener owner;
	
	RemoveSessionTask(SessionListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		AudioNotification.remove(owner.owner.key);
	}

}
