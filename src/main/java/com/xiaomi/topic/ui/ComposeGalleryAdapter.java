/*
 * Backs a Gallery with exactly one page: a MultiTouchView showing the image at the activity's
 * imagePath, fitted to the view. getCount is fixed at 1, getItem returns null and the item id is
 * the position.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.xiaomi.channel.common.controls.ImageViewer.ImageData;
import com.xiaomi.channel.common.controls.ImageViewer.MultiTouchView;

/**
 * Gallery adapter for compose activity
 */
class ComposeGalleryAdapter extends BaseAdapter {
    private final ComposeImageActivity activity;
    private final Context context;

    public ComposeGalleryAdapter(ComposeImageActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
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
        // A recycled view is reused when there is one. The image is loaded again from imagePath on
        // every getView, so a changed path shows once the gallery redraws.
        if (convertView == null) {
            convertView = new MultiTouchView(this.context);
        }
        convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((MultiTouchView) convertView).onImageSet(new ImageData(this.activity.imagePath), null);
        ((MultiTouchView) convertView).fitImage();
        return convertView;
    }
}
