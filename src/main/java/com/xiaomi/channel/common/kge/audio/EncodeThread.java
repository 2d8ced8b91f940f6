/*
 * Pulls mixed PCM from a shared AudioBuffer in fixed-size frames, feeds each to FFMPEGEncoder
 * writing the player's temp file, and reports rising percentage progress. The constructor opens
 * the encoder, so it must be built after prepare has set tempFile and audioFormat. run() loops
 * while player.encoding is true: it encodes whenever more than one frame is buffered, and
 * otherwise asks the state machine whether to wait, stop or finish. On exit it calls
 * onPlaybackCompleted, which may rename the temp file to the output, then releases the encoder and
 * clears the source.
 */
package com.xiaomi.channel.common.kge.audio;

import android.os.RemoteException;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.MediaState;

public class EncodeThread extends Thread {
	FFMPEGEncoder encoder;
	long encodedBytes;
	AudioBuffer source;
	AudioFormatInfo format;
	int eachSize;
	byte[] encodeBuffer;
	int lastProgress = -1;
	final KMusicPlayer player;

	public EncodeThread(KMusicPlayer player, AudioBuffer source,
			AudioFormatInfo format) {
		super();
		this.player = player;
		this.source = source;
		this.format = format;
		// Overwritten below once the encoder reports its frame size.
		this.eachSize = format.bufferSize;
		this.encoder = new FFMPEGEncoder();
		this.encoder.initEncoder(this.player.tempFile.getAbsolutePath());
		this.encoder.openEncoder(
				KMusicPlayer.encoderBitRate,
				this.format.sampleRate,
				this.format.channelConfig);
		// Bytes per encoder frame for 16-bit PCM: frame samples × channel count × 2, e.g. 1,024 ×
		// 2 × 2 = 4,096; channelConfig is read here as a channel count.
		this.eachSize = this.encoder.getFrameSize() * this.format.channelConfig * 2;
		LogUtils.debug("AFEI encode eachSize = " + this.eachSize);
		this.encodeBuffer = new byte[this.eachSize];
	}

	/**
	 * Reads up to eachSize bytes; run only calls this after hasMoreThan(eachSize), so a full frame
	 * is normally buffered.
	 */
	private void encodeNext() {
		int len = this.source.read(this.encodeBuffer);
		this.encode(this.encodeBuffer, 0, len);
	}

	private void encode(byte[] src, int pos, int len) {

		// A non-positive result skips both the byte count and the progress step, so a failed frame
		// does not advance the percentage.
		int outSize = this.encoder.encode(src, len);
		if (outSize <= 0) {

			LogUtils.debug("encoder error!!! outSize = " + outSize);
			return;
		}

		this.encodedBytes += len;
		// After a stop clears encoding, bytes still count but no progress is reported.
		if (!this.player.encoding) {
			return;
		}

		if (this.player.progressReset) {
			this.lastProgress = -1;
			this.player.progressReset = false;
		}

		// Percentage of recorded bytes already encoded, e.g. 50,000 encoded of 200,000 recorded
		// gives 25.
		int progress = (int) (this.encodedBytes * 100 / this.player.recorder
				.getBytesRecorded());

		// Only rising values are reported, as onError: the controller's relay feeds that call to the
		// save dialog (onProgressChanged is the stop). progressReset restarts the count from -1.
		if (progress > this.lastProgress) {
			this.lastProgress = progress;
			try {
				this.player.listener.onError(progress);
			} catch (RemoteException ignored) {

			}
		}

	}

	private void releaseAll() {

		this.encoder.releaseEncoder();
		this.source.clear();
	}

	@Override
	public void run() {
		// Set here so that stopPlayback clearing it ends this loop.
		this.player.encoding = true;
		try {
			while (this.player.encoding) {
				if (this.source.hasMoreThan(this.eachSize)) {

					try {
						this.encodeNext();
					} catch (OutOfMemoryError e) {
						// While recording, out of memory stops with -7 and backs off two seconds
						// before looping again; while only muxing it ends muxing; otherwise it
						// stops playback with -7 and leaves the loop.
						MediaState playState = this.player.stateMachine
								.getState();
						if (playState == MediaState.Started
								|| playState == MediaState.Paused) {
							LogUtils.error("EncodeThread: out of memory when playing, stop playing");
							this.player
									.stopWithError(-7);
							try {
								Thread.sleep(2000);
							} catch (InterruptedException ie) {

							}
						} else if (this.player.muxing) {
							LogUtils.error("EncodeThread: out of memory when muxing, stop muxing");
							this.player.muxing = false;
							try {
								Thread.sleep(2000);
							} catch (InterruptedException ie) {

							}
						} else {
							LogUtils.error("EncodeThread: out of memory when encoding, stop encoding");
							this.player
									.stopPlayback(
											false,
											-7);
							break;
						}
					}

				} else {

					// With too little data the state decides: wait while muxing or recording, exit
					// when idle or stopped, and otherwise call the matching player step, whose
					// state change steers the next pass.
					MediaState playState = this.player.stateMachine.getState();

					// Muxing is checked first because MuxThread keeps writing chunks into the
					// source after recording leaves Started.
					if (this.player.muxing) {

						this.player.sleepBriefly();
					} else if (playState == MediaState.Started
							|| playState == MediaState.Paused) {

						this.player.sleepBriefly();
					} else if (playState == MediaState.Idle
							|| playState == MediaState.Stoped) {

						break;
					} else if (playState == MediaState.PlayingStoped) {
						this.player.stopPlayback(false, 0);
					} else if (playState == MediaState.PlayingCompleted) {
						this.player.onPlaybackResumed();
					} else if (playState == MediaState.Completed) {
						this.player.stopPlayback(true, 0);
					}
				}
			}
		} catch (OutOfMemoryError outOfMemoryError) {
			this.player.stopPlayback(false, -7);
		}

		// Reached on every exit, including a break after an out-of-memory stop and the outer
		// catch.
		this.player.onPlaybackCompleted();

		this.player.encoding = false;
		// Releases the encoder and empties the shared buffer after the completion callback.
		this.releaseAll();
	}

}
