/*
 * Circular byte buffer with one read cursor and one write cursor over a single fixed array. It
 * does no locking of its own.
 */
package com.xiaomi.channel.common.kge.audio;

public class RingAudioBuffer
  implements AudioBuffer
{
  private final byte[] data;
  private int readPos;
  private int writePos;
  
  public RingAudioBuffer(int frameSize, int frameCount)
  {
    // One spare frame lets hasRoomFor keep the fill strictly below the array length, so equal
    // cursors mean empty rather than full. For example, frameSize 4 and frameCount 2 give 12
    // bytes.
    this.data = new byte[(frameCount + 1) * frameSize];
    this.readPos = 0;
    this.writePos = 0;
  }
  
  @Override
  public int available()
  {
    int available = this.writePos - this.readPos;
    // The write cursor has wrapped behind the read cursor: with writePos 2 and readPos 10 in 12
    // bytes, -8 + 12 = 4 bytes are available.
    if (available < 0) {
      return available + this.data.length;
    }
    return available;
  }
  
  @Override
  public int read(byte[] p)
  {
    int requestedRead;
    if (p.length < available()) {
      requestedRead = p.length;
    } else {
      requestedRead = available();
    }
    int currentSizeToEnd = this.data.length - this.readPos;
    if (requestedRead <= currentSizeToEnd)
    {
      System.arraycopy(this.data, this.readPos, p, 0, requestedRead);
      this.readPos += requestedRead;
    }
    else
    {
      // Wrapped read: with readPos 10, 12 bytes and 4 requested, 2 bytes come from the end and 2
      // from the start, leaving readPos 2.
      int currentSizeFromStart = requestedRead - currentSizeToEnd;
      System.arraycopy(this.data, this.readPos, p, 0, currentSizeToEnd);
      System.arraycopy(this.data, 0, p, currentSizeToEnd, currentSizeFromStart);
      this.readPos = currentSizeFromStart;
    }
    return requestedRead;
  }
  
  @Override
  public void write(byte[] p, int offset, int len)
  {
    // Free space is not checked here; writing more than hasRoomFor allows overwrites unread bytes.
    int currentSizeToEnd = this.data.length - this.writePos;
    if (len <= currentSizeToEnd)
    {
      System.arraycopy(p, offset, this.data, this.writePos, len);
      this.writePos += len;
    }
    else
    {
      int currentSizeFromStart = len - currentSizeToEnd;
      System.arraycopy(p, offset, this.data, this.writePos, currentSizeToEnd);
      System.arraycopy(p, offset + currentSizeToEnd, this.data, 0, currentSizeFromStart);
      this.writePos = currentSizeFromStart;
    }
  }
  
  @Override
  public boolean hasRoomFor(int frames)
  {
    return available() + frames < this.data.length;
  }
  
  @Override
  public boolean hasMoreThan(int bytes)
  {
    return available() > bytes;
  }
  
  @Override
  public void clear()
  {
    // Drops unread data without zeroing the array.
    this.readPos = 0;
    this.writePos = 0;
  }
}
