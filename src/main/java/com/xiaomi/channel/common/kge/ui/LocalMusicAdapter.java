/*
 * Cursor-backed adapter for the local music page. Each row is read into a MusicItem and always
 * drawn as a song, showing title, time and size. Each row gets a listener tied to its own item,
 * which checks the size and opens the edit dialog. The item is also stored as the row's tag.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.listing.data.MusicItem;

class LocalMusicAdapter extends CursorAdapter {
    final LocalMusicPage page;

    public LocalMusicAdapter(LocalMusicPage page, Context context) {
        super(context, null, false);
        this.page = page;
    }

    private void bindLocalItem(View view, MusicItem item) {
        view.findViewById(IdRes.folder_layout).setVisibility(View.INVISIBLE);
        view.findViewById(IdRes.song_layout).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(IdRes.song_name_text)).setText(TextUtils.isEmpty(item.musicName) ? item.fileName : item.musicName);
        ((TextView) view.findViewById(IdRes.song_time_text)).setText(item.getFormattedTime(this.page.activity));
        ((TextView) view.findViewById(IdRes.song_size_text)).setText(item.getFormattedSize(this.page.activity));
        view.setOnClickListener(new LocalSongClickListener(this, item));
    }

    @Override
    public View newView(Context row, Cursor cursor, ViewGroup parent) {
        return this.page.activity.getLayoutInflater().inflate(KgeLayoutIds.music_list_item, null);
    }

    @Override
    public void bindView(View view, Context row, Cursor cursor) {
        // This reads the row the cursor is positioned on, so callers must move the cursor first.
        MusicItem item = MusicItem.fromMusicCursor(cursor);
        bindLocalItem(view, item);
        view.setTag(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound after moving this adapter's cursor (page.adapter is this same
        // adapter) to the position. A new row goes through CursorAdapter.getView, which positions
        // the cursor and calls newView and bindView.
        if (convertView != null) {
            this.page.adapter.getCursor().moveToPosition(position);
            bindView(convertView, this.page.activity, this.page.adapter.getCursor());
        } else {
            convertView = super.getView(position, convertView, parent);
        }
        return convertView;
    }
}
