/*
 * Click handler for one bar row of a PersonalBarListAdapter list, using the adapter's activity as
 * context for both logging and navigation.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.data.TopicInfo;

class BarItemClickListener implements View.OnClickListener {
    final PersonalBarListAdapter adapter;
    final TopicInfo bar;
    final int position;

    BarItemClickListener(PersonalBarListAdapter adapter, int i, TopicInfo topicInfo) {
        this.adapter = adapter;
        this.position = i;
        this.bar = topicInfo;
    }

    @Override
    public void onClick(View v) {
        // Two events are logged, the second carrying the row position, before the post list for
        // the captured bar opens.
        StatLogger.postStat(this.adapter.activity, "and_other_bar");
        StatLogger.postStatWithValue(this.adapter.activity, "and_other_bar_click", this.position);
        PostListActivity.launch(this.adapter.activity, this.bar);
    }
}
