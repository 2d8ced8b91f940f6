/*
 * One listener per caption colour swatch, each bound to its ItemHolder; a click applies that
 * swatch's colour to both the gesture overlay and the caption text, then moves the selection mark.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

/** Picks the handwriting colour of the caption. */
class GestureColorItemListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;
    final ItemHolder holder;

    GestureColorItemListener(AbstractHandWriteActivity activity, ItemHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        activity.gestureColorIndex = holder.index;
        int color = activity.getResources().getColor(activity.colorResources[holder.index]);
        activity.gestureOverlay.setGestureColor(color);
        activity.captionEditText.setTextColor(color);
        // Every caption swatch is reset first, so this holder is the only one left marked
        // selected.
        AbstractHandWriteActivity.accessResetSelection(activity, activity.gestureColorItems);
        holder.selected = true;
        holder.overlayView.setBackgroundResource(com.xiaomi.channel.common.DrawableRes.thumbnail_selected);
        activity.updateButtonStates();
    }
}
