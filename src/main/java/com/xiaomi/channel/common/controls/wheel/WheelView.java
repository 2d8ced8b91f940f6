/*
 * Maps an adapter onto the picker's value range, 0 to count minus one, with the adapter's labels
 * as displayed values; user scrolls and setCurrentItem both reach the listeners through
 * onValueChange.
 */
package com.xiaomi.channel.common.controls.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;

/** A wheel of the adapter's labels, built on the platform NumberPicker; tells its listeners of each change. */
public class WheelView extends NumberPicker implements NumberPicker.OnValueChangeListener {
    private final ArrayList<OnWheelChangedListener> listeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocks focus on the picker's inner text field, so the wheel is scrolled, not typed into.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(this);
    }

    public void setAdapter(WheelAdapter adapter) {
        String[] labels = new String[adapter.getItemsCount()];
        for (int i = 0; i < labels.length; i++) labels[i] = adapter.getItem(i);
        // Old labels are cleared before the range changes so labels and range never disagree in
        // size midway; an empty adapter leaves range 0..0 with no labels.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(labels.length - 1, 0));
        if (labels.length > 0) setDisplayedValues(labels);
        setWrapSelectorWheel(false);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        setAdapter(adapter);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        int old = getValue();
        setValue(index);
        // NumberPicker.setValue does not fire the change listener, so programmatic moves are
        // reported here; setValue clamps, so the comparison uses the value actually set.
        if (getValue() != old) onValueChange(this, old, getValue());
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        for (OnWheelChangedListener l : listeners) l.onChanged(this, oldVal, newVal);
    }
}
