/*
 * Callback interface for size changes, passing two int values.
 */
package com.xiaomi.topic.ui;

public interface SizeChangeListener {
    void onSizeChanged(int i, int i2);
}
