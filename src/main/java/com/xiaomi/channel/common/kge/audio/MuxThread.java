/*
 * Combines the decoded backing track with the microphone chunk by chunk and writes the result to
 * the buffer EncodeThread encodes. A chunk is mixed when both inputs, or only the microphone when
 * fileBuffer is null, hold more than chunkSize bytes; the voice may get reverb first and the two
 * are summed as 16-bit samples. When data is short it polls every 100 ms while the state is
 * Started, and in any other state it mixes one final read and leaves the loop. run() sets
 * player.muxing on entry and clears it and both inputs on exit.
 */
package com.xiaomi.channel.common.kge.audio;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.MediaState;

class MuxThread extends Thread {
	byte[] mixBuffer;
	/**
	 * Bytes per read from each input; KMusicPlayer passes audioFormat.bufferSize.
	 */
	int chunkSize;
	byte[] fileBytes;
	byte[] recordBytes;
	AudioBuffer outputBuffer;
	private ReverbProcessor reverb;
	AudioBuffer fileBuffer;
	AudioBuffer recordBuffer;
	final KMusicPlayer player;

	public MuxThread(KMusicPlayer player,
			AudioBuffer fileBuffer, AudioBuffer recordBuffer,
			int chunkSize, AudioBuffer outputBuffer) {
		super();
		this.player = player;
		this.fileBuffer = fileBuffer;
		this.recordBuffer = recordBuffer;
		this.outputBuffer = outputBuffer;
		this.chunkSize = chunkSize;
		if (this.fileBuffer != null) {
			this.fileBytes = new byte[this.chunkSize];
		}
		this.recordBytes = new byte[this.chunkSize];
	}

	/**
	 * Sums two little-endian 16-bit PCM streams into a new array, clamping each sum, e.g. 30,000 +
	 * 10,000 = 40,000 becomes 32,767; bytes are taken in pairs, so len must be even.
	 */
	private byte[] mixSamples(byte[] src1, byte[] src2, int len) {
		byte[] buff = new byte[len];
		int sample;
		for (int i = 0; i < len; i += 2) {
			// Each byte pair is rebuilt as a signed short, low byte first, and only then widened,
			// so the int sum can pass the short range and be clamped.
			sample = (short) (((src1[i] << 0) & 0x00ff) | ((src1[i + 1] << 8) & 0xff00))
					+ (short) (((src2[i] << 0) & 0x00ff) | ((src2[i + 1] << 8) & 0xff00));
			if (sample > 32767) {
				sample = 32767;
			} else if (sample < -32768) {
				sample = -32768;
			}
			buff[i] = (byte) (sample & 0xff);
			buff[i + 1] = (byte) ((sample & 0xff00) >> 8);
		}
		return buff;
	}

	/**
	 * With a backing track only the shorter of the two reads is mixed, and bytes read beyond that
	 * length are not written.
	 */
	private void muxChunk() {
		if (this.fileBuffer == null) {
			int len = this.recordBuffer.read(this.recordBytes);
			if (this.reverb != null) {
				// The reverb result is a new array of len bytes; recordBytes is left as read.
				this.mixBuffer = this.reverb.process(this.recordBytes, 0, len);
				this.outputBuffer.write(this.mixBuffer, 0, len);
			} else {
				this.outputBuffer.write(this.recordBytes, 0, len);
			}
		} else {
			int len00 = this.fileBuffer.read(this.fileBytes);
			int len01 = this.recordBuffer.read(this.recordBytes);
			int len = len00 < len01 ? len00 : len01;


			// A zero-length read only logs the buffer levels and writes nothing.
			if (len == 0) {

				LogUtils.info("------------ len == 0 ------------ buf1.size = "
						+ this.fileBuffer.available() + " buf2.size = "
						+ this.recordBuffer.available() + " eachSize = "
						+ this.chunkSize);
			} else {
				byte[] buff;

				if (this.reverb != null) {
					this.mixBuffer = this.reverb.process(this.recordBytes, 0, len);
					buff = this.mixSamples(this.fileBytes, this.mixBuffer, len);
				} else {
					buff = this.mixSamples(this.fileBytes, this.recordBytes, len);
				}
				this.outputBuffer.write(buff, 0, len);
			}

		}



	}

	public void flushBuffers() {
		if (this.fileBuffer != null) {
			this.fileBuffer.clear();
		}
		this.recordBuffer.clear();
	}
	
	/**
	 * Builds a ReverbProcessor from the player's current format with 80 ms between echoes and the
	 * shared echoGains table; false removes reverb from later chunks.
	 */
	public void enableReverb(boolean enable) {
		if (enable) {
			this.reverb = new ReverbProcessor(
					this.player.audioFormat.sampleRate, 
					this.player.audioFormat.channelConfig,
					this.player.audioFormat.audioFormatEncoding,
					80,
					ReverbProcessor.echoGains);

		} else {
			this.reverb = null;
		}
	}



	@Override
	public void run() {

		this.player.muxing = true;
		try {

			while (this.player.muxing) {
				// A null fileBuffer means record-only, so only the microphone gates mixing.
				if (this.fileBuffer == null || this.fileBuffer.hasMoreThan(chunkSize)) {
					if (this.recordBuffer.hasMoreThan(this.chunkSize)) {
						try {
							this.muxChunk();
						} catch (OutOfMemoryError e) {
							// Outside Started and Paused the loop just ends; otherwise it stops
							// with -7 and backs off two seconds.
							MediaState playState = this.player.stateMachine
									.getState();
							if (playState != MediaState.Started
									&& playState != MediaState.Paused) {
								break;
							}

							LogUtils.error("MuxTwoPCMBuffer: out of memory when playing, stop playing");
							this.player
									.stopWithError(-7);
							try {
								Thread.sleep(2000);
							} catch (InterruptedException ie) {

							}
						}
					} else if (this.player.stateMachine.getState() == MediaState.Started) {

						this.player.sleepBriefly();
					} else {
						// Outside Started the remaining partial data is mixed once, then the loop
						// ends unless the state went back to Started meanwhile.
						this.muxChunk();
						if (this.player.stateMachine.getState() == MediaState.Started) {
							continue;
						}
						break;
					}
				} else {
					if (this.player.stateMachine.getState() == MediaState.Started) {

						this.player.sleepBriefly();
					} else {
						this.muxChunk();
						if (this.player.stateMachine.getState() == MediaState.Started) {
							continue;
						}
						break;
					}
				}
			}
		} catch (OutOfMemoryError e) {
			this.player.stopPlayback(false, -7);
		}
		LogUtils.info("--------------------- mux OK!!!!!!-----------------------");
		// Clearing muxing lets EncodeThread stop waiting, and the flush discards whatever input
		// was left.
		this.player.muxing = false;
		this.flushBuffers();
	}
}
