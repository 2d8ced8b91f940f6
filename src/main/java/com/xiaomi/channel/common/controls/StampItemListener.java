/*
 * Handles a tap on one stamp thumbnail: records its index, loads that stamp into graffitiView at
 * the current stamp size, marks the holder and refreshes the buttons.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

/** Picks the stamp that taps on the drawing leave. */
class StampItemListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;
    final ItemHolder holder;

    StampItemListener(AbstractHandWriteActivity activity, ItemHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        activity.stampTypeIndex = holder.index;
        activity.graffitiView.loadStamp(activity.stampResources[holder.index], activity.stampSizeIndex);
        // The tapped holder is marked after accessResetSelection has run over the whole list, so
        // that call cannot undo the mark.
        AbstractHandWriteActivity.accessResetSelection(activity, activity.stampItems);
        holder.selected = true;
        holder.overlayView.setBackgroundResource(com.xiaomi.channel.common.DrawableRes.thumbnail_selected);
        activity.updateButtonStates();
    }
}
