/*
 * Single-item adapter that shows the activity's current bitmap in a MultiTouchView filling the
 * gallery. getView reads activity.currentBitmap on each call, so notifying this adapter after the
 * bitmap changes makes it show the new one.
 */
package com.android.zeng.imagedemo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.xiaomi.channel.common.controls.ImageViewer.BitmapImageData;
import com.xiaomi.channel.common.controls.ImageViewer.FileUtils;
import com.xiaomi.channel.common.controls.ImageViewer.MultiTouchView;

class MainImageAdapter extends BaseAdapter {
    final FilterImageActivity activity;
    private final Context context;


    public MainImageAdapter(final FilterImageActivity activity, final Context context) {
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
        // A recycled view is reused rather than building a new MultiTouchView.
        MultiTouchView view = convertView != null ? (MultiTouchView) convertView : new MultiTouchView(context);
        view.setLayoutParams(new Gallery.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The MIME type is derived from the input path, not from the bitmap itself.
        view.onImageSet(new BitmapImageData(activity.currentBitmap, FileUtils.getMimeType(activity.inputPath)), null);
        view.fitImage();
        return view;
    }

}
