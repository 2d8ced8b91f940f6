/*
 * Repeats the delete while the key is held. Each run sends one delete and posts itself again 50 ms
 * later, so a hold deletes about 20 times a second once the initial delay has passed.
 */
package com.xiaomi.channel.common.smiley;

import android.view.View;

class RepeatPressRunnable implements Runnable {
    final LongPressTouchListener parent;
    
    private View view;
    
    private long downTime;

    public RepeatPressRunnable(LongPressTouchListener parent, View view, long downTime) {
        this.parent = parent;
        this.view = view;
        this.downTime = downTime;
    }

    @Override
    public void run() {
        if (view.isPressed() && parent.lastEvent.getDownTime() == downTime) {
            parent.owner.sendDelete();
            view.postDelayed(this, 50);
        }
    }
}
