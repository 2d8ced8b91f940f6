/*
 * One listener per drawing colour swatch, tied to its ItemHolder; a click records the index, sets
 * the graffiti view's colour and moves the selection mark to this swatch.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

/** Picks the drawing colour. */
class GraffitiColorItemListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;
    final ItemHolder holder;

    GraffitiColorItemListener(AbstractHandWriteActivity activity, ItemHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        activity.graffitiColorIndex = holder.index;
        activity.graffitiView.setColor(activity.getResources().getColor(activity.colorResources[holder.index]));
        // Clearing all drawing swatches first leaves exactly this one marked.
        AbstractHandWriteActivity.accessResetSelection(activity, activity.graffitiColorItems);
        holder.selected = true;
        holder.overlayView.setBackgroundResource(com.xiaomi.channel.common.DrawableRes.thumbnail_selected);
        activity.updateButtonStates();
    }
}
