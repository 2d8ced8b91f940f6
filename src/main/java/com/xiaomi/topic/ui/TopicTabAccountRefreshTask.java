/*
 * Runnable that refreshes AtInviteSettings for the current account's UUID, using the given
 * TopicTabActivity as context for both the account lookup and the refresh.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.topic.AtInviteSettings;

class TopicTabAccountRefreshTask implements Runnable {
    final TopicTabActivity activity;

    TopicTabAccountRefreshTask(TopicTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AtInviteSettings.refreshSettings(this.activity, AccountHelper.getAccount(this.activity).getUuid());
    }
}
