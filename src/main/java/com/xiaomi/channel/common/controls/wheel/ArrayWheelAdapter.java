/*
 * Shows an array in a wheel, each item as its String.valueOf text, so a null element reads "null".
 */
package com.xiaomi.channel.common.controls.wheel;

public class ArrayWheelAdapter implements WheelAdapter {
    private final Object[] items;

    public ArrayWheelAdapter(Object[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        return String.valueOf(items[index]);
    }
}
