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
    // Runs on the Timer thread. Position callbacks and the end check happen only in the Started state,
    // with listeners notified first.
    if (this.player.stateMachine.getState() == PlayState.Started)
    {
      this.player.listener.onStopped(this.player);
      this.player.checkCompletion();
    }
  }
}
