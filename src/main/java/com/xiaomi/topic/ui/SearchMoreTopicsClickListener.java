/*
 * Opens SearchResultActivity for the full topic results when the topic section title is tapped,
 * after logging a stat. It passes the title, type 0, topicResults.total and the keyword.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;

class SearchMoreTopicsClickListener implements View.OnClickListener {

    final SearchResultAdapter adapter;

    SearchMoreTopicsClickListener(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        StatLogger.postStat(adapter.activity, "and_search_barmore");

        Intent myPostted = new Intent(adapter.activity.hostActivity, SearchResultActivity.class);

        myPostted.putExtra("type_key_title", adapter.activity.hostActivity.getString(R.string.search_result));
        myPostted.putExtra("type_key", 0);
        // topicResults.total is whatever SearchTopicsCallback last stored, and it is left
        // unchanged when a search returns no topics.
        myPostted.putExtra("type_key_cnt", adapter.activity.topicResults.total);
        myPostted.putExtra("search_key", adapter.activity.keyword);
        adapter.activity.hostActivity.startActivity(myPostted);

    }
}
