/*
 * Runnable that calls pause() on the relay's controller when run.
 */
package com.xiaomi.kge;

class PauseTask implements Runnable {
   final PlayerRelay relay;

   PauseTask(PlayerRelay relay) {
      this.relay = relay;
   }

   @Override
   public void run() {
      this.relay.player.pause();
   }
}
