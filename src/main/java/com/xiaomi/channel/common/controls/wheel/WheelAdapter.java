/*
 * Supplies a count and a label per index, read once by WheelView.setAdapter.
 */
package com.xiaomi.channel.common.controls.wheel;

public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);
}
