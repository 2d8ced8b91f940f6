/*
 * Refreshes NameCardActivity when its receiver fires. Nothing happens if there is no detail, no
 * entry or no account service. A buddy still found in the store gets refreshAll(true, true,
 * false), while one not found gets refreshAll(true, true, true).
 */
package com.xiaomi.channel.common.namecard;

import android.content.Context;

import com.xiaomi.channel.common.utils.BuddyManager;

class UpdateNameCardRunnable implements Runnable {
    final Context context;
    final NameCardActivity$UpdateNameCardReceiver receiver;

    UpdateNameCardRunnable(NameCardActivity$UpdateNameCardReceiver updateNameCardReceiver, Context context) {
        receiver = updateNameCardReceiver;
        this.context = context;
    }

    @Override
    public void run() {
        if (receiver.activity.detail == null || receiver.activity.detail.entry == null) {
            return;
        }
        BuddyManager manager = NameCardActivity.getAccountService();
        if (manager == null) {
            return;
        }
        if (manager.getBuddyDetail(receiver.activity.detail.entry.account, context) != null) {
            receiver.activity.refreshAll(true, true, false);
            return;
        } else {
            receiver.activity.refreshAll(true, true, true);
            return;
        }
    }
}
