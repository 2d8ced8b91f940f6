/*
 * Loops on its own thread while playing is set. Each decoded chunk is scaled by the volume,
 * written to the mix buffer once that buffer has room, then written to the AudioTrack, and its
 * length is added to bytesPlayed.
 */
package com.xiaomi.channel.common.kge.audio;

/**
 * Decodes the accompaniment chunk by chunk into the mix buffer and the AudioTrack, until the song
 * ends or the player stops it.
 */
class PcmPlayTask {
	static final String TAG = "PcmPlayTask";
	private final PlayerFactory player;

	PcmPlayTask(PlayerFactory player) {
		this.player = player;
	}

	void play() throws InterruptedException {
		byte[] chunk = new byte[player.getAudioFormat().bufferSize];
		while (player.playing) {
			int len = player.decoder.decode(chunk);
			// A zero or negative length ends the loop and sets ended, which checkCompletion then
			// picks up.
			if (len <= 0) {
				player.ended = true;
				return;
			}
			player.applyVolume(chunk, len);
			while (player.playing && !player.fileBuffer.hasRoomFor(len)) {
				Thread.sleep(5);
			}
			player.fileBuffer.write(chunk, 0, len);
			player.track.write(chunk, 0, len);
			player.bytesPlayed += len;
		}
	}
}
