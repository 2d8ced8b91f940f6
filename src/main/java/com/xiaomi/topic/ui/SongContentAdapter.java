/*
 * Returns the activity's own songDetailView and songPostList for the two positions and ignores
 * convertView; getItem is always null and ids equal positions.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The two rows of a song post page: the song detail, then the comment list.
 */
class SongContentAdapter extends BaseAdapter {
    final PostDetailActivity activity;

    SongContentAdapter(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any position other than 0 yields songPostList.
        return position == 0 ? activity.songDetailView : activity.songPostList;
    }
}
