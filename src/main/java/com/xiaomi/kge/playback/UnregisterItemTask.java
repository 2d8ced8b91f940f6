/*
 * Runs after a stop and unregisters the notification's current item only if the player is still
 * Idle or Stoped, so a restart queued ahead of it keeps the registration.
 */
package com.xiaomi.kge.playback;

import com.xiaomi.kge.PlayState;

class UnregisterItemTask implements Runnable {

	final PlaybackNotificationListener owner;
	
	UnregisterItemTask(PlaybackNotificationListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (owner.owner.player.getStatus() == PlayState.Idle || owner.owner.player.getStatus() == PlayState.Stoped)
			PlaybackNotification.unregister(owner.owner.key, owner.owner.item);
	}

}
