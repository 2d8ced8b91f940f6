/*
 * Touch listener that closes the stamp panel on any touch event and consumes the event.
 */
package com.xiaomi.channel.common.controls;

import android.view.MotionEvent;
import android.view.View;

class ThirdPanelTouchListener implements View.OnTouchListener {
    final AbstractHandWriteActivity activity;

    ThirdPanelTouchListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.stampPanel.setVisibility(View.GONE);
        // The panel was just hidden, so this always deselects the stamp toggle button.
        this.activity.stampToggleButton
                .setSelected(this.activity.stampPanel.getVisibility() == View.VISIBLE);
        return true;
    }
}
