/*
 * Runnable that calls createAccount on the registration activity, on whichever thread runs it.
 */
package com.xiaomi.topic.ui.account;

class RegisterStatusRunnable implements Runnable {
    final NewRegisterActivity activity;

    RegisterStatusRunnable(NewRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.createAccount();
    }
}
