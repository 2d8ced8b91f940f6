/*
 * Click listener for an account row: each click asks the application's SNS instance to run
 * bindByType with the owning adapter's activity and the account id stored when the listener was
 * built.
 */
package com.xiaomi.channel.common.namecard;

import android.view.View;

import com.xiaomi.channel.common.data.AppState;

/**
 * 账号条目的点击监听。
 */
class NameCardAccountClickListener implements View.OnClickListener {
    final EditableNameCardAdapter owner;
    final String accountId;

    NameCardAccountClickListener(EditableNameCardAdapter owner, String accountId) {
        this.owner = owner;
        this.accountId = accountId;
    }

    @Override
    public void onClick(View v) {
        AppState.getApplication().getSnsInstance()
                .bindByType(owner.activity, accountId);
    }

}
