/*
 * Decides whether touches on the post control are consumed, where returning true consumes the
 * event. Down and move are consumed unless the topic is involved and banStatus is non-empty. Up is
 * consumed only when posting is not allowed. Any other action falls through and is not consumed.
 */
package com.xiaomi.topic.ui;

import android.view.MotionEvent;
import android.view.View;

class PostTouchListener implements android.view.View.OnTouchListener {
    final PostListActivity activity;

    PostTouchListener(PostListActivity postListActivity) {
        activity = postListActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        boolean flag = false;
        // Masking with 0xff keeps only the action type, dropping the pointer index bits of
        // multi-touch events.
        switch (motionevent.getAction() & 0xff) {
            case 0:
                // When this condition holds, flag stays false, so the event passes on to the view.
                if (activity.topic.involved && !activity.banStatus.isEmpty()) {
                    break;
                }
                flag = true;
                break;

            case 1:
                if (!activity.canPost()) {
                    flag = true;
                } else {
                    flag = false;
                }
                break;
            case 2:
                if (activity.topic.involved && !activity.banStatus.isEmpty()) {
                    break;
                }
                flag = true;
                break;
        }
        return flag;
    }
}
