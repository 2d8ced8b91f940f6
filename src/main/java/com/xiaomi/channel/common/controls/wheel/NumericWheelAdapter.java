/*
 * Offers the integers min through max, inclusive, as wheel labels, optionally run through a format
 * string.
 */
package com.xiaomi.channel.common.controls.wheel;

public class NumericWheelAdapter implements WheelAdapter {
    private final int min;
    private final int max;
    private final String format;

    public NumericWheelAdapter(int min, int max) {
        this(min, max, null);
    }

    public NumericWheelAdapter(int min, int max, String format) {
        this.min = min;
        this.max = max;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Inclusive, so min 0 and max 59 give 60 items.
        return max - min + 1;
    }

    @Override
    public String getItem(int index) {
        // Index 0 is min; with format "%02d" and min 0, index 5 reads "05".
        return format != null ? String.format(format, min + index) : Integer.toString(min + index);
    }
}
