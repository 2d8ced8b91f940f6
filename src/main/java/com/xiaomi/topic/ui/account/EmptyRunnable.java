/*
 * Runnable whose run does nothing, so running it has no effect beyond holding the activity
 * reference.
 */
package com.xiaomi.topic.ui.account;

class EmptyRunnable implements Runnable {

    final NewRegisterActivity activity;

    EmptyRunnable(NewRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
