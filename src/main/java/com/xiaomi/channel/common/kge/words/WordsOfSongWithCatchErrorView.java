/*
 * Same lyric view, but memory exhaustion while drawing is reported instead of dropped. An
 * OutOfMemoryError raised by this override's own drawCallback call is logged, and
 * KMusicActivity.stopOnOutOfMemory is then called.
 */
package com.xiaomi.channel.common.kge.words;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.xiaomi.channel.common.kge.ui.KMusicActivity;
import com.xiaomi.channel.common.utils.LogUtils;

public class WordsOfSongWithCatchErrorView extends WordsOfSongView {

    public WordsOfSongWithCatchErrorView(Context context) {
        super(context);
    }

    public WordsOfSongWithCatchErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public WordsOfSongWithCatchErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            if (drawCallback != null) {
                drawCallback.onDrawLyrics(this, canvas, paint);
            }
        } catch (OutOfMemoryError e) {
            LogUtils.error(e);
            KMusicActivity.stopOnOutOfMemory();
        }
    }
}
