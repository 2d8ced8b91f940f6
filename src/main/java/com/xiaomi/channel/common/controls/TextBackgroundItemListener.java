/*
 * Handles a tap on one caption-background thumbnail: stores its index in gestureBackgroundIndex,
 * applies that drawable to the caption field, and marks the holder after resetting
 * textBackgroundItems.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

/** Picks the caption's background. */
class TextBackgroundItemListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;
    final ItemHolder holder;

    TextBackgroundItemListener(AbstractHandWriteActivity activity, ItemHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        activity.gestureBackgroundIndex = holder.index;
        activity.captionEditText.setBackgroundResource(activity.textBackgroundResources[holder.index]);
        // The tapped holder is marked after this reset, so the reset cannot undo the mark.
        AbstractHandWriteActivity.accessResetSelection(activity, activity.textBackgroundItems);
        holder.selected = true;
        holder.overlayView.setBackgroundResource(com.xiaomi.channel.common.DrawableRes.thumbnail_selected);
        // Button states are refreshed last, after the index and marks have changed.
        activity.updateButtonStates();
    }
}
