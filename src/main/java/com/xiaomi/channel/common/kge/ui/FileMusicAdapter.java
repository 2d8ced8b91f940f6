/*
 * Cursor-backed list adapter for the file browser. Each row is read into a MusicItem and drawn in
 * one shared layout, either as a folder or as a song, by switching which sub-layout is visible.
 * Folder rows get a listener that loads that folder into the same page. Song rows get one that
 * checks the size and opens the edit dialog. The item is also stored as the row's tag, which the
 * folder listener reads back.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.listing.data.MusicItem;

class FileMusicAdapter extends CursorAdapter {
    final FileMusicPage page;

    public FileMusicAdapter(FileMusicPage page, Context context) {
        super(context, null, false);
        this.page = page;
    }

    /**
     * Folder rows show only name and time; INVISIBLE rather than GONE keeps the hidden song
     * block's space in the layout.
     */
    private void bindFolderItem(View view, MusicItem item) {
        view.findViewById(IdRes.folder_layout).setVisibility(View.VISIBLE);
        view.findViewById(IdRes.song_layout).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(IdRes.folder_name_text)).setText(item.fileName);
        ((TextView) view.findViewById(IdRes.folder_time_text)).setText(item.getFormattedTime(this.page.activity));
        // A new listener is set on every bind, so it replaces any listener left over from the
        // recycled row's earlier item.
        view.setOnClickListener(new FileSongClickListener(this));
    }

    private void bindSongItem(View view, MusicItem item) {
        view.findViewById(IdRes.folder_layout).setVisibility(View.INVISIBLE);
        view.findViewById(IdRes.song_layout).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(IdRes.song_name_text)).setText(item.fileName);
        ((TextView) view.findViewById(IdRes.song_time_text)).setText(item.getFormattedTime(this.page.activity));
        ((TextView) view.findViewById(IdRes.song_size_text)).setText(item.getFormattedSize(this.page.activity));
        // The song listener keeps this item itself and does not read the tag.
        view.setOnClickListener(new FileSongItemClickListener(this, item));
    }

    @Override
    public View newView(Context row, Cursor cursor, ViewGroup parent) {
        // The view is inflated with a null parent, so the item layout root's layout params are not
        // applied from the list.
        View v = this.page.activity.getLayoutInflater().inflate(KgeLayoutIds.music_list_item, null);
        return v;
    }

    @Override
    public void bindView(View view, Context row, Cursor cursor) {
        // fromMusicCursor reads the row the cursor currently points at, so the cursor must already
        // be positioned.
        MusicItem item = MusicItem.fromMusicCursor(cursor);
        if (item.isFolder) {
            bindFolderItem(view, item);
        } else {
            bindSongItem(view, item);
        }
        // The tag is set after binding, and the folder listener reads it at click time.
        view.setTag(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound here after moving this adapter's cursor (page.adapter is this
        // same adapter) to the position.
        if (convertView != null) {
            this.page.adapter.getCursor().moveToPosition(position);
            bindView(convertView, this.page.activity, this.page.adapter.getCursor());
        } else {
            // A new row goes through CursorAdapter.getView, which positions the cursor and calls
            // newView and bindView.
            convertView = super.getView(position, convertView, parent);
        }
        return convertView;
    }
}
