/*
 * MergeCursor that keeps its source array, so callers such as MediaCache can reach one source
 * cursor by index.
 */
package com.xiaomi.channel.common.listing.data;

import android.database.Cursor;
import android.database.MergeCursor;

class MergedCursor extends MergeCursor {

    private Cursor[] cursors;

    public MergedCursor(Cursor[] cursors) {
        super(cursors);
        this.cursors = cursors;
    }

    public Cursor[] getCursors() {
        return cursors;
    }
}
