/*
 * Deferred start call bound to one relay; building the task never touches the player.
 */
package com.xiaomi.kge;

/**
 * Posted by PlayerRelay, so the player call runs on the handler thread.
 */
class PlayerStartTask implements Runnable {
   /**
    * relay.player is read when run executes, not when the task is built.
    */
   final PlayerRelay relay;

   PlayerStartTask(PlayerRelay relay) {
      this.relay = relay;
   }

   @Override
   public void run() {
      this.relay.player.start();
   }
}
