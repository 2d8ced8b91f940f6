/*
 * Merges a successful, non-empty topic search result into activity.topicResults by appending its
 * items and taking its total, then notifies the activity.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.CommentItemList;

class SearchTopicsCallback implements TaskResultCallback {

    final TopicSearchActivity activity;

    SearchTopicsCallback(TopicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(com.xiaomi.topic.ApiResult result) {
        if (result.code == 0 && !((CommentItemList) result.data).items.isEmpty()) {
            activity.topicResults.items.addAll(((CommentItemList) result.data).items);
            activity.topicResults.total = ((CommentItemList) result.data).total;
        }
        // Failures and empty pages reach onSearchResult too, with topicResults left as it was.
        activity.onSearchResult(result);
    }
}
