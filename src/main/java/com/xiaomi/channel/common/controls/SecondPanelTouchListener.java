/*
 * Touch listener that closes the brush panel on any touch event and consumes the event.
 */
package com.xiaomi.channel.common.controls;

import android.view.MotionEvent;
import android.view.View;

class SecondPanelTouchListener implements View.OnTouchListener {
    final AbstractHandWriteActivity activity;

    SecondPanelTouchListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.brushPanel.setVisibility(View.GONE);
        // The panel was just hidden, so this always deselects the brush toggle button.
        this.activity.brushToggleButton
                .setSelected(this.activity.brushPanel.getVisibility() == View.VISIBLE);
        return true;
    }
}
