/*
 * Receives WordsOfSongView's drawing pass and its layout-change notices.
 */
package com.xiaomi.channel.common.kge.words;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface DrawCallback {
	void onDrawLyrics(WordsOfSongView lyricsView, Canvas canvas, Paint paint);
	void onLayoutChanged();
}
