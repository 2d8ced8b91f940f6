/*
 * Opens SearchResultPostActivity for the current keyword, passing the resultCount that
 * SearchTypeCountCallback last stored.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class SearchSubmitClickListener implements View.OnClickListener {

    final TopicSearchActivity activity;

    SearchSubmitClickListener(TopicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.hostActivity, SearchResultPostActivity.class);
        intent.putExtra("search_key", activity.keyword);
        // resultCount keeps its previous value when a count result arrived with no data.
        intent.putExtra("type_key_cnt", activity.resultCount);
        activity.hostActivity.startActivity(intent);
    }
}
