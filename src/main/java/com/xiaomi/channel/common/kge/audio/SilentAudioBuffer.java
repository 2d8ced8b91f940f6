/*
 * Audio buffer that copies each write into its own block in a queue and reads across block
 * boundaries. All size and offset updates happen under one lock. An optional byte cap rejects
 * writes that would go past it, and clear removes that cap.
 */
package com.xiaomi.channel.common.kge.audio;

import android.util.Log;

import com.xiaomi.channel.common.utils.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;

public class SilentAudioBuffer
  implements AudioBuffer
{
  /**
   * Blocks are kept in write order; the head block may be partly read, as tracked by readOffset.
   */
  private LinkedBlockingQueue blocks = new LinkedBlockingQueue();
  int readOffset;
  int size;
  private Object lock = new Object();
  int maxBufferSize;
  
  public SilentAudioBuffer(int maxFrameSize, int bufferedFrameCount)
  {
    // A non-positive result leaves maxBufferSize at 0, which write treats as having no cap.
    int maxBufferSize = (bufferedFrameCount + 1) * maxFrameSize;
    if (maxBufferSize > 0) {
      this.maxBufferSize = maxBufferSize;
    }
  }
  
  @Override
  public int available()
  {
    return this.size;
  }
  
  @Override
  public int read(byte[] p)
  {
    if (p == null)
    {
      Log.e(PcmPlayTask.TAG, "read error input buf is Null");
      // Returns -100 for a null destination, and no bytes are taken.
      return -100;
    }
    int readed = 0;
    int requestedRead;
    synchronized (this.lock)
    {
      if (p.length < this.size) {
        requestedRead = p.length;
      } else {
        requestedRead = this.size;
      }
      while (readed < requestedRead)
      {
        byte[] bytes = (byte[])this.blocks.peek();
        if (bytes == null)
        {
          LogUtils.error("read bytes == null!!!!!");
          LogUtils.error("currentSize = " + this.size);
          LogUtils.error("readedSize = " + readed);
          LogUtils.error("mAudioBlocks.size() " + this.blocks.size());
          LogUtils.error("mAudioBlocks.element() = " + this.blocks.element());
        }
        int readCursor;
        if (bytes.length - this.readOffset < p.length - readed) {
          readCursor = bytes.length - this.readOffset;
        } else {
          readCursor = p.length - readed;
        }
        System.arraycopy(bytes, this.readOffset, p, readed, readCursor);
        // The offset wraps to 0 exactly when the head block is used up, and only then is that
        // block removed. For example, a 10-byte block at offset 6 with 4 bytes copied gives
        // (6+4)%10 = 0.
        this.readOffset = ((this.readOffset + readCursor) % bytes.length);
        if (this.readOffset == 0)
        {
          this.blocks.remove();
        }
        readed += readCursor;
        this.size -= readCursor;
      }
    }
    return requestedRead;
  }
  
  @Override
  public void write(byte[] buf, int offset, int len)
  {
    synchronized (this.lock)
    {
      // Invalid slices and over-cap writes are logged and dropped whole, and the caller is not
      // told.
      if ((buf == null) || (buf.length < offset + len)) {
        Log.e(PcmPlayTask.TAG, "write error buf = " + buf + " offset = " + offset + " len = " + len);
      } else if ((this.maxBufferSize > 0) && (this.size + len > this.maxBufferSize)) {
        Log.e(PcmPlayTask.TAG, "reach maxBufferSize! mMaxBufferSize = " + this.maxBufferSize + " curSize=" + this.size + " writeLen=" + len);
      } else {
        // The copy means the caller may reuse buf once write returns.
        byte[] bytes = new byte[len];
        System.arraycopy(buf, offset, bytes, 0, len);
        this.blocks.add(bytes);
        this.size += len;
      }
    }
  }
  
  @Override
  public boolean hasRoomFor(int frames)
  {
    synchronized (this.lock)
    {
      // A negative cap, which clear sets, means unlimited.
      return (this.maxBufferSize < 0) || (this.size + frames <= this.maxBufferSize);
    }
  }
  
  @Override
  public boolean hasMoreThan(int bytes)
  {
    synchronized (this.lock)
    {
      // Inclusive, unlike RingAudioBuffer: a size equal to bytes counts.
      return this.size >= bytes;
    }
  }
  
  @Override
  public void clear()
  {
    synchronized (this.lock)
    {
      this.blocks.clear();
      this.readOffset = 0;
      this.size = 0;
      // After clear, both write and hasRoomFor accept any size.
      this.maxBufferSize = -1;
    }
  }
}
