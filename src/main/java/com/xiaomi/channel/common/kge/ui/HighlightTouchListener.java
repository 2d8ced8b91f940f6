/*
 * Shows a pressed overlay on a singer cell while a finger is down, and hides it when the touch
 * ends or is cancelled; other actions, MOVE included, leave the overlay as it is.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class HighlightTouchListener implements View.OnTouchListener {
    final SingerAdapter adapter;
    final TextView target;

    HighlightTouchListener(SingerAdapter adapter, TextView target) {
        this.adapter = adapter;
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                target.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_CANCEL:
                target.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                v.performClick();
                target.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        // Consuming every event stops the view's own click detection, which is why ACTION_UP calls
        // performClick itself.
        return true;
    }
}
