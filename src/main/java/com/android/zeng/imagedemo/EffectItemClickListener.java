/*
 * Click handler for one entry of the effect thumbnail strip. It records the tapped position as the
 * activity's selection, then either restores the unfiltered bitmap directly or starts an
 * EffectProcessTask in the background.
 */
package com.android.zeng.imagedemo;

import android.view.View;
import android.widget.BaseAdapter;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;

class EffectItemClickListener implements View.OnClickListener {

    final FilterImageActivity activity;
    int position;

    public EffectItemClickListener(final FilterImageActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        activity.selectedPosition = position;
        // Position 0 is the "none" entry, so it needs no sdk call and just reuses the source
        // bitmap.
        if (position == 0) {
            activity.currentBitmap = activity.sourceBitmap;
            ((BaseAdapter) activity.effectGallery.getAdapter()).notifyDataSetChanged();
            activity.thumbAdapter.notifyDataSetChanged();
        } else {
            position--;
            int index = position;
            AsyncTaskUtils.executeAsync(new EffectProcessTask(this, index), new Void[0]);
        }
    }
}
