package com.xiaomi.kge;

/**
 * Posted by PlayerRelay, so the player call runs on the handler thread.
 */
class PlayerResetTask implements Runnable {
   final PlayerRelay relay;

   PlayerResetTask(PlayerRelay relay) {
      this.relay = relay;
   }

   @Override
   public void run() {
      this.relay.player.reset();
   }
}
