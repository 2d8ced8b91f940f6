/*
 * Behaves the same as UpgradeTipsWeiboCheckListener. It stores the checked state in stateThree
 * before anything else. Then, when the box is checked, it calls startLogin(2) for a logged-out
 * user, or starts a "SINA_WEIBO_MIBA" bind when the loaded UserProfile is missing or unbound.
 * Unchecking only clears stateThree.
 */
package com.xiaomi.topic.ui;

import android.widget.CompoundButton;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.topic.UserProfile;

class UpgradeTipsWeiboListener implements CompoundButton.OnCheckedChangeListener {
    final UpgradeTipsPagerAdapter adapter;

    UpgradeTipsWeiboListener(UpgradeTipsPagerAdapter adapter) {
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
