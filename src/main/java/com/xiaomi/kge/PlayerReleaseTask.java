package com.xiaomi.kge;

/**
 * Posted by PlayerRelay, so the player call runs on the handler thread.
 */
class PlayerReleaseTask implements Runnable {
   final PlayerRelay relay;

   PlayerReleaseTask(PlayerRelay relay) {
      this.relay = relay;
   }

   @Override
   public void run() {
      this.relay.player.release();
   }
}
