/*
 * Passes the owner's current topics, the type, the preference key and the last update time into
 * UpdateCheckTask. When that task reports newer content, it starts the pull-down refresh on the
 * owner's list view.
 */
package com.xiaomi.topic.ui;

import android.content.Context;

import java.util.List;

class CheckUpdateTask extends UpdateCheckTask {
    final HotTopicView owner;

    CheckUpdateTask(HotTopicView owner, Context context, List topics,
            String topicType, String checkUpdateTimePreferenceKey, long lastUpdateTime) {
        super(context, topics, topicType,
                checkUpdateTimePreferenceKey, lastUpdateTime);
        this.owner = owner;
    }

    @Override
    protected void onUpdateAvailable() {
        this.owner.listView.startRefresh();
    }
}
