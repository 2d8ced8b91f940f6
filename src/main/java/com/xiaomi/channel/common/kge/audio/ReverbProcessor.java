/*
 * Adds a multi-tap echo to 16-bit PCM: each tap takes earlier audio, a whole number of delay
 * periods back, scales it by its gain and sums it into the input with clamping. Past input is kept
 * in a RingBuffer sized to one delay period per gain entry. process returns a new array and leaves
 * its input unchanged; until more than one delay period has been counted, output equals input and
 * nothing is stored in the ring.
 */
package com.xiaomi.channel.common.kge.audio;

import com.xiaomi.channel.common.utils.LogUtils;

public class ReverbProcessor {
	private double[] gains;
	public int echoCount;
	public long bytesPerSecond;
	public int delayMs;
	public long bytesPerDelay;
	private RingBuffer buffer;
	public int cacheSize;
	/**
	 * Gain per tap, 11 entries; entry 0 is 0, so that tap adds silence.
	 */
	public static final double[] echoGains = {0, 0.0562, 0.0446, 0.0354, 0.0280, 0.0223, 0.0177, 0.0141, 0.0112, 0.0090, 0.0090};

	 
	public ReverbProcessor(int sampleRate, int channels, int bytesPerSample,
			int delayMs, double[] gains) {
		super();
		this.echoCount = gains.length;
		this.gains = gains;
		this.delayMs = delayMs;
		// E.g. 44,100 Hz × 2 channels × 2 gives 176,400 bytes per second, 80 ms gives 14,112 bytes
		// per delay, and 11 gains give a 155,232-byte ring.
		this.bytesPerSecond = sampleRate * channels * bytesPerSample;
		bytesPerDelay = bytesPerSecond * this.delayMs / 1000;
		cacheSize = (int) bytesPerDelay * this.echoCount;
		buffer = new RingBuffer(cacheSize);
		LogUtils.debug("Hun sHunXiangTimes = " + echoCount
				+ " sizePerSecond = " + bytesPerSecond + " sizePerDelay = "
				+ bytesPerDelay + " cacheSize = " + cacheSize);
	}

	// Adds the 16-bit samples of data2 into data1, clamping to the short range.
	private void mixInto(byte[] data1, int start1, byte[] data2, int start2, int len) {
		for (int i = 0; i < len; i += 2) {
			short sourceshort = (short) (((data1[start1 + i] << 0) & 0x00ff) | ((data1[start1 + i + 1] << 8) & 0xff00));

			short echoshort = (short) (((data2[start2 + i] << 0) & 0x00ff) | ((data2[start2 + i + 1] << 8) & 0xff00));

			int newSample = sourceshort + echoshort;
			if (newSample > 32767) {
				newSample = 32767;
			} else if (newSample < -32768) {
				newSample = -32768;
			}

			// Stores the clamped sum low byte first, matching how it was read.
			data1[start1 + i] = (byte) (newSample & 0x000000ff);
			data1[start1 + i + 1] = (byte) ((newSample & 0x0000ff00) >> 8);

		}
	}


	/**
	 * Copies len bytes from an offset past the ring's read position, scaling each 16-bit sample by
	 * coef and truncating, e.g. 10,000 with gain 0.0562 becomes 562.
	 */
	private byte[] buffer(RingBuffer mike, int start, int len, double coef) {

		// An out-of-range request is only logged; byteAt still wraps the offset once.
		if (start + len > mike.getCapacity()) {
			LogUtils.error("HUN start + len > data start = " + start + " len = " + len
					+ " data.length = " + mike.getCapacity());
		}

		byte[] result = new byte[len];
		for (int i = 0; i < len; i += 2) {
			int sourceInt = (short) (((mike.byteAt(start + i) << 0) & 0x00ff) | ((mike
					.byteAt(start + i + 1) << 8) & 0xff00));
			sourceInt = (int) (sourceInt * coef);
			result[i] = (byte) (sourceInt & 0x000000ff);
			result[i + 1] = (byte) ((sourceInt & 0x0000ff00) >> 8);
		}
		return result;
	}

	public byte[] process(byte[] data, int start, int len) {
		// Rejects a slice that runs past the array with IllegalArgumentException.
		if (start + len > data.length) {
			LogUtils.debug("error !!! start + len > data.length!!!" + "start = "
					+ start + "len = " + len + " data.length = " + data.length);
			throw new IllegalArgumentException("start = " + start + "len = "
					+ len + " data.length = " + data.length);
		}
		byte[] simData = new byte[len];
		System.arraycopy(data, start, simData, 0, len);
		if (buffer.totalWritten > bytesPerDelay) {

			int remain = simData.length;
			while (remain > 0) {

				// Works in slices of at most one delay period, e.g. 20,000 bytes with 14,112 per
				// delay go as 14,112 then 5,888.
				int ready = remain > bytesPerDelay ? (int) bytesPerDelay : remain;
				// Tap i is read (gains.length − 1 − i) delay periods past the ring's read
				// position; the byte-total check below leaves out taps with too little history.
				for (int i = gains.length - 1; i >= 0; i--) {

					if (buffer.totalWritten - data.length >= bytesPerDelay * i) {
						byte[] echo = buffer(buffer,
								(int) ((gains.length - 1 - i) * bytesPerDelay),
								ready, gains[i]);
						mixInto(simData, simData.length - remain, echo, 0, ready);
					}
				}

				// The raw input, not the echoed result, is stored, so echoes do not feed back into
				// later echoes.
				buffer.write(data, start + len - remain, ready);
				remain -= ready;
			}
		} else {
			buffer.totalWritten += len;
		}
		return simData;
	}

	
	
}
