package com.xiaomi.kge;

/**
 * Posted by PlayerRelay, so the player call runs on the handler thread.
 */
class ResumeTask implements Runnable {
   final PlayerRelay relay;

   ResumeTask(PlayerRelay relay) {
      this.relay = relay;
   }

   @Override
   public void run() {
      this.relay.player.reset();
   }
}
