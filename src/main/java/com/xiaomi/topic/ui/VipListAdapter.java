/*
 * Adapts the static FollowMiliaoVipActivity.vipList into selectable rows that show the hot icon,
 * hot name and VIP name. Each checkbox is set from the activity's selectedIds on every bind. A new
 * VipItemClickListener on the whole row toggles that selection, so the adapter keeps no selection
 * state of its own.
 */
package com.xiaomi.topic.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.topic.R;

class VipListAdapter extends BaseAdapter {

    final FollowMiliaoVipActivity activity;

    VipListAdapter(FollowMiliaoVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count comes from the shared static list, which VipFollowedCheckTask fills before it
        // starts this screen.
        return FollowMiliaoVipActivity.vipList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater factory = activity.getLayoutInflater();
            view = factory.inflate(R.layout.follow_miliao_vip_item, null);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.follow_icon_id);
        TextView barName = (TextView) view.findViewById(R.id.bar_name);
        TextView vipName = (TextView) view.findViewById(R.id.vip_name);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checked);

        final VipHot item = FollowMiliaoVipActivity.vipList.get(position);
        ImageRequest request = new UrlImageRequest(item.hotIcon);

        request.defaultBitmap = ((BitmapDrawable) activity.getResources().getDrawable(
                R.drawable.default_bar_image)).getBitmap();
        activity.imageLoader.loadImage(request, imageView);

        barName.setText(item.hotName);
        vipName.setText(item.vipName);

        // Should not cache the view status
        checkBox.setChecked(activity.selectedIds.contains(item.vipId));

        // A fresh listener on every bind ties a recycled row to the item now at this position.
        View.OnClickListener listener = new VipItemClickListener(this, item);
        view.setOnClickListener(listener);

        return view;
    }
}
