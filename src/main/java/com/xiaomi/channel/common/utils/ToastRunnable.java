/*
 * Runnable that shows a toast with fixed text and duration through the application context, so it
 * holds no activity and can be posted to any handler.
 */
package com.xiaomi.channel.common.utils;

import android.widget.Toast;

import com.xiaomi.channel.common.data.AppState;

final class ToastRunnable implements Runnable {

    final String message;
    final int duration;

    ToastRunnable(String message, int duration) {
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(AppState.getApplication(), message, duration).show();
    }
}
