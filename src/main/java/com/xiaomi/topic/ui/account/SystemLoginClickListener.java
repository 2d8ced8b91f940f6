/*
 * Starts the system-account login chain on click: AccountApi requests an auth token asynchronously
 * and reports to a SystemLoginCallback, which in turn leads to SystemLoginTask.
 */
package com.xiaomi.topic.ui.account;

import android.view.View;

import com.xiaomi.channel.common.account.AccountApi;

class SystemLoginClickListener implements View.OnClickListener {

    final SystemLoginActivity activity;

    SystemLoginClickListener(SystemLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccountApi accountApi = new AccountApi();
        accountApi.requestAuthTokenAsync(this.activity,
                new SystemLoginCallback(this));
    }
}
