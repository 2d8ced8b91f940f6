/*
 * Text span that draws a View inside text by rendering it to a bitmap. The view is wrapped in a
 * FrameLayout with the drawing cache on. Each getDrawable call measures and lays it out at its
 * natural size and wraps the cached bitmap. getSize reshapes the line metrics around it.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.FrameLayout;

public class ViewDrawableSpan extends DynamicDrawableSpan {
    /**
     * Mode 0 is MeasureSpec.UNSPECIFIED, so the container measures to whatever size its child
     * wants.
     */
    private static final int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
    private final Context context;
    private final FrameLayout container;
    private final Resources resources;

    public ViewDrawableSpan(Context context, View view) {
        this.context = context;
        this.resources = this.context.getResources();
        this.container = new FrameLayout(context);
        this.container.addView(view);
        this.container.setDrawingCacheEnabled(true);
    }

    @Override
    public Drawable getDrawable() {
        this.container.measure(unspecifiedSpec, unspecifiedSpec);
        this.container.layout(0, 0, this.container.getMeasuredWidth(), this.container.getMeasuredHeight());
        Bitmap b = this.container.getDrawingCache();
        Drawable d = new BitmapDrawable(this.resources, b);
        // Bounds are set to the bitmap's own size, starting at the origin.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int size = super.getSize(paint, text, start, end, fm);
        if (fm != null) {
            // Two thirds of the line height above the baseline, one third below.
            int total = fm.bottom - fm.ascent;
            // With ascent -30 and bottom 9 the total is 39, giving ascent -26, descent 13, top -26
            // and bottom 13; the int casts drop any fraction.
            fm.ascent = -((int) ((((double) total) / 3.0d) * 2.0d));
            fm.descent = (int) (((double) total) / 3.0d);
            fm.descent *= 1;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return size;
    }
}
