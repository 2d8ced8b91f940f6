/*
 * Supplies one grid cell per frame in the shared recording state. Each cell shows the frame bitmap
 * and a radio button that mirrors the frame's selected flag. getItem and getItemId return
 * placeholders, so cells are addressed only by position.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;

class FrameGridAdapter extends BaseAdapter {
    final GIFManagementGridActivity activity;

    FrameGridAdapter(GIFManagementGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return GifRecordState.getInstance().frames.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // While the activity is finishing, it returns the recycled view or a blank View and reads
        // no frame data.
        if (activity.isFinishing()) return convertView != null ? convertView : new View(activity);
        if (null == convertView) {
            convertView = LayoutInflater.from(activity).inflate(LayoutRes.gifGridItem, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(IdRes.frameImage);
        RadioButton radioButton = (RadioButton) convertView.findViewById(IdRes.frameCheck);
        radioButton.setChecked(activity.state.frames.get(position).selected);
        imageView.setImageBitmap(activity.state.frames.get(position).bitmap);
        // A fresh listener is bound on every call, so a recycled cell toggles the frame at its
        // current position rather than its earlier one.
        FrameClickListener l = new FrameClickListener(this, position, radioButton);
        imageView.setOnClickListener(l);
        radioButton.setOnClickListener(l);
        return convertView;
    }
}
