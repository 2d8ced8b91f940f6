/*
 * Opens the page's popup menu for the clicked view, but ignores the click while the follow button
 * shows a request in progress.
 */
package com.xiaomi.topic.ui;

import android.view.View;

/**
 * 关注按钮点击监听，处理中时忽略点击。
 */
class GuardedClickListener implements View.OnClickListener {

    final PersonalPageActivity activity;

    GuardedClickListener(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.followButton.isInProgress()) {
            activity.showPopupMenu(v);
        }
    }
}
