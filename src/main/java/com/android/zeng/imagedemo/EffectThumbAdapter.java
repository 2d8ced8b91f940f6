/*
 * Adapter for the effect thumbnail strip, with one extra leading "none" entry before the
 * activity's effect labels. Each view shows a label, a thumbnail and a selection mark that is
 * visible only at the activity's selectedPosition.
 */
package com.android.zeng.imagedemo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class EffectThumbAdapter extends BaseAdapter {

    final FilterImageActivity activity;

    public EffectThumbAdapter(final FilterImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // For example, three labels give four items: position 0 for the original and positions 1
        // to 3 for the effects.
        return activity.effectLabels.length + 1;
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
        // A new view is inflated on every call; convertView is never reused.
        final View view =
                activity.getLayoutInflater().inflate(LayoutResIds.galleryItemLayoutId, null);
        ImageView image = (ImageView) view.findViewById(ViewIds.galleryImage);
        TextView label = (TextView) view.findViewById(ViewIds.galleryLabel);
        View selected = view.findViewById(ViewIds.selectedMark);

        if (activity.selectedPosition == position) {
            selected.setVisibility(View.VISIBLE);
        } else {
            selected.setVisibility(View.INVISIBLE);
        }

        if (position > 0) {
            // Shifts past the leading entry, so position 2 reads effectLabels[1] and
            // effectThumbs[1].
            position--;
            label.setText(activity.effectLabels[position]);
            image.setImageBitmap(activity.effectThumbs[position]);
        } else {
            label.setText(activity.getString(StringIds.noneLabel));
            image.setImageBitmap(activity.originalThumb);
        }
        return view;
    }
}
