/*
 * On click, records the member-list stat event and opens the personal page for the profile given
 * at construction.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.UserProfile;

class BarMemberListClickListener implements View.OnClickListener {
    final BarInfoActivity activity;
    /**
     * The reference is fixed when the listener is built, so this listener always opens the same
     * profile.
     */
    final UserProfile barInfo;

    BarMemberListClickListener(BarInfoActivity activity, UserProfile barInfo) {
        this.activity = activity;
        this.barInfo = barInfo;
    }

    @Override
    public void onClick(View v) {
        StatLogger.postStat(this.activity, "and_bar_info_memberlist");
        TopicHelper.openPersonalPage(this.activity, this.barInfo);
    }
}
