/*
 * Touch callback contract: handleTouch receives a MotionEvent and returns a boolean.
 */
package com.xiaomi.topic.ui;

import android.view.MotionEvent;

public interface TouchListener {
    boolean handleTouch(MotionEvent motionEvent);
}
