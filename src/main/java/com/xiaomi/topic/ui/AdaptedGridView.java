/*
 * Grid view that ignores the parent's height limit and measures all of its rows, so it reports its
 * full content height.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class AdaptedGridView extends GridView {

    public AdaptedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps the mode in its top two bits, so shifting right by 2 gives the
        // largest size that fits. With AT_MOST, the grid can take as much height as its rows need.
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
