/*
 * Single-method callback interface; implementers receive onDone with no arguments and return
 * nothing.
 */
package com.xiaomi.channel.common.controls;

public interface ActionCallback {
    void onDone();
}
