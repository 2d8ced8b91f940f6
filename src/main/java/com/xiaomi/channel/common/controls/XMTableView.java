/*
 * Arranges cell views into rows inside a vertical rowContainer. Each row is inflated from the
 * adapter's placeholder layout, and that row's first child is the LinearLayout that receives the
 * cells. addCell fills the last row until it holds columnCount cells, then starts a new one. The
 * container's layout params and background come from the adapter given to the constructor.
 * handleTouch lets an outside touch source click the cell under a point.
 */
package com.xiaomi.channel.common.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A view that layouts specific number of cells onto a grid. All cells are organized along rows
 * with specific column.
 */
public class XMTableView extends LinearLayout implements TouchHandler {
    PagedGrid adapter;
    LinearLayout rowContainer;
    private Context context;
    /**
     * Defaults to 3. Set it before adding cells, since setColumnCount only changes the field and
     * existing rows are not reflowed.
     */
    private int columnCount = 3;

    public XMTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XMTableView(Context context, PagedGrid adapter) {
        super(context);
        this.adapter = adapter;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        rowContainer = new LinearLayout(context);
        // With the AttributeSet constructor there is no adapter yet, so the container gets no
        // layout params or background.
        if (adapter != null) {
            rowContainer.setLayoutParams(adapter.getLayoutParams());
        }
        rowContainer.setOrientation(VERTICAL);
        if (adapter != null && adapter.getType() > -1) {
            // getType() is used as a background resource id; values of -1 or less skip the
            // background.
            rowContainer.setBackgroundResource(adapter.getType());
        }
        rowContainer.setGravity(Gravity.CENTER);
        addView(rowContainer);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    @Override
    public void handleTouch(MotionEvent event) {
        // Every cell whose global visible rect contains the event's x and y is clicked, so
        // overlapping cells would each receive a click.
        int X = (int) event.getX();
        int Y = (int) event.getY();
        for (int i = 0; i < rowContainer.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) ((LinearLayout) rowContainer.getChildAt(i))
                    .getChildAt(0);
            for (int j = 0; j < row.getChildCount(); j++) {
                View view = row.getChildAt(j);
                Rect frame = new Rect();
                view.getGlobalVisibleRect(frame);
                if (frame.contains(X, Y)) {
                    view.performClick();
                }
            }
        }
    }

    public void addCell(View box) {
        LinearLayout line;
        int count = rowContainer.getChildCount();
        // Example with columnCount 3: the 1st, 4th and 7th cells each start a new row, giving rows
        // of 3, 3 and 1 after seven cells.
        if (count == 0
                || ((LinearLayout) ((LinearLayout) rowContainer.getChildAt(count - 1))
                .getChildAt(0)).getChildCount() >= columnCount) {
            // A new row needs adapter to be non-null, because the placeholder layout comes from
            // it.
            line = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                    adapter.getPlaceholderLayout(), null);
            rowContainer.addView(line);
        } else {
            line = (LinearLayout) rowContainer.getChildAt(count - 1);
        }
        ((LinearLayout) line.getChildAt(0)).addView(box);
        invalidate();
    }
}
