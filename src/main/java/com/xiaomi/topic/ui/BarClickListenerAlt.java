package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.data.TopicInfo;

/**
 * Same behaviour as NegavitorBarClickListener: logs the named stat, opens the post list with the default
 * limit, and clears the unread badge.
 */
class BarClickListenerAlt implements View.OnClickListener {
    final TopicNegavitorActivity activity;
    final String name;
    final TopicInfo bar;
    final View view;

    BarClickListenerAlt(TopicNegavitorActivity activity, String name, TopicInfo bar, View view) {
        super();
        this.activity = activity;
        this.name = name;
        this.bar = bar;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        StatLogger.postStat(this.activity, this.name);
        PostListActivity.launchForResult(this.activity, this.bar, PostListActivity.defaultLimit);
        // The unread badge is hidden only when there was an unread count to clear.
        if(this.bar.unreadThreadCount > 0) {
            this.bar.unreadThreadCount = 0;
            this.view.findViewById(R.id.paobar_recom_ishow_text_id).setVisibility(View.GONE);
        }
    }
}
