/*
 * Supplies a one-item gallery that always shows the activity's current resultBitmap. Calling
 * notifyDataSetChanged after resultBitmap is replaced makes the gallery rebind the new image
 * through getView.
 */
package com.xiaomi.topic.audio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

class PreviewAdapter extends BaseAdapter {
    final PicWithAudioActivity activity;
    private final Context context;

    PreviewAdapter(PicWithAudioActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public int getCount() {
        // There is always one item, so position is always 0 and getItem ignores it.
        return 1;
    }

    public Object getItem(int position) {
        return activity.resultBitmap;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_CENTER scales the whole bitmap into the cell without cropping and keeps its aspect
        // ratio.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(activity.resultBitmap);
        return view;
    }
}
