/*
 * Draws one timed lyric line from cached text bitmaps and fills it word by word as playback moves.
 * drawLine picks a pair of bitmaps. When the view is in no-wrap mode or has lyrics with lines, it
 * uses a stroke-colored bitmap for the sung part and a highlight-colored one for the rest;
 * otherwise it uses the plain text bitmap for both. measureSungWidth turns the playback position
 * into a pixel width from the line's word timings. drawLine uses that width to split the two
 * bitmaps and to slide an overlong line left. onLineChanged must supply the line first, and both
 * it and reset drop every cached bitmap.
 */
package com.xiaomi.channel.common.kge.words;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.view.Gravity;

public class HighlightLineRenderer implements WordRenderer {
    SongLine line = null;
    /**
     * Shared by drawLine's fallback branch and drawPlainAt; both rebuild it when normalTextSize
     * differs from the requested size.
     */
    Bitmap normalBitmap = null;
    float normalTextSize = 0;
    Bitmap highlightBitmap = null;
    /**
     * Highlight-colored copy of the text, which drawLine shows for the part after the sung width.
     */
    Bitmap sungBitmap = null;
    /**
     * Size of the stroke- and highlight-colored bitmaps; drawLine drops both when the requested
     * size changes.
     */
    float highlightTextSize = 0;
    boolean enabled = false;

    private Rect drawLine(WordsOfSongView view, Canvas canvas, int ox, int oy,
            int position, Paint paint, float textSize, boolean align) {

        int highlightColor = 0;
        int textColor = 0;
        int bw = 0;
        int bh = 0;
        
        Bitmap hlBitmap = null;
        Bitmap plainBitmap = null;
        paint.setTextSize(textSize);

        // Only the two colored bitmaps are dropped here; the plain one is size-checked in its own
        // branch.
        if (highlightTextSize != textSize) {
            highlightTextSize = textSize;
            highlightBitmap = null;
            sungBitmap = null;
        }
               
        if (view.getNoWrap() || (view.getLyrics() != null && view.getLyrics().getLineCount() != 0)) {

            if (highlightBitmap == null) {
                paint.setTextSize(highlightTextSize);
                paint.setColor(view.getStrokeColor());
                FontMetricsInt metricsInt = paint.getFontMetricsInt();

                // Each bitmap is as wide as the measured text and one font row high. The baseline
                // is drawn at -ascent, so the glyph tops meet the top edge.
                bw = (int)Math.ceil(paint.measureText(this.line.getText()));
                bh = (int)Math.ceil(metricsInt.descent - metricsInt.ascent);
                // Empty text measures 0 wide and no bitmap is made, because Bitmap.createBitmap
                // rejects a zero width; the null bitmap then skips drawing below.
                if (bw > 0) {
                    highlightBitmap = Bitmap.createBitmap(bw, bh, Config.ARGB_8888);
                    Canvas commonCanvas = new Canvas(highlightBitmap);
                    commonCanvas.drawText(this.line.getText(), 0, -metricsInt.ascent, paint);
                }
            }

            hlBitmap = highlightBitmap;
            highlightColor = view.getStrokeColor();

            if (sungBitmap == null) {

                paint.setTextSize(highlightTextSize);
                paint.setColor(view.getHighlightColor());
                FontMetricsInt metricsInt = paint.getFontMetricsInt();

                bw = (int)Math.ceil(paint.measureText(this.line.getText()));
                bh = (int)Math.ceil(metricsInt.descent - metricsInt.ascent);
                if (bw > 0) {
                    sungBitmap = Bitmap.createBitmap(bw, bh, Config.ARGB_8888);
                    Canvas commonCanvas = new Canvas(sungBitmap);
                    commonCanvas.drawText(this.line.getText(), 0, -metricsInt.ascent, paint);
                }
            }

            plainBitmap = sungBitmap;
            textColor = view.getHighlightColor();
        }
        else {
            if (normalBitmap == null || normalTextSize != textSize) {
                normalTextSize = textSize;
                paint.setTextSize(normalTextSize);
                paint.setColor(view.getTextColor());
                FontMetricsInt metricsInt = paint.getFontMetricsInt();

                bw = (int)Math.ceil(paint.measureText(this.line.getText()));
                bh = (int)Math.ceil(metricsInt.descent - metricsInt.ascent);
                if (bw > 0) {
                    normalBitmap = Bitmap.createBitmap(bw, bh, Config.ARGB_8888);
                    Canvas commonCanvas = new Canvas(normalBitmap);
                    commonCanvas.drawText(this.line.getText(), 0, -metricsInt.ascent, paint);
                }
            }

            hlBitmap = normalBitmap;
            highlightColor = view.getTextColor();

            plainBitmap = normalBitmap;
            textColor = view.getTextColor();
        }

        // A line with equal start and end times has no progress, so it is drawn whole in the plain
        // branch.
        if (line.getEndTime() - line.getStartTime() != 0) {
            if (hlBitmap != null && plainBitmap != null) {
                int sungWidth = this.measureSungWidth(view, position, paint, textSize);

                // A line wider than the view slides left with the sung width until it is
                // right-aligned. For example, with view 300 and text 500, sung width 120 gives ox
                // -120, and sung width 250 stops at 300 - 500 = -200.
                if (view.getWidth() < hlBitmap.getWidth()) {
                    if (align) {
                        if (sungWidth < hlBitmap.getWidth() - view.getWidth()) {
                            ox = -sungWidth;
                        } else {
                            ox = view.getWidth() - hlBitmap.getWidth();
                        }
                    }
                }

                // The whole line is shown in one bitmap, chosen by comparing position with the
                // start time of the first view row whose index matches this line. Until position
                // passes that start, the second bitmap is shown; after that, the first. If no row
                // matches, the start stays 0. A source rect of zero width draws nothing.
                if (!view.getPlainLayout()) {

                    int startTime = 0;
                    for (int i = 0; i < view.getLines().length; i++) {
                        if (view.getLines()[i].getIndex() == line.getIndex()) {
                            startTime = view.getLines()[i].getStartTime();
                            break;
                        }
                    }

                    boolean plain = false;

                    if (position <= startTime) {
                        plain = true;
                    }

                    Rect src = new Rect();
                    src.bottom = hlBitmap.getHeight();
                    src.right = plain ? 0 : hlBitmap.getWidth();

                    Rect dst = new Rect(src);
                    dst.offset(ox, oy);

                    paint.setColor(highlightColor);
                    canvas.drawBitmap(hlBitmap, src, dst, paint);

                    src.right = plain ? plainBitmap.getWidth() : 0;
                    dst = new Rect(src);
                    dst.offset(ox, oy);

                    paint.setColor(textColor);
                    canvas.drawBitmap(plainBitmap, src, dst, paint);
                }
                else {

                    // Splits at the sung width: the first bitmap up to it and the second from it
                    // to the text's end.
                    Rect src = new Rect();
                    src.bottom = hlBitmap.getHeight();
                    src.right = sungWidth;

                    Rect dst = new Rect(src);
                    dst.offset(ox, oy);

                    paint.setColor(highlightColor);
                    canvas.drawBitmap(hlBitmap, src, dst, paint);

                    // Moves the source so it starts at the sung width, before its right edge is
                    // reset to the full width.
                    src.offset(src.right, 0);
                    src.right = plainBitmap.getWidth();
                    dst = new Rect(src);
                    dst.offset(ox, oy);

                    paint.setColor(textColor);
                    canvas.drawBitmap(plainBitmap, src, dst, paint);
                }
            }
        }
        else {
            if (plainBitmap != null) {
                paint.setColor(textColor);
                canvas.drawBitmap(plainBitmap, ox, oy, paint);
            }
        }

        // Without a bitmap, bw and bh keep what this call measured, or 0 when nothing was built.
        if (plainBitmap != null) {
            bw = plainBitmap.getWidth();
            bh = plainBitmap.getHeight();
        }

        return new Rect(ox, oy, ox + bw, oy + bh);
    }
    
    private void resetBitmaps() {
        this.normalBitmap = null;
        this.highlightBitmap = null;
        this.sungBitmap = null;
    }

    /**
     * Returns the text width sung by position at textSize: 0 for untimed lines and at or before
     * the line's start. Words whose start plus duration has passed are measured together. Once
     * every word has passed, the full line text is measured instead. For the current word, its
     * leading whitespace counts in full. Only its first run of non-space characters counts, in
     * proportion to the time elapsed inside the word.
     */
    public int measureSungWidth(WordsOfSongView view, int position, Paint paint, float textSize) {

        int sungWidth = 0;
        paint.setTextSize(textSize);

        if (line.getEndTime() - line.getStartTime() != 0) {
            if (position <= line.getStartTime()) {
                sungWidth = 0;

            } else {

                StringBuilder text = new StringBuilder();
                paint.setTextSize(textSize);

                float w = 0;
                int i;

                for (i = 0; i < this.line.getWordTexts().length; i++) {
                    int endTime = line.getWordStarts()[i] + line.getWordDurations()[i];
                    if (endTime <= position) {
                        text.append(this.line.getWordTexts()[i]);
                    } else {
                        break;
                    }
                }

                if (i == this.line.getWordTexts().length) {
                    w = (int)Math.ceil(paint.measureText(this.line.getText()));
                } else {

                    // For example, take words "Hello" and " world" starting at 0 and 1000, each
                    // lasting 1000. At 1500 the first word is done, its text plus the leading
                    // space gives "Hello ", and half the width of "world" is added.
                    String word = this.line.getWordTexts()[i];

                    int space = 0;
                    while (space < word.length()) {
                        if (Character.isWhitespace(word.charAt(space))) {
                            space++;
                        } else {
                            break;
                        }
                    }

                    w += paint.measureText(text.append(word
                            .substring(0, space)).toString());

                    if (space < word.length()) {
                        int firstSpace = space;
                        space = space + 1;
                        while (space < word.length()) {
                            if (Character.isWhitespace(word.charAt(space))) {
                                break;
                            } else {
                                space++;
                            }
                        }

                        String newWord = word.substring(firstSpace, space);

                        float ww = paint.measureText(newWord);

                        // This branch runs only while position is before the word's end. So when
                        // position is past the word's start, the duration is positive and the
                        // fraction lies between 0 and 1. Before the start, nothing of the run is
                        // added.
                        w += position > line.getWordStarts()[i] ? ww
                                * (position - line.getWordStarts()[i])
                                / line.getWordDurations()[i] : 0;
                    }
                }
                
                sungWidth = (int)Math.ceil(w);
            }
        }
        return sungWidth;
    }

    @Override
    public Rect drawWord(WordsOfSongView view, Canvas canvas, int oy, int position, Paint paint, float textSize) {
        
        paint.setTextSize(textSize);
        int width = (int)Math.ceil(paint.measureText(this.line.getText()));

        // Centering uses the full text width, so a line wider than the view gets a negative ox.
        // align lets drawLine slide it further.
        int ox = view.getGravity() ==  Gravity.CENTER ? (view.getWidth() - width) / 2 : 0;  
        return drawLine(view, canvas, ox, oy, position, paint, textSize, true);
    }

    @Override
    public Rect drawSpace(WordsOfSongView view, Canvas canvas, int oy, Paint paint, float textSize) {

        paint.setTextSize(textSize);
        int width = (int)Math.ceil(paint.measureText(this.line.getText()));

        // Same placement as drawWord, but drawn plainly with no progress and no sliding.
        int ox = view.getGravity() ==  Gravity.CENTER ? (view.getWidth() - width) / 2 : 0;  
        return drawPlainAt(view, canvas, ox, oy, paint, textSize);
    }

    @Override
    public void reset() {
        resetBitmaps();
    }
    
    @Override
    public void onLineChanged(SongLine line) {
        this.line = line;
        resetBitmaps();
    }
    
    public Rect drawPlainAt(WordsOfSongView view, Canvas canvas, int ox, int oy, Paint paint, float textSize) {
        int bw = 0, bh = 0;
        paint.setTextSize(textSize);

        // For empty text no bitmap is made, nothing is drawn and a zero-width rect is returned.
        if (textSize != normalTextSize){
            normalTextSize = textSize;
            normalBitmap = null;
        }
        
        if (normalBitmap == null) {
            paint.setTextSize(normalTextSize);
            paint.setColor(view.getTextColor());
            FontMetricsInt metricsInt = paint.getFontMetricsInt();

            bw = (int)Math.ceil(paint.measureText(this.line.getText()));
            bh = (int)Math.ceil(metricsInt.descent - metricsInt.ascent);
            if (bw > 0) {
                normalBitmap = Bitmap.createBitmap(bw, bh, Config.ARGB_8888);
                Canvas commonCanvas = new Canvas(normalBitmap);
                commonCanvas.drawText(this.line.getText(), 0, -metricsInt.ascent, paint);
            }
        }
        else {
            bw = normalBitmap.getWidth();
            bh = normalBitmap.getHeight();
        }

        paint.setColor(view.getTextColor());
        if (normalBitmap != null) {
            canvas.drawBitmap(normalBitmap, ox, oy, paint);
        }

        return new Rect(ox, oy, ox + bw, oy + bh);
    }

}
