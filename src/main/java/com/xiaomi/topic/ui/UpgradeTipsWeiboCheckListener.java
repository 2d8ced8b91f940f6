/*
 * Listener for the share_sina_weibo_id box on every upgrade tips page. It first records the
 * checked state in the activity's stateTwo's counterpart, stateThree, so the value survives page
 * rebuilds even when a login follows. When the box is checked, it calls startLogin(2) for a
 * logged-out user; for a logged-in user whose UserProfile is missing or not bound, it starts a
 * "SINA_WEIBO_MIBA" SNS bind.
 */
package com.xiaomi.topic.ui;

import android.widget.CompoundButton;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.topic.UserProfile;

class UpgradeTipsWeiboCheckListener implements CompoundButton.OnCheckedChangeListener {
    final UpgradeTipsPagerAdapter adapter;

    UpgradeTipsWeiboCheckListener(UpgradeTipsPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
        this.adapter.activity.stateThree = isOpen;
        if (isOpen) {
            if (!AccountHelper.isLoggedIn(this.adapter.activity)) {
                this.adapter.activity.startLogin(2);
                return;
            }
            UserProfile userProfile = UserProfile.load(this.adapter.activity);
            if (userProfile == null || !userProfile.isBinded()) {
                AppState.getApplication().getSnsInstance().bindByType(this.adapter.activity, "SINA_WEIBO_MIBA");
            }
        }
    }
}
