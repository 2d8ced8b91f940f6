/*
 * Splits a list of items into pages of columns times rows cells. Subclasses supply the item count
 * and a view for each item. A page number and a position within the page are mapped to a flat item
 * index, and the layout params and placeholder layout are handed to the paging control.
 */
package com.xiaomi.channel.common.controls;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.channel.common.LayoutRes;

public abstract class PagedGrid {
    public PagedGrid(Context context, int columns, int rows, int type) {
        this.context = context;
        this.columns = columns;
        this.rows = rows;
        this.type = type;
    }

    protected Context context;

    protected abstract int getItemCount();
    protected abstract View createPageView(int position);

    public View getPageItemView(int page, int position) {
        // Example: with 4 columns and 2 rows, page 1 position 3 maps to item 1*8+3 = 11.
        return createPageView(page * columns * rows + position);
    }

    public void setLayoutParams(FrameLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public int getType() {
        return type;
    }

    public int getPageItemCount(int page) {
        // Every page but the last is full, and the last page gets the remainder. With 19 items and
        // 8 per page, page 2 holds 19-16 = 3 items; with 16 items the last page holds 8.
        return page < getPageCount() - 1 ? columns * rows :
                getItemCount() - page * columns * rows;
    }

    public int getPageCount() {
        // Ceiling division: 19 items at 8 per page give 3 pages, 16 give 2, and 0 give 0.
        return getItemCount() % (columns * rows) > 0 ? getItemCount()
            / (columns * rows) + 1 : getItemCount() / (columns * rows);
    }

    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public int getPlaceholderLayout() {
        return placeholderLayout;
    }

    int pageListener;
    private int type;

    protected int columns;
    protected int rows;
    /**
     * By default the grid fills its parent in both directions until setLayoutParams replaces this.
     */
    private FrameLayout.LayoutParams layoutParams = new
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);
    private int placeholderLayout = LayoutRes.pagePlaceholder;
}
