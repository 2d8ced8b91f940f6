/*
 * Acts as a DataSource over a list adapter for the singer activity. getData wraps the adapter's
 * current cursor in a CursorHolder, and setData swaps in a loaded cursor and hands cursor lifetime
 * to the activity. The load state is always reported as Unknown, and state updates are ignored.
 */
package com.xiaomi.channel.common.kge.ui;

import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;

import com.xiaomi.channel.common.listing.data.CursorHolder;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;

class SingerCursorLoader implements DataSource {
    final AccompanyListOfSingerActivity activity;
    CursorAdapter cursorAdapter;

    SingerCursorLoader(AccompanyListOfSingerActivity paramInstanceRef) {
        this.activity = paramInstanceRef;
        this.cursorAdapter = new ListCursorAdapter(this, this.activity, null, false);
    }

    @Override
    public Object getData() {
        return loadData();
    }

    @Override
    public void setState(LoadState newState) {
    }

    public void swapCursor(CursorHolder cursorHolder) {
        // A null cursor is ignored and the current one kept. The replaced cursor is unmanaged
        // before it is closed, so the activity no longer handles a closed cursor.
        if (cursorHolder.getCursor() != null) {
            this.activity.startManagingCursor(cursorHolder.getCursor());
            Cursor oldCursor = this.cursorAdapter.swapCursor(cursorHolder.getCursor());
            if (oldCursor != null) {
                this.activity.stopManagingCursor(oldCursor);
                oldCursor.close();
            }
        }
    }

    @Override
    public void setData(Object data) {
        swapCursor((CursorHolder) data);
    }

    @Override
    public LoadState getState() {
        return LoadState.Unknown;
    }

    public CursorHolder loadData() {
        return new CursorHolder(this.cursorAdapter.getCursor());
    }
}
