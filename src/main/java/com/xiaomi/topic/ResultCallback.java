/*
 * Single-method callback that receives a success flag, e.g. from SettingUploadTask on the UI
 * thread.
 */
package com.xiaomi.topic;

public interface ResultCallback {

    void onResult(boolean result);
}
