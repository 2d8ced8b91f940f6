/*
 * Checkbox listener for the share_broadcast_id box on upgrade tips pages. It copies the new
 * checked state into the activity's stateTwo, which rebuilt pages read back, and calls
 * startLogin(1) when the box is checked while logged out.
 */
package com.xiaomi.topic.ui;

import android.widget.CompoundButton;

import com.xiaomi.channel.common.account.AccountHelper;

class UpgradeTipsBroadcastCheckListener implements CompoundButton.OnCheckedChangeListener {
    final UpgradeTipsPagerAdapter adapter;

    UpgradeTipsBroadcastCheckListener(UpgradeTipsPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
        this.adapter.activity.stateTwo = isOpen;
        if (isOpen && !AccountHelper.isLoggedIn(this.adapter.activity)) {
            this.adapter.activity.startLogin(1);
        }
    }
}
