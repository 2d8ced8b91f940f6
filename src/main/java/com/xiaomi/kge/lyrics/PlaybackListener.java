/*
 * Single-method callback receiving a long id and two boolean flags.
 */
package com.xiaomi.kge.lyrics;

public abstract interface PlaybackListener {
   public abstract void onPlaybackChanged(long id, boolean first, boolean second);
}
