package com.xiaomi.kge;

/**
 * Posted by PlayerRelay, so the player call runs on the handler thread.
 */
class StopTask2 implements Runnable {
   final PlayerRelay relay;

   StopTask2(PlayerRelay relay) {
      this.relay = relay;
   }

   @Override
   public void run() {
      this.relay.player.release();
   }
}
