/*
 * Plain holder for the PCM sample rate, channel setting, encoding and buffer size.
 */
package com.xiaomi.channel.common.kge.audio;

public class AudioFormatInfo {
	public int sampleRate;
	public int channelConfig;
	public int audioFormatEncoding;
	public int bufferSize;
}
