package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.kge.lyrics.Accompany;

class SongClickListener implements View.OnClickListener {
	final MusicCursorAdapter owner;
	final Accompany song;

	SongClickListener(MusicCursorAdapter musicCursorAdapter, Accompany accompany) {
		this.owner = musicCursorAdapter;
		this.song = accompany;
	}

	@Override
	public void onClick(View view) {
		// Taps on custom accompaniments are ignored. Only other songs open their singer page.
		if (!this.song.customAccompany) {
			this.owner.openSingerPage(this.song);
		}
	}
}
