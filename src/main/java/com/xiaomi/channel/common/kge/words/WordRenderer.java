/*
 * Contract for drawing lyric text piece by piece, returning each drawn area as a Rect, with hooks
 * for reset and for a new current SongLine.
 */
package com.xiaomi.channel.common.kge.words;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface WordRenderer {
	Rect drawWord(WordsOfSongView view, Canvas canvas, int line, int character, Paint paint, float textSize);
	Rect drawSpace(WordsOfSongView view, Canvas canvas, int character, Paint paint, float textSize);
	void reset();
	void onLineChanged(SongLine lyricsLine);
}
