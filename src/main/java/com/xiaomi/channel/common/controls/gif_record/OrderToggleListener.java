/*
 * Flips the state's playback direction on each click and sets the order button's icon to the
 * forward or backward drawable. PlaybackRunnable reads the new direction on its next tick.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.view.View;

import com.xiaomi.channel.common.DrawableRes;

class OrderToggleListener implements View.OnClickListener {
    final GIFPreviewActivity activity;

    OrderToggleListener(GIFPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.state.forward) {
            activity.state.forward = true;
            activity.orderButton.setImageResource(DrawableRes.playForward);
        } else {
            activity.state.forward = false;
            activity.orderButton.setImageResource(DrawableRes.playBackward);
        }
    }
}
