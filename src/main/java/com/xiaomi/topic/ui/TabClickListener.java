/*
 * Click handler bound to one fixed tab index. Each tap asks the activity to refresh that tab.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class TabClickListener implements android.view.View.OnClickListener {
    final int index;
    final PostListActivity activity;

    TabClickListener(PostListActivity postListActivity, int i) {
        activity = postListActivity;
        index = i;
    }

    @Override
    public void onClick(View view) {
        activity.refreshTab(index);
    }
}
