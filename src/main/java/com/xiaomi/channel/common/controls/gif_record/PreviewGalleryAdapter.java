/*
 * Builds 60 dp square ImageViews for the preview gallery, one per frame in the shared state, each
 * with the frame bitmap stretched to fill it. Selected frames get 2 px of padding over a green
 * background, which shows as a border.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

class PreviewGalleryAdapter extends BaseAdapter {
    final GIFPreviewActivity activity;

    public PreviewGalleryAdapter(GIFPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return GifRecordState.getInstance().frames.size();
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are simply the position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // While the activity is finishing, it returns the recycled view or an empty ImageView and
        // reads no frame data.
        if (activity.isFinishing()) return convertView != null ? convertView : new ImageView(activity.context);
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(activity.context);
        } else {
            imageView = (ImageView)convertView;
        }
        imageView.setImageBitmap(activity.state.frames.get(position).bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new Gallery.LayoutParams(activity.dipToPx(60), activity.dipToPx(60)));
        if (activity.state.frames.get(position).selected) {
            imageView.setPadding(2, 2, 2, 2);
            imageView.setBackgroundColor(Color.GREEN);
        } else {
            // Zero padding lets the bitmap cover the whole view, hiding any background set
            // earlier.
            imageView.setPadding(0, 0, 0, 0);
        }
        return imageView;
    }
}
