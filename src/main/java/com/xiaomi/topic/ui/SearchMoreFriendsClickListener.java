/*
 * Opens SearchResultActivity for the full friend results when the friend section title is tapped,
 * after logging a stat. It passes the title, a type, the total count and the keyword.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;

class SearchMoreFriendsClickListener implements View.OnClickListener {

    final SearchResultAdapter adapter;

    SearchMoreFriendsClickListener(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        StatLogger.postStat(adapter.activity, "and_search_usermore");
        Intent myPostted = new Intent(adapter.activity.hostActivity, SearchResultActivity.class);

        myPostted.putExtra("type_key_title", adapter.activity.hostActivity.getString(R.string.search_result));
        // Type 2 goes with the friend list here, while the topic title's listener sends 0.
        myPostted.putExtra("type_key", 2);
        // The full total is sent, not the count of at most three rows shown in the section.
        myPostted.putExtra("type_key_cnt", adapter.activity.searchResults.total);
        myPostted.putExtra("search_key", adapter.activity.keyword);
        adapter.activity.hostActivity.startActivity(myPostted);
    }
}
