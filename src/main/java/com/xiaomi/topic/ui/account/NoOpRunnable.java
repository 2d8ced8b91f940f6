/*
 * A Runnable whose run does nothing; it keeps the activity reference but never reads it.
 */
package com.xiaomi.topic.ui.account;

class NoOpRunnable implements Runnable {
    final InputNameEmailActivity activity;

    NoOpRunnable(InputNameEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
