/*
 * Handles the "more" link on the hot bar header: it logs a stat, then opens
 * CategoryTopicListActivity for category 0 with the hot club string as its title.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;

class HotBarMoreClickListener implements View.OnClickListener {

    final TopicHotBarAdapter adapter;

    HotBarMoreClickListener(TopicHotBarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        StatLogger.postStat(adapter.activity, "and_tab_person_hot_more");
        Intent myPostted = new Intent(adapter.activity, CategoryTopicListActivity.class);
        // The long literal makes the extra a long, so it must be read back as a long.
        myPostted.putExtra("topic_category", 0l);
        myPostted.putExtra("topic_title", adapter.activity.getString(R.string.hot_club));
        adapter.activity.startActivity(myPostted);
    }
}
