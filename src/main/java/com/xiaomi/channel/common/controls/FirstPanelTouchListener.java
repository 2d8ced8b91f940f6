/*
 * Touch listener that closes the sticker panel on any touch event and consumes the event.
 */
package com.xiaomi.channel.common.controls;

import android.view.MotionEvent;
import android.view.View;

class FirstPanelTouchListener implements View.OnTouchListener {
    final AbstractHandWriteActivity activity;

    FirstPanelTouchListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.stickerPanel.setVisibility(View.GONE);
        // The panel was just hidden, so this always deselects the sticker button.
        this.activity.stickerButton
                .setSelected(this.activity.stickerPanel.getVisibility() == View.VISIBLE);
        return true;
    }
}
