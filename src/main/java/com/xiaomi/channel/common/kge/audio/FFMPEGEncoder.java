/*
 * Declares native encoder entry points; each method forwards straight to native code, and the Java
 * class holds no state of its own.
 */
package com.xiaomi.channel.common.kge.audio;

public class FFMPEGEncoder {
  
    public native void initEncoder(String fileName);
    
    public native int openEncoder(int vol, int sampleRate, int channels);

    public native int encode(byte[] audioData, int size);
    
    public native int getFrameSize();
    
    public native void releaseEncoder();
}
