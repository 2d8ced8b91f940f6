/*
 * Plays a decoded song on an AudioTrack while copying the same PCM into a mix buffer. The calls
 * must come in this order: prepare opens the decoder and sizes the chunks, resume builds the
 * track, and startPlayback launches the PcmPlayTask thread. Before that, format and track are
 * null. The caller and the play thread share the volatile playing, ended and bytesPlayed fields.
 * stateMachine gates each transition, and stop ends playback; it is reached through cancel,
 * checkCompletion or the track marker.
 */
package com.xiaomi.channel.common.kge.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;

import com.xiaomi.kge.PlayState;

import java.io.File;
import java.io.IOException;

/**
 * Accompaniment player: decodes the song to PCM, feeds it to the mix buffer and plays it on an
 * AudioTrack. It ends when the song runs out or the duration is reached.
 */
public class PlayerFactory extends PlayerBase {
	FFMPEGDecoder decoder;
	AudioTrack track;
	AudioBuffer fileBuffer;
	volatile boolean playing;
	volatile boolean ended;
	volatile long bytesPlayed;
	private AudioFormatInfo format;
	private AudioBuffer recordBuffer;
	private boolean paused;
	private double volume = 1.0;

	public static PlayerBase createPlayer(int type) {
		return new PlayerFactory();
	}

	public static int toTrackChannelConfig(int channels) {
		return channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
	}

	@Override
	public int prepare(File file) {
		decoder = new FFMPEGDecoder();
		if (decoder.open(file.getAbsolutePath()) != 0) {
			return -1;
		}
		format = new AudioFormatInfo();
		format.sampleRate = decoder.getSampleRate();
		format.channelConfig = decoder.getChannels();
		format.audioFormatEncoding = AudioFormat.ENCODING_PCM_16BIT;
		// PcmPlayTask uses this chunk size, which is twice AudioRecord's minimum for this rate and
		// channel count. channelConfig holds the decoder's channel count, not a channel mask.
		format.bufferSize = AudioRecord.getMinBufferSize(format.sampleRate,
				AudioRecorderThread.toChannelConfig(format.channelConfig), format.audioFormatEncoding) * 2;
		fileBuffer = new SilentAudioBuffer(format.bufferSize, 8);
		return 0;
	}

	@Override
	public void setVolume(double volume) {
		this.volume = volume;
	}

	void applyVolume(byte[] pcm, int len) {
		if (volume == 1.0) {
			return;
		}
		// Samples are 16-bit little-endian: the low byte is masked and the high byte keeps its
		// sign. For example, bytes 0x00 and 0x40 give 16384. At volume 2.5 that becomes 40960, is
		// clamped to 32767 and is written back as 0xFF and 0x7F. An odd trailing byte is left
		// alone.
		for (int i = 0; i + 1 < len; i += 2) {
			int sample = (int) (((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))) * volume);
			sample = Math.max(-32768, Math.min(32767, sample));
			pcm[i] = (byte) sample;
			pcm[i + 1] = (byte) (sample >> 8);
		}
	}

	@Override
	public void setDuration(int duration) {
		stateMachine.setDuration(duration);
		listener.onAttached(this);
	}

	@Override
	public void setBuffer(AudioBuffer buffer) {
		recordBuffer = buffer;
	}

	@Override
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public void pause(boolean enablePlayback) {
		if (stateMachine.canStart()) {
			stopRecording();
			playing = false;
			track.pause();
			listener.onPauseChanged(this, enablePlayback);
		}
	}

	@Override
	public void resume() throws IOException {
		if (track == null) {
			// The track is built only once, and later resumes only clear paused. Its buffer is
			// never smaller than AudioTrack's own minimum for this format.
			track = new AudioTrack(AudioManager.STREAM_MUSIC, format.sampleRate,
					toTrackChannelConfig(format.channelConfig), format.audioFormatEncoding,
					Math.max(format.bufferSize, AudioTrack.getMinBufferSize(format.sampleRate,
							toTrackChannelConfig(format.channelConfig), format.audioFormatEncoding)),
					AudioTrack.MODE_STREAM);
			if (track.getState() != AudioTrack.STATE_INITIALIZED) {
				throw new IOException("AudioTrack not initialized");
			}
			track.setPlaybackPositionUpdateListener(new PositionListener(this));
		}
		paused = false;
	}

	@Override
	public AudioFormatInfo getAudioFormat() {
		return format;
	}

	@Override
	public int getBufferSize() {
		return 0;
	}

	@Override
	public AudioBuffer getFileBuffer() {
		return fileBuffer;
	}

	@Override
	public void flush() {
		fileBuffer.clear();
		track.flush();
	}

	@Override
	public void startPlayback() {
		// Nothing starts while paused is set. playing is set before the thread starts, because the
		// thread's loop exits as soon as it reads false.
		if (!paused && stateMachine.beginPlayback()) {
			playing = true;
			track.play();
			new Thread(new PlayRunnable(this, new PcmPlayTask(this)), PcmPlayTask.TAG).start();
			startRecording();
			listener.onDetached(this);
		}
	}

	@Override
	public void start() {
		startPlayback();
	}

	@Override
	public void checkCompletion() {
		int duration = stateMachine.getDuration();
		// With a duration of 30000 ms, completion comes once getCurrentPosition reaches 30000, or
		// earlier if the decoder ran out. A duration of 0 or less turns the time limit off.
		if (ended || (duration > 0 && getCurrentPosition() >= duration)) {
			complete();
		}
	}

	void onMarkerReached(AudioTrack track) {
		complete();
	}

	private void complete() {
		if (stateMachine.isStarted()) {
			listener.onError(this);
			stop(false, true, 0);
		}
	}

	/**
	 * Ends playback and reports it; error is 0 for a normal end, -7 when memory ran out.
	 */
	void stop(boolean unused, boolean reset, int error) {
		// Clearing playing also releases PcmPlayTask from its wait for buffer room, so the thread
		// ends after its current chunk.
		if (stateMachine.pause()) {
			stopRecording();
			playing = false;
			track.pause();
			listener.onPlaybackChanged(this, reset, error);
		}
	}

	@Override
	public void cancel() {
		stop(false, false, 0);
	}

	@Override
	public void release() {
		// release assumes prepare has run, since decoder is used without a null check. track may
		// be null if resume never ran.
		playing = false;
		paused = true;
		stopRecording();
		if (track != null) {
			track.release();
		}
		decoder.release();
		stateMachine.reset();
		listener.onReleased(this);
	}

	@Override
	public int getStatus() {
		return stateMachine.getDuration();
	}

	@Override
	public PlayState getPlayState() {
		return stateMachine.getState();
	}

	@Override
	public int getMaxProgress() {
		return 100;
	}

	@Override
	public boolean isLooping() {
		return false;
	}

	@Override
	public int getCurrentPosition() {
		// The position in ms is bytesPlayed divided by bytes per second, which is rate times
		// channels times 2. At 44100 Hz stereo, 176400 bytes give 1000 ms.
		return (int) (bytesPlayed * 1000L / (format.sampleRate * format.channelConfig * 2L));
	}
}
