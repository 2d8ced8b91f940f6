/*
 * Checkbox listener for the share_broadcast_id box on the last intro page. Checking it while
 * logged out calls the activity's startLogin with 1; unchecking it, or checking it while logged
 * in, does nothing.
 */
package com.xiaomi.topic.ui;

import android.widget.CompoundButton;

import com.xiaomi.channel.common.account.AccountHelper;

class TopicTabIntroBroadcastListener implements CompoundButton.OnCheckedChangeListener {
    final TopicTabIntroPagerAdapter adapter;

    TopicTabIntroBroadcastListener(TopicTabIntroPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
        if (isOpen && !AccountHelper.isLoggedIn(this.adapter.activity)) {
            this.adapter.activity.startLogin(1);
        }
    }
}
