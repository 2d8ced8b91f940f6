/*
 * Single-method callback interface that signals a load has completed.
 */
package com.xiaomi.topic.ui;

public interface LoadCompleteCallback {

    void onLoadComplete();
}
