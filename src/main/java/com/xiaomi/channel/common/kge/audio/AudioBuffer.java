/*
 * Contract for a byte queue of audio data: writers append slices, readers drain into arrays, and
 * callers can check fill level and free room.
 */
package com.xiaomi.channel.common.kge.audio;

public abstract interface AudioBuffer
{
  public abstract int available();
  
  public abstract int read(byte[] buffer);
  
  public abstract void write(byte[] buffer, int offset, int length);
  
  public abstract boolean hasRoomFor(int length);
  
  public abstract boolean hasMoreThan(int length);
  
  public abstract void clear();
}
