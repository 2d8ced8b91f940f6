/*
 * Passes AudioTrack marker callbacks on to a weakly held PlayerFactory, so the track's listener
 * does not keep the factory alive.
 */
package com.xiaomi.channel.common.kge.audio;

import android.media.AudioTrack;

import com.xiaomi.channel.common.utils.LogUtils;

import java.lang.ref.WeakReference;

class PositionListener
  implements AudioTrack.OnPlaybackPositionUpdateListener
{
  private final WeakReference factoryRef;
  
  public PositionListener(PlayerFactory factory)
  {
    this.factoryRef = new WeakReference(factory);
  }
  
  @Override
  public void onMarkerReached(AudioTrack track)
  {
	  PlayerFactory factory = (PlayerFactory)this.factoryRef.get();
	  if (factory != null) {
		  try{
			  factory.onMarkerReached(track);
		  } catch (OutOfMemoryError e) {
			  LogUtils.error("FFMPEGPlayer: out of memory when playing, stop playing");
			  factory.stop(false, true, -7);
		  }
	  }

  }
  
  @Override
  public void onPeriodicNotification(AudioTrack track) {}
}
