/*
 * Login task for TopicLauncherActivity. After a successful login it saves the login state, syncs
 * the user profile and refreshes the at-invite settings for the account's UUID. It then opens the
 * topic tab with the saved intent, whatever the outcome.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.topic.AtInviteSettings;
import com.xiaomi.topic.UserProfile;

class TopicLoginTask extends com.xiaomi.channel.common.account.ui.LoginTask {
    final TopicLauncherActivity activity;
    private Intent intent;

    public TopicLoginTask(TopicLauncherActivity activity, String account, String password, Intent intent) {
        super(activity, account, password);
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    protected Integer doLogin(Void[] params) {
        // Code 0 means success; any other code skips the follow-up syncing and is returned
        // unchanged.
        int code = super.doLogin(params).intValue();
        if(code == 0) {
            CommonLoginLauncherActivity.loginState.saveToPreferences(this.activity);
            UserProfile.syncFromServer(this.activity);
            AtInviteSettings.refreshSettings(this.activity, AccountHelper.getAccount(this.activity).getUuid());
        }

        return Integer.valueOf(code);
    }

    @Override
    protected void showResult(Integer result) {
        super.showResult(result);
        // Runs after the base result display, even when the login failed.
        this.activity.launchTopicTab(this.intent);
    }
}
