/*
 * Consumes each touch on the panel by returning true, whatever its action, so no touch passes on
 * through this handler.
 */
package com.xiaomi.channel.common.controls;

import android.view.MotionEvent;
import android.view.View;

/** Keeps touches on the open panel from reaching the drawing below it. */
class GestureColorPanelTouchListener implements View.OnTouchListener {
    final AbstractHandWriteActivity activity;

    GestureColorPanelTouchListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
