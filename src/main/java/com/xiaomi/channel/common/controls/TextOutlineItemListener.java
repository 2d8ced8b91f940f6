/*
 * Handles a tap on one paper thumbnail: stores its index in graffitiBackgroundIndex, passes the
 * matching graffitiBackgroundIcons entry to graffitiView with true, and marks the holder after
 * resetting textOutlineItems.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

/** Picks the drawing's paper. */
class TextOutlineItemListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;
    final ItemHolder holder;

    TextOutlineItemListener(AbstractHandWriteActivity activity, ItemHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        activity.graffitiBackgroundIndex = holder.index;
        activity.graffitiView.setBackgroundFromResource(activity.graffitiBackgroundIcons[holder.index], true);
        AbstractHandWriteActivity.accessResetSelection(activity, activity.textOutlineItems);
        holder.selected = true;
        holder.overlayView.setBackgroundResource(com.xiaomi.channel.common.DrawableRes.thumbnail_selected);
        // Button states are refreshed last, after the index and marks have changed.
        activity.updateButtonStates();
    }
}
