/*
 * Builds a LyricTrack from the holder's song fields and loads it using the owner's activity.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.kge.lyrics.LyricTrack;

class ReportRunnable implements Runnable {
	final SongDownloadProgressListener holder;

	ReportRunnable(SongDownloadProgressListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		final LyricTrack track = new LyricTrack();
		// Custom accompaniments pass 1 as the second argument, others 0; length is scaled by 1000,
		// so 240 becomes 240000.
		track.setData(0L, this.holder.song.customAccompany ? 1 : 0, this.holder.song.musicId, this.holder.song.musicName, this.holder.song.singerName,
				this.holder.song.getLyricsUrl(), this.holder.song.length * 1000, true);
		track.load(this.holder.owner.activity);
	}
}
