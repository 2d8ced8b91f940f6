/*
 * Wraps an Android Cursor as a Refreshable.
 */
package com.xiaomi.channel.common.listing.data;

import android.database.Cursor;

public class CursorHolder implements Refreshable{

    private Cursor cursor;

    public CursorHolder(Cursor cursor) {
        this.cursor = cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public void refresh() {
        // The count is discarded; the batch tasks call refresh from doInBackground, so any work
        // getCount does happens off the UI thread.
        if (cursor != null) {
            cursor.getCount();
        }
    }

    @Override
    public boolean isRefreshing() {
        // True only for a non-null cursor with at least one row; a null or empty cursor gives
        // false.
        return cursor != null && cursor.getCount() > 0;
    }
}
