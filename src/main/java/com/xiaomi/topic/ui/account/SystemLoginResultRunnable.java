/*
 * Posted through runOnUiThread, it executes a SystemLoginTask for the activity that began the
 * chain, passing the auth result pair as the only parameter.
 */
package com.xiaomi.topic.ui.account;

import android.util.Pair;

class SystemLoginResultRunnable implements Runnable {

    final SystemLoginCallback listener;
    final Pair pair;

    SystemLoginResultRunnable(SystemLoginCallback listener,
                                     Pair pair) {
        this.listener = listener;
        this.pair = pair;
    }

    @Override
    public void run() {
        new SystemLoginTask(this.listener.owner.activity)
                .execute(new Pair[] { this.pair });
    }
}
