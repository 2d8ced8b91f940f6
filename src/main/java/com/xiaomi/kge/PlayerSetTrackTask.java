/*
 * Deferred setTrack call. The level is fixed when the task is built, while relay.player is looked
 * up only when run executes.
 */
package com.xiaomi.kge;

/**
 * Posted by PlayerRelay. level is the relay's received value, passed on unchanged.
 */
class PlayerSetTrackTask implements Runnable {
   final PlayerRelay relay;
   final int level;

   PlayerSetTrackTask(PlayerRelay relay, int level) {
      this.relay = relay;
      this.level = level;
   }

   @Override
   public void run() {
      this.relay.player.setTrack(this.level);
   }
}
