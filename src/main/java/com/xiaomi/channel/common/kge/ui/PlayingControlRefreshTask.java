/*
 * Runnable posted to the control view's handler when playback completes. If the player is then
 * Idle or Stoped, it removes the lyrics view, seek bar, action view and time updater as listeners
 * from the underlying player.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.kge.PlayState;

class PlayingControlRefreshTask implements Runnable {
  final PlayingControlStateListener owner;
  
  PlayingControlRefreshTask(PlayingControlStateListener owner) {
    this.owner = owner;
  }
  
  @Override
  public void run() {
    if (this.owner.controlView.player.getState() == PlayState.Idle || this.owner.controlView.player.getState() == PlayState.Stoped) {
      this.owner.controlView.player.getPlayer().removeListeners(this.owner.controlView.lyricsView, this.owner.controlView.seekBar, this.owner.controlView.actionView, this.owner.controlView.timeUpdater);
    }
  }
}
