/*
 * Fired by WheelView with the previous and new selected index.
 */
package com.xiaomi.channel.common.controls.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
