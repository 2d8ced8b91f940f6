/*
 * Feeds the effect list from the activity's effectNames and filterDrawables, which are indexed
 * together, so both arrays need the same length. Each cell is a TextView with the effect's
 * drawable above its name, and it is marked selected when its position equals selectedEffect.
 */
package com.xiaomi.topic.audio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class EffectAdapter extends BaseAdapter {
    final PicWithAudioActivity activity;

    EffectAdapter(PicWithAudioActivity activity) {
        this.activity = activity;
    }

    public int getCount() {
        return activity.effectNames.length;
    }

    public Object getItem(int position) {
        return activity.effectNames[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled TextView is reused, since every property is set again below.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        view.setText(activity.effectNames[position]);
        view.setPadding(10, 10, 10, 10);
        view.setCompoundDrawablesWithIntrinsicBounds(0, activity.filterDrawables[position], 0, 0);
        view.setSelected(position == activity.selectedEffect);
        return view;
    }
}
