/*
 * Draws a row of dots in place of lyric text and fills them from the left as playback moves
 * through the line. Three dot strips are drawn once and cached: a plain strip in the view's text
 * color, an active strip in the highlight color and an overlay strip in the stroke color.
 * drawDotsAt paints the active strip and then the overlay, clipped to the width from
 * measureSungWidth. drawPlainAt paints only the plain strip. onLineChanged must supply the line
 * before any draw, and both it and reset drop the cached strips so the next call redraws them.
 */
package com.xiaomi.channel.common.kge.words;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.view.Gravity;

public class DotsRenderer implements WordRenderer{
    /**
     * Set by onLineChanged; the dot count is read from it on every measure and draw, so it must be
     * non-null first.
     */
    SongLine line = null;
    Bitmap normalBitmap = null;
    /**
     * Size the plain strip was drawn at; drawPlainAt drops the strip when a different size is
     * asked for.
     */
    float normalTextSize;
    
    Bitmap highlightBitmap = null;
    Bitmap activeBitmap = null;
    /**
     * Shared by the overlay and active strips; drawDotsAt drops both when the requested size
     * differs.
     */
    float highlightTextSize;
    
    /**
     * A quarter of the strip height, so each dot is half a text row across.
     */
    private int getDotRadius(Bitmap bitmap) {
        return bitmap.getHeight() / 4;
    }
    
    private Bitmap createNormalBitmap(WordsOfSongView view, Paint paint) {
        Bitmap bitmap = normalBitmap;
        if (normalBitmap == null) {
            paint.setTextSize(normalTextSize);
            paint.setColor(view.getTextColor());
            FontMetricsInt metricsInt = paint.getFontMetricsInt();

            int bw = view.getWidth()/3;
            // The strip is a third of the view wide and one font row high, from ascent to descent.
            int bh = (int)Math.ceil(metricsInt.descent - metricsInt.ascent);
            
            bitmap = Bitmap.createBitmap(bw, bh, Config.ARGB_8888);
            drawDots(bitmap, paint);

            normalBitmap = bitmap;
        }                
        return bitmap;
    }
    
    /**
     * Dots are centered vertically, and the first one touches the left edge. The caller's paint is
     * used unchanged, so its color must already be set.
     */
    private void drawDots(Bitmap bitmap, Paint paint) {
        Canvas commonCanvas = new Canvas(bitmap);
        float radius = getDotRadius(bitmap);
        float cx = radius;
        float cy = commonCanvas.getHeight() /2 ;
        int count = getDotCount();
        int spacing = getDotSpacing(bitmap);
        for (int i = 0; i < count; i ++) {
            commonCanvas.drawCircle(cx + spacing * i, cy, radius, paint);
        }
    }
    
    /**
     * Spreads the dot centers over the width less one diameter, so the last dot ends at or just
     * short of the right edge. A positive count is at least 6, so count - 1 is never zero. For
     * example, width 360 and height 40 give radius 10, and 8 dots give spacing (360 - 20) / 7 =
     * 48.
     */
    private int getDotSpacing(Bitmap bitmap) {
        int spacing = 0;
        int count = getDotCount();
        if (count > 0) {
            spacing = (bitmap.getWidth() - getDotRadius(bitmap) * 2) / (count - 1);
        }
        return spacing;
    }

    private Bitmap createHighlightBitmap(WordsOfSongView view, Paint paint) {
        Bitmap bitmap = highlightBitmap;
        if (highlightBitmap == null) {

            paint.setTextSize(highlightTextSize);
            paint.setColor(view.getStrokeColor());
            FontMetricsInt metricsInt = paint.getFontMetricsInt();

            int bw = view.getWidth()/3;
            int bh = (int)Math.ceil(metricsInt.descent - metricsInt.ascent);
            
            bitmap = Bitmap.createBitmap(bw, bh, Config.ARGB_8888);
            drawDots(bitmap, paint);

            highlightBitmap = bitmap;
        }
        return bitmap;
    }
    
    private void resetBitmaps() {
        this.normalBitmap = null;
        this.highlightBitmap = null;
        this.activeBitmap = null;
    }
    
    private int getDotCount() {
        int count = 0;
        // Integer division truncates the length before it is compared, so 5500 becomes 5. Lines of
        // length 3 or less get no dots. Otherwise the count is floor((5 - 1) * 2) = 8 in that
        // case, and the smallest is 6, for a length of 4.
        float duration = (line.getEndTime() - line.getStartTime()) / 1000;  
        if (duration > 3) {
            count = (int)Math.floor((duration - 1f)  * 2f);
        }
        return count;
    }

    /**
     * Builds the overlay strip first, because the radius and spacing depend on its size. The dots
     * fill over the line's length less 1000. For example, with start 0, end 5500, 8 dots and
     * spacing 48, position 2000 gives 2000 * 8 / 4500 = 3 dots and a width of 144. The result is 0
     * at or before the start, and the count is capped at the dot total.
     */
    public int measureSungWidth(WordsOfSongView view, int position, Paint paint,
            float textSize) {

        float sungWidth = 0;
        paint.setTextSize(textSize);
        Bitmap bitmap = createHighlightBitmap(view, paint);
        if (position > line.getStartTime()) {
            float r = getDotRadius(bitmap);
            int count = getDotCount();
            int spacing = this.getDotSpacing(bitmap);
            
            int sungCount = 0;
            if (count != 0) {
                int duration = (line.getEndTime() - line.getStartTime() - 1000);
                sungCount = (position - this.line.getStartTime()) * count / duration;
            }
            if (sungCount > count) {
                sungCount = count;
            }
            
            int sungCount1 = (int)Math.floor((float)sungCount);
            
            float ratio = (float)sungCount - sungCount1; 
            float spacingDelta = ratio * r * 2;
            sungWidth = spacing * sungCount1 + spacingDelta;
        }
        return (int)Math.ceil(sungWidth);
    }
    
    /**
     * Dots passed so far show the overlay and the rest show the active strip. The returned bounds
     * cover the whole strip at the given origin.
     */
    public Rect drawDotsAt(WordsOfSongView view, Canvas canvas, int ox, int oy, int position, Paint paint, float textSize) {
        paint.setTextSize(textSize);
        
        
        if (highlightTextSize != textSize) {
            highlightTextSize = textSize;
            highlightBitmap = null;
            activeBitmap = null;
        }
        
        if (activeBitmap == null) {

            paint.setTextSize(highlightTextSize);
            paint.setColor(view.getHighlightColor());
            FontMetricsInt metricsInt = paint.getFontMetricsInt();

            int bw = view.getWidth()/3;
            int bh = (int)Math.ceil(metricsInt.descent - metricsInt.ascent);
            
            activeBitmap = Bitmap.createBitmap(bw, bh, Config.ARGB_8888);
            drawDots(activeBitmap, paint);
        }
        paint.setColor(view.getHighlightColor());
        canvas.drawBitmap(activeBitmap, ox, oy, paint);
        
        Bitmap hlBitmap = createHighlightBitmap(view, paint);   
        int sungWidth = this.measureSungWidth(view, position, paint, textSize);
        
        Rect src = new Rect();
        src.bottom = hlBitmap.getHeight();
        src.right  = sungWidth;       
        
        Rect dst = new Rect(src);
        dst.offset(ox, oy);
        
        paint.setColor(view.getStrokeColor());
        canvas.drawBitmap(hlBitmap,  src,  dst,  paint);
        
        return new Rect(ox, oy, ox + activeBitmap.getWidth(), oy + activeBitmap.getHeight());
    }
    
    @Override
    public Rect drawWord(WordsOfSongView view, Canvas canvas, int oy, int position, Paint paint, float textSize)
    {
        paint.setTextSize(textSize);
        
        int ox = 0;
        int width = view.getWidth()/3;
        // The strip is centered only when the gravity is exactly CENTER; any other gravity places
        // it at the left edge.
        if (view.getGravity() == Gravity.CENTER) {
            ox = (view.getWidth() - width) / 2;
        }

        return drawDotsAt(view, canvas, ox, oy, position, paint, textSize);

    }

    @Override
    public Rect drawSpace(WordsOfSongView view, Canvas canvas, int oy,
            Paint paint, float textSize) {
        // Placed the same way as in drawWord, but shows no progress.
        paint.setTextSize(textSize);
        
        int ox = 0;
        int width = view.getWidth()/3;
        if (view.getGravity() == Gravity.CENTER) {
            ox = (view.getWidth() - width) / 2;
        }
        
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
        paint.setTextSize(textSize);
        

        // The plain strip is rebuilt only when the requested size differs from the one it was
        // drawn at.
        if (textSize != normalTextSize){
            normalTextSize = textSize;
            normalBitmap = null;
        }
        
        Bitmap bitmap = createNormalBitmap(view, paint);
        paint.setColor(view.getTextColor());
        canvas.drawBitmap(bitmap, ox, oy, paint);
        
        return new Rect(ox, oy, ox + bitmap.getWidth(), oy + bitmap.getHeight());
    }
}
