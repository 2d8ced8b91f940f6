/*
 * Adapts a music cursor for a MusicListPanel whose rows mix section headers with tracks. For each
 * row, the panel's isHeaderCursor decides which kind it is. Header rows get the header layout and
 * a title chosen from their _id. Every other row goes to MusicCursorAdapter. getView stops
 * recycled views from crossing between the two layouts, because a header view is told apart only
 * by its headerText child.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.kge.StringIds;

class CustomAccompanyCursorAdapter extends MusicCursorAdapter {

	final MusicListPanel panel;

	public CustomAccompanyCursorAdapter(MusicListPanel musicListPanel) {
		// Sets the base adapter to local accompaniment mode, with the panel's activity, refresh
		// listener and image loader and three activities' request codes.
		super(musicListPanel.activity, KgeManager.getMusicUri(), AccompanyMode.ACCOMPANY_LOCAL, musicListPanel.refreshListener, KMusicActivity.defaultRequestCode, MyLibraryActivity.requestCode, AccompanyListOfSingerActivity.requestCode, musicListPanel.imageLoader);
		this.panel = musicListPanel;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return this.panel.isHeaderCursor(cursor) ? activity.getLayoutInflater().inflate(KgeLayoutIds.headerItemLayout, null) : super.newView(context, cursor, parent);
	}


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (this.panel.isHeaderCursor(cursor)) {
            TextView tView = (TextView)view.findViewById(IdRes.headerText);
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            // The _id picks the title: -1 marks the first section header and -2 the second. Any
            // other id leaves the text as it was.
            if (id == -1L) {
                tView.setText(StringIds.firstSectionHeader);
            } else if (id == -2L) {
                tView.setText(StringIds.secondSectionHeader);
            }
        } else {
        	super.bindView(view, context, cursor);
        }
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cursor cursor = getCursor();
        if (cursor.moveToPosition(position)) {
            View v;

            // Header rows and normal rows use different layouts, so a recycled view is only reused for its own kind.
            if (this.panel.isHeaderCursor(cursor)) {
                if (convertView == null || convertView.findViewById(IdRes.headerText) == null) {
                    v = newView(activity, cursor, parent);
                } else {
                    v = convertView;
                }
                bindView(v, activity, cursor);
            } else {
                // A recycled header view is found by its headerText child and is not passed to the
                // base adapter. A new track view is built and bound here instead.
                if (convertView != null && convertView.findViewById(IdRes.headerText) != null) {
                    v = newView(activity, cursor, parent);
                    bindView(v, activity, cursor);
                } else {
                    v = super.getView(position, convertView, parent);
                }
            }
            return v;
        }

        // Reached only when the cursor cannot move to the position, for example a position past
        // the cursor's row count.
        throw new IllegalStateException("couldn't move cursor to position " + position);
	}

}
