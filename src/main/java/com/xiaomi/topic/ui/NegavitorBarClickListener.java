/*
 * Handles a tap on a bar tile in the navigator screen: it posts a stat, starts the bar's post list
 * for a result, then clears the bar's unread count and hides its badge on the stored tile view.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.data.TopicInfo;

/**
 * Tap handler for a bar tile. It logs the stat given as name, opens the bar's post list for a
 * result, and clears the unread badge.
 */
class NegavitorBarClickListener implements View.OnClickListener {
    final TopicNegavitorActivity activity;
    final String name;
    final TopicInfo bar;
    /**
     * The tile row whose badge is hidden; onClick uses this field, not the view it is passed.
     */
    final View view;

    NegavitorBarClickListener(TopicNegavitorActivity activity, String name, TopicInfo bar, View view) {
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
        // The unread count is zeroed locally and its badge hidden. A count already at zero leaves
        // the view untouched.
        if(this.bar.unreadThreadCount > 0) {
            this.bar.unreadThreadCount = 0;
            this.view.findViewById(R.id.paobar_recom_ishow_text_id).setVisibility(View.GONE);
        }
    }
}
