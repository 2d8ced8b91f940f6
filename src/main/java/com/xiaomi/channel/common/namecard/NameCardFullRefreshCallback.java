/*
 * Completion callback bound to one NameCardActivity that asks that activity to redraw the whole
 * card.
 */
package com.xiaomi.channel.common.namecard;

import com.xiaomi.channel.common.namecard.utils.Callback;

// 回调时刷新名片界面。
class NameCardFullRefreshCallback implements Callback {
    /**
     * Held by a strong reference, so the activity stays reachable for as long as this callback is.
     */
    final NameCardActivity activity;

    NameCardFullRefreshCallback(NameCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // Refreshes all three parts of the card, since every flag is true.
        activity.refreshAll(true, true, true);
    }
}
