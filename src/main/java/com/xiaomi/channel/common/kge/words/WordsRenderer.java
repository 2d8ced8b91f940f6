/*
 * Lays out and draws a view's lyric lines around the current line, with one renderer per line:
 * dots for lines without words and text highlighting for the rest. onDrawLyrics builds the
 * renderers on first use and works out how many rows fit and where the current row sits. It then
 * shifts everything by a scroll amount that eases in and out around line changes, draws the
 * current row, and walks outward up and down. The renderer list matches the view's lines by index.
 * onLayoutChanged clears it so the next draw rebuilds it.
 */
package com.xiaomi.channel.common.kge.words;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.text.TextUtils;

import com.xiaomi.kge.PlayState;

import java.util.ArrayList;

public class WordsRenderer implements DrawCallback {
    /**
     * Empty means not yet built; otherwise entry i draws the view's line i.
     */
    private ArrayList renderers = new ArrayList();
    /**
     * Time span over which the scroll between rows is spread.
     */
    private int fadeRange = 1000;
    
    private WordRenderer createRenderer(SongLine line) {
        WordRenderer renderer;
        if (line.getWords() == null) {
            renderer = new DotsRenderer();
        }
        else {
            renderer = new HighlightLineRenderer();
        }
        // Each renderer gets its line at once, because every draw reads it.
        renderer.onLineChanged(line);
        return renderer;
    }

    @Override
    public void onLayoutChanged() {
        renderers.clear();
    }

    public void setFadeRange(int fadeRange) {
        this.fadeRange = fadeRange;
    }

    @Override
    public void onDrawLyrics(WordsOfSongView view, Canvas canvas, Paint paint) {
        
        if (renderers.size() == 0) {
            for(int i = 0; i < view.getLines().length; i++) {
                renderers.add(createRenderer(view.getLines()[i]));
            }
        }
        
        float plainSize = view.getTextSize();
        paint.setTextSize(view.getTextSize());
        
        FontMetricsInt metricsInt = paint.getFontMetricsInt();
        int plainHeight = (int)Math.ceil(metricsInt.descent - metricsInt.ascent);
        // The spacing on each side of a row is half the font's line spacing, rounded up.
        int plainSpacing = (int)(Math.ceil(paint.getFontSpacing()) / 2);
        
        float activeSize = view.getSubTextSize();     
        paint.setTextSize(view.getSubTextSize());
        
        metricsInt = paint.getFontMetricsInt();
        int activeHeight = (int)Math.ceil(metricsInt.descent - metricsInt.ascent);        
        int activeSpacing = (int)(Math.ceil(paint.getFontSpacing()) / 2);
        
        int oy, oy1, oy2;
        // Extra height taken by the current row, always measured at the sub text size.
        int paddingHeight = activeSpacing * 2 + activeHeight - plainSpacing;
        
        // The sub size applies only when the current index points at a Words line; otherwise the
        // current row is sized like the others.
        boolean withSub = view.getCharIndex() >= 0 && view.getCharIndex() < view.getLines().length && view.getLines()[view.getCharIndex()].getType() == SegmentType.Words;
        if (!withSub) {
            activeSize = plainSize;
        }
        // height of the current row; activeHeight itself stays the sub text height
        int rowHeight = withSub ? activeHeight : plainHeight;
        if (!withSub) {
            activeSpacing = plainSpacing;
        }
        
        int rowSpacing = activeSpacing * 2 + rowHeight - plainSpacing;
        int limitHeight = view.getHeight() - paddingHeight;        
        // Counts plain rows that fit in the height left after padding, adds one, and adds one more
        // if that many still fit. For example, height 600, plain row 30 with spacing 10, and sub
        // row 40 with spacing 12 give padding 54 and 546 / 40 + 1 = 14 rows. Then 14 * 30 + 13 *
        // 10 = 550 exceeds 546, so the count stays 14.
        int maxRows = limitHeight / (plainHeight + plainSpacing) + 1;
        
        if (maxRows * plainHeight + (maxRows - 1) * plainSpacing <= view.getHeight() - paddingHeight) {
            maxRows++;
        }
        
        // Renderers more than half a screen plus one row from the current line drop their cached
        // bitmaps.
        for (int i = 0; i < view.getCharIndex() - maxRows / 2 - 1; i++) {
            if (renderers.get(i) != null) {
                ((WordRenderer)renderers.get(i)).reset();
            }
        }
        
        for (int i = view.getLines().length - 1; i > view.getCharIndex() + maxRows / 2 + 1; i--) {
            if (renderers.get(i) != null) {
                ((WordRenderer)renderers.get(i)).reset();
            }
        }

        int centerLine = (maxRows - 1) / 2;
        int headerLines = 0;
 
        // leading untimed lines with text shift the center down
        for (int i = 0; i < view.getLines().length; i++) {
            if (!TextUtils.isEmpty(view.getLines()[i].getText()) && view.getLines()[i].getEndTime() - view.getLines()[i].getStartTime() == 0) {
                headerLines++;
            }
            else {
                break;
            }
        }
        // If every line is such a header, no shift is applied.
        if (headerLines == view.getLines().length) {
            headerLines = 0;
        }
        centerLine += headerLines;
        
        // The margin centers maxRows plain rows vertically. oy then points at the center row,
        // pushed down by the current row's extra spacing.
        int topMargin = (view.getHeight() - plainHeight * maxRows - plainSpacing * (maxRows - 1)) / 2;
        oy = topMargin;
        oy = oy + (plainHeight + plainSpacing) * centerLine;
        oy += activeSpacing - plainSpacing;
        
        int scroll = 0;
        int range = this.fadeRange;
        // Scrolling applies only when the current row is as tall as a plain row, time has started
        // and the lyrics have lines.
        if ((activeHeight == plainHeight) && (view.getCurrentTime() > 0) && (view.getLyrics() != null)
                && (view.getLyrics().getLineCount() > 0)) {
            
            SongLine line, nextLine, preLine;
            if (view.getCharIndex() < view.getLines().length) {
                 line = view.getLines()[view.getCharIndex()];
                 if (view.getCharIndex() > 0) {
                     preLine = view.getLines()[view.getCharIndex() - 1];
                     if (view.getCurrentTime() < line.getStartTime()) {
                         int alpha;
                         // Before the current line starts, the rows sit lower by part of a row and
                         // ease to 0 at its start. When the gap from the previous line is shorter
                         // than range, alpha grows over the last stretch before the start. For
                         // example, range 1000 with 300 left gives alpha 70 and adds rowSpacing *
                         // 30 / 100. With a longer gap, alpha grows from the previous line's end
                         // and is capped at 100.
                         if ((line.getStartTime() - preLine.getEndTime()) < range) {
                             int elapse = line.getStartTime() - view.getCurrentTime();
                             alpha = 100 - elapse * 100 / range;
                         }
                         else {
                             alpha = (view.getCurrentTime() - preLine.getEndTime()) * 100 / range;
                             if (alpha > 100) alpha = 100;
                         }
                         
                         scroll += rowSpacing - rowSpacing * alpha / 100;
                     }
                 }                 
                 if (view.getCharIndex() < view.getLines().length - 1) {
                     nextLine = view.getLines()[view.getCharIndex() + 1];
                     // Within range of the next line's start, the rows move up by the same share
                     // of a row, reaching a full row at that start.
                     if ((view.getCurrentTime() + range) >= nextLine.getStartTime()) {
                         int elapse = nextLine.getStartTime() - view.getCurrentTime();
                         int alpha = 100 - elapse * 100 / this.fadeRange;
                         int scrollup = rowSpacing * alpha / 100;
                         
                         scroll -= scrollup;
                     } 
                 }
            }
            else if (view.getCharIndex() > 0) {
                
                preLine = view.getLines()[view.getCharIndex() - 1];
                
                // Past the last line, the rows start one row lower and move up over the time from
                // the last line's end to the song's duration; a zero total leaves them unmoved.
                int total = view.getDuration() - preLine.getEndTime();
                int elapse = view.getCurrentTime() - preLine.getEndTime();
                if (total != 0) {                              
                    int scrollup = elapse * ((plainHeight + plainSpacing) * centerLine) / total - (plainHeight + plainSpacing);
                    scroll -= scrollup;
                }
            }                 
        }
        
        oy += scroll;
        
        oy1 = oy;
        
        if (view.getCharIndex() >= 0 && view.getCharIndex() < view.getLines().length) {
            // Idle or stopped playback draws the current line plainly at the plain size.
            if (view.getState() == PlayState.Idle || view.getState() == PlayState.Stoped) {
                ((WordRenderer)renderers.get(view.getCharIndex())).drawSpace(view, canvas, oy1, paint, plainSize);
            }
            else {
                ((WordRenderer)renderers.get(view.getCharIndex())).drawWord(view, canvas, oy1, view.getCurrentTime(), paint, activeSize);
            }
        }
        
        if (view.getCharIndex() >= 1) {
            int line = view.getCharIndex() - 1;
            while(true) {
                // Rows above stop at the first line, after centerLine + 1 rows, or above the top
                // margin when not scrolling.
                if (line < 0 || line < view.getCharIndex() - centerLine - 1) {
                    break;
                }
                
                // Each row above is one plain row step higher, measured from the current row's top
                // without its extra spacing.
                oy2 = oy - (activeSpacing - plainSpacing) - (view.getCharIndex() - line) * (plainHeight + plainSpacing);
                if (scroll == 0) {
                    if (oy2 < topMargin) {
                        break;
                    }
                }
                 // Lines sharing the current line's index are drawn with progress at the active
                 // size; the others are drawn plainly.
                 if (view.getCharIndex() < view.getLines().length && view.getLines()[line].getIndex() == view.getLines()[view.getCharIndex()].getIndex()) {
                     ((WordRenderer)renderers.get(line)).drawWord(view, canvas, oy2, view.getCurrentTime(), paint, activeSize);
                }
                else {
                    ((WordRenderer)renderers.get(line)).drawSpace(view, canvas, oy2, paint, line == view.getCharIndex() - 1?plainSize:plainSize);
                }
                
                line--;
            }
        }
        
        if (view.getCharIndex() < view.getLines().length - 1) {
            int line = view.getCharIndex() + 1;
            while(true) {
                // Rows below stop at the last line, after maxRows - centerLine rows, or at the
                // bottom margin when not scrolling.
                if (line >= view.getLines().length || line >= view.getCharIndex() + (maxRows - centerLine) + 1) {
                    break;
                }
                
                // The first row below starts after the current row's height and spacing, and each
                // later row one plain row step further.
                oy2 = oy + rowHeight + activeSpacing + (line - view.getCharIndex() - 1) * (plainHeight + plainSpacing);
                if (scroll == 0) {
                    if (oy2 >= view.getHeight() - topMargin) {
                        break;
                    }
                }
                 if (view.getCharIndex() >= 0 && view.getLines()[line].getIndex() == view.getLines()[view.getCharIndex()].getIndex()) {
                     ((WordRenderer)renderers.get(line)).drawWord(view, canvas, oy2, view.getCurrentTime(), paint, activeSize);
                 }
                 else {
                    ((WordRenderer)renderers.get(line)).drawSpace(view, canvas, oy2, paint, line == view.getCharIndex() + 1?plainSize:plainSize);
                }
                
                line++;
            }
        }

    }
}
