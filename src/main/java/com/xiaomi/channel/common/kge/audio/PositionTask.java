package com.xiaomi.channel.common.kge.audio;

import com.xiaomi.kge.PlayState;

import java.util.TimerTask;

class PositionTask
  extends TimerTask
{
  final PlayerBase player;
  
  PositionTask(PlayerBase player)
  {
    this.player = player;
  }
  
  @Override
  public void run()
  {
    // Runs on the Timer thread. Position callbacks and writeData happen only in the Started state,
    // with listeners notified first.
    if (this.player.playbackState.getState() == PlayState.Started)
    {
      this.player.listeners.onPositionChanged(this.player);
      this.player.writeData();
    }
  }
}
