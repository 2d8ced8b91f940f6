/*
 * Receives the auth-token result from AccountApi and, unless the login activity is finishing,
 * moves it to the UI thread inside a SystemLoginResultRunnable, which starts the login task there.
 */
package com.xiaomi.topic.ui.account;

import android.util.Pair;

import com.xiaomi.channel.common.account.AuthResultListener;

class SystemLoginCallback implements AuthResultListener {

    final SystemLoginClickListener owner;

    SystemLoginCallback(SystemLoginClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAuthResult(Pair authResult) {
        if (!this.owner.activity.isFinishing()) {
            this.owner.activity.runOnUiThread(new SystemLoginResultRunnable(
                    this, authResult));
        }
    }
}
