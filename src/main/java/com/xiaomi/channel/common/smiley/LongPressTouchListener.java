/*
 * Touch handler for the delete key. A press highlights the key and schedules RepeatPressRunnable
 * after 700 ms to start repeated deletes. A release sends one delete, and release or cancel both
 * restore the normal look and record a stat event. The latest event is kept so the repeat task can
 * tell whether the same press is still going on.
 */
package com.xiaomi.channel.common.smiley;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.utils.StatHelper;

class LongPressTouchListener implements View.OnTouchListener {
    MotionEvent lastEvent;

    final AnimemojiPanel owner;

    LongPressTouchListener(AnimemojiPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        ImageView iv = (ImageView) v
                .findViewById(IdRes.delete_icon);
        lastEvent = event;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                v.setBackgroundResource(DrawableRes.bg_emoji_press);
                iv.setImageResource(DrawableRes.delete_pressed);
                // The down time identifies this press, and RepeatPressRunnable stops once a later
                // press has replaced lastEvent.
                v.postDelayed(new RepeatPressRunnable(this, v, event.getDownTime()), 700);
                break;
            case MotionEvent.ACTION_UP:
                owner.sendDelete();
                // falls through to reset the button
            case MotionEvent.ACTION_CANCEL:
                iv.setImageResource(DrawableRes.delete_normal);
                v.setBackgroundResource(DrawableRes.delete_background);
                v.removeCallbacks(null);
                v.setPressed(false);
                StatHelper.record(owner.getContext(), 2388);
                break;
        }
        return true;
    }

}
