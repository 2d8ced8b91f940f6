/*
 * Callback contract with one method, canHandle, that answers yes or no.
 */
package com.xiaomi.topic.ui;

public interface ActionCallback {
    boolean canHandle();
}
