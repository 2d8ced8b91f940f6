/*
 * Runnable that re-downloads the current account's profile first and then refreshes the stored
 * at/invite counters, both through the application singleton.
 */
package com.xiaomi.topic;

import com.xiaomi.channel.common.account.AccountHelper;

final class ProfileResetRunnable implements Runnable {
    
    public void run() {
        UserProfile.syncFromServer(XMTopicApplication.instance);
        AtInviteSettings.refreshSettings(XMTopicApplication.instance,
                AccountHelper.getInstance(XMTopicApplication.instance).getUuid());
    }
}
