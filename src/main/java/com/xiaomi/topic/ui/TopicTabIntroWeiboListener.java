/*
 * Listener for the share_sina_weibo_id box on the last intro page. Checking it while logged out
 * calls startLogin with 2 and stops there. When the user is logged in, it loads the UserProfile
 * and starts a "SINA_WEIBO_MIBA" SNS bind if no profile is loaded or the profile is not bound.
 * Unchecking does nothing.
 */
package com.xiaomi.topic.ui;

import android.widget.CompoundButton;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.topic.UserProfile;

class TopicTabIntroWeiboListener implements CompoundButton.OnCheckedChangeListener {
    final TopicTabIntroPagerAdapter adapter;

    TopicTabIntroWeiboListener(TopicTabIntroPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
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
