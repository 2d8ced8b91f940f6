/*
 * When run, clears the player's preparing flag first and then finishes playback.
 */
package com.xiaomi.topic.audio;

class ResetRunnable implements Runnable {

  final PlayerCallback owner;

  ResetRunnable(PlayerCallback owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.player.preparing = false;
    owner.player.finishPlayback();
  }
}
