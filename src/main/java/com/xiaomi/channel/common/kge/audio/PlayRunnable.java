/*
 * Runs a PcmPlayTask's play call on another thread while holding the task and its PlayerFactory
 * only weakly. If the task has already been collected, run does nothing. Running out of memory
 * during playback stops the factory with code -7.
 */
package com.xiaomi.channel.common.kge.audio;

import com.xiaomi.channel.common.utils.LogUtils;

import java.lang.ref.WeakReference;

class PlayRunnable
  implements Runnable
{
  private final WeakReference playTaskRef;
  /**
   * Weak, so this runnable does not keep the factory reachable.
   */
  private final WeakReference factoryRef;
  
  public PlayRunnable(PlayerFactory factory, PcmPlayTask playTask)
  {
    this.playTaskRef = new WeakReference(playTask);
    this.factoryRef = new WeakReference(factory);
  }
  
  @Override
  public void run()
  {
  try {
    PcmPlayTask playTask = (PcmPlayTask)this.playTaskRef.get();
    if (playTask != null) {
      try
      {
        playTask.play();
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
  } catch (OutOfMemoryError e) {
		PlayerFactory factory = (PlayerFactory) this.factoryRef.get();
		if (factory != null) {
			LogUtils.error("BufferedPCMProvider: out of memory when playing, stop playing");
			// PositionListener uses the same -7 code when it runs out of memory.
			factory.stop(false, true, -7);
		}
	}
  }
}
