/*
 * Behaves the same as UpgradeTipsBroadcastCheckListener: it records the checked state in the
 * activity's stateTwo and, when the box is checked while logged out, calls startLogin(1).
 */
package com.xiaomi.topic.ui;

import android.widget.CompoundButton;

import com.xiaomi.channel.common.account.AccountHelper;

class UpgradeTipsBroadcastListener implements CompoundButton.OnCheckedChangeListener {
    final UpgradeTipsPagerAdapter adapter;

    UpgradeTipsBroadcastListener(UpgradeTipsPagerAdapter adapter) {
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
