/*
 * Serves the activity's avatarItems array to a gallery; the count and items follow the array
 * directly.
 */
package com.xiaomi.channel.common.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** One zoomable page per avatar of the activity. */
class AvatarGalleryAdapter extends BaseAdapter {
    private final HDAvatarViewActivity activity;

    AvatarGalleryAdapter(HDAvatarViewActivity activity, Context context) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.avatarItems.length;
    }

    @Override
    public Object getItem(int position) {
        return activity.avatarItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns each item's own prebuilt view and ignores convertView, so a page is never
        // rebuilt or reused for another position.
        return activity.avatarItems[position].imageView;
    }
}
