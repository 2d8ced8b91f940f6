/*
 * Toggles a frame's selection when its gallery item is tapped and updates selectedCount to match.
 * It then refreshes the summary text and redraws the gallery so the borders follow the flags.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.view.View;
import android.widget.AdapterView;

import com.xiaomi.channel.common.StringRes;

class ItemSelectListener implements AdapterView.OnItemClickListener {
    final GIFPreviewActivity activity;

    ItemSelectListener(GIFPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        activity.state.frames.get(pos).selected = (! activity.state.frames.get(pos).selected);
        if (activity.state.frames.get(pos).selected) {
            activity.state.selectedCount++;
        } else {
            activity.state.selectedCount--;
        }
        // The summary argument is the count times 30, so 4 selected frames shows 120.
        activity.selectionText.setText(activity.context.getString(StringRes.selectedFramesSummary, activity.state.selectedCount * 30));
        activity.galleryAdapter.notifyDataSetChanged();
    }
}
